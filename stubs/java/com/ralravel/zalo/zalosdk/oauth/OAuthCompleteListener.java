/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): the outcomes of a
 * sign-in and of the protect-guest dialog; callers override the ones they need.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Dialog;

public class OAuthCompleteListener {
    public void onAuthenError(int errorCode, String message) {
    }

    public void onGetOAuthComplete(OauthResponse response) {
    }

    public void onGetOAuthComplete(long uId, String oauthCode, String channel) {
    }

    public void onProtectAccComplete(int errorCode, String message, Dialog dialog) {
    }

    public void onSkipProtectAcc(Dialog dialog) {
    }
}
