/*
 * A handler on the activity's main looper that turns ad messages into AdsLog calls, so
 * handleMessage runs on the UI thread whatever thread sends them. The media channel id is fixed
 * when the handler is built and goes into every call. The game id is read from metadata on each
 * message. A pause is reported as AdsLog.onStop, a resume as AdsLog.onStart, and an event as
 * AdsLog.event with its id turned to text.
 */
package com.sdk.collect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.snail.mobilesdk.collect.ads.AdsLog;

public class ADHandler extends Handler {
	private Activity mActivity;
	/**
	 * DataAdCollect sets these codes as Message.what, and handleMessage switches on them, so each
	 * must stay distinct.
	 */
	public static final int     AD_PAUSE   =1;
	public static final int     AD_RESUME  =2;
	public static final int     AD_EVENT   =3;
	private String mStrMediaChannelId="";
	public ADHandler(Activity activity,String strMeiaId) {
		super(activity.getMainLooper());
		mActivity = activity;
		mStrMediaChannelId = strMeiaId;
	}
	@Override
	public void handleMessage(Message data) {
		super.handleMessage(data);
		Bundle bundle = data.getData();
		// Integer.valueOf below throws NumberFormatException when this metadata value is null or
		// not a decimal integer, so no AdsLog call is made.
		String strGameId = PlatFromDefine.getMeta(MetaDefine.SNAIL_GAME_ID);
		switch (data.what) {
		case AD_PAUSE:
		{
			String strAccount=bundle.getString("strAccount");
			String strFenbianlv = bundle.getString("strFenbianlv");
			Log.i("jy_oversea", "AD_PAUSE" + "strChannelId=" + mStrMediaChannelId + "," + "strAccount = " + strAccount + "," + "strGameId = " + strGameId + "," + "strFenbianlv = " + strFenbianlv);
			AdsLog.onStop(mStrMediaChannelId, strAccount, Integer.valueOf(strGameId));

		}
			break;
		case AD_RESUME:
		{
			String strAccount=bundle.getString("strAccount");
			String strFenbianlv = bundle.getString("strFenbianlv");
			Log.i("jy_oversea", "AD_RESUME" + "strChannelId=" + mStrMediaChannelId + "，" + "strAccount = " + strAccount + "，" + "strGameId = " + strGameId + "，" + "strFenbianlv = " + strFenbianlv);
			AdsLog.onStart(mStrMediaChannelId, strAccount, Integer.valueOf(strGameId));
		}
			break;
		case AD_EVENT:
		{
			// Bundle.getInt gives 0 when the key is absent.
			int iEvent=bundle.getInt("event");
			String strAccount=bundle.getString("strAccount");
			Log.i("jy_oversea", "AD_EVENT " + "AD event id = " + iEvent + "," + "strChannelId = " + mStrMediaChannelId + "," + "strAccount = " + strAccount + "," + "strGameId = " + strGameId);
			AdsLog.event(String.valueOf(iEvent), mStrMediaChannelId, strAccount, Integer.valueOf(strGameId));
		}
			break;
		// Unknown codes are dropped silently.
		default:

			break;
		}
	}
}
