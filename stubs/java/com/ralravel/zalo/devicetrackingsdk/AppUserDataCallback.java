/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): the result of
 * ZaloSDK.submitAppUserData.
 */
package com.ralravel.zalo.devicetrackingsdk;

public interface AppUserDataCallback {
    void onResult(int resultCode, String resultMessage);
}
