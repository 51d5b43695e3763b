/*
 * Starts AppsFlyer attribution tracking for the game's activity through one shared instance.
 * onCreate first reads the device's Android ID from secure settings and gives it to AppsFlyerLib.
 * It then starts tracking with the dev key and sends deep-link data, and these steps run even when
 * the ID lookup throws.
 */
package com.tortetro.anysdk.third;

import android.app.Activity;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.tortetro.anysdk.utils.log.Logger;
import com.tortetro.anysdk.utils.log.LoggerFactory;

public class NxAppsflyer {
	private static final Logger _LOGGER = LoggerFactory.getLogger(NxAppsflyer.class);

	// =================================================================
	// getInstance: 提供全局唯一接口 
	// =================================================================
	public static NxAppsflyer getInstance(){
		return NxAppsflyerSelf.INSTANCE;
	}
	
	public void onCreate(Activity activity) {
		try {
			String android_id = Settings.Secure.getString(
					activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			AppsFlyerLib.getInstance().setAndroidIdData(android_id);
		} catch (Exception e) {
			System.out.println("ERROR IN GET ANDROID ID & IMEI IN GAME: "
					+ e.getMessage());
		}
		String devkey = "YOUR_APPSFLYER_DEV_KEY";
		_LOGGER.debug("NxAppsflyer", "onCreate");
		AppsFlyerLib.getInstance().startTracking(activity.getApplication(), devkey);
		AppsFlyerLib.getInstance().sendDeepLinkData(activity);

	}



	// =================================================================
    // INSTANCE 自实现 
    // =================================================================
	private static class NxAppsflyerSelf{
		/**
		 * Created when the nested holder class is first loaded, which happens on the first
		 * getInstance call, so creation is lazy and happens once.
		 */
		private static final NxAppsflyer INSTANCE = new NxAppsflyer();
	}
}
