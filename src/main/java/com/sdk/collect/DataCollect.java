/*
 * Static entry point that game code calls to report statistics. Each public collect method packs
 * its arguments into a Bundle under fixed keys and posts it to a DataCollectHandle, whose
 * handleMessage turns them into SnailLog calls on the main thread; the Ad methods post to an
 * ADHandler instead. setActivity must run before any collect call and ActiveAd before any Ad call,
 * because every sender drops its event without a trace while its handler is null. A start
 * timestamp taken on the first setActivity feeds the elapsed-time values that onPause and
 * collectLogout report.
 */
package com.sdk.collect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.statistic.log.SnailLog;

/**
 * 数据收集管理类
 *
 */
public class DataCollect {

    //全局
    private static final Logger LOGGER = LoggerFactory.getLogger(DataCollect.class);

    /**
     * The actTime parameters of collectLogin, collectCreateRole and collectCustomEvent shadow this
     * constant, so those methods send the caller's value, not 300.
     */
    public final static int actTime = 300;

    /**
     * Zero means not yet recorded; setActivity stores a timestamp only while it is still zero.
     */
    private static long smStartGameTime = 0;             // 启动游戏时间
    /**
     * Holds milliseconds as returned by GetCurrMillisTimeToStartGame; onPause divides by 1000
     * before reporting.
     */
    private static long smPauseSecondsTime = 0;          // 暂停时距启动游戏的毫秒数

    /**
     * Shared by both init overloads and never cleared, so keys accumulate: after the game-id
     * overload and then the server overload, the posted Bundle carries all nine keys.
     */
    private static Bundle _dataOfSendInit = new Bundle();

    public static Context mContext = null;
    public static Activity mActivity = null;
    public static Handler mHandler = null;
    /**
     * Stays null until ActiveAd runs, so AdPause, AdResume and AdEvent do nothing before then.
     */
    public static Handler mADHandler = null;

    /**
     * Remembers the account and strFenbianlv passed to the last AdPause or AdResume that actually
     * posted.
     */
    private static AdInfo mAdInfomation = new AdInfo();


	/**
	 * Each call builds a new DataCollectHandle and replaces the previous one; the
	 * DataCollectHandle login flag is static, so it carries over to the new handler.
	 */
	public static void setActivity(Activity activity){
		mActivity = activity;
		mHandler = new DataCollectHandle(activity);
		// Keeping only the first timestamp means a later setActivity with a new Activity does not
		// reset the elapsed game time.
		if(0 == smStartGameTime)
		{//仅仅第一次
			smStartGameTime = System.currentTimeMillis();
		}
	}
	
