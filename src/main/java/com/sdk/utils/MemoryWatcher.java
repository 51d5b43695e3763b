/*
 * Polls available RAM on a background looper thread and sends a one-time low-memory callback to
 * native code. StartMemoryWatcher creates the single instance once the game activity exists. One
 * thread builds the Handler; another reads the threshold from config.ini and schedules the first
 * check. Checks repeat every 30 seconds until free memory falls below the threshold, then stop
 * after the warning.
 */
package com.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

import com.android.gl2jni.GL2JNIActivity;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.JNISupport;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;

public class MemoryWatcher {
	private static final Logger LOGGER = LoggerFactory.getLogger(MemoryWatcher.class);
	
	private Handler checkMemoryloopHandler;	
	
	private static MemoryWatcher _self;
	
	public static void StartMemoryWatcher() {
		// If no game activity exists yet, nothing is created, so a later call can try again.
		if(_self == null) {
			GL2JNIActivity mActivity = PlatFromDefine.getmGameActivity();
			if(mActivity != null) {				
				_self = new MemoryWatcher();
				_self.startWatcher(mActivity);
			}
		}
	}
	
	private void startWatcher(final Context content) {
		LOGGER.debug("MemoryWatcher is started.");
		final CountDownLatch handlerReady = new CountDownLatch(1);
		//创建后台线程 该线程创建一个Handler
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Looper.prepare();
				checkMemoryloopHandler = new Handler();
				handlerReady.countDown();
				Looper.loop();
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The await waits until the looper thread has set checkMemoryloopHandler, so
					// checkMemorySize sees it and posts the first check.
					Thread.sleep(100);
					handlerReady.await();
					IniReader iniinfo = new IniReader(content,GL2JNIActivity.getSetUpPath()+"config.ini", false);
					 // Reads warnvalue from the FreeMemory section; zero becomes 20, while a
					 // missing key or a non-number throws, is only printed, and watching never
					 // starts.
					 int InIfreeMemorySize = Integer.valueOf(iniinfo.getValue("FreeMemory", "warnvalue"));
				
					 if(InIfreeMemorySize == 0) {
						 InIfreeMemorySize = 20;
					 }

					 checkMemorySize(content, 0, InIfreeMemorySize);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void checkMemorySize(final Context context, int delayTime ,final long InIfreeMemorySize){
		if(checkMemoryloopHandler != null) {
	        checkMemoryloopHandler.postDelayed(new Runnable() {
				@Override 
				public void run() {
					try {
			 			//获取当前剩余内存
						long freeMemorySize = MobileDeviceInfo.getRAMAvailMemory(context) / 1024;
				
						LOGGER.debug("freeMemorySize",freeMemorySize,"InIfreeMemorySize",InIfreeMemorySize);
						
						if(freeMemorySize < InIfreeMemorySize) {
							//内存不足
							LOGGER.debug("发送内存不足提示~！");
							JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_MEMORY_WARNING");
						} else {
							//内存充足，30秒后再次检查
							checkMemorySize(context, 30000,InIfreeMemorySize);
						}
					} catch (Exception e) {
						LOGGER.error(e,"checkMemorySize error!");
					}
				}
			}, delayTime);
		}
	}
}
