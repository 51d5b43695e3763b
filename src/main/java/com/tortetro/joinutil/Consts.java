/*
 * Holds the result codes reported through SnailAnySDKListener, plus the screen orientation and
 * debug values used at initialization. Codes are unique only within their group: 0 means logout
 * success, login cancel and init success, and 1 means both login failure and init failure.
 */
package com.tortetro.joinutil;

import android.content.pm.ActivityInfo;

public class Consts
{

	// 切换账号回调
	public final static int SNAIL_SWITCH_ACCOUNT_SUCCESS = 100;
	public final static int SNAIL_SWITCH_ACCOUNT_FAIL = 101;

	// 支付回调
	public final static int SNAIL_PAY_SUCCESS = 1000;
	public final static int SNAIL_PAY_FAIL = 1001;
	public final static int SNAIL_PAY_CANCEL = 1002;

	// 绑定回调
	public final static int SNAIL_OFFICIAL_BIND_MOBILE_SUCCESS = 1003;
	public final static int SNAIL_OFFICIAL_BIND_MOBILE_FAIL = 1004;

	public final static int SNAIL_OFFICIAL_BIND_EMAIL_SUCCESS = 1005;
	public final static int SNAIL_OFFICIAL_BIND_EMAIL_FAIL = 1006;

	public final static int SNAIL_OFFICIAL_BIND_ACCOUNT_SUCCESS = 1007;
	public final static int SNAIL_OFFICIAL_BIND_ACCOUNT_FAIL = 1008;

	// 注销回调
	public final static int SNAIL_LOGOUT_STATUS_SUCCESS = 0;

	// 登陆状态
	public final static int SNAIL_LOGIN_STATUS_SUCCESS = 2;
	/**
	 * Login success is 2, so a check for 0 as success would instead catch cancellation.
	 */
	public final static int SNAIL_LOGIN_STATUS_FAIL = 1;
	public final static int SNAIL_LOGIN_STATUS_GUEST_SUCCESS = 3;
	public final static int SNAIL_LOGIN_STATUS_CANCEL = 0;

	// 初始化回调
	public final static int SNAIL_PLATFORM_INIT_SUCCESS = 0;
	public final static int SNAIL_PLATFORM_INIT_FAILED = 1;

	// 游戏屏幕显示方向
	public final static int SNAIL_SCREEN_ORIENTATION_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	/**
	 * These copy Android's ActivityInfo constants, so they can go straight to
	 * setRequestedOrientation. AUTO maps to the sensor-driven orientation.
	 */
	public final static int SNAIL_SCREEN_ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	public final static int SNAIL_SCREEN_ORIENTATION_AUTO = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
	public final static int SNAIL_SCREEN_ORIENTATION_SENSOR_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

	// 调试相关
	public static final boolean SNAIL_DEBUG_MODE = true;
	/**
	 * Derived from SNAIL_DEBUG_MODE, so it is false while that flag is true.
	 */
	public static final boolean SNAIL_RELEASE_MODE = !SNAIL_DEBUG_MODE;
}
