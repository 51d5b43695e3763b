/*
 * Writes messages to Android's log under the single tag LoggerFactory.TRACE_TAG and puts the
 * bracketed target name given at construction before each message. Each level method joins its
 * arguments with commas. The Throwable overloads pass the exception on to Log, which also prints
 * its stack trace.
 */
package com.tortetro.anysdk.utils.log;

import android.util.Log;

/**
 * Logger. Wrapper for Android logging system.
 */
public class Logger {
	public static final int VERBOSE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;
	public static final int NOTHING = 6;
	public static final int LEVEL = VERBOSE;

	private String _target;

	public Logger(String mTarget) {
		this._target = mTarget;
	}

	public void debug(Object... args) {
		Log.d(LoggerFactory.TRACE_TAG, "[" + this._target + "]"
				+ getArgsString(args));
	}

	public void debug(Throwable tr, Object... args) {
		Log.d(LoggerFactory.TRACE_TAG, "[" + this._target + "]"
				+ getArgsString(args), tr);
	}

	public void error(Object... args) {
		Log.e(LoggerFactory.TRACE_TAG, "[" + this._target + "]"
				+ getArgsString(args));
	}

	public void error(Throwable tr, Object... args) {
		Log.e(LoggerFactory.TRACE_TAG, "[" + this._target + "]"
				+ getArgsString(args), tr);
	}

	public void info(Object... args) {
		Log.i(LoggerFactory.TRACE_TAG, "[" + this._target + "]"
				+ getArgsString(args));
	}

	public void info(Throwable tr, Object... args) {
		Log.i(LoggerFactory.TRACE_TAG, "[" + this._target + "]"
				+ getArgsString(args), tr);
	}

	public void warn(Object... args) {
		Log.w(LoggerFactory.TRACE_TAG, "[" + this._target + "]"
				+ getArgsString(args));
	}

	public void warn(Throwable tr, Object... args) {
		Log.w(LoggerFactory.TRACE_TAG, "[" + this._target + "]"
				+ getArgsString(args), tr);
	}

	/**
	 * Joins the arguments with commas: ("userID", "42") gives "userID,42", so the line reads
	 * "[target]userID,42". No arguments give an empty string. A null first argument throws
	 * NullPointerException at toString, while later nulls print as "null".
	 */
	private String getArgsString(Object[] args) {
		String tArgStr = "";
		int tSize = args.length;
		if (tSize > 0) {
			tArgStr = args[0].toString();
			for (int i = 1; i < tSize; ++i) {
				tArgStr += "," + args[i];
			}
		}

		return tArgStr;
	}
}
