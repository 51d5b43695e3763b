/*
 * Wraps the GameMaster acceleration library. The constructor initializes the library and records
 * whether that succeeded. start launches acceleration, then a background thread polls node
 * detection before enterGame passes the server IP to the library and calls the listener. The last
 * instance, context, channel and server IP are kept in static fields, so a newer instance replaces
 * the one the polling thread calls.
 */
package com.sdk.utils.subao;

import android.content.Context;
import android.util.Log;

import com.subao.gamemaster.GameMaster;

public class NetworkAccelerator
{
  public static interface NetworkAcceleratorListener
  {
    public abstract void onAccelerateFinished();
  }
  
  /**
   * The polling thread calls enterGame on this field, which holds the most recently constructed
   * instance, not necessarily the one whose start ran.
   */
  private static NetworkAccelerator _networkAccelerator = null;
  
  private boolean _initSucceed = false;
  private NetworkAcceleratorListener _listener = null;
  
  private static final String _TAG = "NetworkAccelerator";
  private static final int _connectTimeOut = 8; // 连接超时
  private static Context _context = null;
  private static String _channel = "";
  private static String _serverIp = "127.0.0.1";
  
  private static final String _AppGuid = "YOUR_APP_GUID";
  private static final String _HookLibs = "libfmodex.so,libfmodevent.so,libext2_uuid.so,libgotye.so,libgotyeapi.so,libfm_main.so";
  
  /**
   * 初始化SDK
   * 
   * @param context 当前上下文
   * @param pListener 监听器
   * @param channel 渠道标识
   */
  public NetworkAccelerator(Context context, NetworkAcceleratorListener pListener, String channel)
  {
    _context = context;
    _channel = channel;
    _listener = pListener;

    // 配置游戏guid、渠道名及hook的网络库列表
    final int nInit = GameMaster.init(context, 0, _AppGuid, channel, _HookLibs);

    // 打印初始化结果
    Log.d(_TAG, "======== GameMaster init result: " + nInit);

	if (nInit == -1) {
		Log.d(_TAG, "======== 初始化失败 ");
	} else if (nInit == -2) {
		Log.d(_TAG, "======== 权限不够，需要在AndroidManifest.xml文件中加入速宝自定义权限");
	} else if (nInit == -3) {
		Log.d(_TAG, "======== 未在进程主线程（UI线程）里调用本函数 ");
	} else {
		Log.d(_TAG, "======== 初始化成功 ");
	}

    _networkAccelerator = this;

    // 结果非负即初始化成功
    _initSucceed = nInit >= 0;
  }

  /**
   * 开始加速
   * 
   * @param serverIp 游戏服务器IP
   * @return true 成功， false 失败
   */
  public boolean start(String serverIp)
  {
	  // Without a successful init, this returns false with no thread started, so the listener is
	  // never called.
	  if( ! _initSucceed)
	  {
		  return false;
	  }
	  _serverIp = serverIp;
	  
	  final boolean start = GameMaster.start(0);
	  if (start) { // 启动成功
		  // 设置超时时间
		  GameMaster.setLong(308, _connectTimeOut);
	  } else { // 启动失败
		  Log.d(_TAG, "========== GameMaster start failed.");
	  }
	  // 检查游戏节点是否就绪，最多等待8秒
	  new Thread(new Runnable() {
		  @Override
		  public void run()
		  {
                // Runs at most eight checks, each failed check followed by a one-second sleep, so
                // the wait is about eight seconds in the worst case.
                int count = 8;
                boolean bReady = false;
                do{
                    bReady = GameMaster.isNodeDetectSucceed();
                    if(bReady){
                        break;
                    }

                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }while((--count) > 0);

                if(bReady)
				  Log.d("GameMaster", "========= GameMaster isNodeDetectSucceed succeed.");
                else
                  Log.d("GameMaster", "========= GameMaster isNodeDetectSucceed failed.");
				// Runs whether or not detection succeeded, and even if start failed, on this
				// background thread; onAccelerateFinished is therefore delivered off the UI
				// thread.
				_networkAccelerator.enterGame();
		  }
	  }).start();
	  
	  // Reflects only GameMaster.start; the polling thread runs regardless of this result.
	  return start;
  } 
  
  /**
   * 停止加速
   * @return true 成功， false 失败
   */
  public boolean stop()
  {
    Log.d(_TAG, "=======NetworkAccelerator stop");
    return GameMaster.stop();
  }
  
  // 进入后台
  public void gameBackground()
  {
	Log.d(_TAG, "=======NetworkAccelerator gameBackground");
    GameMaster.gameBackground();
  }

  // 进入前台
  public void gameForeground()
  {
	Log.d(_TAG, "=======NetworkAccelerator gameForeground");
    GameMaster.gameForeground();
  }

  /**
   * Uses the static _serverIp set by the latest start.
   */
  public void enterGame() {
	Log.d(_TAG, "=======NetworkAccelerator enterGame ip:" + _serverIp);
	GameMaster.setGameServerIP(_serverIp);
	_listener.onAccelerateFinished();
  }
}
