/*
 * Zalo login outcome: the user id and OAuth code, or a cancel.
 */
package com.android.m6.guestlogin.listener;

public interface M6_ZaloLoginCompleted {
    void onComplete(long uID, String OAuthCode);

    void onCancel();
}
