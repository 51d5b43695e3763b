package com.sdk.modules;

import com.sdk.utils.CVarList;

/**
 * Game系统功能
 */
public interface IGameSystem {
    /**
     * 获取系统信息。
     */

	void onRequestDeviceInfo();
	
	/**
	 * 设置亮度
	 * @param brightness 亮度值
	 */
	void onSetBrightness(float brightness);
	
	/*
	 *	上传文件接口
	 *	@param domain  上传的域名
	 *	@param uploadType 上传类型
	 *	@param filePath  本地文件的路径（包含文件名）
	 *	@param uid  用户ID
	 *	@param key  用于验证发送数据来源的字符串
	 */
	void onUploadFile(String domain,int uploadType,String filePath,String uid,String key);
	
	
	/*
	 *	游戏公告模块
	 */
	void onGameBulletinBoard(String param);
	
	/*
	 *	获取电池电量
	 */
	CVarList invokeRequestBattery();
	
	CVarList invokeRequestLanguage();
	
	CVarList invokeRequestAppDataPath();
	
	CVarList invokeRequestAppVersion();
	
	void invokeStartMemortCheck();
	
	
	CVarList getSDROOTPath();
	
	/*
	 *	上传dump文件接口
	 */
	void invokeUploadDumpLogFile(String syncUrl,String dumpPath);
	
	CVarList getPastContent();
	
	CVarList getSystemFilePath(String fileName);
		
	void setPastContent(String past);
	
	/*
	 *	是否在反作弊黑名单列表中
	 */
	CVarList invokeCheckRunningIllegalApp();
	
	
	/*
	 *	用户中心是否可用
	 */
	CVarList invokeGameUserCentenrIsEnabled();
	
	/*
	 *	游戏检查更新
	 *	@param url 检查地址
	 */
	void onCheckAppUpdate(String url);
	
	/*
	 *	显示网页面板
	 */
	void onShowHtmlPanel(String url, double CutBitmap,float width ,float height);
	
	void onGameChangeSceneID(String sceneResId);
	
	/*
	 * 标记CP引擎崩溃，便于上传日志
	 */
	void onGMCrash();
	void onBackPressed();
}
