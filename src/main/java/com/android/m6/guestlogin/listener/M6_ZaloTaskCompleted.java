/*
 * What M6_ZaloLoginActivity reports: id and code, cancel on back, or error.
 */
package com.android.m6.guestlogin.listener;

public interface M6_ZaloTaskCompleted {
    void onComplete(long uID, String OAuthCode);

    void onCancel();

    void onError(int errorCode, String message);
}
