/*
 * Holds the base address that collection reports build their URLs from, normalizing it on init,
 * and sets the SDK-wide overseas flag.
 */
package com.snail.mobilesdk.collect;

import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;

public class DataCollect {

    public static String baseAddress = "http://crashlogs.gamesdk.example/crashlogs";

    public static void init(String baseAddress) {
        // The single-argument form always resets the overseas flag to false.
        init(baseAddress, false);
    }

    /**
     * Updates the address only when the argument is non-blank, but always sets the overseas flag.
     */
    public static void init(String baseAddress, boolean isOverseas) {
        if (!TextUtils.isEmpty(baseAddress) && !TextUtils.isEmpty(baseAddress.trim())) {
            baseAddress = baseAddress.trim();
            if (baseAddress.charAt(baseAddress.length() - 1) == '/') {
                baseAddress = baseAddress.substring(0, baseAddress.length() - 1);
            }
            DataCollect.baseAddress = baseAddress;
        }

        MobileSDK.isOversea = isOverseas;
    }

}
