/*
 * Bridges native game messages to Android platform work. The constructor registers one
 * JNIMessageHandler per message name with JNISupport, and each handler unpacks its arguments from
 * the incoming CVarList by position and calls the matching method. Query handlers return the
 * CVarList built by that method straight back to the caller. The others return null and, where a
 * reply is needed, post a separate callback message such as PLATFORM_CALLBACK_DEVICE_INFO. Most
 * methods reach the game activity through PlatFromDefine.getmGameActivity(), so it must be set
 * before these messages arrive.
 */
package com.sdk.handle;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.android.gl2jni.GL2JNIActivity;
import com.sdk.PerforCollect;
import com.sdk.anysdk.AnySDKFactory;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.ShowUsercenterFormGame;
import com.sdk.jni.JNIMessageHandler;
import com.sdk.jni.JNISupport;
import com.sdk.modules.IGameSystem;
import com.sdk.utils.CVarList;
import com.sdk.utils.MobileDeviceInfo;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.SharedPrefsUtil;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.helper.SnailUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏系统
 * 
 */

public class NxGameSystem implements IGameSystem {
	/**
	 * Each listener reads its arguments by index, so the order and types the native side packs
	 * must match the getString, getInt, getFloat and getDouble calls below.
	 */
	public NxGameSystem() {
		Log.i("jy_oversea", "NxGameSystem: Create");
		JNISupport.addMessageListener("PLATFORM_FUNC_CHECKAPPUPDATE",
				new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						onCheckAppUpdate(parems.getString(0));
						return null;
					}
				});

		JNISupport.addMessageListener("PLATFORM_FUNC_BULLETIN_BOARD",
				new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						onGameBulletinBoard(parems.getString(0));//公告信息
						return null;
					}
				});

		JNISupport.addMessageListener("PLATFORM_FUNC_EXITAPPLICATION",
				new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						onExitApp(parems.getInt(0));
						return null;
					}
				});
        //游戏跳转 场景ID
		JNISupport.addMessageListener("PLATFORM_FUNC_ANDROID_ON_CHANGE_SCENEID",
				new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						onGameChangeSceneID(parems.getString(0));
						return null;
					}
				});

		JNISupport.addMessageListener("PLATFORM_FUNC_ANDROID_SIMULATED_CRASH",
                new JNIMessageHandler() {
                    @Override
                    public CVarList OnMessage(CVarList parems) {
                        onGMCrash();
                        return null;
                    }
                });
