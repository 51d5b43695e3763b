package com.android.m6.guestlogin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.m6.guestlogin.helper.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's stored values. Keyed values live in the private preferences file ".338273" (the file
 * Utilities.getReferrer reads M6_URI from); the last social login (accType, token, userId,
 * channel) lives in the per-game Constants.SOCIAL_LOGIN file that LoginActivity also writes. A key
 * never set, or set to null, reads as null.
 */
public class FileUtils {

    private static final String PREFS = ".338273";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences social(Context context) {
        return context.getSharedPreferences(Constants.SOCIAL_LOGIN(context), Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void set(Context context, String value, String key) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    public static boolean checkKeyExist(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static String getSes(Context context, String key) {
        return get(context, key);
    }

    public static void storeSes(Context context, String value, String key) {
        set(context, value, key);
    }

    public static String getLastestSupport(Context context, String key) {
        return social(context).getString(key, null);
    }

    public static boolean checkKeyExistLogin(Context context, String key) {
        return social(context).contains(key);
    }

    public static void clearcacheSocial(Context context) {
        social(context).edit().clear().commit();
    }

    public static void storeLastestSocial(Context context, String accType, String token, String userId, String channel) {
        social(context).edit().putString("accType", accType).putString("token", token)
                .putString("userId", userId).putString("channel", channel).commit();
    }

    /**
     * Caches a channel's session as JSON (UserID, SessionID, ExpireTime in seconds) under the
     * channel, as LoginActivity does.
     */
    public static void storeChannelLogin(Context context, String userID, String sessionID, String channel) {
        try {
            JSONObject json = new JSONObject();
            json.put("UserID", userID);
            json.put("SessionID", sessionID);
            json.put("ExpireTime", System.currentTimeMillis() / 1000);
            set(context, json.toString(), channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
