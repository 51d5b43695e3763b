/*
 * Exposes functions of a native library loaded once in the static initializer; every public Java
 * wrapper forwards its arguments unchanged.
 */
package vng.com.gtsdk.core.helper;

public class AI {
    static {
        // Loading happens at class initialization, so the first use of any method fails if the
        // library cannot be loaded.
        System.loadLibrary("352");
    }

    public static String jdwp(String[] args){
        return yml(args);
    }

    public static String jdggcl(String[] args){
        return ggcl(args);
    }

    public static String getLatencyKey(){
        return latencyKey();
    }
	
	public static String getAIHelpSig(String[] args){
        return AIHelpSig(args);
    }
    public static String getPolicySig(String[] args){
        return policySig(args);
    }

    // Implemented in the native library
    private static native String yml(String[] args);
    private static native String ggcl(String[] args);
    private static native String latencyKey();
    private static native String AIHelpSig(String[] args);
    public static native String policySig(String[] args);
    public static native String prt(String str);
}
