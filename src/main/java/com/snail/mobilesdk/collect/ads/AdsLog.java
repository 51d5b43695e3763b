/*
 * Builds pipe-separated device and session records and posts each as the single form field "data"
 * to a collection endpoint that depends on the region flag. onStart and onStop build the same
 * record and differ only in the endpoint they send to. event uses its own field order, adds the
 * event id and name, and ends with a constant field. Each public method builds its string, picks
 * an address and hands both to sendAdsLog, which logs the payload, posts it and reports the
 * outcome only through logs. The class keeps no state between calls.
 */
package com.snail.mobilesdk.collect.ads;

import android.os.Build;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.LogPoster;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 广告统计
 */
public class AdsLog {
    public static final String TAG = "AdsLog";

    /**
     * 开始有效期
     * @param gameId
     * @param channelId
     * @param userId
     */
    public static void onStart(String gameId, String channelId, int userId) {
        // URLEncoder.encode with "UTF-8" is the only call that declares
        // UnsupportedEncodingException, so on failure nothing is sent and the error is only
        // logged.
        try {
            StringBuilder sb = new StringBuilder();
            // Field order is gameId|mac|deviceId|appVersion|deviceName|Android
            // release|width*height|channel|userId; a 1080 by 1920 screen gives "1080*1920". Only
            // the channel is URL-encoded, and a null channel becomes an empty field, so the field
            // count never changes. Other values are appended as they are, so a null gameId appears
            // as "null".
            sb.append(gameId).append("|")
                    .append(CommonUtil.getMacAddress()).append("|")
                    .append(CommonUtil.getDeviceID()).append("|")
                    .append(CommonUtil.getAppVersion()).append("|")
                    .append(CommonUtil.getDeviceName()).append("|")
                    .append("Android ").append(Build.VERSION.RELEASE).append("|")
                    .append(CommonUtil.getScreenWidth()).append("*").append(CommonUtil.getScreenHeight()).append("|")
                    .append(URLEncoder.encode(channelId == null ? "" : channelId, "UTF-8")).append("|")
                    .append(userId);
            String param = "data=" + sb.toString();
            String address = getResumeAddress();
            sendAdsLog(address, param);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 暂停有效期
     * @param gameId
     * @param channelId
     * @param userId
     */
    public static void onStop(String gameId, String channelId, int userId) {
        try {
            StringBuilder sb = new StringBuilder();
            // Same layout and encoding as onStart; only the endpoint differs.
            sb.append(gameId).append("|")
                    .append(CommonUtil.getMacAddress()).append("|")
                    .append(CommonUtil.getDeviceID()).append("|")
                    .append(CommonUtil.getAppVersion()).append("|")
                    .append(CommonUtil.getDeviceName()).append("|")
                    .append("Android ").append(Build.VERSION.RELEASE).append("|")
                    .append(CommonUtil.getScreenWidth()).append("*").append(CommonUtil.getScreenHeight()).append("|")
                    .append(URLEncoder.encode(channelId == null ? "" : channelId, "UTF-8")).append("|")
                    .append(userId);
            String param = "data=" + sb.toString();
            String address = getPauseAddress();
            sendAdsLog(address, param);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 统计事件
     * @param gameId
     * @param eventId 事件id
     * @param eventName 事件名称
     * @param userId
     */
    public static void event(String gameId, String eventId, String eventName, int userId) {
        StringBuilder sb = new StringBuilder();
        try {
            // Order here is
            // gameId|eventId|mac|deviceId|appVersion|eventName|userId|deviceName|release|width*height|2.
            // The OS release has no "Android " prefix, unlike the start and stop records, and only
            // the event name is URL-encoded.
            sb.append(gameId).append("|")
                    .append(eventId).append("|")
                    .append(CommonUtil.getMacAddress()).append("|")
                    .append(CommonUtil.getDeviceID()).append("|")
                    .append(CommonUtil.getAppVersion()).append("|")
                    .append(URLEncoder.encode(eventName == null ? "" : eventName, "UTF-8")).append("|")
                    .append(userId).append("|")
                    .append(CommonUtil.getDeviceName()).append("|")
                    .append(Build.VERSION.RELEASE).append("|")
                    .append(CommonUtil.getScreenWidth()).append("*").append(CommonUtil.getScreenHeight()).append("|")
                    .append("2");
            String param = "data=" + sb.toString();
            String address = getEventAddress();
            sendAdsLog(address, param);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns without a result; success or failure is only logged locally and shown through
     * LogPoster, and nothing is retried.
     */
    private static void sendAdsLog(final String url, String param) {
        LogUtil.d(TAG, "pause param is " + param);
        LogPoster.getInstance().postLog("正在发送数据：" + param);
        HttpUtil.postForAdsCollection(url, param, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String str) {
                LogUtil.d(TAG, "send log to " + url + " success");
                LogPoster.getInstance().postLog("发送数据成功！ 地址：" + url);
            }

            @Override
            public void onFailure(String error, Throwable e) {
                LogUtil.d(TAG, "send log to " + url + " failed.");
                LogUtil.e(TAG, e.getMessage(), e);
                LogPoster.getInstance().postLog("发送数据失败！ 地址：" + url);
            }
        });
    }

    private static String getResumeAddress() {
        // MobileSDK.isOversea is read on every send, so changing it affects all later records.
        return MobileSDK.isOversea ? "https://collect-global.example/_resume.gif" : "http://collect.example/_resume.gif";
    }

    private static String getPauseAddress() {
        return MobileSDK.isOversea ? "https://collect-global.example/_pause.gif" : "http://collect.example/_pause.gif";
    }

    private static String getEventAddress() {
        return MobileSDK.isOversea ? "https://collect-global.example/_event.gif" : "http://collect.example/_event.gif";
    }
}
