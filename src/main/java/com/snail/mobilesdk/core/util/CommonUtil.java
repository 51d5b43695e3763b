/*
 * Static helpers that read app, device, screen, memory, CPU and network facts for the SDK, mostly
 * through the context returned by MobileSDK.getContext(), which must be set before any of these
 * run. Generated identifiers and the chosen language are kept through ShareUtil, so they survive
 * restarts until that storage is cleared. Display strings come from the translationJson text when
 * a language is selected, and otherwise from the Language defaults picked by system locale.
 * Permission requests park one callback in a static slot, which the notify methods later call with
 * the result.
 */
package com.snail.mobilesdk.core.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.activity.PermissionActivity;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /**
     * Resource type names meant for the type argument of getResId.
     */
    public static final String TYPE_ID = "id";

    public static final String TYPE_STRING = "string";

    public static final String TYPE_LAYOUT = "layout";

    public static final String TYPE_DRAWABLE = "drawable";

    public static final String TYPE_COLOR = "color";

    public static final String SELECTED_LANGUAGE = "select_language_key";

    public static final String TAG = "CommonUtil";

    /**
     * ShareUtil keys under which getDeviceID and getUUID store their generated values.
     */
    public static final String SHARE_DEVICE_ID = "u_d_s";

    public static final String SHARE_UUID_ID = "u_u_d_s";

    /**
     * 生命周期id
     */
    public static String lifeCycleId;

    /**
     * JSON array text that getStringFromJson parses on every lookup; while it is null or empty,
     * getString uses the default strings.
     */
    public static String translationJson;

    // 记录动态权限申请结果接口
    private static PermissionListener permissionListener;

    /**
     * 获取app包名
     *
     * @return 包名
     */
    public static String getAppPackage() {
        return MobileSDK.getContext().getPackageName();
    }

    /**
     * 获取程序版本
     *
     * @return 程序版本
     */
    public static String getAppVersion() {
        // Any lookup failure is logged and ends in null; the version-code variant below returns 0
        // instead.
        try {
            PackageManager manager = MobileSDK.getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getAppPackage(), 0);
            return info.versionName;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    public static int getAppVersionCode() {
        try {
            PackageManager manager = MobileSDK.getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getAppPackage(), 0);
            return info.versionCode;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return 0;
    }

    /**
     * 安全地获取资源Id
     *
     * @param name resource name
     * @param type resource type Layout dimen id drawable attr string etc
     * @return 资源Id
     */
    public static int getResId(String name, String type) {
        // getIdentifier returns 0 when no resource has this name and type, so callers must treat 0
        // as not found.
        return MobileSDK.getContext().getResources().getIdentifier(name, type,
                MobileSDK.getContext().getPackageName());
    }

    /**
     * Resolves through the given context's resources but always searches the SDK context's package
     * name.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type,
                MobileSDK.getContext().getPackageName());
    }

    /**
     * Exceptions from either branch are logged, and the result then stays the empty string.
     */
    public static String getString(String resourceName, String resourceType) {
        String resultStr = "";
        try {
            if (TextUtils.isEmpty(getSelectedLanguage()) || TextUtils.isEmpty(translationJson)) {
                resultStr = getDefaultString(resourceName, resourceType);
            } else {
                resultStr = getStringFromJson(resourceName, resourceType);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return resultStr;
    }

    public static String getDefaultString(String resourceName, String resourceType) {
        // The system language must be exactly "zh" (case ignored) to get Chinese; every other
        // locale gets English.
        if ("zh".equalsIgnoreCase(getSystemLanguage())) {
            return Language.Chinese.get(resourceName, resourceType);
        }
        return Language.English.get(resourceName, resourceType);
    }

    /**
     * 从字符串翻译文库中拿翻译
     *
     * @param resourceName 资源名
     * @param resourceType 资源key
     * @return 翻译
     */
    public static String getStringFromJson(String resourceName, String resourceType) {
        // Parses translationJson, takes the first array entry whose "lang" equals the selected
        // language, then reads entry[resourceName][resourceType]. For example, with language "en"
        // and [{"lang":"en","btn":{"ok":"OK"}}], the call ("btn","ok") returns "OK". A missing key
        // or bad JSON throws a JSONException that is logged, and a language with no entry ends the
        // loop; both fall through to the default string.
        try {
            String selectedLanguage = getSelectedLanguage();
            JSONArray jsonArray = new JSONArray(translationJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (selectedLanguage.equals(jsonObject.getString("lang"))) {
                    JSONObject innerJsonObject = jsonObject.getJSONObject(resourceName);
                    return innerJsonObject.getString(resourceType);
                }
            }
        } catch (JSONException e) {
            LogUtil.w(TAG, e.getMessage());
        }
        return getDefaultString(resourceName, resourceType);
    }

    public static boolean isNetworkAvailable() {
        // True only when an active network exists and is both available and connected; any
        // exception leaves the answer false.
        boolean networkAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) MobileSDK.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected()) {
                networkAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkAvailable;

    }

    /**
     * 获取手机可用内存
     *
     * @return 剩余内存字节数
     */
    public static long getAvailableMemorySize() {
        // Free system memory in bytes, taken from ActivityManager.MemoryInfo.availMem.
        long size = getMemoryInfo().availMem;
        LogUtil.d(TAG, "FreeMemory Size is " + size + " bytes");
        return size;
    }

    /**
     * 获取手机IP地址
     *
     * @return IP地址
     */
    public static String getIPAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        if (hostAddress.matches("^\\d+\\.\\d+\\.\\d+\\.\\d+$")) {
                            return TextUtils.isEmpty(hostAddress) ? "0.0.0.0" : hostAddress;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return "0.0.0.0";
    }

    /**
     * 获取设备序列号
     *
     * @return 设备序列号
     */
    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * 获取运营商信息
     *
     * @return 运营商信息
     */
    public static String getProviderName() {
        // A missing phone-state permission or any other failure is logged and leaves IMSI empty,
        // which gives the default label.
        String IMSI = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) MobileSDK.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            IMSI = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            LogUtil.w(TAG, e.getMessage());
        }
        // 运营商不可得时给出默认值
        String carrierLabel = "0";
        if (!TextUtils.isEmpty(IMSI)) {
            // Only the start of the IMSI is compared; for example "46002…" yields "2", and any
            // prefix not listed keeps "0".
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                // 中国移动
                carrierLabel = "2";
            } else if (IMSI.startsWith("46001")) {
                // 中国联通
                carrierLabel = "1";
            } else if (IMSI.startsWith("46003")) {
                // 中国电信
                carrierLabel = "3";
            }
        }
        return carrierLabel;
    }

    /**
     * 获得设备ID
     *
     * @return uuid
     */
    public static String getUUID() {
        // Created once and persisted, so later calls return the same random UUID. It is stored
        // under a key of its own, so it never equals the getDeviceID value.
        String deviceId = ShareUtil.read(SHARE_UUID_ID, "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String uuid = UUID.randomUUID().toString();
        ShareUtil.save(SHARE_UUID_ID, uuid);
        return uuid;
    }

    /**
     * 获得设备ID
     *
     * @return deviceID
     */
    public static String getDeviceID() {
        // Same read-or-create logic as getUUID under a different key, giving an independent
        // persisted identifier.
        String deviceId = ShareUtil.read(SHARE_DEVICE_ID, "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String uuid = UUID.randomUUID().toString();
        ShareUtil.save(SHARE_DEVICE_ID, uuid);
        return uuid;
    }


    /**
     * 获取设备广告id
     *
     * @return 广告id
     */
    public static String getAdId() {
        String adId = "unknown";
        try {
            // The value depends only on the MobileSDK.isOversea flag; no platform advertising
            // identifier is read here.
            adId = MobileSDK.isOversea
                    ? "oversea unknown"
                    : "examplestudio";

            if (TextUtils.isEmpty(adId)) {
                adId = "unknown";
            }
        } catch (Exception e) {
            LogUtil.w(TAG, e);
        }
        return adId;
    }

    /**
     * 获取手机设备型号
     *
     * @return 设备型号
     */
    public static String getDeviceName() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    public static int getScreenWidth() {
        WindowManager mWindowManager = (WindowManager) MobileSDK.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics counts the full display, including system bar areas; the older path
        // reports only the area available to apps. getScreenHeight uses the same split.
        if (AndroidVersion.hasJellyBeanMR1()) {
            mWindowManager.getDefaultDisplay().getRealMetrics(dm);
        } else {
            mWindowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度
     */
    public static int getScreenHeight() {
        WindowManager mWindowManager = (WindowManager) MobileSDK.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (AndroidVersion.hasJellyBeanMR1()) {
            mWindowManager.getDefaultDisplay().getRealMetrics(dm);
        } else {
            mWindowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    /**
     * 获取屏幕dpi
     *
     * @return 屏幕dpi
     */
    public static int getScreenDpi() {
        WindowManager mWindowManager = (WindowManager) MobileSDK.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Uses getMetrics only, so no version check is needed; densityDpi does not depend on
        // system bars.
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }

    /**
     * 获取生命周期Id
     *
     * @return 生命周期Id
     */
    public static String getLifeCycleId() {
        // Made lazily as a 32-character hex string (a UUID with its four dashes removed) and kept
        // in the static field for the life of the process. Because the field is public, other code
        // can replace or clear it, and clearing it makes the next call create a new one.
        if (TextUtils.isEmpty(lifeCycleId)) {
            lifeCycleId = UUID.randomUUID().toString().replace("-", "");
        }
        LogUtil.d(TAG, "lifeCycleId is " + lifeCycleId);
        return lifeCycleId;
    }

    /**
     * 获取存储目录路径
     *
     * @param webName 存储目录名
     * @return 目录路径
     */
    public static String getDirPath(String webName) {
        String path;
        // With mounted external storage the directory is "mobilesdk/<webName>" under the app's
        // external files dir, created if missing, and null comes back when the platform gives no
        // such dir. Otherwise the path is the internal files dir path joined by plain string
        // concatenation with "mobilesdk/" and webName.
        if (isMountedSDCard()) {
            File externalFilesDir = MobileSDK.getContext()
                    .getExternalFilesDir("mobilesdk/" + webName);
            if (externalFilesDir != null) {
                if (!externalFilesDir.exists()) {
                    externalFilesDir.mkdirs();
                }
                return externalFilesDir.getPath();
            }
            return null;
        } else {
            path = MobileSDK.getContext().getFilesDir().getPath() + "mobilesdk/" + webName;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return path;
        }
    }

    public static String getAbsolutePath() {
        String path = "";
        // If getExternalFilesDir returns null, the resulting NullPointerException is swallowed and
        // the empty string is returned.
        try {
            File file = MobileSDK.getContext().getExternalFilesDir("");
            if (!file.exists()) {
                file.mkdirs();
            }
            path = file.getPath();
        } catch (Exception e) {
        }

        return path;
    }

    /**
     * 判断设备是否root过
     *
     * @return 是否root
     */
    public static boolean isRoot() {
        boolean root = false;
        try {
            // Root is judged only by whether an su binary exists at one of these two fixed paths.
            root = (new File("/system/bin/su").exists())
                    || (new File("/system/xbin/su").exists());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * 判断是否是应用第一次启动
     *
     * @return 是否第一次启动
     */
    public static boolean isFirstLaunch() {
        // Reads a stored flag that defaults to false; nothing in this class writes it.
        return ShareUtil.read("is_first_launch", false);
    }

    /**
     * 判断SDCARD是否装载
     *
     * @return true:装载，false：未装载
     */
    public static boolean isMountedSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取当前网络类型
     *
     * @return 网络类型
     */
    public static String getNetworkType() {
        // Wi-Fi wins: a connected Wi-Fi network returns "1" at once. Otherwise the mobile subtype
        // maps to "0" unknown, "2" for GPRS/CDMA/EDGE/1xRTT/iDEN, "4" for LTE and "3" for the
        // listed HSPA/UMTS/EVDO types and any other subtype. For example, an EDGE connection gives
        // "2". With no mobile network info the result stays "0".
        String netType = "0";

        ConnectivityManager cm = (ConnectivityManager) MobileSDK.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            netType = "1";
            return netType;
        }
        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo == null) {
            return netType;

        }

        int nSubType = networkInfo.getSubtype();
        LogUtil.d(TAG, "network type is " + nSubType);
        switch (nSubType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                netType = "0";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                netType = "2";
                break;

            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                netType = "3";
                break;

            case TelephonyManager.NETWORK_TYPE_LTE:
                netType = "4";
                break;
            default:
                netType = "3";
                break;
        }

        return netType;
    }

    public static boolean isMethodExist(String classPath, String methodName) {
        try {
            // An unknown class makes forName throw; the exception is printed and the result is
            // false.
            Class<?> cls = Class.forName(classPath);
            // getMethods lists only public methods, inherited ones included, and matching is by
            // name alone, so any overload counts.
            for (Method method : cls.getMethods()) {
                if (methodName.equals(method.getName())) {
                    LogUtil.d(TAG, "find " + methodName + " method in " + classPath);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "Not find " + methodName + "  method in " + classPath);
        return false;
    }

    /**
     * 检查权限
     *
     * @param permissionName 权限名称
     * @return 是否通过，true通过
     */
    public static boolean checkPermissionGranted(String permissionName) {
        // When the compat method is not on the classpath, the permission is treated as granted.
        if (isMethodExist("androidx.core.content.ContextCompat",
                "checkSelfPermission")) {
            return ContextCompat.checkSelfPermission(MobileSDK.getContext(), permissionName)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * 请求权限
     *
     * @param activity           activity
     * @param permissionName     权限名
     * @param mPermissionReqLsnr 请求回调
     */
    public static void requestPermission(Activity activity, String permissionName,
            PermissionListener mPermissionReqLsnr) {
        // Only one listener is held: a later request replaces it, and it is not cleared after a
        // result arrives. requestPermissionNew shares the same slot.
        permissionListener = mPermissionReqLsnr;
        PermissionActivity.requestPermission(activity, permissionName);
    }

    /**
     * 请求权限2
     *
     * @param activity           activity
     * @param permissionName     权限名
     * @param mPermissionReqLsnr 请求回调
     */
    public static void requestPermissionNew(Activity activity, String permissionName,
            PermissionListener mPermissionReqLsnr) {
        permissionListener = mPermissionReqLsnr;
        PermissionActivity.requestPermissionNew(activity, permissionName);
    }

    /**
     * Sends the result to whichever listener was stored last; without one, the result is dropped.
     */
    public static void notifyRequestPermissionGranted(String permissionName) {
        if (permissionListener != null) {
            permissionListener.onGranted(permissionName);
        }
    }

    public static void notifyRequestPermissionDenied(String permissionName) {
        if (permissionListener != null) {
            permissionListener.onDenied(permissionName);
        }
    }

    /**
     * 获取app名称
     *
     * @return app名称
     */
    public static String getAppName() {
        // The application label has to be a string resource, since a labelRes of 0 makes getString
        // throw.
        return MobileSDK.getContext().getResources().getString(
                MobileSDK.getContext().getApplicationInfo().labelRes);
    }

    /**
     * 获取屏幕方向
     *
     * @return 屏幕方向
     */
    public static int getScreenOrientation() {
        return MobileSDK.getContext().getResources().getConfiguration().orientation;
    }

    /**
     * 获取已经选中的语言
     *
     * @return 已经选中的语言
     */
    public static String getSelectedLanguage() {
        return ShareUtil.read(SELECTED_LANGUAGE, "");
    }

    public static void setSelectedLanguage(String language) {
        ShareUtil.save(SELECTED_LANGUAGE, language);
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDefaulLanguage(String valueZH, String valueEN) {
        // Picks the Chinese value only when the locale language is exactly "zh" (case-sensitive
        // here, unlike getDefaultString).
        if (getSystemLanguage().equals("zh")) {
            return valueZH;
        } else {
            return valueEN;
        }
    }

    public static void checkForPatches() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    public static String getMacAddress() {
        return "";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 总内存大小
     */
    private static long getTotalMemoryPercent() {
        // Falls back to 40000 when reading or parsing fails.
        long initial_memory = 40 * 1000;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("cat proc/meminfo");
            InputStream is = process.getInputStream();
            StringBuilder sb = new StringBuilder();
            byte[] bytes = new byte[1024];
            while (is.read(bytes) != -1) {
                sb.append(new String(bytes));
            }
            String memoryInfo = sb.toString();
            // Takes the first line of the output and parses its second space-separated token. For
            // example, "MemTotal:   2048000 kB" splits into "MemTotal:", "2048000", "kB" and gives
            // 2048000, which is in kB because /proc/meminfo reports kB.
            String[] memoryArr = memoryInfo.split("[\n]+");
            String oneLine = memoryArr[0].trim();
            String[] aStr = oneLine.split("[ ]+");
            initial_memory = Long.parseLong(aStr[1]);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeProcess(process);
        }
        return initial_memory;
    }

    /**
     * 程序的内存大小
     */
    public static int getCostMemorySize() {
        // Queries PSS for each running process in turn and returns the total PSS (in kB) of the
        // first one whose name equals the package name. It returns 0 when none matches or on any
        // exception.
        int pid = 0;
        try {
            ActivityManager activityManager = (ActivityManager) MobileSDK.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                pid = appProcess.pid;
                String processName = appProcess.processName;
                android.os.Debug.MemoryInfo[] myMemInfo = activityManager
                        .getProcessMemoryInfo(new int[]{pid});
                int cost = myMemInfo[0].getTotalPss();
                if (getAppPackage().equals(processName)) {
                    return cost;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return 0;
    }

    public static long getTotalMemory() {
        long size;

        // Before Jelly Bean, MemoryInfo has no totalMem, so the kB figure from /proc/meminfo is
        // multiplied by 1024 to get bytes; for example, 2048000 kB becomes 2097152000 bytes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            size = getTotalMemoryPercent() * 1024;
        } else {
            size = getMemoryInfo().totalMem;
        }
        return size;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) MobileSDK.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(mi);
        return mi;
    }

    /**
     * 读取/proc/cpuinfo的前1024字节
     */
    public static String getCpu() {
        String cpuInfo = "";
        Process process = null;
        try {
            // Runs cat through ProcessBuilder and performs a single read of up to 1024 bytes;
            // whatever that read fills is decoded and returned. It returns "" when the stream is
            // already at its end or on an IOException.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            process = new ProcessBuilder(args).start();
            InputStream is = process.getInputStream();
            byte[] bytes = new byte[1024];
            if (is.read(bytes) != -1) {
                cpuInfo = "" + new String(bytes);
                return cpuInfo;
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeProcess(process);
        }
        return cpuInfo;
    }

    /**
     * Accepts null, so callers can run it from finally even when starting the process failed. It
     * closes the output stream before destroying the process.
     */
    private static void closeProcess(Process process) {
        if (process == null) {
            return;
        }
        try {
            process.getInputStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        process.destroy();
    }

    public static String getCpuFramework() {
        return android.os.Build.CPU_ABI;
    }

    public static int getCpuCores() {
        // Counts entries under /sys/devices/system/cpu named "cpu" plus exactly one digit, so only
        // cpu0 through cpu9 match and at most ten are counted. It returns 1 on any exception, such
        // as listFiles returning null.
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by a single digit
                    // number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            });
            LogUtil.d("TAG", "CPU　is " + files.length + "核");
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    public static double getScreenSizeOfDevice() {

        try {
            Point point = new Point();
            WindowManager windowManager = (WindowManager) MobileSDK.getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            // Both branches fill the point with the display size in pixels; the real size includes
            // system bar areas.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealSize(point);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                point.x = windowManager.getDefaultDisplay().getWidth();
                point.y = windowManager.getDefaultDisplay().getHeight();
            }
            DisplayMetrics dm = MobileSDK.getContext().getResources().getDisplayMetrics();
            // The diagonal in inches comes from pixels divided by dpi on each axis, then
            // Pythagoras. For example, 1080×1920 px at 480 dpi on both axes gives 2.25 and 4, and
            // sqrt(5.0625 + 16) ≈ 4.59. It returns -1 on any exception.
            double x = Math.pow(point.x / dm.xdpi, 2);
            double y = Math.pow(point.y / dm.ydpi, 2);
            return Math.sqrt(x + y);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static boolean haveBlueTooth() {
        try {
            // True only when a default adapter exists and reports a non-empty name; a null
            // adapter, an empty name or any exception gives false.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                LogUtil.d("TAG", "blueTooth　is  null");
                return false;
            }
            String blueToothName = mBluetoothAdapter.getName();
            if (TextUtils.isEmpty(blueToothName)) {
                LogUtil.d("TAG", "blueTooth name is empty");
                return false;
            } else {
                LogUtil.d("TAG", "blueTooth name is " + blueToothName);
            }
            return true;
        } catch (Exception e) {
            LogUtil.d("TAG", "function haveBlueTooth error " + e.getMessage());
        }

        return false;
    }

    public static void sendRefreshPhotoBroadcast(String dir, String fileName) {
        try {
            // Asks the media scanner to index dir/fileName so the file appears in media listings;
            // failures are only logged.
            Intent sendBrodcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(dir, fileName)));
            MobileSDK.getContext().sendBroadcast(sendBrodcast);
        } catch (Exception e) {
            LogUtil.d("TAG", "function sendRefreshPhotoBroadcast error " + e.getMessage());
        }
    }
}
