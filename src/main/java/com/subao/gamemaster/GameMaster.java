/*
 * Static entry point that a host app uses to start and query the acceleration engine. init checks
 * its preconditions in a fixed order: not yet running, on the UI thread, then the manifest
 * permission. It then builds the single EngineWrapper, and bEngineRunning turns true only if
 * initialise succeeds. Most other methods check that flag and return a neutral value when it is
 * false. Queries and settings use numeric ids through getString, getLong, setString and setLong,
 * which forward to the wrapper, Config or the VPNManager singleton. Foreground and background
 * changes are raised on TaskManager, and the wrapper's observer turns them into VPN commands.
 */
package com.subao.gamemaster;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.subao.gamemaster.engine.EngineWrapper;
import com.subao.gamemaster.engine.util.Config;
import com.subao.gamemaster.engine.util.MessageQueue;
import com.subao.gamemaster.engine.util.TaskManager;
import com.subao.gamemaster.engine.util.ThreadUtils;
import com.subao.gamemaster.statistics.UserActionId;
import com.subao.gamemaster.statistics.UserActionManager;
import com.subao.vpn.VPNManager;

public class GameMaster {

    private static final String TAG = "GameMaster";

    public static final String VERSION = "1.2.7";
    public static final int SVN_VERSION = 3760;

    private static final String PERMISSION_KEYWORD = "com.subao.permission.USE_SDK";
    /**
     * The length is cached so that hasSuBaoSDKPermission can skip shorter entries before calling
     * startsWith.
     */
    private static final int PERMISSION_KEYWORD_LENGTH = PERMISSION_KEYWORD.length();

    /**
     * Assigned before initialise runs, so it stays non-null after a failed init, and getUIDSelf
     * reads it without checking bEngineRunning.
     */
    private static EngineWrapper mEnginWrapper;
    /**
     * Set to true only at the end of a successful init, and no method here resets it, so every
     * later init call returns GM_INIT_ALREADY.
     */
    private static boolean bEngineRunning = false;
    @Deprecated
    private static boolean bBoxInGameShown = false;
    /**
     * EngineWrapper.createVPNStartParam reads this through isModeUDPSupported, so it must hold its
     * value before initialise is called.
     */
    private static boolean supportUdp = false;
    private static Context mContext;
    private static String mNativePath;
    /**
     * Returned by getLong(108) whether or not the engine is running.
     */
    private static final int mGMVersionCode = 7;


    /**
     * init result codes: 0 is success, 1 means it was already running, and the negative values are
     * distinct failure reasons.
     */
    public static final int GM_INIT_SUCCESS = 0;
    public static final int GM_INIT_FAILURE = -1;
    public static final int GM_INIT_NOT_IN_MAIN_THREAD = -3;
    public static final int GM_INIT_NO_PERMISSION = -2;
    public static final int GM_INIT_ALREADY = 1;

    public static boolean isEngineRunning() {
        return bEngineRunning;
    }

    public static boolean isModeUDPSupported() {
        return supportUdp;
    }

    public static int getUIDSelf() {
        return mEnginWrapper == null ? 0 : mEnginWrapper.getUIDSelf();
    }


    public static int init(Context context,int udpMode,String guid,String channel,String gameIp){
        Log.i(TAG, String.format("GameMaster engine initialize start, version %s (svn %d)", VERSION, SVN_VERSION));
        if(bEngineRunning){
            Log.w(TAG, "GameMaster engine has already initialized!");
            return GM_INIT_ALREADY;
        }
        if (!ThreadUtils.isInAndroidUIThread()) {
            Log.w(TAG, "GameMaster.init() must be called in android UI thread");
            return GM_INIT_NOT_IN_MAIN_THREAD;
        }
        if (!checkPermissionIfGranted(context)) {
            Log.e(TAG, "You are not granted to use GameMaster SDK, please add related permission to your Manifest.xml!");
            return GM_INIT_NO_PERMISSION;
        }
        // Any nonzero udpMode enables UDP, for example 2 gives true. This must come before
        // initialise because the VPN start parameters copy it.
        supportUdp = udpMode != 0;
        mContext = context.getApplicationContext();
        // Built from the parent of the files directory, so a files dir of /data/data/pkg/files
        // gives /data/data/pkg/lib/libgamemaster.so.
        mNativePath = context.getFilesDir().getParent() + "/lib/libgamemaster.so";
        mEnginWrapper = EngineWrapper.newInstance(mContext, mNativePath, guid, channel);
        // On failure bEngineRunning stays false, so every other entry point stays inert. The
        // wrapper, however, keeps its AccelManager, so on a retry initialise throws and
        // GM_INIT_FAILURE is returned.
        boolean initialised;
        try {
            initialised = mEnginWrapper.initialise(gameIp);
        } catch (RuntimeException e) {
            Log.e(TAG, "Initialise GameMaster engine failed!", e);
            return GM_INIT_FAILURE;
        }
        if (!initialised) {
            Log.e(TAG, "Initialise GameMaster engine failed!");
            return GM_INIT_FAILURE;
        }
        bEngineRunning = true;
        // Called only after the flag is set, because gameForeground does nothing while
        // bEngineRunning is false. It makes the observer set the front uid and start delay
        // detection.
        gameForeground();
        Log.i(TAG, "Initialize GameMaster engine success!");
        UserActionManager.getInstance().addAction(UserActionId.INIT);
        return GM_INIT_SUCCESS;
    }


