/*
 * Access token fetch result: user id and token, or an error code and message.
 */
package com.android.m6.guestlogin.listener;

public interface GetAccessTokenListener {
    void onComplete(long uID, String accessToken);

    void onFailure(String errorCode, String errorMessage);
}
