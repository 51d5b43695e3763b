/*
 * Watches for listed packages being installed or running. Once one is found, it shows a dialog
 * that cannot be dismissed, whose button finishes the activity and kills the process.
 * startIllegalAppWatcher starts a looper thread and a second thread that waits under the class
 * lock until that looper's Handler exists, then schedules the first check. Each check that finds
 * nothing reschedules itself ten seconds later while the running flag stays set.
 * stopIllegalAppWatcher clears the flag and quits the looper, dropping pending checks.
 * illegalAppName carries the label of the last match into the dialog text.
 */
package com.snail.mobilesdk.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

class IllegalAppWatcher {

    private static final String TAG = "IllegalAppWatcher";
    /**
     * Read by the check on the looper thread to decide whether to reschedule; cleared by
     * stopIllegalAppWatcher and by alertToExit.
     */
    private static boolean isIllegalAppWatcherRunning = false;
    private static Handler loopHandler;
    private static Looper looper;
    public static String illegalAppName;

    static void startIllegalAppWatcher(final Activity activity, final String[] illegalInstallApp, final String[] illegalRunningApp) {
        // Handler and looper are nulled on each start so the waiting thread blocks until the new
        // looper's handler exists, instead of using an old one.
        synchronized (IllegalAppWatcher.class) {
            isIllegalAppWatcherRunning = true;
            loopHandler = null;
            looper = null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare must come before new Handler() so the handler binds to this
                // thread's message queue.
                Looper.prepare();
                synchronized (IllegalAppWatcher.class) {
                    loopHandler = new Handler();
                    looper = Looper.myLooper();
                    // If stop ran before this looper existed, the flag is already false and the
                    // looper is quit at once, so Looper.loop returns immediately.
                    if (!isIllegalAppWatcherRunning) {
                        looper.quit();
                    }
                    // Wakes the checker thread blocked in wait() below.
                    IllegalAppWatcher.class.notifyAll();
                }
                Looper.loop();
            }
        }).start();
        //开始监控是否存在非法应用
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The short sleep is only a delay; the wait loop is what guarantees
                    // loopHandler is set before the first check.
                    Thread.sleep(100);
                    synchronized (IllegalAppWatcher.class) {
                        // Looping on the condition guards against spurious wakeups, and wait
                        // releases the class lock so the looper thread can assign the handler.
                        while (loopHandler == null) {
                            IllegalAppWatcher.class.wait();
                        }
                    }
                    checkIllegalApp(activity, 0, illegalInstallApp, illegalRunningApp);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    static void stopIllegalAppWatcher() {
        synchronized (IllegalAppWatcher.class) {
            isIllegalAppWatcherRunning = false;
            if (looper != null) {
                LogUtil.d(TAG, "quit looper");
                looper.quit();
            }
        }
    }

    /**
     * 检测非法应用
     */
    private static void checkIllegalApp(final Activity activity, int delayMillis, final String[] illegalInstallApp, final String[] illegalRunningApp) {
        // With no handler nothing is scheduled and the check is silently skipped.
        if (loopHandler != null) {
            loopHandler.postDelayed(new Runnable() {
                public void run() {
                    LogUtil.d(TAG, "check illegal app once");
                    try {
                        // Installed matches are checked before running ones and only the first
                        // match is reported; exit type 0 means installed, 1 means running.
                        if (isInstalledIllegalApp(illegalInstallApp)) {
                            LogUtil.d(TAG, "find install illegal app");
                            alertToExit(activity, 0);
                        } else if (isRunningIllegalApp(illegalRunningApp)) {
                            alertToExit(activity, 1);
                        } else {
                            if (isIllegalAppWatcherRunning) {
                                // Rescheduling happens only in the no-match branch, so a match or
                                // an exception ends the cycle.
                                checkIllegalApp(activity, 10 * 1000, illegalInstallApp, illegalRunningApp);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "checkIllegalApp error!", e);
                    }
                }
            }, delayMillis);
        }
    }

    /**
     * 检测安装列表中是否包含非法应用
     */
    private static boolean isInstalledIllegalApp(String[] illegalInstallApp) {
        if (illegalInstallApp == null) {
            return false;
        }
        try {
            for (String app : illegalInstallApp) {
                // Returns at the first listed package that is installed. The label lookup is best
                // effort: if it fails, illegalAppName keeps its previous value and true is still
                // returned.
                if (DeviceInfo.isInstalled(app)) {
                    PackageManager pm = MobileSDK.getContext().getPackageManager();
                    ApplicationInfo applicationInfo;
                    try {
                        applicationInfo = pm.getApplicationInfo(app, 0);
                        if (applicationInfo != null) {
                            illegalAppName = (String) pm.getApplicationLabel(applicationInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * 检测运行列表中是否包含非法程序
     */
    private static boolean isRunningIllegalApp(String[] illegalRunningApp) {
        try {
            // Collects process names of running app processes and of up to 100 running services
            // into one list.
            List<String> pids = new ArrayList<String>();
            ActivityManager am = (ActivityManager) MobileSDK.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (appProcesses != null) {
                for (int i = 0; i < appProcesses.size(); i++) {
                    pids.add(appProcesses.get(i).processName);
                }
            }
            LogUtil.d(TAG, "running process is :" + pids);
            List<RunningServiceInfo> serviceList = am.getRunningServices(100);
            if (serviceList != null) {
                for (int i = 0; i < serviceList.size(); i++) {
                    pids.add(serviceList.get(i).process);
                }
            }
            LogUtil.d(TAG, "running package list is: " + pids);
            if (illegalRunningApp != null) {
                int size = illegalRunningApp.length;
                for (int i = 0; i < size; i++) {
                    String app = illegalRunningApp[i];
                    // Matching is a substring test on the list's toString form; for example the
                    // list ["a.b", "c.d:svc"] renders "[a.b, c.d:svc]", so the entry "c.d" matches
                    // the service process "c.d:svc".
                    if (pids.toString().contains(app)) {
                        LogUtil.d(TAG, "app is running: " + app);
                        PackageManager pm = MobileSDK.getContext().getPackageManager();
                        ApplicationInfo applicationInfo;
                        try {
                            // The entry is looked up as a package name just for the label; a
                            // failed lookup still counts as a match.
                            applicationInfo = pm.getApplicationInfo(app, 0);
                            if (applicationInfo != null) {
                                illegalAppName = (String) pm.getApplicationLabel(applicationInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return false;
    }

    /**
     * 弹出提示框并退出应用
     */
    private static void alertToExit(final Activity activity, final int exitType) {
        // Marks the watcher stopped; the looper thread itself keeps running until
        // stopIllegalAppWatcher quits it.
        isIllegalAppWatcherRunning = false;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // exitType picks the message resource, and values other than 0 or 1 leave the
                // dialog with no message.
                if (exitType == 0) {
                    builder.setMessage(CommonUtil.getString("illegal_watcher", "install_illegal_app") + "\n" + illegalAppName);
                } else if (exitType == 1) {
                    builder.setMessage(CommonUtil.getString("illegal_watcher", "running_illegal_app") + "\n" + illegalAppName);
                }
                // Setting this to false means back presses and outside taps cannot dismiss it, so
                // the button is the only way out.
                builder.setCancelable(false);
                builder.setPositiveButton(CommonUtil.getString("illegal_watcher", "confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The activity is finished first, then the process is killed; System.exit
                        // only takes effect if killProcess has not already ended the process.
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
                builder.show();
            }
        });
    }

}
