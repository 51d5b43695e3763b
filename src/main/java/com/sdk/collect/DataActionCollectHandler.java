/*
 * A main-looper handler that receives the messages DataActionCollect posts and forwards each one
 * to an ActionLog call, so all statistics calls run on the UI thread. The init message is the only
 * one that calls DataCollect.init and ActionLog.init. After those it calls DataAdCollect.ActiveAd,
 * which creates the ad handler, so ad calls are ignored until init has been handled. The
 * activation case stores the IsActivation preference that DataActionCollect.IsCollectActivation
 * reads.
 */
package com.sdk.collect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SharedPrefsUtil;
import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.action.ActionLog;

public class DataActionCollectHandler extends Handler {
	/**
	 * Kept only for DataAdCollect.ActiveAd in DataCollectInit.
	 */
	private Activity mActivity;

	/**
	 * DataActionCollect sets these package-visible codes as Message.what, so the values must stay
	 * unique for the switch to tell them apart.
	 */
	protected static final int COLLECT_ACTION_INIT = 1;
	protected static final int COLLECT_ACTION_LOGIN = 2;
	protected static final int COLLECT_ACTION_CREATEROLE = 3;
	protected static final int COLLECT_ACTION_ACTIVITE = 4;
	protected static final int COLLECT_ACTION_LOADRES = 5;
	protected static final int COLLECT_ACTION_START = 6;
	protected static final int COLLECT_ACTION_LAUNCH = 7;
	protected static final int COLLECT_ACTION_STOP = 8;
	protected static final int COLLECT_ACTION_LOGOUT = 9;
	protected static final int COLLECT_ACTION_CUSTOMEVENT = 10;
	protected static final int COLLECT_ACTION_INTOGAME = 11;
    protected static final int COLLECT_ACTION_INITCHANNLESDK = 12;
    protected static final int COLLECT_ACTION_UPDATERES = 13;
    protected static final int COLLECT_ACTION_ENGINSTATR = 14;




	/**
	 * DataActionCollect.setActivity builds this handler.
	 */
	DataActionCollectHandler(Activity activity) {
		super(activity.getMainLooper());
		mActivity = activity;
	}
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case COLLECT_ACTION_INIT: {
			DataCollectInit(message.getData());
		}
			break;
		case COLLECT_ACTION_ACTIVITE:{
			Log.i("jy_oversea", "collectActivation()");
			// The flag is saved before ActionLog.activate is called, under the same key and
			// context that IsCollectActivation uses.
			SharedPrefsUtil.putValue(PlatFromDefine.getmGameActivity(),
					"IsActivation", true);
			ActionLog.activate();
		}
			break;
		case COLLECT_ACTION_LOGIN: {
			Bundle bundle = message.getData();
			boolean bSuccess = bundle.getBoolean("isSuccess");
			int nLoginActTime = bundle.getInt("actTime");
			// An absent key gives null from getString and 0 from getInt, and collectLogin puts
			// only isSuccess and actTime.
			String strAcount = bundle.getString("actAccount");
			String strRoleName = bundle.getString("actRoleName");
			int nServerId = bundle.getInt("actServerId");
			String strServerIp = bundle.getString("actServerIp");
			Log.i("jy_oversea", "collectLogin(" + bSuccess + ","+ nLoginActTime + ")");
			ActionLog.login(strAcount, strRoleName, nServerId, strServerIp,
					bSuccess, nLoginActTime);
		}
			break;
		case COLLECT_ACTION_CREATEROLE: {
			Bundle bundle = message.getData();
			int nLoginActTime = bundle.getInt("actTime");
			String strAcount = bundle.getString("actRoleName");
			Log.i("jy_oversea", "collectCreateRole(" + nLoginActTime + ")");
			// The success argument is always passed as true here.
			ActionLog.createRole(strAcount, nLoginActTime, true);
		}
			break;

        case COLLECT_ACTION_INTOGAME:
        {
            ActionLog.enterGame();
            Log.i("jy_oversea", "COLLECT_ACTION_INTOGAME");
        }
        break;

        case COLLECT_ACTION_INITCHANNLESDK:
        {
            ActionLog.initChannelSDK();
            Log.i("jy_oversea", "COLLECT_ACTION_INITCHANNLESDK");
        }
        break;

        case COLLECT_ACTION_UPDATERES:
        {
            ActionLog.updateResSuccess();
            Log.i("jy_oversea", "COLLECT_ACTION_UPDATERES");
        }
        break;
        case COLLECT_ACTION_ENGINSTATR:
        {
            ActionLog.engineStart();
            Log.i("jy_oversea", "COLLECT_ACTION_ENGINSTATR");
        }
        break;
		// These three cases carry no Bundle and write no log.
		case COLLECT_ACTION_START:
			ActionLog.onStart();
			break;
		case COLLECT_ACTION_LAUNCH:
			ActionLog.launch();
			break;
		case COLLECT_ACTION_STOP:
			ActionLog.onStop();
			break;
		case COLLECT_ACTION_LOGOUT: {
			Bundle bundle = message.getData();
			// Whole seconds of play minus the pause mark, as worked out in
			// DataActionCollect.collectLogout.
			int putTime = bundle.getInt("putTime");
			Log.i("jy_oversea", "collectLogout" + putTime);
			ActionLog.exit(putTime);
		}
			break;
		case COLLECT_ACTION_LOADRES: {
			Bundle bundle = message.getData();
			boolean bSuccess = bundle.getBoolean("isSuccess");
			Log.i("jy_oversea", "collectLoadResource(" + bSuccess + ")");
			// actTime here is the class constant 300, not a value taken from the message.
			ActionLog.loadResource(bSuccess, actTime);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The fixed time value passed to every loadResource call.
	 */
	private static final int actTime = 300;

	void DataCollectInit(Bundle bundle) {
		int gameId = bundle.getInt("gameId");
		int serverId = bundle.getInt("serverId");
		String channelId = bundle.getString("channelId");
		String url = bundle.getString("url");

		Log.i("jy_oversea", "DataCollectInit:gameId=" + gameId + ",channelId=" + channelId + ",url=" + url);
		// The order is DataCollect with its url first, then ActionLog with game and channel, then
		// the ad handler.
		DataCollect.init(url, true);
		ActionLog.init(gameId, channelId);
		DataAdCollect.ActiveAd(mActivity);

	}

}
