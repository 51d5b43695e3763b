/*
 * Holds the one engine instance behind GameMaster. newInstance creates it lazily and returns that
 * first instance on every later call, whatever arguments are passed. initialise runs on the UI
 * thread: it sets up helpers and creates AccelManager, then starts the VPN and switches
 * acceleration on if the saved autostart setting is nonzero. After that it registers one
 * EventObserver with TaskManager, NetManager and AccelManager. The observer turns connectivity,
 * foreground, accel-switch and repair events into VPNManager commands, randomAccelAffect calls and
 * MessageQueue entries, which GameMaster.getMessage reads. The accessors delegate to AccelManager
 * or read the application info.
 */
package com.subao.gamemaster.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.subao.gamemaster.GameMaster;
import com.subao.gamemaster.engine.accel.AccelManager;
import com.subao.gamemaster.engine.accel.AccelNodeList;
import com.subao.gamemaster.engine.jni.JNICallback;
import com.subao.gamemaster.engine.net.NetManager;
import com.subao.gamemaster.engine.util.Config;
import com.subao.gamemaster.engine.util.FileUtils;
import com.subao.gamemaster.engine.util.InfoUtils;
import com.subao.gamemaster.engine.util.MainHandler;
import com.subao.gamemaster.engine.util.MessageQueue;
import com.subao.gamemaster.engine.util.TaskManager;
import com.subao.gamemaster.engine.util.ThreadUtils;
import com.subao.gamemaster.statistics.UserActionManager;
import com.subao.gamemaster.statistics.UserActionSerializer;
import com.subao.vpn.VPNJni;
import com.subao.vpn.VPNManager;
import com.subao.vpn.VPNStartParam;

/**
 * 引擎包装器
 * <p>保证同一时间总是只有一个实例，因为VPN也只有一个。</p>
 */
public class EngineWrapper {

    private static final String TAG = "EngineWrapper";

    /**
     * Shared by every newInstance call. The constructor arguments of any call after the first are
     * discarded.
     */
    private static EngineWrapper instance;

    private final Context mContext;
    private String mNativePath;
    private final String mGuid;
    private final String mDistributeChannel;
    /**
     * Captured once from the application context. getUIDSelf and onGameForeground both take the
     * uid from here.
     */
    private final ApplicationInfo mAppInfo;

    /**
     * A non-null value marks that initialise has already run. It is set before initVPN, so a
     * failed VPN start still makes a repeat call throw.
     */
    private AccelManager mAccelManager;
    private NetManager mNetManager;
    private VPNManager mVPNManager;

    private EngineWrapper(Context context, String nativePath, String guid, String prog) {
        mContext = context.getApplicationContext();
        mAppInfo = mContext.getApplicationInfo();
        mNativePath = nativePath;
        mGuid = guid;
        mDistributeChannel = prog;
    }

    /**
     * Checks instance once without the lock and again inside it, so two threads racing here
     * construct only one wrapper.
     */
    public static EngineWrapper newInstance(Context context, String nativePath, String guid, String prog) {
        if (instance == null) {
            synchronized (EngineWrapper.class) {
                if (instance == null)
                    instance = new EngineWrapper(context, nativePath, guid, prog);
            }
        }
        return instance;
    }

    public String getGameGuid() {
        return mGuid;
    }

    public String getDistributeChannel() {
        return mDistributeChannel;
    }

    public int getUIDSelf() {
        return mAppInfo == null ? 0 : mAppInfo.uid;
    }

    /**
     * mAccelManager is only assigned in initialise. GameMaster calls these accessors only while
     * bEngineRunning is true, which implies initialise succeeded.
     */
    public boolean startAccelerator() {
        return mAccelManager.switchAccel(true);
    }

    public boolean stopAccelerator() {
        return mAccelManager.switchAccel(false);
    }

    public long getNetworkDelay() {
        return mAccelManager.getNetDelay();
    }

    public long getAccelerateStatus() {
        return mAccelManager.isAccelStarted() ? 1L : 0L;
    }

    /**
     * 初始化（只能调用一次）
     *
     * @return true: 成功； false:失败
     */
    public boolean initialise(String gameServerIp) {
        if (!ThreadUtils.isInAndroidUIThread()) {
            throw new RuntimeException("EngineWrapper.init must be called in main thread");
        }

        if (mAccelManager != null) {
            throw new RuntimeException("EngineWrapper.init already invoked");
        }

        // Helpers are set up with the application context first. mNetManager and mVPNManager are
        // then taken from their singletons.
        MainHandler.init(mContext);
        FileUtils.init(mContext);
        NetManager.init(mContext);

        mAccelManager = AccelManager.newInstance(mContext);
        mNetManager = NetManager.getInstance();
        mVPNManager = VPNManager.getInstance();

        // The user action manager is created before the VPN starts, so it exists even when initVPN
        // fails.
        initUserActionManager();

        if (!initVPN(gameServerIp)) {
            Log.e(TAG, "VpnManager start failed");
            return false;
        }

        // TaskManager and the observers are set up only after the VPN starts, so a failed start
        // leaves no event handling in place.
        TaskManager.init();

        EventObserver observer = new EventObserver();
        TaskManager.instance.registerObserver(observer);
        mNetManager.registerObserver(observer);
        mAccelManager.registerObserver(observer);
        return true;
    }

    private void initUserActionManager() {
        String serverURL = "http://stats.example:8081/sdkAction";
        UserActionSerializer serializer;
        serializer = new UserActionSerializer();
        UserActionManager.createInstance(
                mGuid,
                InfoUtils.DeviceId.get(mContext),
                InfoUtils.getVersionName(mContext),
                getDistributeChannel(),
                serverURL,
                serializer);
    }

