/*
 * Provides static string helpers, each of which passes its arguments straight to a private native
 * method in a library loaded when the class is initialised. If loading fails, loadLibrary throws
 * and the class can't be used.
 */
package vng.com.gtsdk.core.helper;

public class nH {

    static {
        System.loadLibrary("352");
    }

    public static String decodeText(String secret){
        return c(secret);
    }

    public static String decodeValue(String value){
        return a(value);
    }

    public static String decodeArray(String[] array){
        return b(array);
    }

    public static String decodePair(String key, String value){
        return f(key, value);
    }

    /**
     * Takes no input; the native side alone supplies the value.
     */
    public static String getLatencyKey(){
        return latencyKey();
    }
    private static native String a(String value);
    private static native String b(String[] array);
    private static native String c(String secret);
    private static native String f(String key, String value);
    private static native String latencyKey();
}
