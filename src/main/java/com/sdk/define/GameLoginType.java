package com.sdk.define;

/**
 * 登录类型
 */
public enum GameLoginType {
	/**
	 * How the game session is authenticated: by a login string or by user name and password.
	 */
	LOGIN_BY_LOGINSTRING,		// 通过登录串进行游戏登录
	LOGIN_BY_PASSWORD,			// 通过用户名进行游戏登录
}
