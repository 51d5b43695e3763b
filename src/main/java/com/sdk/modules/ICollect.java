package com.sdk.modules;

/**
 * 4 数据收集模块
 *	4.1	初始化数据分析
 *	4.2	自定义事件收集
 *	4.3	游戏角色收集
 *	4.4	游戏创建角色收集
 *	4.7	第三方广告SDK埋点收集
 */
public interface ICollect {

	/*
	 *	4.1	初始化数据分析
	 *	@param resolution_w 设备分辨率宽
	 *	@param resolution_h 设备分辨率高
	 *	@param resolution_dpi 设备dpi
	 */
	void onCollectInit(int gameId,String channel,String is_aaid,String appkey,int resolution_w,
					  int resolution_h,int resolution_dpi,int imei_type,String country,String device_id,String device_name);
	
	/*
	 *	4.2 自定义事件收集
	 */
	void onGameCollect (int level, long server, String uin, String areaid, String vip, int force,String platform);
	
	/*
	 *	4.3	游戏角色收集
	 *	@param uid		角色ID
	 *	@param serverid 服务器ID
	 *	@param servername 服务器别名
	 */
	void onGameRoleCollect(int level,int force,String uid,String name,String serverid,String servername,String model);
 
	/*
	 *	4.4	游戏创建角色收集
	 *	@param uid 		角色ID
	 *	@param serverid	服务器ID
	 *	@param servername 服务器别名
	 */
	void onGameCreateRoleCollect(String uid,String name,String serverid,String servername);
	
	/*
	 *	4.7	第三方广告SDK埋点收集
	 */
	void onCustomADCollect(int state,String type);
	
	
	void onPauseADCollect(String urlArray,int actType,int adId);
	
	void onResumeADCollect(String urlArray,int actType,int adId);
}
