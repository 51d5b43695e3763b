/*
 * Holds the key names that AnySDKUtil passes to getMetaData, one constant for each value its
 * getters and isDebugMode read from the application's meta-data.
 */
package com.tortetro.anysdklib.util;

/**
 * meta data中的变量名称
 */
public class MetaData {

	public static final String MEDIA_ID = "media_id";
	public static final String CHANNEL_ID = "SNAIL_CHANNEL_ID";
	public static final String CHANNEL_NAME = "SNAIL_CHANNEL_NAME";

	public static final String GAME_NAME = "SNAIL_GAME_NAME";
	public static final String GAME_ID = "SNAIL_GAME_ID";

	public static final String IS_DEBUG_MODE = "SNAIL_DEBUG_MODE";

	public static final String APP_KEY = "APPKEY";
	public static final String APP_ID = "APPID";


}
