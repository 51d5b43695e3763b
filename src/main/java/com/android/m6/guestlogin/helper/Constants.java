/*
 * Holds fixed key strings, timeouts and header values shared across the SDK, plus helpers that
 * read per-app values through FileUtils.get using those keys. The URL and payment helpers all
 * start from the value stored under GAMEID or another key, so that value must be stored before
 * they are called; each call reads it afresh rather than caching it. GAMEID, VNG_LOGTAG and the
 * other key fields left non-final are public and assignable, and every helper reads the field's
 * current value at call time, so reassigning one changes which entry later calls look up.
 */
package com.android.m6.guestlogin.helper;

import android.content.Context;

import com.android.m6.guestlogin.utils.FileUtils;

public class Constants {

	/* Time out variable */
    /* ------------------------------------ */
	// time out for dialog 15s
	public static final int TIMEOUTS_DIALOG             = 15000;
	// time out for request network default 15s
	public static final int TIMEOUTS_REQUEST_NETWORK_DEFAULT = 15000;
	
	public static final int TWO_DAY                     = 86400;
	
	public static final String M6_URI                = "M6_URI";
	
	/**
	 * Key, not value: helpers pass this name to FileUtils.get to fetch the game id, which then
	 * becomes a host label in the URLs below.
	 */
	public static String GAMEID   = "gameID";
	
	public static final String GU_c 			        = "GU_c";
    public static final String GUEST_LOGINTYPE          = "GU_ZL";
    public static final String ZL_VN                    = "ZL_VN";
    public static final String MTO_COUNTER_FLAG   = "MTO_COUNTER_FLAG";
	public static final String IMAGE_FROM_STORAGE       = "image_from_local_storage";
	public static final String IMAGE_FROM_CAPTURE       = "image_from_capture_screen";
	public static final String FRIENDS_LIST_KEY         = "data";
	public static final String TOTAL_COUNT_KEY          = "total_count";
	public static final String GU_COUNTER_POLICY        = "4";
	public static final String VNG_LOG                  = "VNG_LOG";
	
	public static String VNG_LOGTAG                = "VNG_SDK";
	public static final String AgeValidation           = "mto_AgeValidation";
	public static final String AGE_VALIDATION          = "MTO_AGE_VALIDATION";
	public static final String MTO_TRACKING_TYPE	   ="MTO_TRACKING_SOCIALTYPE"; 
	public static final String MTO_TRACKING_UID        ="MTO_TRACKING_UID"; 
	public static final String API                     = "handle_social_feature_with_api" ;
	public static final String UI                      = "handle_social_feature_with_ui";
	
	public static final String ZALO_SOCIAL             = "zalo_social";
	public static final String LINE_SOCIAL             = "line_social";
	
	public static final String ALL_FRIENDS               = "all_friends_social" ;
	public static final String APP_USERS                 = "user_used_app";
	public static final String APP_NON_USERS             = "user_not_used_app" ;

	/* ----------------------------------- */
	public static String PAYMENTPRIVATE_KEY1       = "payment_private_key1";
	
	public static String FB_APPID              = "fbID";
	public static String ZALO_APP_SECRET       = "appsecret_key";
	
	public static String SECRECTKEY_PAYMENT   = "Secretkey_payment";
	
	public static String ZALO_APP_ID           = "appID";
	public static String PAYMENT_APP_ID        = "paymentappid";
	public static String LOGIN_CHANNEL         = "login_channel" ;
	public static String OS_NAME               = "android" ;
	public static String KEY_DISPLAY_NAME      = "displayName";
	
	public static String GAME_VERSION          = "GAME_VERSION";
	public static String FB_LOGIN_TOKEN 	   = "fbToken";
	public static String FB_EXPIRE_TIME 	   = "fbExpiredTime";
	public static String VNG_DEBUG_PAYMENT 	   = "VNG_PAYMENT_DEBUG";
	public static String IS_PROFILEGETTING 	   = "FB_Profile_getting";
	
	/** Header constant */
	/* ------------------------------- */
	public static final String HEADER_VALUE    = "MTO_ANDROID_SDK ";	
	public static final String SDK_SOURCE   = "SDK-Source";
	
	/* END constant */

	public static final String NEWEST_LOGIN_CHANNEL ="THE_LASTEST_LOGIN_TYPE";
	public static final String BAN = "4450544b2e42414e";
	public static final String NOTIFY = "4450544b2e4e4f54494659";
	public static final String NEWEST_LOGIN_DATA_CHANNEL ="NEWEST_LOGIN_DATA_CHANNEL"; 
    
	/**
	 * Builds a per-game key by appending the stored game id, e.g. id abc gives SOCIAL_LOGINabc; a
	 * null lookup result would be concatenated as the text null.
	 */
	public static String SOCIAL_LOGIN(Context applicationContext){
		String value = FileUtils.get(applicationContext,GAMEID);
		return "SOCIAL_LOGIN"+value ;
	}
	
	
	/** absolute of uri */
	private static String URL_REAL(Context applicationContext) {
			String value = FileUtils.get(applicationContext,GAMEID);
			return  "https://login."+value+".games.example/" ;
	}
	
	public static String WALLET_BALANCE(Context applicationContext) {
		String value = FileUtils.get(applicationContext,GAMEID);
		return  "https://wallet."+value+".games.example/check_balance.php" ;
	}

	public static String WALLET_MEMCACHE(Context applicationContext) {
		String value = FileUtils.get(applicationContext,GAMEID);
		return  "https://wallet."+value+".games.example/check_memcache.php" ;
	}

	/**
	 * Parses the stored text as a decimal long; Long.parseLong throws NumberFormatException when
	 * the text is null, empty or not a number, so a missing entry fails here rather than returning
	 * a default.
	 */
	public static long PAYMENT_APP_ID(Context context)
	{
		Long paymentappid= Long.parseLong(FileUtils.get(context, PAYMENT_APP_ID));
		return paymentappid;		
	}
	
	/**
	 * Each of these getters returns the raw FileUtils.get result for its key with no parsing or
	 * fallback, so the caller sees whatever the lookup gives for a missing entry.
	 */
	public static String PRIVATE_KEY_1(Context context)
	{
		String paymentprivatekey1=FileUtils.get(context, PAYMENTPRIVATE_KEY1);
		return paymentprivatekey1;
	}
	
	public static String SECRETKEY_PAYMENT(Context context)
	{
		String secretkey=FileUtils.get(context, SECRECTKEY_PAYMENT);
		return secretkey ;
	}
	
	public static String GAMEID(Context context)
	{
		String gameid=FileUtils.get(context, GAMEID);
		return gameid ;
	}
	
	public static String APP_SECRET(Context context)
	{
		String zaloappsecretkey=FileUtils.get(context, ZALO_APP_SECRET);
		return zaloappsecretkey ;
	}
	
	public static String ZALO_APP_ID(Context context)
	{
		String appid=FileUtils.get(context, ZALO_APP_ID);
		return appid ;
	}
	
	/** get uri */
	public static String getURL(Context applicationContext) {
		return URL_REAL(applicationContext) ;
	}
}
