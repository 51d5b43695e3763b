/*
 * Loads the AnySDK implementation class by name through reflection and keeps one instance,
 * alongside the callback handler, in static fields.
 */
package com.sdk.anysdk;

import android.util.Log;

import com.tortetro.anysdk.IAnySDK;
import com.tortetro.anysdk.IAnySDKCallBack;

public class AnySDKFactory {
	public static final IAnySDK SDK_INSTANCE = getSDK();
	public static final IAnySDKCallBack SDK_CALLBACK = new AnySDKCallBackHandler();

	private static final IAnySDK getSDK() {
		try {
			Class<?> anySDK = Class
					.forName("com.tortetro.anysdk.SnailAnySDKMain");
			return (IAnySDK) anySDK.newInstance();
		} catch (InstantiationException e) {
			Log.i("jy_oversea", "获取AnySDK失败 InstantiationException");

		} catch (IllegalAccessException e) {
			Log.i("jy_oversea", "获取AnySDK失败 IllegalAccessException");
		} catch (ClassNotFoundException e) {
			Log.i("jy_oversea", "获取AnySDK失败 ClassNotFoundException");
		}
		// On any of the three caught failures the method returns null, so SDK_INSTANCE can be null
		// and callers must check it.
		return null;
	}
}