//调节亮度 float
		JNISupport.addMessageListener("PLATFORM_FUNC_ANDROID_SET_BRIGHTNESS",
				new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						onSetBrightness(parems.getFloat(0));
						return null;
					}
				});
		//设备信息
		JNISupport.addMessageListener("PLATFORM_FUNC_REQUEST_DEVICE_INFO",
				new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						onRequestDeviceInfo();
						return null;
					}
				});

		JNISupport.addMessageListener("PLATFORM_FUNC_UPLOAD_FILE",
				new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						// Five arguments in order: file path, size limit in KB, two URLs and an
						// extra string; onUploadFile only uses the path.
						onUploadFile(parems.getString(0), parems.getInt(1),
								parems.getString(2), parems.getString(3),
								parems.getString(4));
						return null;
					}
				});
		JNISupport.addMessageListener("PLATFORM_FUNC_SHOW_HTML",
				new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						// Arguments are a URL, a double alignment and two floats for height rate
						// and aspect, read at indexes 0 to 3.
						onShowHtmlPanel(parems.getString(0), parems.getDouble(1), parems.getFloat(2), parems.getFloat(3));
						return null;
					}
				});

		// The built list is returned directly, so the native caller receives the process names in
		// the same call.
		JNISupport.addMessageListener("PLATFORM_SYNC_CALL_ANDROID_ENUMPROCESSES",
                new JNIMessageHandler() {
                    @Override
                    public CVarList OnMessage(CVarList parems) {
                        return invokeCheckRunningIllegalApp();
                    }
                });

        JNISupport.addMessageListener("PLATFORM_SYNC_CALL_START_CHECK_MEMORY",
                new JNIMessageHandler() {
                    @Override
                    public CVarList OnMessage(CVarList parems) {
                        invokeStartMemortCheck();
                        return null;
                    }
                });

        JNISupport.addMessageListener("PLATFORM_SYNC_CALL_GET_APP_VER",
                new JNIMessageHandler() {
                    @Override
                    public CVarList OnMessage(CVarList parems) {
                        return invokeRequestAppVersion();
                    }
                });

        JNISupport.addMessageListener("PLATFORM_SYNC_CALL_GET_BATTERY_LEVEL",
                new JNIMessageHandler() {
                    @Override
                    public CVarList OnMessage(CVarList parems) {
                        return invokeRequestBattery();
                    }
                });

        JNISupport.addMessageListener("PLATFORM_SYNC_CALL_GET_WRITABLE_PATH",
                new JNIMessageHandler() {
                    @Override
                    public CVarList OnMessage(CVarList parems) {
                        return invokeRequestAppDataPath();
                    }
                });

        JNISupport.addMessageListener("PLATFORM_SYNC_CALL_UPLOAD_DUMP_LOG_FILE",
                new JNIMessageHandler() {
                    @Override
                    public CVarList OnMessage(CVarList parems) {
                        invokeUploadDumpLogFile(parems.getString(0),parems.getString(1));
                        return null;
                    }
                });

        JNISupport.addMessageListener("PLATFORM_SYNC_CALL_ANDROID_CHECK_USER_CENTER",
                new JNIMessageHandler() {
                    @Override
                    public CVarList OnMessage(CVarList parems) {
                        return invokeGameUserCentenrIsEnabled();
                    }
                });

		JNISupport.addMessageListener("PLATFORM_SYNC_CALL_GET_SELECTED_LANGUAGE",
                new JNIMessageHandler() {
                    @Override
                    public CVarList OnMessage(CVarList parems) {
                        return invokeRequestLanguage();
                    }
                });

		JNISupport.addMessageListener("PLATFORM_FUNC_VK_PRAISE",
				new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						Log.w("appstore", "PLATFORM_FUNC_VK_PRAISE");
						return null;
					}
				});

		// Looks for libfm_main.so in the app's lib directory; the reply holds an empty string when
		// the file is absent.
		JNISupport.addMessageListener("PLATFORM_SYNC_CALL_GET_SO_FILE_PATH",
				new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						Log.w("appstore", "PLATFORM_SYNC_CALL_GET_SO_FILE_PATH");
						return getSystemFilePath("libfm_main.so");
					}
				});


		JNISupport.addMessageListener("PLATFORM_SYNC_CALL_IOS_PAST_STRING",
				new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						Log.w("appstore", "PLATFORM_SYNC_CALL_IOS_PAST_STRING");
						return getPastContent();
					}
				});

		JNISupport.addMessageListener("PLATFORM_FUNC_SET_PAST_STRING",
				new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						Log.w("appstore", "PLATFORM_FUNC_SET_PAST_STRING");
						setPastContent(parems.getString(0));
						return null;
					}
				});

		JNISupport.addMessageListener("PLATFORM_SYNC_CALL_GET_SDROOT_PATH",
				new JNIMessageHandler() {
					@Override
					public CVarList OnMessage(CVarList parems) {
						Log.w("appstore", "PLATFORM_SYNC_CALL_GET_SDROOT_PATH");
						return getSDROOTPath();
					}
				});

	}



	@Override
	public void onCheckAppUpdate(String updateUrl) {
		// Calling equals on a null updateUrl throws. An empty URL only adds a log line, and the
		// same callback is sent on both paths so the game is not left waiting.
		if (updateUrl.equals("")) {
			Log.i("jy_oversea", "onCheckAppUpdate: App更新地址为空");
			JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_CHECKAPPUPDATE");
			return;
		}
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_CHECKAPPUPDATE");
	}

	@Override
	public void onGameBulletinBoard(String url) {
	}

	@Override
	public void onBackPressed() {
		// Hands the back press to the game as a callback message instead of acting on it here.
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_GAME_ON_BACKPRESSED");

	}

	/**
	 * Type 0 writes a marker file so.tmp containing TAG into the disk directory, then finishes the
	 * activity and kills the process; any other value goes through doExitGame. A failed write is
	 * only printed, so the exit still happens.
	 */
	private void onExitApp(int exitType) {
		if (exitType == 0) {
			try {
				FileWriter fw = new FileWriter(
						SDCardScanner.getDiskDir()
								+ "so.tmp");
				fw.write("TAG");
				fw.flush();
				fw.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			PlatFromDefine.getmGameActivity().finish();
			// finish() only requests closing, and killing the process right after means later
			// lifecycle callbacks of the activity may not run.
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			doExitGame();
		}
	}

	/**
	 * When the login went through the platform, the SDK's exit call receives the activity and
	 * handles the exit; otherwise the activity is simply finished.
	 */
	private void doExitGame() {

		final GL2JNIActivity game = PlatFromDefine.getmGameActivity();
		if (PlatFromDefine.getIsLoginByPlatForm()) {
			AnySDKFactory.SDK_INSTANCE.GameCallExitApplication(game);// 游戏退出接口
		} else {
			 game.finish(); 
		}

	}

	@Override
	public void onGameChangeSceneID(String sceneID) {
		Log.i("jy_oversea", "onGameChangeSceneID:" + sceneID);
		// The scene id is stored as given, with no check for null or empty values.
		GameScene.setSceneId(sceneID);
	}

	@Override
	public void onGMCrash() {
		Log.i("jy_oversea", "onGMCrash: 测试崩溃");
		// Throws Error rather than Exception, so catch (Exception) blocks such as those in this
		// class do not absorb it and the crash propagates.
		throw new Error("测试崩溃");
	}

	@Override
	public void onSetBrightness(float brightness) {

	}

	@Override
	public void onRequestDeviceInfo() {
		Log.i("jy_oversea", "onRequestDeviceInfo: 获取设备信息");
		// The receiver reads fields by position: five strings, an int network type, four longs for
		// RAM and internal storage, a string, then the CPU core count. Reordering these lines
		// changes what the game reads.
		CVarList cVarList = new CVarList();
		cVarList.addString(MobileDeviceInfo.getDeviceVersion());
		cVarList.addString(MobileDeviceInfo.getDeviceType());
		cVarList.addString(MobileDeviceInfo.getVersion());
		cVarList.addString(MobileDeviceInfo.PhoneNumber());
		cVarList.addString(MobileDeviceInfo.getIME());
		// Sends the ordinal, so the number depends on the declaration order of the network type
		// enum; reordering that enum changes the value the game sees.
		cVarList.addInt(MobileDeviceInfo.getNetWorkType(PlatFromDefine.getmGameActivity()).ordinal() );
		cVarList.addLong(MobileDeviceInfo.getRAMTotalMemoryInfo());
		cVarList.addLong(MobileDeviceInfo.getRAMAvailMemory(PlatFromDefine.getmGameActivity()));
		cVarList.addLong(MobileDeviceInfo.getTotalInternalStorgeSize(0));
		cVarList.addLong(MobileDeviceInfo.getAvailableInternalStorgeSize(0));
		cVarList.addString(MobileDeviceInfo.getMacAddr());
		cVarList.addInt(MobileDeviceInfo.getCPUCores());
		JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_DEVICE_INFO", cVarList);
	}

	@Override
	public void onShowHtmlPanel(String url, double align, float heightRate, float aspect) {

	}


	@Override
	public void onUploadFile(String filePath, int maxFileSizeKB, String webServiceURL,
			String httpUploadURL, String extendParems) {
		Log.i("jy_oversea", "onUploadFile: 上传更新器日志");
		PerforCollect.uploadPackageSysLog(filePath);
	}

	/**
	 * Builds a list whose first entry is the number of names, followed by that many process names.
	 * Running app processes come first and then the processes of running services. Any exception
	 * yields a list holding only 0.
	 */
	@Override
	public CVarList invokeCheckRunningIllegalApp() {
		 CVarList rtnList=new CVarList();
        try {
            List<String> processList = new ArrayList<String>();
            ActivityManager mActivityManager = (ActivityManager) (PlatFromDefine.getmGameActivity()).getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();
            if(procList != null) {
                for(int i=0; i<procList.size(); i++) {
                    processList.add(procList.get(i).processName);
                }
            }
            // At most 100 services are read. A service's process name can repeat one already
            // added, so the list may hold duplicates.
            List<ActivityManager.RunningServiceInfo> srvList = mActivityManager.getRunningServices(100);
            if(srvList != null) {
                for(int i=0; i<srvList.size(); i++) {
                    processList.add(srvList.get(i).process);
                }
            }
            // Writing the count first lets the reader know how many strings follow; for 3
            // processes and 2 services it writes 5 and then five names.
            rtnList.addInt(processList.size());
            for(String process:processList) {
                rtnList.addString(process);
            }
			return rtnList;
        } catch (Exception e) {
            // Items added before the failure are discarded, because this new reply is built on a
            // fresh CVarList, so the caller sees zero names.
            rtnList.addInt(0);
            Log.i("jy_oversea", "invokeCheckRunningIllegalApp: 获取验证进程失败");
			return rtnList;
        }
	}

	@Override
	public void invokeStartMemortCheck() {

	}

	@Override
	public CVarList invokeRequestAppVersion() {
		CVarList cVarList = new CVarList();
		cVarList.addString(MobileDeviceInfo.getVersion());
		return cVarList;
	}

	@Override
	public CVarList invokeRequestBattery() {
		CVarList cVarList = new CVarList();
		cVarList.addFloat(MobileDeviceInfo.getBattery());
		return cVarList;
	}

	@Override
	public CVarList invokeRequestAppDataPath() {
		CVarList cVarList = new CVarList();
		cVarList.addString(GL2JNIActivity.getSetUpPath());
		return cVarList;
	}

	@Override
	public void invokeUploadDumpLogFile(String filePath,String logID) {
		Log.i("jy_oversea", "invokeUploadDumpLogFile: 上传崩溃时的游戏日志");
		try
		{
			// The size limit and upload target come from the log configuration, the file path and
			// log id from the game; any exception is only logged.
			PerforCollect.uploadGoogleDumpLog(PlatFromDefine.getLogConfig().getMaxFileSize(),
					filePath,
					PlatFromDefine.getLogConfig().getGoogleDumpLog(),logID);

		} catch (Exception e) {
			Log.i("jy_oversea", "invokeUploadDumpLogFile: 上传崩溃时的游戏日志失败");
		}
	}

	@Override
	public CVarList invokeGameUserCentenrIsEnabled() {
		CVarList cVarList = new CVarList();
		// Only the exact string "true" selects the show value; "TRUE" or any other text selects
		// hide. The result is sent as the ordinal of ShowUsercenterFormGame.
		cVarList.addInt(PlatFromDefine.getMeta(MetaDefine.IS_SHOW_USERCENTER_FORM_GAME)
				.equals("true") ? ShowUsercenterFormGame.USER_CENTER_BTN_SHOW
				.ordinal() : ShowUsercenterFormGame.USER_CENTER_BTN_HIDE
				.ordinal());
		return cVarList;
	}

	@Override
	public CVarList invokeRequestLanguage() {
		Log.w("appstore", "invokeRequestLanguage==");
		// Falls back to "english" when no languageIndex value is stored.
		String language = SharedPrefsUtil.getValue(PlatFromDefine.getmGameActivity(), "languageIndex", "english");
		CVarList cVarList = new CVarList();
		cVarList.addString(language);
		return cVarList;
	}

	@Override
	public CVarList getSystemFilePath(String name) {
		Context context = PlatFromDefine.getmGameActivity().getApplicationContext();

		// Takes the parent of the app's files directory and appends "/lib/" and the name, so
		// "<data>/files" with libfm_main.so gives "<data>/lib/libfm_main.so".
		File dataDir = context.getFilesDir().getParentFile();
		String fullName = dataDir.getAbsolutePath() + "/lib/" + name;
		// A missing file is reported as an empty string, never as null, so the caller must test
		// for emptiness.
		if (!(new File(fullName).exists())) {
			fullName = "";
		}


		CVarList cVarList = new CVarList();
		cVarList.addString(fullName);

		Log.w("SystemFilePath", fullName);
		return cVarList;
	}


	@Override
	public CVarList getPastContent() {
		CVarList cVarList = new CVarList();
		// Returns the string held by SnailUtil as a one-element list; setPastContent below stores
		// into the same place.
		cVarList.addString(SnailUtil.pullPastPadString());
		return cVarList;
	}

	@Override
	public void setPastContent(String string) {
		SnailUtil.putPastPadString(string);
	}

	@Override
	public CVarList getSDROOTPath() {
		CVarList cVarList = new CVarList();
		cVarList.addString(SDCardScanner.getRootSDPath());
		return cVarList;
	}
}
