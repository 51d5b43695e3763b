package com.android.m6.guestlogin.helper;

/**
 * This enumeration using for condition to login at time
 * provide function to login accordingly
 * if not use enumeration for disconnect of the function
 * @see ELoginOption.GUEST , ELoginOption.ZALO , ELoginOption.FACEBOOK
 */
public enum ELoginOption {
	
	/* Function to login for Facebook */
	FACEBOOK,
	/* Function to login for Zalo */
	ZALO,
	/* Function to login for ZingID */
	ZINGID,
	/* Function to login for ZingID Via API*/
	ZINGID_VIA_API,
	/* Function to login for GUEST */
	GUEST,
	/* Function to login for GOOGLE */
	GOOGLE,
	/* Function to login for Line */
	LINE,
	/* Function to always show UI of SDK */
	ALWAYS_SHOW_UI,
	/* Function to auto login where has data cached related for Account*/
	AUTO_LOGIN,
	/* Function to auto login with Zalo detection */
	AUTO_LOGIN_DETECT_ZALO
}
