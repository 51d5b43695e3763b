/*
 * Every call looks the preferences up again through MobileSDK's context, so that context must be
 * set before first use.
 */
package com.snail.mobilesdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * Key/value settings of the SDK, kept in one SharedPreferences file of MobileSDK's context.
 */
public class ShareUtil {
    private static final String SHARE_NAME = "mobilesdk_share";

    private static SharedPreferences getShare() {
        return MobileSDK.getContext().getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return getShare().contains(key);
    }

    public static String read(String key, String defValue) {
        return getShare().getString(key, defValue);
    }

    public static boolean read(String key, boolean defValue) {
        return getShare().getBoolean(key, defValue);
    }

    public static void save(String key, String value) {
        // apply() updates memory at once and writes to disk in the background. A read right after
        // sees the new value, but the process ending early may lose the write.
        getShare().edit().putString(key, value).apply();
    }

    public static void save(String key, boolean value) {
        getShare().edit().putBoolean(key, value).apply();
    }
}
