/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): the answer of
 * ZaloSDK.isAuthenticate.
 */
package com.ralravel.zalo.zalosdk.oauth;

public interface ValidateOAuthCodeCallback {
    void onValidateComplete(boolean validated, int errorCode, long userId, String oauthCode);
}
