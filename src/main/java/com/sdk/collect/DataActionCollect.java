/*
 * A static front end for action statistics: each collect method packs its arguments into a Bundle
 * and posts a Message to DataActionCollectHandler, which makes the ActionLog calls on the main
 * looper. setActivity must run first, because until then the handler is null and every collect
 * method returns without doing anything. It also marks the start time once. collectOnStop stores
 * the elapsed time, and collectLogout subtracts that mark to report play time in seconds.
 */
package com.sdk.collect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SharedPrefsUtil;

public class DataActionCollect {
	/**
	 * Null until setActivity runs, and every collect method checks it before posting.
	 */
	private static Handler mHandler = null;
	private static long smStartGameTime = 0; // 开始玩游戏时间
	/**
	 * Holds milliseconds: the time elapsed from the start mark to the last collectOnStop.
	 */
	private static long smPauseSecondsTime = 0;
	//记录从开始到退出游戏所需要的时间
	public static void setActivity(Activity activity) {
		// Each call makes a new handler, but messages already queued on an earlier one are still
		// handled by that one.
		mHandler = new DataActionCollectHandler(activity);
        // Zero means unset, so only the first call records the start and later activities keep it.
        if (smStartGameTime == 0) {
            smStartGameTime = System.currentTimeMillis();
        }
	}

    /**
     * While the start mark is still 0, this returns the raw current epoch time in milliseconds.
     */
    private  static long GetCurrMillisTimeToStartGame()
    {
        return (System.currentTimeMillis() - smStartGameTime);
    }

	/** 数据统计初始化 */
	public static void dataCollectionInit(String strGameId,
									String strChannelId, String strServerUrl,String strGatewayUrl) {
        if (mHandler == null) {
            return;
        }
		Bundle bundle = new Bundle();
		// parseInt throws NumberFormatException for a null or non-numeric id before any message is
		// posted.
		bundle.putInt("gameId", Integer.parseInt(strGameId));
		bundle.putString("channelId", strChannelId);
		bundle.putString("url", strServerUrl);
		// Message.obtain takes a message from Android's pool instead of always allocating a new
		// one.
		Message msg = Message.obtain();
		msg.what = DataActionCollectHandler.COLLECT_ACTION_INIT;
		msg.setData(bundle);
		mHandler.sendMessage(msg);

	}

	/** 收集用户登录事件 */
	public static void collectLogin(boolean bSuccess, int nLoginActTime) {
        if (mHandler == null) {
            return;
        }

		Message actionMessage = Message.obtain();
		actionMessage.what = DataActionCollectHandler.COLLECT_ACTION_LOGIN;
		Bundle bundle = new Bundle();
		bundle.putInt("actTime", nLoginActTime);
		bundle.putBoolean("isSuccess", bSuccess);
		actionMessage.setData(bundle);
		mHandler.sendMessage(actionMessage);
	}

    /** 收集用户进入游戏事件 */
    public static void collectIntoGame() {
        if (mHandler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = DataActionCollectHandler.COLLECT_ACTION_INTOGAME;
        mHandler.sendMessage(msg);
    }


    public static void collectOnStop()
    {
	    Log.i("jy_oversea", "collectOnStop");
        // The mark is saved before the handler check, so the logout time math still sees it when
        // no handler exists yet.
        smPauseSecondsTime =  GetCurrMillisTimeToStartGame();

		if (mHandler == null) {
			return;
		}
		mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_STOP);
	}


	public static void collectOnStart()
	{
        Log.i("jy_oversea", "collectOnStart");
		if (mHandler == null) {
			return;
		}
		mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_START);
	}

	public static void collectLaunch()
	{
        Log.i("jy_oversea", "collectLaunch");
		if (mHandler == null) {
			return;
		}
		mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_LAUNCH);
	}

	/** 收集创建角色事件 */
	public static void collectCreateRole(int nActTime) {
        if (mHandler == null) {
            return;
        }
		Message actionMessage = Message.obtain();
		actionMessage.what = DataActionCollectHandler.COLLECT_ACTION_CREATEROLE;
		Bundle bundle = new Bundle();
		bundle.putInt("actTime", nActTime);
		actionMessage.setData(bundle);
		mHandler.sendMessage(actionMessage);
	}

	/**
	 * Reads the persisted flag that the handler's activation case sets to true, with false as the
	 * default; it needs no handler.
	 */
	public static boolean IsCollectActivation() {
		boolean bCollectActivation = SharedPrefsUtil.getValue(
				PlatFromDefine.getmGameActivity(), "IsActivation", false);
		return bCollectActivation;
	}


	public static void collectActivation()
	{
		if (mHandler == null)
		{
			return;
		}
		// The flag is not checked here, so calling this again posts another activation.
		mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_ACTIVITE);
	}


	public static void collectLoadResource(boolean bSuccess) {
		if (mHandler == null) {
			return;
		}
		Message actionMessage = Message.obtain();
		actionMessage.what = DataActionCollectHandler.COLLECT_ACTION_LOADRES;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSuccess", bSuccess);
		actionMessage.setData(bundle);
		mHandler.sendMessage(actionMessage);

	}

	public static void collectLogout(int nActTime)
	{
		if (mHandler == null)
		{
			return;
		}

		Message msg = Message.obtain();
		msg.what = DataActionCollectHandler.COLLECT_ACTION_LOGOUT;

		Bundle params = new Bundle();
		// The caller's action time.
		params.putInt("actTime", nActTime);
		// The difference is taken in milliseconds and then converted to seconds. Example: elapsed
		// 600000 and pause 120000 give 480. The long is narrowed to int.
		params.putInt("putTime", (int)((GetCurrMillisTimeToStartGame() - smPauseSecondsTime) / 1000));

        // With no earlier collectOnStop the pause mark is 0, so putTime becomes the full elapsed
        // seconds.
        msg.setData(params);

        // The handler's logout case reads only putTime and passes it to ActionLog.exit.
        mHandler.sendMessage(msg);
    }

	/** 收集客户自定义事件 */
	public static void collectCustomEvent(int eventID, int nTime,
			String strContent) {
        if (mHandler == null) {
            return;
        }
		Message actionMessage = Message.obtain();
		actionMessage.what = DataActionCollectHandler.COLLECT_ACTION_CUSTOMEVENT;
		Bundle bundle = new Bundle();
		bundle.putInt("eventID", eventID);
		bundle.putInt("actTime", nTime);
		bundle.putString("content", strContent);
		actionMessage.setData(bundle);
		mHandler.sendMessage(actionMessage);
	}

    /**
     * This one and the two below it carry no Bundle, only the message code.
     */
    public static void collectInitChannelSDK()
    {
        if (mHandler == null) {
            return;
        }
        mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_INITCHANNLESDK);
    }

    public static void collectEngineStart()
    {
        if (mHandler == null) {
            return;
        }
        mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_ENGINSTATR);
    }

    public static void collectUpdateGameRes()
    {
        if (mHandler == null) {
            return;
        }
        mHandler.sendEmptyMessage(DataActionCollectHandler.COLLECT_ACTION_UPDATERES);
    }
}