	private static long GetCurrMillisTimeToStartGame()    //获取当前游戏时间
	{
		// Before any setActivity the start time is zero, so this returns the full current epoch
		// milliseconds.
		return System.currentTimeMillis() - smStartGameTime;
	}
    public static void ActiveAd(Activity activity){
        // The media_id meta value becomes the channel id ADHandler sends with every ad call; the
        // SNAIL_CHANNEL_ID value is only logged.
        mADHandler = new ADHandler(activity, PlatFromDefine.getMeta(MetaDefine.media_id));
        LOGGER.debug("ActiveAd", "channelId=" + PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID), "nMediaID=" + PlatFromDefine.getMeta(MetaDefine.media_id) );
    }
	
	//统一关联的初始化
	private static void dataCollectionInit() {
		
		if (null != mHandler) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_INIT;
			msg.setData(_dataOfSendInit);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 数据收集初始化
	 */
	public static void dataCollectionInit(String gameId, String channelId, String url,String actionUrl) {

		_dataOfSendInit.putInt("gameId", Integer.parseInt(gameId));
		_dataOfSendInit.putString("channelId", channelId);
		_dataOfSendInit.putString("url", url);
		_dataOfSendInit.putString("actionUrl", actionUrl);

		dataCollectionInit();
	}
	/**
	 * 数据收集初始化
	 */
	public static void dataCollectionInit(String serverId, String serverIp, String account, String roleName,String myFenBianLv) {

		// A serverId of "0" is accepted here, but DataCollectHandle then skips its collectStart
		// call.
		_dataOfSendInit.putInt("serverId", Integer.parseInt(serverId));
		_dataOfSendInit.putString("serverIp", serverIp);
		_dataOfSendInit.putString("account", account);
		_dataOfSendInit.putString("roleName", roleName);
		_dataOfSendInit.putString("myFenBianLv", myFenBianLv);
		dataCollectionInit();
	}
	
	/**
	 * 登录结果数据收集
	 */
	public static void collectLogin(boolean isSuccess, int actTime) {
		// Like every sender in this class, drops the event without queueing anything if
		// setActivity has not run.
		if (null != mHandler) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_LOGIN;
			Bundle b = new Bundle();
			b.putInt("actTime", actTime);
			b.putBoolean("isSuccess", isSuccess);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}
	
	public static void onCreate() {
	}
	
	/**
	 * 游戏开始time-登录数据收集 
	 */
	public static void collectIntoGame() {
		if (null != mHandler) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_INTOGAME;
			mHandler.sendMessage(msg);
		}
	}
	
	public static void onPause()     //游戏暂停  
	{
		LOGGER.debug("onPause");
		// Stores elapsed milliseconds, e.g. 95,400 ms after start; the cast below truncates this
		// to 95 whole seconds.
		smPauseSecondsTime = GetCurrMillisTimeToStartGame();
		if (null != mHandler) 
		{
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_OFFLINE;
			int offLineSeconds = (int)(smPauseSecondsTime/1000);			
			// Reports straight to SnailLog on the caller's thread with actTime 0, instead of going
			// through the handler.
			SnailLog.collectOffLine(mActivity, 0, offLineSeconds);
		}
	}
	
	public static void onResume()    // 游戏恢复
	{
		LOGGER.debug("onResume");
	}

	/**
	 * 角色注册数据收集
	 */
	public static void collectCreateRole(int actTime) {
		if (null != mHandler) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_CREATEROLE;
			Bundle b = new Bundle();
			b.putInt("actTime", actTime);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 激活数据收集
	 */
	public static void collectActivation() {
		if (null != mHandler) {
			// No Bundle is attached; the handler's COLLECT_ACTIVITE case reads none.
			mHandler.sendEmptyMessage(DataCollectHandle.COLLECT_ACTIVITE);
		}
	}
	
	/**
	 * 数据收集,资源加载
	 */
	public static void collectLoadResource(boolean isSuccess) {
		if (null != mHandler) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_LOADRES;
			Bundle b = new Bundle();
			b.putBoolean("isSuccess", isSuccess);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 数据收集,重新登录游戏
	 */
	public static void collectLoginAgain(boolean isSuccess) {
		if (null != mHandler) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_LOGINAGAIN;
			Bundle b = new Bundle();
			b.putBoolean("isSuccess", isSuccess);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 系统启动数据收集
	 */
	public static void collectStart() {
		if (null != mHandler) {
			mHandler.sendEmptyMessage(DataCollectHandle.COLLECT_START);
		}
	}

	/**
	 * 游戏暂停时间收集
	 */
	public static void collectOffLine(int putTime) {
		if (null != mHandler) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_OFFLINE;    // 游戏暂停时间收集
			Bundle b = new Bundle();
			// actTime is always 0 here; only putTime carries the caller's value.
			b.putInt("actTime", 0);
			b.putInt("putTime", putTime);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 数据收集,登出游戏
	 */
	public static void collectLogout(int actTime) {
		if (null != mHandler) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_LOGOUT;    //  收集玩游戏的时间
			Bundle b = new Bundle();
			b.putInt("actTime", actTime);
			// The difference is taken in milliseconds and then converted, e.g. 120,000 ms elapsed
			// now and 95,400 stored at pause gives 24 seconds.
			b.putInt("putTime",(int)((GetCurrMillisTimeToStartGame() - smPauseSecondsTime) / 1000));    // 当前游戏毫秒数减去暂停时刻的毫秒数，换算为秒
 			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 数据收集，游戏自定义行为，如游戏关卡，任务等
	 */
	public static void collectCustomEvent(int eventID, int actTime, String content) {
		if (null != mHandler) {
			Message msg = Message.obtain();
			msg.what = DataCollectHandle.COLLECT_CUSTOMEVENT;
			Bundle b = new Bundle();
			b.putInt("eventID", eventID);
			b.putInt("actTime", actTime);
			b.putString("content", content);
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

    /**
     * The values are recorded in mAdInfomation only when a message was actually posted.
     */
    public static void AdPause(String strAccount, String strFenbianlv){
        if (null != mADHandler){
            Message msg = Message.obtain();
            msg.what = ADHandler.AD_PAUSE;
            Bundle b = new Bundle();
            b.putString("strAccount", strAccount);
            b.putString("strFenbianlv", strFenbianlv);
            msg.setData(b);
            mADHandler.sendMessage(msg);
            mAdInfomation.mStrAccount = strAccount;
            mAdInfomation.mStrFenbianlv = strFenbianlv;
        }
    }

    public static void AdResume(String strAccount, String strFenbianlv){
        if (null != mADHandler){
            Message msg = Message.obtain();
            msg.what = ADHandler.AD_RESUME;
            Bundle b = new Bundle();
            b.putString("strAccount", strAccount);
            b.putString("strFenbianlv", strFenbianlv);
            msg.setData(b);
            mADHandler.sendMessage(msg);
            mAdInfomation.mStrAccount = strAccount;
            mAdInfomation.mStrFenbianlv = strFenbianlv;
        }
    }

    public static void AdEvent(int event, String strAccount){
        if (null != mADHandler){
            LOGGER.debug("AdEvent", "DataCollect::AdEvent(" + event, strAccount,")");
            Message msg = Message.obtain();
            msg.what = ADHandler.AD_EVENT;
            Bundle b = new Bundle();
            b.putInt("event", event);
            b.putString("strAccount", strAccount);
            // Takes the strFenbianlv stored by the last AdPause or AdResume, which is null if
            // neither has posted yet.
            b.putString("strFenbianlv", mAdInfomation.mStrFenbianlv);
            msg.setData(b);
            mADHandler.sendMessage(msg);
            // Only the account is updated; the stored strFenbianlv stays as it was.
            mAdInfomation.mStrAccount = strAccount;
        }
    }
}
