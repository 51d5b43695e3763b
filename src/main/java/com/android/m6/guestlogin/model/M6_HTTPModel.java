/*
 * handler turns each client callback into the same call on the M6_HTTPListener, unchanged. doGet
 * and doPost share one static client that uses the default timeout, while doPostWithTimeOut builds
 * a separate client on each call, so its timeout never touches the shared client.
 */
package com.android.m6.guestlogin.model;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * The SDK's HTTP calls, on the async HTTP client. Each request carries the SDK-Source header with
 * the SDK version; results reach the listener on the calling thread's looper.
 */
public class M6_HTTPModel {

    /**
     * The shared client is built when the class first loads, so its header carries
     * M6_LoginManager.VERSION as it was at that moment.
     */
    private static final AsyncHttpClient client = newClient(Constants.TIMEOUTS_REQUEST_NETWORK_DEFAULT);

    private static AsyncHttpClient newClient(int timeoutMillis) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(timeoutMillis);
        // The header value is Constants.HEADER_VALUE with the SDK version appended.
        httpClient.addHeader(Constants.SDK_SOURCE, Constants.HEADER_VALUE + M6_LoginManager.VERSION);
        return httpClient;
    }

    public static void doGet(String url, M6_HTTPListener listener) {
        client.get(url, handler(listener));
    }

    public static void doPost(String url, RequestParams params, M6_HTTPListener listener) {
        client.post(url, params, handler(listener));
    }

    /**
     * Same as doPost with its own timeout, in seconds.
     */
    public static void doPostWithTimeOut(int timeout, String url, RequestParams params, M6_HTTPListener listener) {
        // The timeout is given in seconds and the client takes milliseconds: 30 becomes 30000. The
        // new client also carries the SDK-Source header.
        newClient(timeout * 1000).post(url, params, handler(listener));
    }

    private static AsyncHttpResponseHandler handler(final M6_HTTPListener listener) {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                listener.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                listener.onFailure(statusCode, headers, errorResponse, e);
            }
        };
    }
}
