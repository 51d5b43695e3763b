/*
 * Static process-wide store for SDK state: the Context supplied by Init, the game activity, one
 * shared LogConfig, launch and debug flags, a temporary server ID, the design width and the device
 * languages. Most accessors read or write a single field. getPackageName and getMeta need Init to
 * have run first, and getIsLoginByPlatForm builds on getMeta's reading of AndroidManifest
 * meta-data.
 */
package com.sdk.define;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.gl2jni.GL2JNIActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 平台定义
 */
public class PlatFromDefine {
	public static final String ANDROID_SO_TAG_FILE = "so.tmp";			// Android SO库标识文件
	public static final String	TAG = "jy_oversea";						// 平台LOG TAG
	private static Context _gameBaseContext;							// 游戏Context
	private static GL2JNIActivity _gameActivity;						// 游戏的Activity
	/**
	 * A single LogConfig shared by all callers; getLogConfig returns this instance, so setter
	 * changes are seen everywhere.
	 */
	private static LogConfig _logConfig = new LogConfig();				// 日志配置
	private static String _packageName;									// 包名
	private static boolean _platformIsdebug = false;					// 标记DEBUG版本
	private static boolean _suBaoSDKIsOpend = false;					// 速宝SDK是否已经开启
	private static String strTempServerID = "";							// 临时保存的ServerID信息
	private static boolean isFirstLaunch = true;						// 首次启动标识
	/**
	 * Starts at 1080 and changes only through setInitWidth.
	 */
	private static int initWidth = 1080; 								// 设计宽度
	
	// 当前设备的语言
	private static List<HashMap<String, String>> localLanguages;
	
	public static boolean isFirstLaunch() {
		return isFirstLaunch;
	}

	public static void setFirstLaunch(boolean isFirstLaunch) {
		PlatFromDefine.isFirstLaunch = isFirstLaunch;
	}
	
	public static void setInitWidth(int value) {
		initWidth = value;
	}
	
	public static int getInitWidth() {
		return initWidth;
	}

	public static List<HashMap<String, String>> getLocalLanguages() {
		return localLanguages;
	}

	public static void setLocalLanguages(List<HashMap<String, String>> localLanguages) {
		PlatFromDefine.localLanguages = localLanguages;
	}

	/**
	 * Must run before getPackageName, getMeta or getIsLoginByPlatForm. Without a Context, getMeta
	 * finds no meta-data, and getPackageName calls a method on null.
	 */
	public static void Init(Context context) {
		_gameBaseContext = context;
	}

	public static Context getContext() {
		return _gameBaseContext;
	}

	public static String getStrTempServerID() {
		return strTempServerID;
	}

	public static void setStrTempServerID(String strTempServerID) {
		PlatFromDefine.strTempServerID = strTempServerID;
	}
	
	public static GL2JNIActivity getmGameActivity() {
		return _gameActivity;
	}

	public static void setmGameActivity(GL2JNIActivity gameActivity) {
		_gameActivity = gameActivity;
	}
	
	public static String getPackageName() {
		return getContext().getApplicationInfo().packageName;
	}
	
	/**
	 * 平台登陆状态
	 */
	public static boolean getIsLoginByPlatForm() {
		// True only for a non-empty channel name other than official. getMeta already maps a
		// missing name to official, so the null branch is reached only when the package lookup
		// failed.
		String singerValue = getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
		if (singerValue == null || singerValue.isEmpty()) {
			return false;
		} else if (!"official".equals(singerValue)) {
			return true;
		}
		return false;
	}

	public String get_packageName() {
		return _packageName;
	}

	public static LogConfig getLogConfig() {
		return _logConfig;
	}

	public static boolean getPlatformIsdebug() {
		return _platformIsdebug;
	}

	public static void setPlatformIsdebug(boolean _platformIsdebug) {
		PlatFromDefine._platformIsdebug = _platformIsdebug;
	}

	public static boolean is_suBaoSDKIsOpend() {
		return _suBaoSDKIsOpend;
	}

	public static void set_suBaoSDKIsOpend(boolean _suBaoSDKIsOpend) {
		PlatFromDefine._suBaoSDKIsOpend = _suBaoSDKIsOpend;
	}

	/**
	 * The ID-type keys are stored as ints, so they are read with getInt and turned into text; for
	 * example, an int 42 gives "42". The two flag keys become "true" or "false", and every other
	 * key is read as a string. Bundle getInt and getBoolean fall back to 0 and false for absent
	 * keys, so those keys return "0" or "false" rather than null.
	 */
	public static String getMeta(MetaDefine id) {
		String name = null;
		try {
			Context context = getContext();
			if (context != null) {
				ApplicationInfo applicationInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if(applicationInfo != null && applicationInfo.metaData != null) {	
					if ((id == MetaDefine.SNAIL_GAME_ID) 
							|| (id == MetaDefine.SNAIL_CHANNEL_ID) 
							|| (id == MetaDefine.media_id)) {
						name = String.valueOf(applicationInfo.metaData.getInt(id.name()));
						Log.e("tRet", "tRet=" + name);
					} else if (id == MetaDefine.IS_SHOW_USERCENTER_FORM_GAME) {
						name = String.valueOf(applicationInfo.metaData.getBoolean(id.name()));
					} else if (id == MetaDefine.IS_CLOSE_VOICE) {
						name = String.valueOf(applicationInfo.metaData.getBoolean(id.name()));
					} else {
						name = applicationInfo.metaData.getString(id.name());
					}
				}
			}

			// Applied after the lookup so a missing or empty channel name reads as official. It is
			// skipped when the package lookup throws, which leaves null.
			if (id == MetaDefine.SNAIL_CHANNEL_NAME && (name == null || name.isEmpty())) {
				name = "official";
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "getMeta error.");
		}
		return name;
	}
}
