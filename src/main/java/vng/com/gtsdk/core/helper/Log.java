/*
 * Wraps android.util.Log so that all output is dropped unless IS_LOG_ENABLE is true. setup sets
 * that flag from the manifest meta-data key "vng.gtsdk.VNGLog" and enables logging only when the
 * value is 1; until setup runs, nothing is logged. Each level comes in three forms: a sender
 * object whose class name becomes the tag, a sender with an exception, and an explicit tag string.
 */
package vng.com.gtsdk.core.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class Log {
    public static final String TAG = "GTSDK_LOG";

    public static boolean IS_LOG_ENABLE = false;

    /**
     * Needs Utils.getActivity to return a usable context when called, because getConfigRelease
     * reads the manifest through it.
     */
    public static void setup(){
        IS_LOG_ENABLE = getConfigRelease();
    }

    public static boolean getConfigRelease(){
        String environment = getMetadata(Utils.getActivity(), "vng.gtsdk.VNGLog");
        if(!TextUtils.isEmpty(environment)) {
            // A non-numeric value such as "true" makes parseInt throw a NumberFormatException out
            // of setup.
            int env = Integer.parseInt(environment);
            return env == 1;
        }
        return false;

    }

    public static String getMetadata(Context context, String key){
        try {
            // 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled in.
            // With no meta-data bundle, or for an unknown package, the result is an empty string.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if(appInfo.metaData != null) {
                // An integer value is returned as its decimal text. A key that is missing, or
                // stored as any other non-string value, yields null, which the caller treats as
                // empty.
                Object value = appInfo.metaData.get(key);
                if (value instanceof Integer) {
                    return value.toString();
                }
                return appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ;
        }
        return "";
    }

    public static void e(Object sender, Exception ex) {
        if (!IS_LOG_ENABLE) return;
        // A null sender falls back to TAG; otherwise the tag is the sender's fully qualified class
        // name.
        String tag = sender != null? sender.getClass().getName() : TAG;
        android.util.Log.e(tag, ex.getMessage(), ex);
    }

    public static void w(Object sender, Exception ex) {
        if (!IS_LOG_ENABLE) return;
        String tag = sender != null? sender.getClass().getName() : TAG;
        android.util.Log.w(tag, ex.getMessage(), ex);
    }

    public static void d(Object sender, Exception ex) {
        if (!IS_LOG_ENABLE) return;
        String tag = sender != null? sender.getClass().getName() : TAG;
        android.util.Log.d(tag, ex.getMessage(), ex);
    }

    public static void i(Object sender, Exception ex) {
        if (!IS_LOG_ENABLE) return;
        String tag = sender != null? sender.getClass().getName() : TAG;
        android.util.Log.i(tag, ex.getMessage(), ex);
    }

    /**
     * A String first argument selects the (String, String) overload below instead of this one, so
     * the string is used as the tag itself. A null literal also resolves there, because String is
     * the more specific type.
     */
    public static void e(Object sender, String message) {
        if (!IS_LOG_ENABLE) return;
        String tag = sender != null? sender.getClass().getName() : TAG;
        android.util.Log.e(tag, message);
    }

    public static void w(Object sender, String message) {
        if (!IS_LOG_ENABLE) return;
        String tag = sender != null? sender.getClass().getName() : TAG;
        android.util.Log.w(tag, message);
    }

    public static void d(Object sender, String message) {
        if (!IS_LOG_ENABLE) return;
        String tag = sender != null? sender.getClass().getName() : TAG;
        android.util.Log.d(tag, message);
    }

    public static void i(Object sender, String message) {
        if (!IS_LOG_ENABLE) return;
        String tag = sender != null? sender.getClass().getName() : TAG;
        android.util.Log.i(tag, message);
    }

    /**
     * A null tag falls back to TAG.
     */
    public static void e(String tag, String message) {
        if (!IS_LOG_ENABLE) return;
        android.util.Log.e(tag == null ? TAG : tag, message);
    }

    public static void w(String tag, String message) {
        if (!IS_LOG_ENABLE) return;
        android.util.Log.w(tag == null ? TAG : tag, message);
    }

    public static void d(String tag, String message) {
        if (!IS_LOG_ENABLE) return;
        android.util.Log.d(tag == null ? TAG : tag, message);
    }

    public static void i(String tag, String message) {
        if (!IS_LOG_ENABLE) return;
        android.util.Log.i(tag == null ? TAG : tag, message);
    }
}
