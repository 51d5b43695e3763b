/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): the device-info type
 * that ZaloOAuth.getDeviceId names.
 */
package com.ralravel.zalo.devicetrackingsdk;

public class BaseAppInfo {
    public interface GetInfoListener {
    }
}
