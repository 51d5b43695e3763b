/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): its log, under the
 * tag ZaloSDK unless one is given.
 */
package com.ralravel.zalo.zalosdk.core.log;

public class Log {
    private static final String TAG = "ZaloSDK";

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void e(String message) {
        android.util.Log.e(TAG, message);
    }
}
