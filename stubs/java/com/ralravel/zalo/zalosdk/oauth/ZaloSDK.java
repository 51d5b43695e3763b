/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): its entry point. The
 * Zalo sign-in service can't be had, so nobody is signed in: an authentication ends in an error
 * that says so, a profile request answers null, and app user data is not sent.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralravel.zalo.devicetrackingsdk.AppUserDataCallback;

public class ZaloSDK {
    public static final ZaloSDK Instance = new ZaloSDK();

    private static final int ERROR_UNAVAILABLE = -1;
    private static final String UNAVAILABLE = "Zalo sign-in is not available.";

    public String getVersion() {
        return "standin";
    }

    public void authenticate(Activity activity, OAuthCompleteListener listener) {
        listener.onAuthenError(ERROR_UNAVAILABLE, UNAVAILABLE);
    }

    public boolean isAuthenticate(ValidateOAuthCodeCallback callback) {
        callback.onValidateComplete(false, ERROR_UNAVAILABLE, 0, null);
        return false;
    }

    public long getZaloId() {
        return 0;
    }

    public String getLastestLoginChannel() {
        return null;
    }

    public void getProfile(Context context, ZaloOpenAPICallback callback, String[] fields) {
        callback.onResult(null);
    }

    public void submitAppUserData(String userId, String channel, String source, String utmSource, AppUserDataCallback callback) {
        if (callback != null) {
            callback.onResult(ERROR_UNAVAILABLE, UNAVAILABLE);
        }
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void unauthenticate() {
    }
}
