/*
 * Runs on the Activity's main looper and maps each COLLECT_ code posted by DataCollect to one
 * SnailLog call, reading the arguments back from the message Bundle under the same keys the sender
 * used. A missing int or boolean key reads as 0 or false, so the calls get default values rather
 * than errors. Initialisation forwards every field of the shared init Bundle and sends a start
 * event only once a server is known. A static flag makes the first login report as a login and
 * every later one as a login-again.
 */
package com.sdk.collect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.snail.statistic.log.SnailLog;

class DataCollectHandle extends Handler {

	final static int COLLECT_INIT = 1;
	final static int COLLECT_LOGIN = 2;
	final static int COLLECT_CREATEROLE = 3;
	final static int COLLECT_ACTIVITE = 4;
	final static int COLLECT_LOADRES = 5;
	final static int COLLECT_LOGINAGAIN = 6;
	final static int COLLECT_START = 7;
	final static int COLLECT_OFFLINE = 8;
	final static int COLLECT_LOGOUT = 9;
	final static int COLLECT_CUSTOMEVENT = 10;
    final static int COLLECT_INTOGAME = 11;
	
	final static String TAG = "appstore";

	Activity mActivity;
	/**
	 * Static, so each new handler overwrites it, and every instance reports with the Activity most
	 * recently passed to a constructor.
	 */
	static Context mContext;

	/**
	 * Static and never reset, so it keeps its value across the new handlers that setActivity
	 * builds, for as long as the class stays loaded.
	 */
	private static boolean m_bIsLogined = false;

	DataCollectHandle(Activity activity) {
		super(activity.getMainLooper());
		mActivity = activity;
		mContext = activity;
	}
	
	void DataCollectInit(Bundle bundle)//1
	{
		int gameId = bundle.getInt("gameId");
		int serverId = bundle.getInt("serverId");
		String serverIp = bundle.getString("serverIp");
		String account = bundle.getString("account");
		String roleName = bundle.getString("roleName");
		String channelId = bundle.getString("channelId");
		String url = bundle.getString("url");
		String  myFenBianLv = bundle.getString("myFenBianLv");
		String actionUrl = bundle.getString("actionUrl");

		Log.w(TAG, "dataCollectionInit(" + gameId + "," + serverId + "," + serverIp + "," + account + "," + roleName + ","+ channelId + "," + url + "," + myFenBianLv + ")");
		
		// Runs with whatever fields are set so far; before the server overload has run, serverId
		// is 0 and serverIp, account and roleName are null.
		SnailLog.dataCollectionInit(gameId, serverId, serverIp, account, roleName,channelId, actionUrl,myFenBianLv,url);
		
		// The start event is sent only after a non-zero serverId and a non-empty serverIp arrive;
		// the short-circuit || means isEmpty is never called while serverId is still 0.
		if(0 == serverId || serverIp.isEmpty())
            return;
		
		SnailLog.collectStart(mContext);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case COLLECT_INIT://1
		{
			Bundle bundle = msg.getData();
			DataCollectInit(bundle);     //统一的数据收集信息初始化
		}
			break;
		case COLLECT_LOGIN://2
		{
			Bundle bundle = msg.getData();
			boolean isSuccess = bundle.getBoolean("isSuccess");
			int actTime = bundle.getInt("actTime");
			Log.w(TAG, "collectLogin(" + isSuccess + "," + actTime + ")");
			// The first COLLECT_LOGIN goes to collectLogin with actTime and every later one to
			// collectLoginAgain without it; the flag is set even when isSuccess is false, so a
			// failed first attempt still makes the next one a login-again.
			if (false == m_bIsLogined) {
				SnailLog.collectLogin(mContext, isSuccess, actTime);
				m_bIsLogined = true;
			} else {
				SnailLog.collectLoginAgain(mContext, isSuccess);
			}
		}
			break;
		case COLLECT_CREATEROLE://3
		{
			Bundle b = msg.getData();
			int actTime = b.getInt("actTime");
			Log.w(TAG, "collectCreateRole(" + actTime + ")");
			SnailLog.collectCreateRole(mContext, actTime);
		}
			break;
		case COLLECT_ACTIVITE://4
			Log.w(TAG, "collectActivation()");
			SnailLog.collectActivation(mContext);
			break;
		case COLLECT_LOADRES://5
		{
			Bundle b = msg.getData();
			boolean isSuccess = b.getBoolean("isSuccess");
			Log.w(TAG, "collectLoadResource(" + isSuccess + ")");
			SnailLog.collectLoadResource(mContext, isSuccess);
		}
			break;
		case COLLECT_LOGINAGAIN://6
		{
			Bundle b = msg.getData();
			boolean isSuccess = b.getBoolean("isSuccess");
			Log.w(TAG, "collectLoginAgain(" + isSuccess + ")");
			SnailLog.collectLoginAgain(mContext, isSuccess);
		}
			break;
		case COLLECT_START://7
			// Unlike the other cases, no log line is written here.
			SnailLog.collectStart(mContext);
			break;
		case COLLECT_OFFLINE://8
		{
			Bundle b = msg.getData();
			int actTime = b.getInt("actTime");
			int putTime = b.getInt("putTime");
			Log.w(TAG, "collectOffLine(" + actTime + "," + putTime + ")");
			SnailLog.collectOffLine(mContext, actTime, putTime);
		}
			break;
		case COLLECT_LOGOUT://9
		{
			Bundle b = msg.getData();
			int actTime = b.getInt("actTime");
			int putTime = b.getInt("putTime");
			Log.w(TAG, "collectLogout(" + actTime + "," + putTime + ")");
			SnailLog.collectLogout(mContext, actTime, putTime);
		}
			break;
		case COLLECT_CUSTOMEVENT://10
		{
			Bundle b = msg.getData();
			int eventID = b.getInt("eventID");
			int actTime = b.getInt("actTime");
			String content = b.getString("content");
			Log.w(TAG, "collectCustomEvent(" + eventID + "," + actTime + ","
					+ content + ")");
			SnailLog.collectCustomEvent(mContext, eventID, actTime, content);
		}
           break;
            case COLLECT_INTOGAME:
                // No Bundle is read, and intoGame is called without the context.
                SnailLog.intoGame();
                break;
		default:
			// Unknown codes are ignored.
			break;
		}
	}
}
