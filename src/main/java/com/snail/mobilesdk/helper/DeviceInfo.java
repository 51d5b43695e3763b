/*
 * Static helpers that report device facts to SDK callers. Most methods forward directly to
 * BatteryUtil, CommonUtil or ProcessUtil. Storage space, installed-package checks and model-name
 * matching are computed here. Both isInstalled overloads start from getAllApps, which lists
 * installed packages through the SDK context's PackageManager, so every check queries the full
 * list. The storage queries swallow exceptions and report 0 bytes.
 */
package com.snail.mobilesdk.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.BatteryUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.helper.process.ProcessUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {

	public static final String TAG = "DeviceInfo";
	
	/**
	 * @return 返回本机硬件的电池温度
	 */
	public static float getBatteryTemp()
	{
		return BatteryUtil.getBatteryTemp();
	}

	/**
	 * @return 返回电池电量
	 */
	public static int getBatteryLevel()
	{
		return BatteryUtil.getBatteryLevel();
	}
	
	/**
	 * 判断硬件是否在充电中
	 * @return 如果充电中，返回true；否则，返回false
	 */
	public static boolean isCharging()
	{
		return BatteryUtil.isCharging();
	}
	
    /** 
     * Get SDCard available space
     */ 
    public static long getRestSDCardSpace() { 
    	// getUsableSpace counts bytes this process can write on the external storage root, which
    	// can be less than the volume's free total. Any exception, including a null directory,
    	// gives 0, so 0 cannot tell a full card from an error.
    	try{
        	File path = new File(Environment.getExternalStorageDirectory().getPath()); 
        	return path.getUsableSpace();
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return 0;
    } 
    
    /** 
     * Get SDCard total capacity size
     */ 
    public static long getTotalSDCardSpace() { 
    	// Same path and error handling as getRestSDCardSpace, but reports the volume's total
    	// capacity in bytes.
    	try{
        	File path = new File(Environment.getExternalStorageDirectory().getPath()); 
        	return path.getTotalSpace();
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	
    	return 0;
    } 
	
	/**
	 * 获取设备UUID
	 * @return 返回获取的设备UUID
	 */
	public static String getUUID() {
		return CommonUtil.getUUID();
	}
	
	/**
	 * @return 设备屏幕宽Px
	 */
	public static int getScreenWidth()
	{
		return CommonUtil.getScreenWidth();
	}
	
	/**
	 * @return 设备屏幕高Px
	 */
	public static int getScreenHeight()
	{
		return CommonUtil.getScreenHeight();
	}
	
	/**
	 * @return 设备dpi值
	 */
	public static int getScreenDpi()
	{
		return CommonUtil.getScreenDpi();
	}
	
	/**
	 * @return 设备可用内存
	 */
	public static long getAvailableMemorySize()
	{
		return CommonUtil.getAvailableMemorySize();
	}

	/**
	 * @return 系统总内存
	 */
	public static long getTotalMemorySize()
	{
		// A new ProcessUtil is created on every call.
		return new ProcessUtil().getTotalMemory();
	}
	
	/**
	 * 获取已安装应用的应用包名
	 * @return 返回已安应用列表
	 */
	public static List<String> getAllApps() {
		// Returns an empty list, never null, when the PackageManager returns null or no packages;
		// flag 0 asks only for basic PackageInfo.
		List<String> packages = new ArrayList<String>();
		PackageManager pm = MobileSDK.getContext().getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		if (packageInfos != null && packageInfos.size() > 0) {
			for (PackageInfo info : packageInfos) {
				packages.add(info.packageName);
			}
		}
		return packages;
	}
	
	/**
	 * 判断指定包名的应用是否已安装
	 * @return 已安装返回true，否则返回false
	 */
	public static boolean isInstalled(String appPackage)
	{
		// A null or empty name returns false without querying; otherwise the match is an exact,
		// case-sensitive package-name comparison.
		if(!TextUtils.isEmpty(appPackage))
		{
			if(getAllApps().contains(appPackage))
			{
				LogUtil.d(TAG, "app is installed: "+appPackage);
			}
			return getAllApps().contains(appPackage);
		}
		return false;
	}

	/**
	 * 判断指定包是否已安装且版本名称一致
	 *
	 * @param appPackage  要判断的包名
	 * @param versionName 期望的版本名称
	 * @return 版本名称一致并且有安装该包则返回true, 否则返回false
	 */
	public static boolean isInstalled(String appPackage, String versionName) {
		// Both arguments must be non-empty. The installed versionName is compared with equals, so
		// "1.0" and "1.0.0" differ. A lookup failure, such as the package vanishing between the
		// two calls, falls through to false.
		if (TextUtils.isEmpty(appPackage) || TextUtils.isEmpty(versionName)) {
			return false;
		}

		if (getAllApps().contains(appPackage)) {
			try {
				String installedVersion = MobileSDK.getContext().getPackageManager().getPackageInfo(appPackage, 0).versionName;
				LogUtil.d(TAG, "installedVersion is " + installedVersion);
				return versionName.equals(installedVersion);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}


	/**
	 * 获取设备IP地址
	 * @return 返回设备IP地址
	 */
	public static String getIPAddress() {
		return CommonUtil.getIPAddress();
	}
	
	/**
	 * 获取运营商名称
	 */
	public static String getProviderName() {
		return CommonUtil.getProviderName();
	}

	/**
	 * @return 获取网络类型
	 */
	public static String getNetworkType() {
		return CommonUtil.getNetworkType();
	}
	
	/**
	 * @return 设备操作系统版本
	 */
	public static String getOSVersion() {
		return CommonUtil.getOSVersion();
	}
	
	/**
	 * @return 设备操作系统名称，即Android
	 */
	public static String getOSName() {
		return "Android";
	}
	
	/**
	 * @return 设备品牌型号
	 */
	public static String getDeviceName() {
		return CommonUtil.getDeviceName();
	}
	
	/**
	 * 获取设备DeviceId
	 * @return 返回设备DeviceId
	 */
	public static String getDeviceID() {
		return CommonUtil.getDeviceID();
	}

	/**
	 * @return 获取设备Serial
	 */
	public static String getSerial() {
		return CommonUtil.getSerial();
	}
	/**
	 * @return 检查SD卡是否加载，即是否能正常使用
	 */
	public static boolean isMountedSDCard() {
		return CommonUtil.isMountedSDCard();
	}
	
	/**
	 * @return 设备网络是否正常
	 */
	public static boolean isNetworkAvailable() {
		return CommonUtil.isNetworkAvailable();
	}

	/**
	 * 获取屏幕方向
	 */
	public static int getScreenOrientation() {
		return CommonUtil.getScreenOrientation();
	}
	
	/**
	 * 判断设备是否已ROOT
	 * @return 已ROOT返回true，否则返回false
	 */
	public static boolean isRoot() {
		return CommonUtil.isRoot();
	}
	
	/**
	 * @return 设备所用CPU框架
	 */
	public static String getCpuFramework()
	{
		return CommonUtil.getCpuFramework();
	}
	
	/**
	 * @return 设备所用CPU核数
	 */
	public static int getCpuCores()
	{
		return CommonUtil.getCpuCores();
	}
	
	/**
	 * @return 设备的本地目录路径
	 */
	public static String getAbsolutePath()
	{
		return CommonUtil.getAbsolutePath();
	}
	
	/**
	 * @return 是否存在蓝牙
	 */
	public static boolean haveBlueTooth()
	{
		return CommonUtil.haveBlueTooth();
	}
	
	/**
	 * @return 设备MAC地址
	 */
	public static String getMacAddress()
	{
		return CommonUtil.getMacAddress();
	}
	
	/**
	 * @return 获取设备屏幕尺寸
	 */
	public static double getScreenSizeOfDevice() {
		return CommonUtil.getScreenSizeOfDevice();
	}

	/**
	 * Return whether device is OBOX.
	 *
	 * @return {@code true}: yes<br>{@code false}: no
	 */
	public static boolean isObox() {
		// Substring match on the lowercased Build.MODEL, so a model such as "XOBOX-2" matches; an
		// empty or null model returns false.
		String MODEL = android.os.Build.MODEL;
		if (!TextUtils.isEmpty(MODEL)) {
			String lowerModel = MODEL.toLowerCase();
			return lowerModel.contains("obox");
		} else {
			return false;
		}
	}

	/**
	 * Return whether device is MuchPhone.
	 *
	 * @return {@code true}: yes<br>{@code false}: no
	 */
	public static boolean isMuchPhone() {
		// True when the lowercased model contains any of the three tokens, for example "W3D-Pro"
		// matches through "w3d".
		String MODEL = android.os.Build.MODEL;
		if (!TextUtils.isEmpty(MODEL)) {
			String lowerModel = MODEL.toLowerCase();
			return lowerModel.contains("much") || lowerModel.contains("w3d") || lowerModel.contains("w2m");
		} else {
			return false;
		}
	}
}
