/*
 * Starts AppsFlyer attribution tracking for the game's activity through one shared instance.
 * onCreate first reads the device's Android ID from secure settings and gives it to AppsFlyerLib.
 * It then starts tracking with the dev key and sends deep-link data, and these steps run even when
 * the ID lookup throws. The role events from NxCollect (create, login, level, VIP level) are sent
 * as AppsFlyer events too.
 */
package com.tortetro.anysdk.third;

import android.app.Activity;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.tortetro.anysdk.utils.log.Logger;
import com.tortetro.anysdk.utils.log.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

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

	public void onCreateRole(Activity activity, String roleName) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("role_name", roleName);
		trackEvent(activity, "create_role", eventValue);
	}

	public void onGameLogin(Activity activity, String roleName) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("role_name", roleName);
		trackEvent(activity, "af_login", eventValue);
	}

	public void onRoleLevelUp(Activity activity, int roleLevel) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_level", roleLevel);
		trackEvent(activity, "af_level_achieved", eventValue);
	}

	public void roleVipLevelUp(Activity activity, int roleVipLevel) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("vip_level", roleVipLevel);
		trackEvent(activity, "vip_level_up", eventValue);
	}

	private void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {
		_LOGGER.debug("NxAppsflyer", eventName, eventValue);
		AppsFlyerLib.getInstance().trackEvent(activity, eventName, eventValue);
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
