package com.android.m6.guestlogin.listener;

/**
 * Told when the SDK's web dialog closes.
 */
public interface IFWebviewListener {
    void onComplete();
}
