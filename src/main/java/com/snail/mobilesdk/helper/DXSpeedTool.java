/*
 * Client for a remote speed-up service over HTTP. checkAuth must succeed first, because it stores
 * the token parsed from its response in the static securityToken field. requestSpeed refuses to
 * run without that token. checkAuth and killSpeed build OkHttp requests themselves and enqueue
 * them on the shared client, while requestSpeed and querySpeed hand the work to HttpUtil. In
 * checkAuth every outcome is posted to MobileSDK.handler before the listener runs.
 */
package com.snail.mobilesdk.helper;

import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.encrypt.MD5;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DXSpeedTool {

    private static final String TAG = "DXSpeedTool";
    private static final String BASE_URL = "http://qos.189.cn/";
    /**
     * Shared static state written from the OkHttp callback thread; it stays null until a checkAuth
     * response parses, and each later successful parse overwrites it.
     */
    private static String securityToken;

    public interface Callback {
        void onSuccess();
        void onFailure(String msg, Throwable throwable);
    }

    /**
     * A null listener ends the call before any request is built, so nothing is sent.
     */
    public static void checkAuth(String applicationId, String applicationAuth, final HttpUtil.HttpCallbackListener callback) {
        if (callback == null) {
            LogUtil.d(TAG, "callback is null");
            return;
        }
        // One timestamp feeds both the X-Request-At header and the secure code, so the hashed time
        // and the sent time always match.
        final String xRequestAt = getUTCTime();
        String xApplicationAuth = getSecureCode(applicationId, applicationAuth, xRequestAt);
        LogUtil.d(TAG, "request at " + xRequestAt);
        LogUtil.d(TAG, "secure code generated");
        // applicationAuth itself is never sent; only its hash together with the id and timestamp
        // travels in X-Application-Auth.
        Request request = new Request.Builder()
                .url(BASE_URL + "t1?appid=" + applicationId)
                .addHeader("X-Request-At", xRequestAt)
                .addHeader("X-Application-Id", applicationId)
                .addHeader("X-Application-Auth", xApplicationAuth)
                .build();

        MobileSDK.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.e(TAG, e.getMessage(), e);
                MobileSDK.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e.getMessage(), e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 2xx body must be JSON with a string "result" field; if getString throws,
                // failure is reported and the previous securityToken is left unchanged, since the
                // assignment never runs.
                if (response != null && response.isSuccessful()) {
                    final String result = response.body().string();
                    LogUtil.d(TAG, "result received");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        securityToken = jsonObject.getString("result");
                        LogUtil.d(TAG, "securityToken received");
                    } catch (final JSONException e) {
                        e.printStackTrace();
                        response.body().close();
                        MobileSDK.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("invalid auth response", e);
                            }
                        });
                        return;
                    }
                    // The whole raw response text, not just the extracted token, is what reaches
                    // onSuccess.
                    response.body().close();
                    MobileSDK.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } else if (response != null) {
                    // The status code is copied into a final local before close, so the posted
                    // runnable never touches the response.
                    final int code = response.code();
                    LogUtil.d(TAG, "onResponse response code is " + code);
                    response.close();
                    MobileSDK.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("response code is " + code, new Throwable("response code is " + code));
                        }
                    });
                } else {
                    LogUtil.d(TAG, "onResponse result is: null");
                    MobileSDK.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("response is null", new Throwable(""));
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike checkAuth, the missing-token failure is reported synchronously on the caller's
     * thread, before any request is made.
     */
    public static void requestSpeed(String playUrl, int playPort, String sourceUrl, int sourcePort, String userId, String operationId, final HttpUtil.HttpCallbackListener callback) {
        if (callback == null) {
            LogUtil.d(TAG, "callback is null");
            return;
        }
        if (TextUtils.isEmpty(securityToken)) {
            LogUtil.d(TAG, "securityToken is null");
            callback.onFailure("securityToken is null", new Throwable("securityToken is null"));
            return;
        }
        // Values are appended as given; for example playUrl "a.b", playPort 80, sourceUrl "c.d",
        // sourcePort 8080 produce "dst_info=a.b:80&src_info=c.d:8080" in the middle of the string.
        StringBuilder data = new StringBuilder();
        data.append("Security_token=").append(securityToken).append("&");
        data.append("dst_info=").append(playUrl).append(":").append(playPort).append("&");
        data.append("src_info=").append(sourceUrl).append(":").append(sourcePort).append("&");
        data.append("user_id=").append(userId).append("&");
        data.append("product_id=").append(operationId);
        String url = BASE_URL + "api/mobile/speeding/";
        // Sending, threading and delivery of the result are all decided inside HttpUtil.post.
        HttpUtil.post(url, data.toString(), callback);
    }

    /**
     * Unlike checkAuth, a null listener is allowed: the DELETE is still sent, and each delivery
     * point checks the listener before calling it.
     */
    public static void killSpeed(String speedingId, final HttpUtil.HttpCallbackListener callback) {
        // The id travels in a form-encoded DELETE body under this exact field name, the same
        // spelling querySpeed uses as a query parameter.
        FormBody body = new FormBody.Builder()
                .add("Speeed_id", speedingId)
                .build();
        Request request = new Request.Builder()
                .url(BASE_URL + "api/mobile/speeding/")
                .delete(body)
                .build();

        MobileSDK.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtil.e(TAG, e.getMessage(), e);
                MobileSDK.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(e.getMessage(), e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful()) {
                    final String result = response.body().string();
                    LogUtil.d(TAG, "result is " + result);
                    response.body().close();
                    MobileSDK.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } else if (response != null) {
                    LogUtil.d(TAG, "onResponse response code is " + response.code());
                    response.close();
                    if (callback != null) {
                        callback.onFailure("response code is " + response.code(), new Throwable("response code is " + response.code()));
                    }
                } else {
                    LogUtil.d(TAG, "onResponse result is: null");
                    if (callback != null) {
                        callback.onFailure("response is null", new Throwable(""));
                    }
                }
            }
        });
    }

    public static void querySpeed(String speedingId, HttpUtil.HttpCallbackListener callback) {
        // The id is appended to the query string as given, and HttpUtil.get handles the request
        // and the callback.
        String url = BASE_URL + "api/mobile/speeding/?Speeed_id=" + speedingId;
        HttpUtil.get(url, callback);
    }

    /**
     * Formats the current instant in UTC to whole seconds, for example a time of 14:05:09 UTC
     * renders as the date followed by "T14:05:09Z". Locale.US keeps the digits ASCII on any device
     * locale, and a fresh SimpleDateFormat per call avoids sharing one across threads.
     */
    private static String getUTCTime() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    /**
     * Concatenates id, auth and time with no separator before hashing, so id "A" and auth "B" at
     * time T hash the string "AB" followed by T; the result is lowercased.
     */
    private static String getSecureCode(String applicationCode, String authCode, String requestTime) {
        String code = MD5.encrypt(applicationCode + authCode + requestTime);
        return code.toLowerCase();
    }
}
