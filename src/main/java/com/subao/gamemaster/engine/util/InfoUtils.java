/*
 * Reads the app version name and builds a device identifier string in a JSON-like form. The
 * identifier is built once and cached. It prefers the telephony device ID, falls back to the Wi-Fi
 * MAC address, and then falls back to the Android ID.
 */
package com.subao.gamemaster.engine.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class InfoUtils {


	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Null when the package manager does not know this app's package name.
		return null;
	}

	public static class DeviceId {

		/**
		 * Filled by the first get() call and returned unchanged by later calls.
		 */
		private static String deviceId;

		public static String get(Context context) {
			if (deviceId == null)
				deviceId = build(context);
			return deviceId;
		}

		/**
		 * For example, with no device ID and MAC "aa", the result is
		 * {"device_id":"aa","mac":"aa"}. Any exception gives "{}".
		 */
		private static String build(Context context) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				String deviceId;
				try {
					deviceId = tm.getDeviceId();
				} catch (SecurityException e) {
					deviceId = null;
				}
				//2.获取mac信息
				WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wm.getConnectionInfo();
				String macAddress = info.getMacAddress();
				//3.更换deviceId
				if (TextUtils.isEmpty(deviceId))
					deviceId = macAddress;
				//4.无mac，无IMEI
				if (TextUtils.isEmpty(deviceId)) {
					deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				}

				StringBuilder sb = new StringBuilder(512);
				sb.append('{');
				appendNameValueToStringBuilder(sb, "device_id", deviceId);
				// The comma is added only when device_id was written, since null values are
				// skipped entirely.
				if (macAddress != null) {
					if (deviceId != null)
						sb.append(',');
					appendNameValueToStringBuilder(sb, "mac", macAddress);
				}
				return sb.append('}').toString();
			} catch (Exception e) {
				return "{}";
			}
		}

		private static void appendNameValueToStringBuilder(StringBuilder stringBuilder,
														   String name, String value) {
			if (value == null)
				return;
			stringBuilder.append('"');
			stringBuilder.append(name);
			stringBuilder.append("\":\"");
			stringBuilder.append(value);
			stringBuilder.append('"');
		}

	}
}
