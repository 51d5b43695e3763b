/**
 * Stand-in for the snail statistic SDK's log client (not on any registry), the older statistics
 * channel: each collect call posts one form-encoded action record (the
 * act ids of ActionLog) to the actionUrl given to dataCollectionInit, with the game, server and
 * role set there. Nothing is sent before an actionUrl is known. The url argument is the address
 * of the newer collection service, which ActionLog serves; it is only logged here.
 */
package com.snail.statistic.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.snail.mobilesdk.collect.action.ActionLog;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SnailLog {
    private static final String TAG = "SnailLog";
    private static final int TYPE_ANDROID = 19;

    private static int sGameId;
    private static int sServerId;
    private static String sServerIp = "";
    private static String sAccount = "";
    private static String sRoleName = "";
    private static String sChannelId = "";
    private static String sResolution = "";
    private static String sActionUrl = "";

    public static void dataCollectionInit(int gameId, int serverId, String serverIp, String account, String roleName,
                                          String channelId, String actionUrl, String resolution, String url) {
        sGameId = gameId;
        sServerId = serverId;
        sServerIp = serverIp;
        sAccount = account;
        sRoleName = roleName;
        sChannelId = channelId;
        sActionUrl = actionUrl;
        sResolution = resolution;
        Log.d(TAG, "init actionUrl=" + actionUrl + ", url=" + url);
    }

    public static void collectStart(Context context) {
        send(ActionLog.ACTION_ON_START, 1, 0, "");
    }

    public static void collectActivation(Context context) {
        send(ActionLog.ACTION_ACTIVATE, 1, 0, "");
    }

    public static void collectLogin(Context context, boolean isSuccess, int actTime) {
        send(ActionLog.ACTION_LOGIN, isSuccess ? 1 : 0, actTime, "");
    }

    public static void collectLoginAgain(Context context, boolean isSuccess) {
        send(ActionLog.ACTION_LOGIN, isSuccess ? 1 : 0, 0, "again");
    }

    public static void collectCreateRole(Context context, int actTime) {
        send(ActionLog.ACTION_CREATE_ROLE, 1, actTime, "");
    }

    public static void collectLoadResource(Context context, boolean isSuccess) {
        send(ActionLog.ACTION_LOAD_RESOURCE, isSuccess ? 1 : 0, 0, "");
    }

    /**
     * @param putTime seconds played, sent as the extend data
     */
    public static void collectOffLine(Context context, int actTime, int putTime) {
        send(ActionLog.ACTION_ON_STOP, 1, actTime, String.valueOf(putTime));
    }

    public static void collectLogout(Context context, int actTime, int putTime) {
        send(ActionLog.ACTION_EXIT, 1, actTime, String.valueOf(putTime));
    }

    public static void collectCustomEvent(Context context, int eventId, int actTime, String content) {
        send(eventId, 1, actTime, content);
    }

    public static void intoGame() {
        send(ActionLog.ACTION_ENTER_GAME, 1, 0, "");
    }

    private static void send(final int actionId, int result, int actTime, String extend) {
        if (TextUtils.isEmpty(sActionUrl)) {
            Log.d(TAG, "action " + actionId + " not sent: no action url");
            return;
        }
        StringBuilder content = new StringBuilder();
        append(content, "game_id", String.valueOf(sGameId));
        append(content, "server_id", String.valueOf(sServerId));
        append(content, "act_id", String.valueOf(actionId));
        append(content, "act_result", String.valueOf(result));
        append(content, "act_time", String.valueOf(actTime));
        append(content, "acount", sAccount);
        append(content, "role_name", sRoleName);
        append(content, "c_ip", CommonUtil.getIPAddress());
        append(content, "c_type", String.valueOf(TYPE_ANDROID));
        append(content, "server_ip", sServerIp);
        append(content, "mac_addr", CommonUtil.getMacAddress());
        append(content, "start_id", CommonUtil.getLifeCycleId());
        append(content, "channel_id", sChannelId);
        append(content, "dpi", sResolution);
        append(content, "extend_data", extend);
        HttpUtil.post(sActionUrl, content.toString(), new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "action " + actionId + " sent: " + response);
            }

            @Override
            public void onFailure(String error, Throwable e) {
                Log.e(TAG, "action " + actionId + " not sent: " + error, e);
            }
        });
    }

    private static void append(StringBuilder content, String key, String value) {
        if (content.length() > 0) {
            content.append('&');
        }
        try {
            content.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            content.append(key).append('=');
        }
    }
}
