package com.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Game settings kept in one shared-preferences file, such as the chosen language
 * ("languageIndex", "title") and whether activation was reported ("IsActivation").
 */
public class SharedPrefsUtil {

	private static final String PREFS_NAME = "game_settings";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putValue(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void putValue(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/** Tells whether a value was ever stored under the key. */
	public static boolean isExit(Context context, String key) {
		return prefs(context).contains(key);
	}
}
