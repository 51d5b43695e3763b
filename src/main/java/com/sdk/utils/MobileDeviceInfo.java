package com.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.android.gl2jni.GL2JNIActivity;
import com.sdk.define.DeviceNetworkType;
import com.sdk.define.PlatFromDefine;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.mobilesdk.helper.DeviceInfo;

/**
 * Device and system queries answered to the game. Memory figures are in KB, storage in bytes.
 * What the snail DeviceInfo already answers is taken from it.
 */
public class MobileDeviceInfo {

	/** OS version, such as "13". */
	public static String getDeviceVersion() {
		return DeviceInfo.getOSVersion();
	}

	/** Brand and model. */
	public static String getDeviceType() {
		return DeviceInfo.getDeviceName();
	}

	/** The app's version name. */
	public static String getVersion() {
		return AppInfo.getAppVersion();
	}

	/** The SIM's phone number, or "" when it is unknown or not allowed. */
	public static String PhoneNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) PlatFromDefine.getmGameActivity().getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			Log.i("jy_oversea", "PhoneNumber: " + e);
			return "";
		}
	}

	/** The device id. */
	public static String getIME() {
		return DeviceInfo.getDeviceID();
	}

	public static DeviceNetworkType getNetWorkType(Activity activity) {
		if (!DeviceInfo.isNetworkAvailable()) {
			return DeviceNetworkType.DeviceNetworkNone;
		}
		String type = DeviceInfo.getNetworkType();
		if ("1".equals(type)) {
			return DeviceNetworkType.DeviceNetworkWifi;
		} else if ("2".equals(type)) {
			return DeviceNetworkType.DeviceNetwork2G;
		} else if ("3".equals(type)) {
			return DeviceNetworkType.DeviceNetwork3G;
		} else if ("4".equals(type)) {
			return DeviceNetworkType.DeviceNetwork4G;
		}
		// Connected, but over mobile data of unknown kind.
		return DeviceNetworkType.DeviceNetworkGPRS;
	}

	/** Total RAM in KB. */
	public static long getRAMTotalMemoryInfo() {
		return DeviceInfo.getTotalMemorySize() / 1024;
	}

	/** Available RAM in KB. */
	public static long getRAMAvailMemory(Context context) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
		return mi.availMem / 1024;
	}

	/** Storage size in bytes: 0 is the shared storage, any other value the app data partition. */
	public static long getTotalInternalStorgeSize(int storage) {
		if (storage == 0) {
			return DeviceInfo.getTotalSDCardSpace();
		}
		return Environment.getDataDirectory().getTotalSpace();
	}

	/** Free storage in bytes, numbered as in getTotalInternalStorgeSize. */
	public static long getAvailableInternalStorgeSize(int storage) {
		if (storage == 0) {
			return DeviceInfo.getRestSDCardSpace();
		}
		return Environment.getDataDirectory().getUsableSpace();
	}

	public static String getMacAddr() {
		return DeviceInfo.getMacAddress();
	}

	public static int getCPUCores() {
		return DeviceInfo.getCpuCores();
	}

	/** Battery level from 0 to 1. */
	public static float getBattery() {
		return DeviceInfo.getBatteryLevel() / 100f;
	}

	public static String getDeviceResolution(int width, int height) {
		return width + "*" + height;
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenWidth() {
		return DeviceInfo.getScreenWidth();
	}

	public static int getScreenHeight() {
		return DeviceInfo.getScreenHeight();
	}

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Hides the navigation and status bars of the game screen until the user swipes them in. */
	public static void hideNavbar() {
		final GL2JNIActivity activity = PlatFromDefine.getmGameActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		});
	}

	/** Sets the game window to the brightness chosen in the system settings. */
	public static void setScreenBrightness() {
		final GL2JNIActivity activity = PlatFromDefine.getmGameActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				try {
					lp.screenBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
				} catch (Settings.SettingNotFoundException e) {
					lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
				}
				activity.getWindow().setAttributes(lp);
			}
		});
	}
}
