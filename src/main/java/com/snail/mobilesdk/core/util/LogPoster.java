/*
 * Sends SDK log text to the game as an Android broadcast with action ACTION_POST_LOG and the
 * message in the extra "log". Callers reach it through a lazily created single instance from
 * getInstance.
 */
package com.snail.mobilesdk.core.util;

import android.content.Intent;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

/**
 * 使用Broadcast发送日志，SDK发出消息，游戏侧收取
 */

public class LogPoster {

    /**
     * 用以接收LogPoster中发出消息的action,游戏侧需将receiver的intent-filter设置为本action
     */
    public static final String ACTION_POST_LOG = "com.snail.mobilesdk.core.POST_LOG";
    private static LogPoster sLogPoster;

    private LogPoster() {}

    public static LogPoster getInstance() {
        if (null == sLogPoster) {
            sLogPoster = new LogPoster();
        }
        return sLogPoster;
    }

    public void postLog(String msg) {
        // Nothing is broadcast when LogUtil.LEVEL is 4 or higher, so a msg posted at level 4 is
        // dropped.
        if (LogUtil.LEVEL < 4) {//LEVEL为4及以上时不发送日志
            Intent intent = new Intent(ACTION_POST_LOG);
            intent.putExtra("log", msg);
            MobileSDK.getContext().sendBroadcast(intent);
        }

    }
}
