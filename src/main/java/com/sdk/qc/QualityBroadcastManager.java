/*
 * Exchanges UI control lists with another component through Android broadcasts. A static receiver
 * listens for the get-list action, splits the comma-separated ControlNameList extra and hands the
 * names to the native QualityTesting.getUIList. In the other direction, onPutGameUIList wraps each
 * control id in a parcelable QualityGameControl snapshot and broadcasts the list, and onOpenForm
 * broadcasts a bare open-window action.
 */
package com.sdk.qc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;

public class QualityBroadcastManager {

    public static final String BROADCAST_NAME_GETUILIST = "com.pelverel.getuilist";
	public static final String BROADCAST_NAME_PUTUILIST = "com.pelverel.putuilist";
    public static final String BROADCAST_NAME_ONOPENFORM = "com.pelverel.thegameopenui";
    /**
     * Static, so one receiver object is shared by every manager, and each constructor call
     * registers it again with its own context.
     */
    private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("jy_oversea", "BroadcastReceiver");
            String uiIdList = intent.getStringExtra("ControlNameList");
            if(uiIdList != null&& !uiIdList.isEmpty())
            {
                // split drops trailing empty strings, so "a,b," yields [a, b]; a missing or empty
                // extra sends an empty array instead.
                String[] strList = uiIdList.split(",");
                QualityTesting.getUIList(strList);
            }
            else
            {
                QualityTesting.getUIList(new String[] { });
            }
        }
    };
	
	/**
	 * May be null; in that case no receiver is registered and nothing is broadcast.
	 */
	private Context _context = null;
	
	public QualityBroadcastManager(Context context)
	{
		_context = context;
        registerBoradcastReceiver(mBroadcastReceiver);
	}
	
	public void onPutGameUIList(String[] controlIds)
	{
		ArrayList<QualityGameControl> parcelableArrayListExtra = new ArrayList<QualityGameControl>();
		
		for(int i = 0; i < controlIds.length; i++){
			// Each QualityGameControl reads its values from native code when it is constructed, so
			// the broadcast carries a snapshot taken at this moment.
			parcelableArrayListExtra.add(new QualityGameControl(controlIds[i]));
		}
		
	
		Intent intent = new Intent(BROADCAST_NAME_PUTUILIST);
		// Receivers read the list back under the key uilist through QualityGameControl.CREATOR.
		intent.putParcelableArrayListExtra("uilist", parcelableArrayListExtra);

		if(_context != null)
		_context.sendBroadcast(intent);
	}

    /**
     * 发送广播告诉客户端打开窗口
     */
    public void onOpenForm()
    {
        Intent intent = new Intent(BROADCAST_NAME_ONOPENFORM);
        if(_context != null)
            _context.sendBroadcast(intent);
    }

    /**
     * 注册接收UIId列表的动态广播
     */
    public void registerBoradcastReceiver(BroadcastReceiver broadcastReceiver){

        if(_context != null) {
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction(BROADCAST_NAME_GETUILIST);
            //注册广播
            _context.registerReceiver(broadcastReceiver, myIntentFilter);
        }

    }

}
