/*
 * Filters log output through a global LEVEL threshold before passing it to android.util.Log. A
 * message is written only when LEVEL is at or below the message's own level. Verbose and debug
 * messages also require AnySDKUtil.isDebugMode(), which may read the package meta-data on each
 * call.
 */
package com.tortetro.anysdklib.util;

import android.util.Log;

public class LogTool {

	private static final String TAG = "LogTool";

	/**
	 * The default of 1 lets every level through; setting NOTHING (6) silences all output, since
	 * ERROR is 5.
	 */
	public static int LEVEL = 1;

	public static final int VERBOSE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;
	public static final int NOTHING = 6;

	public static void v(String tag, String what) {
		if (LEVEL <= VERBOSE && AnySDKUtil.isDebugMode()) {
			Log.v(tag, what);
		}
	}

	public static void v(String tag, String what, Throwable e) {
		if (LEVEL <= VERBOSE && AnySDKUtil.isDebugMode()) {
			Log.v(tag, what, e);
		}
	}

	public static void d(String tag, String what) {
		if (LEVEL <= DEBUG && AnySDKUtil.isDebugMode()) {
			Log.d(tag, what);
		}
	}

	public static void d(String tag, String what, Throwable e) {
		if (LEVEL <= DEBUG && AnySDKUtil.isDebugMode()) {
			Log.d(tag, what, e);
		}
	}

	public static void i(String tag, String what) {
		if (LEVEL <= INFO) {
			Log.i(tag, what);
		}
	}

	public static void i(String tag, String what, Throwable e) {
		if (LEVEL <= INFO) {
			Log.i(tag, what, e);
		}
	}

	public static void w(String tag, String what) {
		if (LEVEL <= WARN) {
			Log.w(tag, what);
		}
	}

	public static void w(String tag, Throwable e) {
		if (LEVEL <= WARN) {
			Log.w(tag, e);
		}
	}

	public static void e(String tag, String what) {
		if (LEVEL <= ERROR) {
			Log.e(tag, what);
		}
	}

	public static void e(String tag, String what, Throwable e) {
		if (LEVEL <= ERROR) {
			Log.e(tag, what, e);
		}
	}
}