    private boolean initVPN(String gameServerIp) {
        // Loads the native library from the path GameMaster.init built. The JNI callback is bound
        // to AccelManager before the VPN starts.
        VPNJni.loadLibrary(mNativePath);
        VPNJni.SetCallback(new JNICallback(mAccelManager));
        AccelNodeList nodeList = new AccelNodeList();
        if (AccelNodeList.needCheckNewVersion()) {
            nodeList.postRequestDownloadFromRemote();
        }
        // The node list is serialised here by toStringForJNI, straight after the optional download
        // request is posted.
        VPNStartParam param = createVPNStartParam(
                mContext,
                nodeList,
                gameServerIp);
        if (!mVPNManager.start(param)) {
            return false;
        }
        // Only after a successful start is the VPN told which uid to support and the current
        // connection type.
        mVPNManager.sendSetSupportUidList(buildSupportUidList());
        mVPNManager.sendSetNetworkState(mNetManager.getCurrentConnectionType(mContext));

        // If autostart is nonzero, the init result becomes the result of switchAccel(true). If it
        // is zero, the method returns true without touching acceleration.
        boolean restartAccelControl = Config.getInstance().getAutostart() != 0;
        return (!restartAccelControl) || mAccelManager.switchAccel(true);
    }

    // Format: uid:packageName:1:0,
    private String buildSupportUidList() {
        ApplicationInfo appInfo = mContext.getApplicationInfo();
        // For example, uid 10123 with package com.example.game gives
        // "10123:com.example.game:1:0,".
        StringBuilder sb = new StringBuilder(128);
        sb.append(appInfo.uid).append(':').append(appInfo.packageName).append(':').append('1').append(':').append('0').append(',');
        return sb.toString();
    }

    /**
     * Uses fixed proxy port 18800 and HTTP port 18900. The imsi field is filled with the DeviceId
     * value, and the initial log level is 1, the same lower bound that setLong(302) clamps to.
     */
    private VPNStartParam createVPNStartParam(Context context, AccelNodeList nodeList, String gameServerIp) {
        VPNStartParam result = new VPNStartParam(gameServerIp);
        result.setProxyPort(18800);
        result.setHttpPort(18900);
        result.setNodelist(nodeList.toStringForJNI());
        result.setNetState(mNetManager.getCurrentConnectionType(context));
        result.setImsi(InfoUtils.DeviceId.get(context));
        result.setLogLevel(1);
        result.setDataPath(FileUtils.getDataDirectoryAbsolutePath());
        result.setVersion(GameMaster.VERSION);
        result.setChannel(getDistributeChannel());
        result.setAndroidVersion(Build.VERSION.SDK_INT);
        result.setSupportUdp(GameMaster.isModeUDPSupported());
        return result;
    }

    public String getAccelPercentage() {
        return mAccelManager.getAccelPercentage();
    }

    public long getConnectionRepairCountThisTime() {
        return mAccelManager.getConnectionRepairCountThisTime();
    }

    private class EventObserver
            implements NetManager.Observer, AccelManager.Observer, TaskManager.Observer{

        @Override
        public void onConnectivityChange(int connType) {
            VPNManager.getInstance().sendSetNetworkState(connType);
            // Types 2 and -1 call randomAccelAffect(true). Any other type first requests a node
            // list download if a new version is needed, then calls randomAccelAffect(false).
            if ((connType == 2) || (connType == -1)) {
                mAccelManager.randomAccelAffect(true);
            } else {
                if (AccelNodeList.needCheckNewVersion()) {
                    new AccelNodeList().postRequestDownloadFromRemote();
                }
                mAccelManager.randomAccelAffect(false);
            }
            // Every connectivity change is queued for getMessage, whatever its type.
            MessageQueue.add(MessageQueue.createNetworkChangeMessage(connType));
        }

        @Override
        public void onAirplaneModeChange(boolean airplaneModeEnable) {
            // 无论回调参数是什么值，都执行相同逻辑
            mAccelManager.randomAccelAffect(true);
        }

        @Override
        @Deprecated
        public void onConnectionRepaire(AccelManager.ConnectionRepairParams repairParams) {
            // do nothing
        }

        @Override
        public void onNetDelayChange(long newDelay) {
            MessageQueue.add(MessageQueue.createNetdelayMessage(newDelay));
        }

        @Override
        public void onGameConnection(long otherPlayerCount, long stateSyncSpeed, long outPacketCount) {
            // do nothing
        }

        @Override
        public void onAccelSwitch(boolean isOn) {
            // Passes the inverse of the switch state, so turning acceleration on calls
            // randomAccelAffect(false).
            mAccelManager.randomAccelAffect(!isOn);
        }

        @Override
        public void onGameForeground(boolean isForeground) {
            // On foreground the front uid is set before delay detection starts. On background
            // detection stops first, then the front uid is cleared with -1.
            if (isForeground) {
                mVPNManager.sendSetFrontGameUid(mAppInfo.uid);
                mVPNManager.sendStartGameDelayDetect();
            } else {
                mVPNManager.sendStopGameDelayDetect();
                mVPNManager.sendSetFrontGameUid(-1);
            }
        }

        @Override
        public void onConnectionRepaire(String state) {
            Log.d(TAG, "onConnectionRepaire, state = " + state);
            // Only "start" and "success" change randomAccelAffect. Every state, including any
            // other value, is still queued as a repair message.
            if ("start".equals(state)) {
                mAccelManager.randomAccelAffect(true);
            } else if ("success".equals(state)) {
                mAccelManager.randomAccelAffect(false);
            }
            MessageQueue.add(MessageQueue.createRepairMessage(state));
        }
    }

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_RUNNING = 2;

}
