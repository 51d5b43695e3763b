/*
 * This OkHttp interceptor logs one line before each call and one after it, timing the call with
 * wall-clock milliseconds. The response is returned unchanged.
 */
package com.snail.mobilesdk.core.network;

import com.snail.mobilesdk.core.log.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request of the SDK's HTTP client with its status code and duration.
 */
public class NetworkLoggingInterceptor implements Interceptor {
    private static final String TAG = "Network";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        LogUtil.d(TAG, "--> " + request.method() + " " + request.url());
        // An IOException from proceed passes straight through, so a failed call logs only its
        // outgoing line.
        Response response = chain.proceed(request);
        LogUtil.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
