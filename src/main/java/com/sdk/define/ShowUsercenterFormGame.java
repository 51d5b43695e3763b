/*
 * Two states for the user-centre button shown from the game: hidden or shown.
 */
package com.sdk.define;

public enum ShowUsercenterFormGame {
	USER_CENTER_BTN_HIDE,		// 隐藏
	USER_CENTER_BTN_SHOW,		// 显示
}
