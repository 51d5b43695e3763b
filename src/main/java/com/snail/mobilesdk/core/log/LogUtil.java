/*
 * Gates console logging on android.util.Log by a global LEVEL and, for warnings and errors, also
 * appends a formatted line to an on-disk log through LogDiskLruCache. Each v, d, i, w and e method
 * prints only when LEVEL is at or below its own level. w and e write to the file first, whatever
 * LEVEL is. The public saveToFile builds one line of package name, timestamp, type, tag, message
 * and optional stack trace, and the private synchronized overload hands it to the shared cache in
 * the logcat folder.
 */
package com.snail.mobilesdk.core.log;

import android.os.Environment;
import android.util.Log;

import com.snail.mobilesdk.core.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
	public static final int VERBOSE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;
	/**
	 * The highest level any method checks is ERROR, so setting LEVEL to NOTHING or ASSERT silences
	 * the console entirely, though w and e still write to the file.
	 */
	public static final int NOTHING = 6;
	public static final int ASSERT = 7;

	/**
	 * 可以根据发布的时候升级LEVEL设置为NOTHING，就会关闭所有log
	 */
	public static int LEVEL = WARN;
	public static final String LOG_FOLDER = "logcat";
	private final static String TAG = "LogUtil";

	public static void v(String tag, String msg) {
		if (LEVEL <= VERBOSE) {
			Log.v(tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable thr) {
		if (LEVEL <= VERBOSE) {
			Log.v(tag, msg, thr);
		}
	}

	public static void d(String tag, String msg) {
		if (LEVEL <= DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable thr) {
		if (LEVEL <= DEBUG) {
			Log.d(tag, msg, thr);
		}
	}

	public static void i(String tag, String msg) {
		if (LEVEL <= INFO) {
			Log.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable thr) {
		if (LEVEL <= INFO) {
			Log.i(tag, msg, thr);
		}
	}

	public static void w(String tag, String msg) {
		// The file write happens before the LEVEL check and does not depend on it.
		saveToFile("warn", tag, msg, null);
		if (LEVEL <= WARN) {
			Log.w(tag, msg);
		}
	}

	public static void w(String tag, Throwable thr) {
		saveToFile("warn", tag, "", thr);
		if (LEVEL <= WARN) {
			Log.w(tag, thr);
		}
	}

	public static void e(String tag, String msg) {
		saveToFile("error", tag, msg, null);
		if (LEVEL <= ERROR) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable thr) {
		saveToFile("error", tag, msg, thr);
		if (LEVEL <= ERROR) {
			Log.e(tag, msg, thr);
		}
	}

	public static void saveToFile(String type, String tag, String content, Throwable thr) {
		StringBuilder sBuilder = new StringBuilder();
		String appPackage = null;
		try {
			// If the package name can't be read, the line simply starts with the timestamp.
			appPackage = CommonUtil.getAppPackage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (appPackage != null) {
			sBuilder.append(appPackage);// 应用包名
			sBuilder.append(" ");
		}
		// A new formatter per call keeps concurrent callers from sharing one, since
		// SimpleDateFormat is not thread-safe and this overload isn't synchronized; Locale.US
		// keeps the digits ASCII.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		sBuilder.append(dateFormat.format(new Date()));// 当前时间
		sBuilder.append(" ");
		sBuilder.append(type);// 消息类型
		sBuilder.append(" ");
		sBuilder.append(tag);// 日志标签
		sBuilder.append(" ");
		if (thr != null) {
			ByteArrayOutputStream exceptionStream = new ByteArrayOutputStream();
			thr.printStackTrace(new PrintStream(exceptionStream));
			// A stack trace spans several lines, and LogDiskLruCache reads its file back line by
			// line, so after a reload such an entry counts as several log lines.
			String stackTraceStr = new String(exceptionStream.toByteArray());
			sBuilder.append(content);// 日志内容
			sBuilder.append(" ");
			sBuilder.append(stackTraceStr);
		} else {
			sBuilder.append(content);// 日志内容
		}
		saveToFile(sBuilder.toString());
	}

	/**
	 * Synchronized on the class, so opening the cache and appending happen for one caller at a
	 * time.
	 */
	private synchronized static void saveToFile(String content) {
		// When external storage isn't mounted, the entry is dropped without any message.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 储存卡可用
			try {
				String path = CommonUtil.getDirPath(LOG_FOLDER);
				if (path != null) {
					// open creates the cache only on the first call and returns the same instance
					// afterwards, so the first directory stays in use until the cache is closed.
					LogDiskLruCache catcher = LogDiskLruCache.open(new File(path));
					if (catcher != null) {
						catcher.addOneLog(content);
					}
				}
			} catch (Exception e) {
				// Errors go straight to Log.e rather than through e(), which would call saveToFile
				// again.
				Log.e(TAG, "method saveToFile exception message is:" + e.getMessage(), e);
			}
		}
	}
}
