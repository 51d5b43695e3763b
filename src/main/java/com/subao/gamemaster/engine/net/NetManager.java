/*
 * Singleton that tracks whether the device is connected by WiFi, by mobile data or not at all, and
 * whether airplane mode is on. After init it listens for the connectivity and airplane-mode
 * broadcasts, and each broadcast refreshes the cached flags and notifies the registered Observers.
 * init must run first, since getInstance returns null before it and getStatusThreadSafed throws.
 * Off the main thread, getStatusThreadSafed reads the flags by posting to the instance's Handler
 * and blocking until that post runs. Static helpers query switch state, WAP use and the mobile
 * generation directly from system services.
 */
package com.subao.gamemaster.engine.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.subao.gamemaster.engine.util.EventObservable;
import com.subao.gamemaster.engine.util.SwitchState;
import com.subao.gamemaster.engine.util.ThreadUtils;

import java.lang.reflect.Method;
import java.util.List;

public class NetManager extends EventObservable<NetManager.Observer> {

    public final static int NETWORK_CLASS_2_G = 2;
    public final static int NETWORK_CLASS_3_G = 3;
    public final static int NETWORK_CLASS_4_G = 4;
    public final static int NETWORK_CLASS_WIFI = 1;
    public final static int NETWORK_CLASS_UNKNOWN  = -1;

    private static final String TAG = "NetManager";

    // 该常量值捕捉自 android.telephony.TelephonyManager
    private static final int _NETWORK_TYPE_17 = 17;

    // 该常量值捕捉自 android.telephony.TelephonyManager.NETWORK_TYPE_GSM
    private static final int _NETWORK_TYPE_GSM = 16;

    private static NetManager instance;

    /**
     * This content URI is queried in isWapCurrent; the code reads only its "user" column.
     */
    public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    private static final String[] WAP_NAME_LIST = {"cmwap", "3gwap", "uniwap", "cnwap", "ctwap"};

    /**
     * 观察对象
     */
    public interface Observer {
        /**
         * 当前网络连接发生变化
         *
         * @param connectionType 当前连接类型，参考 NETWORK_CLASS_XXXX 定义
         */
        void onConnectivityChange(int connectionType);

        /**
         * 当前飞行模式发生变化
         *
         * @param on 该值为 true 表示打开飞行模式；否则关闭了飞行模式
         */
        void onAirplaneModeChange(boolean on);
    }

    /**
     * 当前网络连接状态信息
     */
    public static class Status {
        public boolean isConnected;
        public boolean isWiFi;
        public boolean isMobile;
        public boolean isAirplaneModeOn;
    }

    /**
     * 获取WiFi开关状态
     */
    public static boolean getWiFiDataSwitch(Context c) {
        WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        return wm.isWifiEnabled();
    }