    public static void stopEngine() {

        // Waits for the user action manager to stop, with a limit of 2000. bEngineRunning is left
        // true, so the other entry points keep forwarding to the engine.
        UserActionManager.stopAndWait(2000);
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * The argument is not used, and the result is AccelManager.switchAccel(true).
     */
    public static boolean start(int ignore) {
        if (!bEngineRunning)
            return false;
        return mEnginWrapper.startAccelerator();
    }

    public static boolean stop() {
        if (!bEngineRunning)
            return false;
        return mEnginWrapper.stopAccelerator();
    }

    public static boolean isNodeDetectSucceed() {
        if (bEngineRunning)
            return VPNManager.getInstance().isNodeAlreadyDetected(GameMaster.getUIDSelf());
        else
            return false;
    }

    public static void gameForeground()
    {
        if (bEngineRunning)
        {
            TaskManager.instance.raiseGameForegroundChangeEvent(true);
        }
    }

    public static void gameBackground()
    {
        if (bEngineRunning)
        {
            TaskManager.instance.raiseGameForegroundChangeEvent(false);
        }
    }

    public static void setGameServerIP(String ip)
    {
        if (bEngineRunning)
        {
            // 16: game server address item
            VPNManager.getInstance().sendSetJNIValueAndWait(16, ip);
        }
    }

    public static void clearUDPCache()
    {
        if (bEngineRunning)
            VPNManager.getInstance().sendClearUDPCache();
    }

    /**
     * Id 107 yields the percentage only while the engine runs, id 109 yields VERSION in every
     * state, and any other id yields null.
     */
    public static String getString(int id)
    {
        switch (id)
        {
            case 107: // accelerate percentage
                return bEngineRunning ? mEnginWrapper.getAccelPercentage() : null;
            case 109: // SDK version
                return VERSION;
            default:
                break;
        }
        return null;
    }

    public static void setString(int id, String value)
    {
        if (!bEngineRunning)
            return;
        switch (id)
        {
            // Writes the same JNI item 16 as setGameServerIP, but through sendSetJNIValue, which
            // is not the sendSetJNIValueAndWait call that setGameServerIP uses.
            case 307:
                VPNManager.getInstance().sendSetJNIValue(16, value);
                break;
            case 304: // debug server
                VPNManager.getInstance().sendSetDebugServer(value);
                break;
            default:
                break;
        }
    }

    /**
     * Unknown ids return -1. Id 100 returns -2 when the engine is not running, unlike id 106,
     * which returns -1 in that state.
     */
    public static long getLong(int id)
    {
        switch (id)
        {
            case 100: // network delay
                return bEngineRunning ? mEnginWrapper.getNetworkDelay() : -2;
            case 108: // version code
                return mGMVersionCode;
            case 102: // accelerate status
                return bEngineRunning ? mEnginWrapper.getAccelerateStatus() : 0;
            case 104: // autostart setting
                // Read straight from Config, so it works before init. setLong(301) writes the same
                // setting.
                return Config.getInstance().getAutostart();
            case 105:
                return bBoxInGameShown ? 1 : 0;
            case 106: // connection repair count
                return bEngineRunning ? mEnginWrapper.getConnectionRepairCountThisTime() : -1;
            case 110: // engine running
                return bEngineRunning ? 1 : 0;
            default:
                break;
        }
        return -1;
    }

    public static void setLong(int id, long value)
    {
        switch (id)
        {
            case 301: // autostart setting
                Config.getInstance().setAutostart(value);
                break;
            case 302: // log level, clamped to 1..5
            {
                if (bEngineRunning)
                {
                    // The long is narrowed to int before clamping, so 9 becomes 5, 0 becomes 1,
                    // and 4294967297L first wraps to 1.
                    int level = (int) value;
                    if (level > 5)
                        level = 5;
                    if (level < 1)
                        level = 1;
                    VPNManager.getInstance().sendSetLogLevel(level);
                }
                break;
            }
            case 305:
            {
                // Ids 305 and 306 forward to gameForeground and gameBackground, which check
                // bEngineRunning themselves.
                gameForeground();
                break;
            }
            case 306:
            {
                gameBackground();
                break;
            }
            case 308:
                if (bEngineRunning)
                    VPNManager.getInstance().sendSetJNIValue(17, (int)value);
                break;
            default:
                break;
        }
    }

    public static String getMessage(){
        if(!bEngineRunning) return null;
        // Returns the next entry queued by EngineWrapper's observer, such as a network change, a
        // delay change or a repair message, or null when the engine is not running.
        return MessageQueue.get();
    }

    /**
     * Asks the PackageManager for the package's requested permissions and returns true on the
     * first entry that starts with PERMISSION_KEYWORD, so a longer name with that prefix also
     * passes. A null manager, an empty name, null info, a null permission array or any exception
     * gives false.
     */
    private static boolean hasSuBaoSDKPermission(PackageManager packageManager, String pkgName) {
        boolean ret = false;
        if (packageManager == null) {
            return ret;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return ret;
        }
        try {
            PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            if (pkgInfo == null)
                return ret;
            String[] permissions = pkgInfo.requestedPermissions;
            if (permissions == null)
                return ret;
            for (String permission: permissions) {
                if (permission == null)
                    continue;
                if (permission.length() < PERMISSION_KEYWORD_LENGTH)
                    continue;
                if (permission.startsWith(PERMISSION_KEYWORD)) {
                    return true;
                }
            }
        } catch (Exception e2) {
        }
        return ret;
    }

    private static boolean checkPermissionIfGranted(Context context) {
        // Checks the package of the app that embeds the SDK, taken from the caller's context.
        return hasSuBaoSDKPermission(context.getPackageManager(), context.getPackageName());
    }

}
