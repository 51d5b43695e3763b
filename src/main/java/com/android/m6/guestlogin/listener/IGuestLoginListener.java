/*
 * Guest login result: user id, session, account name and protection flag, or an error.
 */
package com.android.m6.guestlogin.listener;

public interface IGuestLoginListener {
    void onComplete(String uID, String SessionID, String AccountName, String hasprotected);

    void onError(String errorCode, String description);
}
