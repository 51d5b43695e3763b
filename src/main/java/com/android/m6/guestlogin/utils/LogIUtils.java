package com.android.m6.guestlogin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.appsflyer.AppsFlyerLib;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * The SDK's configuration lookup and its logs to the SDK server (Log.writeLogOpenApp when the SDK
 * starts, Log.writeLog for a login or a tracking ping), as the GT SDK sends them.
 */
public class LogIUtils {

    /**
     * The manifest meta-data value under key as text: "null" when it is not there (numbers, such
     * as a push sender id, come back as their digits).
     */
    public static String retrieveKey(Activity activity, String key) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return String.valueOf(info.metaData == null ? null : info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Hands the push token that Utilities.getRegId stored to AppsFlyer's uninstall tracking.
     */
    public static void sendDeviceToken(Activity activity) {
        String token = FileUtils.getSes(activity, "GCM_ID");
        if (!TextUtils.isEmpty(token)) {
            AppsFlyerLib.getInstance().updateServerUninstallToken(activity.getApplicationContext(), token);
        }
    }

    public static void sendLogOpenApp(Activity activity) {
        RequestParams params = deviceParams(activity);
        params.put("do", "Log.writeLogOpenApp");
        params.put("device_id", Utilities.getIID(activity));
        params.put("appFlyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(activity));
        post(activity, params);
    }

    /**
     * Logs a login of userID through type; isTracking marks the ping MTOTracking sends while the
     * app is in the foreground.
     */
    public static void sendLog(String userID, String type, Context context, boolean isTracking) {
        RequestParams params = deviceParams(context);
        params.put("do", "Log.writeLog");
        params.put("userID", userID);
        params.put("type", type);
        params.put("resolution", Utilities.getScreenResolutionForLog(context));
        if (isTracking) {
            params.put("action", "active");
        }
        post(context, params);
    }

    private static RequestParams deviceParams(Context context) {
        RequestParams params = new RequestParams();
        params.put("device_token", FileUtils.getSes(context, "GCM_ID"));
        params.put("os", Build.VERSION.RELEASE);
        params.put("device", Build.MODEL);
        params.put("device_os", Constants.OS_NAME);
        params.put("sdk_version", M6_LoginManager.VERSION);
        params.put("game_version", FileUtils.get(context, Constants.GAME_VERSION));
        params.put("package_name", context.getPackageName());
        return params;
    }

    private static void post(Context context, final RequestParams params) {
        M6_HTTPModel.doPost(Constants.getURL(context.getApplicationContext()), params, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.d(Constants.VNG_LOGTAG, "Log sent: " + params);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.d(Constants.VNG_LOGTAG, "Log not sent (" + statusCode + "): " + params);
            }
        });
    }
}
