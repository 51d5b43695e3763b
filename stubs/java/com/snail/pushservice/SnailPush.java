/**
 * Stand-in for the snail push SDK's service client (not on any registry). The maker's push server
 * can't be had, so this keeps the connection settings it is given and reports nothing.
 */
package com.snail.pushservice;

import android.util.Log;

public class SnailPush {
    private static final String TAG = "SnailPush";

    private static String apiKey;
    private static String host;
    private static String port;

    public static synchronized void startPushService(String pushApiKey, String pushHost, String pushPort) {
        apiKey = pushApiKey;
        host = pushHost;
        port = pushPort;
        Log.d(TAG, "push service set to " + host + ":" + port);
    }

    public static synchronized void stopPushService() {
        apiKey = null;
        host = null;
        port = null;
        Log.d(TAG, "push service stopped");
    }
}
