/*
 * Gives a single instance that forwards start and lifecycle calls to one NetworkAccelerator. Init
 * must come first, because until then Start, onStop, onPause and onResume do nothing.
 */
package com.sdk.utils.subao;

import android.content.Context;
import android.util.Log;

public class SubaoSDKUtil {
	
	/**
	 * Static, so every caller shares the accelerator created by the last Init.
	 */
	private static NetworkAccelerator _networkAccelerator = null;
	
	/**
	 * INSTANCE is created when getInstance first loads this holder class, and JVM class
	 * initialization makes that happen once.
	 */
	private static class SubaoSDKUtilSelf {  
        private static final SubaoSDKUtil INSTANCE = new SubaoSDKUtil();
    }  
  
    public static SubaoSDKUtil getInstance() {  
        return SubaoSDKUtilSelf.INSTANCE;  
    }
    
    public void Init(Context context,NetworkAccelerator.NetworkAcceleratorListener callBack)
    {
    	Log.i("jy_oversea", "Init->Context:" + context);
    	Log.i("jy_oversea", "Init->NetworkAcceleratorListener:" + callBack);
    	// Each call builds a new accelerator with a fixed channel name, re-runs library init and
    	// replaces the previous accelerator.
    	_networkAccelerator = new NetworkAccelerator(context, callBack, "Snail");
        
    }
    
    public void Start(String serverIp)
    {
    	Log.i("jy_oversea", "Start->serverIp:" + serverIp);
    	if( null == _networkAccelerator)
    	{
    		return;
    	}
    	
    	_networkAccelerator.start(serverIp);
    }
    
    public void onStop()
    {
    	Log.i("jy_oversea", "onStop");
    	if( null == _networkAccelerator)
    	{
    		return;
    	}
    	_networkAccelerator.stop();
    }
    
    public void onPause()
    {
    	Log.i("jy_oversea", "onPause");
    	if( null == _networkAccelerator)
    	{
    		return;
    	}
    	_networkAccelerator.gameBackground();
    }
    
    public void onResume()
    {
    	Log.i("jy_oversea", "onResume");
    	if( null == _networkAccelerator)
    	{
    		return;
    	}
    	_networkAccelerator.gameForeground();
    }
}
