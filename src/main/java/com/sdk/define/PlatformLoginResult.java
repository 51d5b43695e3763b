/*
 * Outcomes a platform login reports: cancelled, failed, succeeded or guest success.
 */
package com.sdk.define;

public enum PlatformLoginResult {
	SNAIL_LOGIN_STATUS_CANCEL, 			// 取消登录
	SNAIL_LOGIN_STATUS_FAIL,			// 登录失败
	SNAIL_LOGIN_STATUS_SUCCESS,			// 登录成功
	SNAIL_LOGIN_STATUS_GUEST_SUCCESS,	// Guest登录成功
}
