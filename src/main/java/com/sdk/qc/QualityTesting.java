/*
 * Static entry point for UI quality testing. Java callers send control lists and open-window
 * requests through a lazily created QualityBroadcastManager, and native methods supply the
 * per-control data and receive the names requested by broadcast.
 */
package com.sdk.qc;

import android.util.Log;

import com.sdk.define.PlatFromDefine;

public class QualityTesting{

	public static QualityBroadcastManager _qualityBroadcastManager;

    public static void setControlIdArray(String[] idArray)
    {
        // idArray must not be null, since its length is read before the manager exists.
        Log.i("jy_oversea", "setControlIdArray idArray size:"+idArray.length);
        layzInit();
        _qualityBroadcastManager.onPutGameUIList(idArray);
    }

    /**
     * 发送广播通知客户端打开窗口
     */
    public static void onOpenForm()
    {
        layzInit();
        _qualityBroadcastManager.onOpenForm();
    }

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private QualityTesting()
    {
        throw new AssertionError();
    }

    private static void layzInit()
    {
        // The first call fixes the context to the game activity at that moment, and later calls
        // reuse it.
        if (_qualityBroadcastManager == null)
        {
        	_qualityBroadcastManager = new QualityBroadcastManager(PlatFromDefine.getmGameActivity());
        }
    }

    public static native float getFPS();

    public static native float getScaleRatio();

    public static native void getUIList(String[] controlIds);

    public static native String getText(String controlId);

    public static native String getShowText(String controlId);

    public static native String getName(String controlId);

    public static native int getWidth(String controlId);

    public static native int getHeight(String controlId);

    public static native int getAbsLeft(String controlId);

    public static native int getAbsTop(String controlId);
	

}
