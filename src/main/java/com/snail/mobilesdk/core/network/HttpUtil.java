package com.snail.mobilesdk.core.network;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP calls of the SDK over the shared OkHttpClient of MobileSDK. Asynchronous calls report to
 * the listener on OkHttp's worker thread (so a crash handler may wait for them on any thread);
 * syncPostActionData reports on the calling thread.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    public interface HttpCallbackListener {
        void onSuccess(String response);

        void onFailure(String error, Throwable e);
    }

    public static void get(String url, HttpCallbackListener listener) {
        enqueue(new Request.Builder().url(url).get().build(), listener, true);
    }

    /**
     * Posts an already encoded form, e.g. "a=1&b=2".
     */
    public static void post(String url, String params, HttpCallbackListener listener) {
        enqueue(formRequest(url, params), listener, true);
    }

    /**
     * Posts an encoded form to an ad-collection pixel; the answer is an image, so onSuccess gets
     * the HTTP status code instead of the body.
     */
    public static void postForAdsCollection(String url, String params, HttpCallbackListener listener) {
        enqueue(formRequest(url, params), listener, false);
    }

    /**
     * Posts the field key=value as multipart form data, with file and extraFile attached when they
     * exist.
     */
    public static void postActionData(String url, String key, String value, File file, File extraFile, HttpCallbackListener listener) {
        enqueue(multipartRequest(url, key, value, file, extraFile), listener, true);
    }

    public static void syncPostActionData(String url, String key, String value, File file, File extraFile, HttpCallbackListener listener) {
        Call call = MobileSDK.getOkHttpClient().newCall(multipartRequest(url, key, value, file, extraFile));
        try {
            deliver(call.execute(), listener, true);
        } catch (IOException e) {
            LogUtil.e(TAG, "request to " + url + " failed", e);
            if (listener != null) {
                listener.onFailure(e.getMessage(), e);
            }
        }
    }

    /**
     * Like postActionData, but the error file is the point of the upload: a missing one is
     * reported as a failure.
     */
    public static void postErrorWithFile(String url, String key, String value, File errorFile, File extraFile, HttpCallbackListener listener) {
        if (errorFile == null || !errorFile.isFile()) {
            String error = "error file not found: " + errorFile;
            if (listener != null) {
                listener.onFailure(error, new IOException(error));
            }
            return;
        }
        enqueue(multipartRequest(url, key, value, errorFile, extraFile), listener, true);
    }

    private static Request formRequest(String url, String params) {
        return new Request.Builder().url(url).post(RequestBody.create(FORM, params == null ? "" : params)).build();
    }

    private static Request multipartRequest(String url, String key, String value, File file, File extraFile) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart(key, value == null ? "" : value);
        if (file != null && file.isFile()) {
            builder.addFormDataPart("file", file.getName(), RequestBody.create(OCTET, file));
        }
        if (extraFile != null && extraFile.isFile()) {
            builder.addFormDataPart("logFile", extraFile.getName(), RequestBody.create(OCTET, extraFile));
        }
        return new Request.Builder().url(url).post(builder.build()).build();
    }

    private static void enqueue(final Request request, final HttpCallbackListener listener, final boolean readBody) {
        MobileSDK.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "request to " + request.url() + " failed", e);
                if (listener != null) {
                    listener.onFailure(e.getMessage(), e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                deliver(response, listener, readBody);
            }
        });
    }

    private static void deliver(Response response, HttpCallbackListener listener, boolean readBody) {
        try {
            if (listener == null) {
                return;
            }
            if (response.isSuccessful()) {
                listener.onSuccess(readBody ? response.body().string() : String.valueOf(response.code()));
            } else {
                String error = "response code is " + response.code();
                listener.onFailure(error, new IOException(error));
            }
        } catch (IOException e) {
            listener.onFailure(e.getMessage(), e);
        } finally {
            response.close();
        }
    }
}
