package com.android.m6.guestlogin.listener;

import cz.msebera.android.httpclient.Header;

/**
 * Outcome of an M6_HTTPModel request, as the HTTP client reports it.
 */
public interface M6_HTTPListener {
    void onSuccess(int statusCode, Header[] headers, byte[] response);

    void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e);
}
