/*
 * Static helpers for facts about the running application. Most getters pass straight through to
 * CommonUtil or MobileSDK, but the two signature fingerprints are computed here. getFingerPrint
 * looks up this package's signing certificates through the SDK context's PackageManager and feeds
 * each certificate into one digest of the requested algorithm. It renders the digest as uppercase
 * hex with no separators, and any failure is logged and yields null.
 */
package com.snail.mobilesdk.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.security.MessageDigest;

public class AppInfo
{
	public static final String TAG = "AppInfo";

	/**
	 * Index i holds the uppercase hex character for nibble value i, so 10 maps to 'A'; the lookups
	 * below depend on exactly sixteen entries in this order.
	 */
	private static final char HEX_DIGITS[] = 
		{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	/**
	 * @return 应用build.gradle中version-code
	 */
	public static int getAppVersionCode()
	{
		return CommonUtil.getAppVersionCode();
	}

	/**
	 * @return 应用build.gradle中version-name
	 */
	public static String getAppVersion()
	{
		return CommonUtil.getAppVersion();
	}

	/**
	 * @return 应用包名，如com.snail.mobilesdk.demo
	 */
	public static String getAppPackage()
	{
		return CommonUtil.getAppPackage();
	}

	/**
	 * @return 应用运行时生命周期ID
	 */
	public static String getLifeCycleId()
	{
		return CommonUtil.getLifeCycleId();
	}

	/**
	 * @return 应用签名md5指纹
	 */
	public static String getMD5FingerPrint()
	{
		return getFingerPrint("MD5");
	}

	/**
	 * @return 应用签名sha1指纹
	 */
	public static String getSHA1FingerPrint()
	{
		return getFingerPrint("SHA1");
	}

	/**
	 * 获取应用所占内存大小
	 */
	public static int getCostMemorySize()
	{
		return CommonUtil.getCostMemorySize();
	}

	/**
	 * Any exception from the context, package lookup or MessageDigest.getInstance (for example, an
	 * unsupported algorithm name) is caught and logged, so callers get null instead of a throw.
	 */
	private static String getFingerPrint(final String algorithm)
	{
		try{
			Context appContext = MobileSDK.getContext();
            PackageManager pm = appContext.getPackageManager();
    
            String packageName = getAppPackage();
            PackageInfo packageinfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signs = packageinfo.signatures;
    
            // With several signatures they are hashed together in array order, giving one digest
            // of their concatenation, not one per certificate; with a null array the digest of
            // empty input is returned.
            MessageDigest md = MessageDigest.getInstance(algorithm);
            if(signs!=null){
	            for (Signature sign : signs) {
	                md.update(sign.toByteArray());
	            }
            }
    
            final byte[] digest = md.digest();
            final StringBuilder builder = new StringBuilder(2 * digest.length); // 每个byte用2个字符才能表示，所以字符串的长度是数组长度的两倍
    
            // Example: byte 0x3C (60) has high nibble 3 and low nibble 12, so "3C" is appended;
            // MD5 gives 32 characters and SHA1 gives 40.
            for (int i = 0; i < digest.length; ++i) {
                builder.append(HEX_DIGITS[(digest[i] & 0xF0) >>> 4]); // 取byte中高4位的数字转换，>>>为逻辑右移，高位补0
                builder.append(HEX_DIGITS[digest[i] & 0x0F]); // 取byte中低4位的数字转换
            }
	        
            return builder.toString();
		}
		catch (Exception ex) {
			LogUtil.e(TAG, ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * 根据资源类型以及资源名称获取其在R类中对应的id
	 *
	 * @param type 资源类型，例如：string、layout、drawable、dimen、style、attr
	 * @param name 资源名称，例如：app_name
	 * @return 该资源对应的id
	 */
	public static int getResId(String type, String name)
	{
		return CommonUtil.getResId(type, name);
	}

	/**
	 * 判断App是否是覆盖安装
	 *
	 * @return true为覆盖安装，否则为false
	 */
	public static boolean isUpgradeInstall()
	{
		return MobileSDK.isUpgradeInstall();
	}
}
