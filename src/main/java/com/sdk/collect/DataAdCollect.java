/*
 * A static entry point for ad statistics. ActiveAd creates an ADHandler keyed by the media id
 * metadata, and until it runs AdPause, AdResume and AdEvent return without sending. Each of those
 * packs its arguments under the keys ADHandler reads and posts the message to the main looper.
 */
package com.sdk.collect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;

public class DataAdCollect {
	/**
	 * Public and replaced on each ActiveAd call, and DataActionCollectHandler calls ActiveAd when
	 * it handles init.
	 */
	public static Handler mADHandler=null;
	/** 初始化广告统计 */
	public static void ActiveAd(Activity activity) {
		mADHandler = new ADHandler(activity, PlatFromDefine.getMeta(MetaDefine.media_id));

		Log.i("jy_oversea", "ActiveAd" + "channelId=" + PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID)+","+"nMediaID="+ PlatFromDefine.getMeta(MetaDefine.media_id));


	}
	public static void AdPause(String strAcount,String strMac) {
        if (mADHandler == null) {
            return;
        }
		Message actionMessage = Message.obtain();
		actionMessage.what = ADHandler.AD_PAUSE;
		Bundle bundle = new Bundle();
		bundle.putString("strAccount", strAcount);
		// ADHandler only logs this value and does not pass it to AdsLog.
		bundle.putString("strFenbianlv", strMac);
		actionMessage.setData(bundle);
		mADHandler.sendMessage(actionMessage);
	}
	public static void  AdResume(String strAcount,String strMac){
        if (mADHandler == null) {
            return;
        }
		Message actionMessage = Message.obtain();
		actionMessage.what = ADHandler.AD_RESUME;
		Bundle bundle = new Bundle();
		bundle.putString("strAccount", strAcount);
		bundle.putString("strFenbianlv", strMac);
		actionMessage.setData(bundle);
		mADHandler.sendMessage(actionMessage);
	}
	public static void AdEvent(int iEvent, String strMac) {
		if (mADHandler == null) {
            return;
        }

		Log.i("jy_oversea","AdEvent DataCollect::AdEvent="+iEvent+","+strMac);
		Message actionMessage = Message.obtain();
		actionMessage.what = ADHandler.AD_EVENT;
		Bundle bundle = new Bundle();
		bundle.putInt("event", iEvent);
		// Stored under the account key, so ADHandler passes it to AdsLog.event as the account
		// argument.
		bundle.putString("strAccount", strMac);
		actionMessage.setData(bundle);
		mADHandler.sendMessage(actionMessage);
	}
}
