/*
 * Holds process-wide SDK state in static fields and sets it up from the host context in
 * initialize. initialize stores the context, records a first-launch flag, creates a fresh
 * life-cycle id, loads the translation asset, registers battery and power receivers and, on
 * Android 8.0 and later, creates a default notification channel. Other SDK code then reaches the
 * context and a shared, lazily built OkHttp client through the static getters. Battery broadcasts
 * flow through BatteryBroadcastReceiver into BatteryUtil and the optional chargingListener. A
 * separate path compares stored install and update times, copies asset resources into the app's
 * external files directory after an update and sets isUpgradeInstall.
 */
package com.snail.mobilesdk.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.NetworkLoggingInterceptor;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.BatteryUtil;
import com.snail.mobilesdk.core.util.ChargingStateListener;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MobileSDK {
    private static final String TAG = "MobileSDK";
    /**
     * Handler bound to the main looper, so work posted to it runs on the UI thread whichever
     * thread posts it.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by initialize and cleared by cleanContext, so getContext returns null before the first
     * call and after the second; the resource-copy methods dereference it without a check.
     */
    private static Context sContext;
    private static OkHttpClient okHttpClient;
    private static OnMemoryCallbacks callListener;
    /**
     * Becomes true only when handleResCopyLogic detects an update and copies at least one listed
     * resource; otherwise it stays false for the life of the process.
     */
    private static boolean isUpgradeInstall = false;
    /**
     * Optional callback told 1 or 0 on each battery-changed broadcast; power connect and
     * disconnect broadcasts do not reach it.
     */
    public static ChargingStateListener chargingListener = null;
    public static boolean isOversea = false;

    public static void initialize(Context context) {
        // The context is stored first because the steps below and every later getContext call
        // depend on it.
        sContext = context;
        //判断是否是第一次启动
        if (ShareUtil.contains("is_first_launch")) {
            // The key's presence, not its stored value, decides: the first run finds no key and
            // saves true, and every later run finds it and overwrites it with false.
            LogUtil.i(TAG, "is not first launch");
            ShareUtil.save("is_first_launch", false);
        } else {
            LogUtil.i(TAG, "is first launch");
            ShareUtil.save("is_first_launch", true);
        }

        //初始化life cycle id
        CommonUtil.lifeCycleId = UUID.randomUUID().toString().replace("-", "");
        // 读取翻译文件
        CommonUtil.translationJson = FileUtil.readFromAssets("translation.json");

        //注册电池状态的广播接收器
        sContext.registerReceiver(new BatteryBroadcastReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Each of the three actions gets its own receiver instance, and onReceive branches on the
        // intent action. ACTION_BATTERY_CHANGED is sticky, so registering for it also delivers the
        // current battery state at once.
        sContext.registerReceiver(new BatteryBroadcastReceiver(), new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        sContext.registerReceiver(new BatteryBroadcastReceiver(), new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));

        // 创建Notification Channel
        if (AndroidVersion.hasOreo()) {
            // From Android 8.0 on, notifications are posted to a channel, so a channel with id and
            // name "default" is created at default importance.
            NotificationChannel channel = new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static void cleanContext() {
        sContext = null;
    }

    /**
     * Built on the first call and then reused, so all callers share one client. The 20-second
     * connect, read and write timeouts and the logging interceptor apply to every request made
     * through it.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(new NetworkLoggingInterceptor())
                    .build();
        }
        return okHttpClient;
    }

    /**
     * Replaces any earlier listener, and passing null clears it; this class only stores the
     * listener, and callers fetch it through getCallListener.
     */
    public static void setCallListener(OnMemoryCallbacks listener) {
        callListener = listener;
        LogUtil.d(TAG, "setCallListener  Listener == " + listener);
    }

    public static OnMemoryCallbacks getCallListener() {
        return callListener;
    }

    public static boolean isUpgradeInstall() {
        return isUpgradeInstall;
    }

    /**
     * Keeps the last two known install or update times as strings, with install_time1 as the
     * previous value and install_time2 as the latest, to detect an app update. With both stored as
     * 1000 and a current lastUpdateTime of 2000, the slots become 1000 and 2000. Because 1000
     * differs from 2000, ResFileList.dat is copied, each non-empty line is read as an asset name
     * and those assets are copied too. Any exception is caught and printed.
     */
    private static void handleResCopyLogic() {
        try {
            // 获取当前应用保存的上一次更新时间
            String oldLastUpdateTime1 = ShareUtil.read("install_time1", null);
            String oldLastUpdateTime2 = ShareUtil.read("install_time2", null);
            // 判断是否是首次运行
            if (oldLastUpdateTime1 == null || oldLastUpdateTime2 == null) {
                LogUtil.d(TAG, "first run after app was installed");
                // 首次运行，记录应用安装时间
                String packageName = getContext().getPackageName();
                PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(packageName, 0);
                String installTime = String.valueOf(packageInfo.firstInstallTime);
                LogUtil.d(TAG, "install time is " + installTime);
                ShareUtil.save("install_time1", installTime);
                ShareUtil.save("install_time2", installTime);
            } else {
                String packageName = getContext().getPackageName();
                PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(packageName, 0);
                String newLastUpdateTime = String.valueOf(packageInfo.lastUpdateTime);
                LogUtil.d(TAG, "last update time  " + newLastUpdateTime);
                // The slots are rotated before any copying, so the next launch compares against
                // the new time whatever the copy below does.
                ShareUtil.save("install_time1", oldLastUpdateTime2);
                ShareUtil.save("install_time2", newLastUpdateTime);
                if (!oldLastUpdateTime2.equals(newLastUpdateTime)) {
                    List<String> list = new ArrayList<>();
                    list.add("ResFileList.dat");
                    // The first copy brings only the list file itself. If that file is not among
                    // the root assets, copyResource returns false and the else branch logs that no
                    // resources need copying.
                    if (copyResource(list)) {
                        File externalFileDir = getContext().getExternalFilesDir(null);
                        if (externalFileDir != null) {
                            BufferedReader bfReader = null;
                            try {
                                // Reads the copy just written to external storage rather than the
                                // asset, so it depends on the copy above having succeeded.
                                String HashArgFileName = externalFileDir.getPath() + "/" + "ResFileList.dat";
                                // The same list is reused: ResFileList.dat is cleared from it, and
                                // it is refilled with the trimmed names from the file, with blank
                                // lines skipped.
                                list.clear();
                                bfReader = new BufferedReader(new FileReader(HashArgFileName));
                                String line = "";
                                while ((line = bfReader.readLine()) != null) {
                                    if (!TextUtils.isEmpty(line)) {
                                        list.add(line.trim());
                                    }
                                }
                                // The flag is set when at least one listed asset is found and
                                // copied; names with no matching root asset are ignored.
                                if (copyResource(list)) {
                                    isUpgradeInstall = true;
                                }
                            } finally {
                                if (bfReader != null) {
                                    bfReader.close();
                                }
                            }
                        }
                    } else {
                        LogUtil.d(TAG, "没有发现资源需要拷贝");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every root-level asset whose name is in resList into the app's external files
     * directory, overwriting any file of the same name, and returns true if at least one was
     * copied. It returns false when the directory is unavailable, the list is null or empty, the
     * asset root is empty, no name matches, or a read or write throws. In that last case, files
     * copied before the exception stay in place.
     */
    private static boolean copyResource(List<String> resList) {

        // 判断目标地址是否存在
        Context context = getContext();
        File externalFileDir = context.getExternalFilesDir(null);
        if (externalFileDir == null) {
            LogUtil.d(TAG, "目标目录不存在，资源拷贝失败");
            return false;
        }

        if (resList == null || resList.isEmpty()) {
            LogUtil.d(TAG, "resource list is empty. abort operation." );
            return false;
        } else {
            LogUtil.d(TAG, "resource list is " + resList);
        }

        AssetManager assetManager = getContext().getAssets();
        try {
            // Only the asset root is listed, so a list entry containing a path such as sub/a.dat
            // never equals any entry.
            String[] resArray = assetManager.list("");
            if (resArray != null && resArray.length > 0) {
                boolean bFound = false;
                for (String resFileName : resArray) {
                    if (resList.contains(resFileName)) {
                        BufferedInputStream bfIn = null;
                        BufferedOutputStream bfOut = null;
                        try {
                            bfIn = new BufferedInputStream(assetManager.open(resFileName, AssetManager.ACCESS_BUFFER));
                            bfOut = new BufferedOutputStream(new FileOutputStream(externalFileDir.getPath() + "/" + resFileName));
                            // Copies in 1 KB chunks; for example, a 2500-byte asset takes reads of
                            // 1024, 1024 and 452 bytes.
                            byte[] buffer = new byte[1024];
                            int readLen;
                            while ((readLen = bfIn.read(buffer)) != -1) {
                                bfOut.write(buffer, 0, readLen);
                                bfOut.flush();
                            }
                            LogUtil.d(TAG, "copy " + resFileName + " success");
                            bFound = true;
                        } finally {
                            if (bfIn != null) {
                                bfIn.close();
                            }
                            if (bfOut != null) {
                                bfOut.close();
                            }
                        }
                    }
                }
                return bFound;
            }
        } catch (Exception e) {
            LogUtil.e("TAG", e.getMessage(), e);
        }
        return false;
    }

    /**
     * A callback that takes an int level; this class only stores and returns it.
     */
    public interface OnMemoryCallbacks {
        void componentCallbacks(int level);
    }


    /**
     * Handles the three actions registered in initialize and keeps the level, temperature and
     * charging flag in BatteryUtil current.
     */
    static class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // 获取当前电量
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                // 获取最大电量
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

                // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 becomes 31.5 below; a
                // missing extra yields 0.0.
                int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                // 计算电池电量百分比
                int batteryPct = level * 100 / scale;
                float batteryTemp = temp / 10.0f;

                LogUtil.d(TAG, "battery level is " + batteryPct);
                LogUtil.d(TAG, "battery temp is " + batteryTemp + "℃");

                // The percentage is level*100/scale with integer division, so level 45 of scale 50
                // gives 90, and missing extras default both to 100, giving 100. Only results in
                // 0..100 are stored; any other value leaves the previous level in place.
                if (batteryPct >= 0 && batteryPct <= 100) {
                    BatteryUtil.setBatteryLevel(batteryPct);
                }

                BatteryUtil.setBatteryTemp(batteryTemp);

                // 查询充电状态
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Both the charging and full statuses count as charging. Every other status,
                // including a missing extra (-1), counts as not charging.
                boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING)
                        || (status == BatteryManager.BATTERY_STATUS_FULL);

                BatteryUtil.setCharging(isCharging);

                LogUtil.d(TAG, "is charging " + isCharging);

                // The listener is called on every battery-changed broadcast, whether or not the
                // charging state changed.
                if (chargingListener != null) {
                    LogUtil.d(TAG, "========== chargingListener " + isCharging);
                    chargingListener.onChargingStateChanged(isCharging ? 1 : 0);
                }
            } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                // Connect and disconnect set the flag at once; the next battery-changed broadcast
                // sets it again from the status extra.
                LogUtil.d(TAG, "ACTION_POWER_CONNECTED");
                // 开始充电
                BatteryUtil.setCharging(true);
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                // 停止充电
                LogUtil.d(TAG, "ACTION_POWER_DISCONNECTED");
                BatteryUtil.setCharging(false);
            }
        }
    }


}