    /**
     * 获取数据流量网络开关状态
     */
    public static SwitchState getMobileDataSwitch(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Class<ConnectivityManager> cls = ConnectivityManager.class;
            Method method = cls.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            Boolean result = (Boolean) method.invoke(cm);
            if (result == null)
                return SwitchState.Unknown;
            else {
                return result ? SwitchState.On : SwitchState.Off;
            }
        } catch (Exception e) {
            return SwitchState.Unknown;
        }
    }

    public static boolean isNetworkClassMobile(int networkClass) {
        return networkClass == NETWORK_CLASS_2_G
            || networkClass == NETWORK_CLASS_3_G
            || networkClass == NETWORK_CLASS_4_G;
    }

    /**
     * 管理器单例化：初始化
     */
    public static void init(Context context) {
        // Calling init off the main thread is only logged, not refused. Be aware that the Handler
        // field is created in the constructor and binds to the looper of the calling thread.
        if (! ThreadUtils.isInAndroidUIThread()) {
            Log.e(TAG, "Call NetManager.createInstance() not in main thread");
        }
        // A second call to init keeps the first instance and does not register the receivers
        // again.
        if (instance == null) {
            instance = new NetManager();
            instance.start(context);
        } else {
            Log.e(TAG, "NetManager.createInstance(), instance already exists");
        }
    }

    public static NetManager getInstance() {
        return instance;
    }

    /**
     * Status reads from other threads are posted to this Handler, so the cached flags are read on
     * the thread that owns its looper.
     */
    private final Handler handler = new Handler();
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Connectivity changes re-read the state from ConnectivityManager, whereas
            // airplane-mode changes trust the intent's "state" extra, which defaults to false if
            // absent.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                resetConnectionState(context);
            } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                resetAirplaneModeState(intent.getBooleanExtra("state", false));
            }
        }
    };

    private boolean isNetworkConnected;
    private boolean isWiFiConnected;
    private boolean isMobileConnected;
    private boolean isAirplaneModeOn;

    private NetManager() {
    }

    /**
     * Both actions share one receiver, which onReceive tells apart by the intent action. The
     * cached state is loaded right after registering so the flags are valid before the first
     * broadcast arrives.
     */
    private void start(Context context) {
        {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(broadcastReceiver, filter);
        }
        {
            IntentFilter filter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            context.registerReceiver(broadcastReceiver, filter);
        }
        loadCurrentConnectivityState(context);
        isAirplaneModeOn = AirplaneMode.isOn(context);
    }

    private void fillStatus(Status s) {
        s.isConnected = isConnected();
        s.isWiFi = isWiFiConnected();
        s.isMobile = isMobileConnected();
        s.isAirplaneModeOn = isAirplaneModeOn;
    }

    /**
     * On the main thread the flags are copied straight away. On any other thread the caller holds
     * the lock on s while posting and only releases it inside wait(), so the posted notify cannot
     * run before the caller is waiting. If the wait is interrupted, s is returned with every field
     * still false.
     */
    public static Status getStatusThreadSafed() {
        if (instance == null) {
            throw new RuntimeException("NewManager has not been initialized");
        }
        final Status s = new Status();
        if (ThreadUtils.isInAndroidUIThread()) {
            instance.fillStatus(s);
        } else {
            synchronized (s) {
                // 持锁投递，确保 notify 不会先于 wait 发生
                instance.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        instance.fillStatus(s);
                        synchronized (s) {
                            s.notify();
                        }
                    }
                });
                try {
                    s.wait();
                }
                catch (InterruptedException e) {
                    // 中断了，那么给的是缺省值（无连接）
                }
            }
        }
        return s;
    }

    public boolean isConnected() {
        return isNetworkConnected;
    }

    public boolean isDisconnected() {
        return ! isNetworkConnected;
    }

    public boolean isWiFiConnected() {
        return isWiFiConnected;
    }

    public boolean isMobileConnected() {
        return isMobileConnected;
    }

    /**
     * 是否开启了飞行模式
     */
    public boolean isAirplaneModeOn() {
        return isAirplaneModeOn;
    }

    private void resetConnectionState(Context context) {
        loadCurrentConnectivityState(context);
        // Observers are notified only when the returned list is not null. The connection type is
        // computed once after the flags are refreshed, and the same value goes to every observer.
        List<Observer> observers = cloneAllObservers();
        if (observers != null) {
            int connectionType = getCurrentConnectionType(context);
            for (Observer ob : observers) {
                ob.onConnectivityChange(connectionType);
            }
        }
    }

    /**
     * 加载当前连接性状态
     *
     * @param context 用于获取系统服务
     */
    private void loadCurrentConnectivityState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info;
        info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // WiFi is checked first, so when both WiFi and mobile report CONNECTED the state becomes
        // WiFi only. When neither is connected, all three flags are cleared.
        if (info != null && NetworkInfo.State.CONNECTED == info.getState()) {
            setWifiState();
            return;
        }
        info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null && NetworkInfo.State.CONNECTED == info.getState()) {
            setMobileState();
            return;
        }
        setDisconnected();
    }

    /**
     * <p>判断WAP当前是否有连接，或者当前是否是WAP连接
     *
     * <p>使用者必须确保已经连接了网络，其他情况也不适应于本函数
     */
    public static boolean isWapCurrent(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || ! info.isAvailable()) {
            return false;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            // 非WAP
            return false;
        }
        Cursor cr = null;
        try {
            // The preferred-APN check comes first. If its "user" column starts with "ctwap" the
            // result is true even when extraInfo names no WAP. Any exception here is ignored and
            // the check falls through to extraInfo.
            cr = c.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
            if (cr != null) {
                cr.moveToFirst();
                final String userName = cr.getString(cr.getColumnIndex("user"));
                if (userName != null && userName.startsWith("ctwap")) {
                    return true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cr != null)
                cr.close();
        }
        final String extraInfo = info.getExtraInfo();
        if (TextUtils.isEmpty(extraInfo)) {
            return false;
        }
        // The lowercased extraInfo has to equal a list entry exactly: for example "CMWAP" becomes
        // "cmwap" and matches, but "cmwap:1" does not.
        final String tempString = extraInfo.toLowerCase();
        for (int i = WAP_NAME_LIST.length - 1; i >= 0; --i) {
            if (tempString.equals(WAP_NAME_LIST[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重置飞行模式状态
     */
    private void resetAirplaneModeState(boolean isAirplanModeOn) {
        // Repeated broadcasts carrying the same state are dropped here, so observers hear only
        // actual changes.
        if (this.isAirplaneModeOn == isAirplanModeOn)
            return;
        this.isAirplaneModeOn = isAirplanModeOn;
        List<Observer> observers = cloneAllObservers();
        if (observers != null) {
            for (Observer ob : observers) {
                ob.onAirplaneModeChange(isAirplanModeOn);
            }
        }
    }

    /**
     * 设置Mobile连接状态
     */
    private void setMobileState() {
        this.isNetworkConnected = true;
        this.isMobileConnected = true;
        this.isWiFiConnected = false;
    }

    /**
     * 设置WiFi连接状态
     */
    private void setWifiState() {
        this.isNetworkConnected = true;
        this.isWiFiConnected = true;
        this.isMobileConnected = false;
    }

    /**
     * 设置断网状态
     */
    private void setDisconnected() {
        this.isNetworkConnected = false;
        this.isWiFiConnected = false;
        this.isMobileConnected = false;
    }

    /**
     * 取当前网络类型，参考 NETWORK_CLASS_XXX
     */
    private static int getActiveNetworkClass(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return NETWORK_CLASS_UNKNOWN;

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
            return NETWORK_CLASS_UNKNOWN;

        // A network that is only connecting still counts here, so it is classified by its type.
        if (!info.isConnectedOrConnecting())
            return NETWORK_CLASS_UNKNOWN;

        switch (info.getType()) {
        case ConnectivityManager.TYPE_WIFI:
            return NETWORK_CLASS_WIFI;
        case ConnectivityManager.TYPE_MOBILE:
            return getMobileNetworkType(info.getSubtype());
        default:
            return NETWORK_CLASS_UNKNOWN;
        }
    }

    /**
     * This maps a mobile subtype to a generation class. For example, NETWORK_TYPE_LTE gives
     * NETWORK_CLASS_4_G (4), and HSPA gives 3. Any subtype not listed is logged and gives
     * NETWORK_CLASS_UNKNOWN (-1).
     */
    private static int getMobileNetworkType(int subType) {
        switch (subType) {
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_IDEN:
        case _NETWORK_TYPE_GSM:
            return NETWORK_CLASS_2_G;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
        case _NETWORK_TYPE_17:
            return NETWORK_CLASS_3_G;
        case TelephonyManager.NETWORK_TYPE_LTE:
            return NETWORK_CLASS_4_G;
        default:
            Log.w(TAG, "getMobileNetworkType, subType = " + subType);
            return NETWORK_CLASS_UNKNOWN;
        }
    }

    /**
     * 取当前网络类型
     *
     * @param context 用于获取系统服务
     * @return 当前网络类型，参考 NETWORK_CLASS_XXXX
     */
    public int getCurrentConnectionType(Context context) {
        // The cached flags decide WiFi and disconnected without querying the system. Only a
        // connected, non-WiFi state asks ConnectivityManager for the active network's generation,
        // which can still come back as NETWORK_CLASS_UNKNOWN.
        if (isConnected()) {
            if (isWiFiConnected()) {
                return NETWORK_CLASS_WIFI;
            } else {
                return getActiveNetworkClass(context);
            }
        } else {
            return NETWORK_CLASS_UNKNOWN;
        }
    }

}
