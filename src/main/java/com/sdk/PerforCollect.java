/*
 * Feeds game logs to the crash-collection library: one method fills the shared CatcherInfo with
 * channel and game metadata plus a log path and initialises the exception catcher; the other
 * passes an updater log path to CrashLog.sendUpdateInfo and logs the reply on success.
 */
package com.sdk;

import android.util.Log;

import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SDCardScanner;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.collect.crash.CrashLog;
import com.snail.mobilesdk.core.network.HttpUtil;

public class PerforCollect {

	// 上传游戏日志文件
	public static void uploadGoogleDumpLog(int offset, String filePath,
			String remark, String token) {
		CatcherInfo catcherInfo = CatcherInfo.getInstance();
		catcherInfo.setChannelName(PlatFromDefine
				.getMeta(MetaDefine.SNAIL_CHANNEL_NAME));
		catcherInfo.setGameId(PlatFromDefine
				.getMeta(MetaDefine.SNAIL_GAME_ID));
		catcherInfo.setChannelID(PlatFromDefine
				.getMeta(MetaDefine.SNAIL_CHANNEL_ID));
		// The path is relative to the SD card directory, so logs/a.txt becomes the disk directory
		// followed by /logs/a.txt.
		catcherInfo
				.setGameFilePath(SDCardScanner.getDiskDir() + "/" + filePath);
		// Runs after CatcherInfo is filled, so the catcher gets the channel, game and path values
		// set above.
		CrashLog.initExceptionCatcher(PlatFromDefine.getmGameActivity(),
				catcherInfo, false);
		Log.i("jy_oversea", "上传游戏日志->filePath->" + filePath);
	}

	// 上传插件更新日志
	public static void uploadPackageSysLog(String filePath) {
		Log.i("jy_oversea", "上传更新器日志->filePath->" + filePath);
		CrashLog.sendUpdateInfo(filePath, new HttpUtil.HttpCallbackListener() {

			@Override
			public void onSuccess(String response) {
				Log.i("jy_oversea", "uploadPackageSysLog onSuccess:" + response);
			}

			@Override
			public void onFailure(String e, Throwable tr) {
			}
		});
	}

}
