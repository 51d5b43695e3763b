/*
 * Bit-flag constants for placing an H5 panel on screen. Each value is a distinct bit, so flags can
 * be combined with bitwise OR without overlap, for example LEFT | TOP gives 0x09.
 */
package com.sdk.define;

/**
 * H5面版页面显示位置
 */
public class HTMLPanelAlign {
	public static final int LEFT = 0x01;				// 页面在屏幕左边
	public static final int RIGHT = 0x02;				// 页面在屏幕右边
	public static final int HORIZONTAL_CENTER = 0x04;	// 页面在屏幕水平中央
	public static final int TOP = 0x08;					// 页面在屏幕上面
	public static final int BOTTOM = 0x10;				// 页面在屏幕下面
	public static final int VERCTCAL_CENTER = 0x20;		// 页面在屏幕垂直中央
	public static final int FULL_SCREEN = 0x40;			// 页面全屏
}
