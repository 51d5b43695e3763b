/*
 * Reads values declared as application meta-data through AnySDKSubBase.appContext and returns them
 * in the type the caller asks for. Each named getter passes a MetaData key to getMetaData.
 * getMetaData loads the package's ApplicationInfo and looks the key up. It then returns the value
 * as is, converts it, or falls back to a per-type default when the key is absent. Until appContext
 * is set, getMetaData returns null.
 */
package com.tortetro.anysdklib.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tortetro.anysdklib.sub.AnySDKSubBase;

public class AnySDKUtil {

	private static final String TAG = "AnySDKUtil";

	public static <T> T getMediaId(Class<T> clz) {
		return getMetaData(MetaData.MEDIA_ID, clz);
	}

	public static <T> T getChannelId(Class<T> clz) {
		return getMetaData(MetaData.CHANNEL_ID, clz);
	}

	public static String getChannelName() {
		return getMetaData(MetaData.CHANNEL_NAME, String.class);
	}

	public static <T> T getGameId(Class<T> clz) {
		return getMetaData(MetaData.GAME_ID, clz);
	}

	public static String getGameName() {
		return getMetaData(MetaData.GAME_NAME, String.class);
	}

	public static <T> T getAPPKey(Class<T> clz) {
		return getMetaData(MetaData.APP_KEY, clz);
	}

	public static <T> T getAPPId(Class<T> clz) {
		return getMetaData(MetaData.APP_ID, clz);
	}

	/**
	 * 是否是调试模式
	 *
	 * @return
	 */
	public static boolean isDebugMode() {
		// A flag set on AnySDKSubBase takes precedence over the manifest value, so meta-data is
		// read only while that field is still null.
		if (AnySDKSubBase.isDebugMode != null) {
			return AnySDKSubBase.isDebugMode;
		}

		// Asking for boolean.class makes a missing key yield false; rst is null only when no
		// context or package info is available.
		Boolean rst = getMetaData(MetaData.IS_DEBUG_MODE, boolean.class);
		if (rst != null) {
			return rst.booleanValue();
		} else {
			return false;
		}
	}

	/**
	 * 获取meta-data中指定变量的内容
	 *
	 * @param key  指定变量名
	 * @param type 返回的类型
	 * @return
	 */
	public static <T> T getMetaData(String key, Class<T> type) {
		if (AnySDKSubBase.appContext == null) {
			return null;
		}
		ApplicationInfo appInfo = null;
		try {
			appInfo = AnySDKSubBase.appContext.getPackageManager().getApplicationInfo(AnySDKSubBase.appContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// appInfo stays null when the package lookup threw; the exception is printed and the
		// lookup is treated as absent rather than rethrown.
		if (appInfo == null) {
			return null;
		}
		// 没有声明任何meta-data时metaData为null，按变量不存在处理
		Object obj = appInfo.metaData == null ? null : appInfo.metaData.get(key);
		if (obj == null) {
			// A missing key yields the type's zero value for primitives, an empty string for
			// String, and null for any other class such as Integer.
			return (T) convertToDefaultWhenNull(type);
		}
		Class<?> readType = obj.getClass();
		if (isTypeMatch(readType, type)) {
			return (T) obj;
		} else {
			// 进行一次类型转换
			return (T) convertType(obj, type);
		}
	}

	/**
	 * 判断两个类型是否匹配
	 *
	 * @param class1
	 * @param class2
	 * @return
	 */
	private static boolean isTypeMatch(Class<?> class1, Class<?> class2) {
		// A wrapper counts as matching its own primitive, as Integer does int; short, byte and
		// char are not paired here, so those requests fall through to convertType.
		if (class1 == class2) {
			return true;
		}

		String type1 = class1.getName();
		String type2 = class2.getName();

		if ("java.lang.Integer".equals(type1) && "int".equals(type2)) {
			return true;
		}
		if ("java.lang.Boolean".equals(type1) && "boolean".equals(type2)) {
			return true;
		}

		if ("java.lang.Long".equals(type1) && "long".equals(type2)) {
			return true;
		}

		if ("java.lang.Float".equals(type1) && "float".equals(type2)) {
			return true;
		}

		if ("java.lang.Double".equals(type1) && "double".equals(type2)) {
			return true;
		}
		return false;
	}

	/**
	 * 将对象转换成为指定的类型
	 *
	 * @param obj   将要进行转换的对象
	 * @param clazz 指定的类型
	 * @return
	 */
	private static Object convertType(Object obj, Class<?> clazz) {
		// Only String, Integer, Boolean, Long, Float and Double targets and their primitives are
		// handled. A string that does not parse throws NumberFormatException out of getMetaData,
		// and an object no branch converts is returned unchanged.
		if (clazz == String.class) {
			return String.valueOf(obj);
		} else if (clazz == int.class || clazz == Integer.class) {
			if (obj instanceof String) {
				obj = Integer.parseInt((String) obj);
			}
		} else if (clazz == boolean.class || clazz == Boolean.class) {
			if (obj instanceof String) {
				obj = Boolean.parseBoolean((String) obj);
			}
		} else if (clazz == long.class || clazz == Long.class) {
			if (obj instanceof String) {
				obj = Long.parseLong((String) obj);
			} else if (obj instanceof Integer) {
				// Example: an Integer 7 requested as long.class goes through its string form "7"
				// and comes back as Long 7.
				obj = Long.parseLong(String.valueOf(obj));
			}
		} else if (clazz == float.class || clazz == Float.class) {
			if (obj instanceof String) {
				obj = Float.parseFloat((String) obj);
			} else if (obj instanceof Integer) {
				obj = Float.parseFloat(String.valueOf(obj));
			}
		} else if (clazz == double.class || clazz == Double.class) {
			if (obj instanceof String) {
				obj = Double.parseDouble((String) obj);
			} else if (obj instanceof Integer) {
				obj = Double.parseDouble(String.valueOf(obj));
			} else if (obj instanceof Float) {
				obj = Double.parseDouble(String.valueOf(obj));
			}
		}
		return obj;
	}

	/**
	 * 获取默认值
	 * 当获取的数据不存在时
	 *
	 * @param clazz
	 * @return
	 */
	private static Object convertToDefaultWhenNull(Class<?> clazz) {
		if (clazz == int.class) {
			return 0;
		} else if (clazz == long.class) {
			return 0L;
		} else if (clazz == short.class) {
			return (short) 0;
		} else if (clazz == boolean.class) {
			return false;
		} else if (clazz == float.class) {
			return 0.0f;
		} else if (clazz == double.class) {
			return 0.0d;
		} else if (clazz == byte.class) {
			return (byte) 0;
		} else if (clazz == char.class) {
			return '\0';
		} else if (clazz == String.class) {
			return "";
		}
		return null;
	}
}
