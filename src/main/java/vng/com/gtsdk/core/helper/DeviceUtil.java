/*
 * Gathers device facts for the SDK: identifiers, device naming, screen size, bar heights,
 * orientation and dp conversion. The identifier methods chain together:
 * getUniqueDeviceIDMarshmallow and getUniqueDeviceID both start from getIID, which prefers the
 * Google instance ID and otherwise uses an advertising ID that GGAID fetches on a background
 * thread into the shared AdId field. Because that fetch runs in the background, an early call can
 * return an empty ID while a later call returns the advertising ID. The display helpers read
 * either the given context's resources or the system resources, and the bar-height helpers write
 * their results through the package's Log class.
 */
package vng.com.gtsdk.core.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.iid.InstanceID;

import java.util.UUID;

import vng.com.gtsdk.core.MainActivity;

/**
 * DeviceUtil cung cấp các hàm tiện ích lấy thông tin về thiết bị có sử dụng sdk của GT như:
 * Tên máy, device id,...
 */
public class DeviceUtil
{


    public DeviceUtil()
    {
    }
    /**
     * Holds the advertising ID once the background thread in GGAID stores it, and stays empty
     * until then or if that lookup fails.
     */
    static String AdId = "";

    /**
     * Fetches the advertising ID off the calling thread, because getAdvertisingIdInfo blocks and
     * must not run on the main thread. Any failure is only printed and leaves AdId unchanged.
     */
    private static void GGAID(Context ctx){
        new Thread(new Runnable() {
            public void run() {
                try{
                    AdId = AdvertisingIdClient.getAdvertisingIdInfo(ctx).getId();
                } catch ( Exception e ) {
                    e.printStackTrace();
                }

            }
        }).start();


    }

    /**
     * Lấy instance ID, nếu không có thì dùng advertising ID đã lưu
     *
     * @param context A Context object used to access application assets.
     * @return instance ID, advertising ID hoặc chuỗi rỗng
     */
    public static String getIID(Context context) {
        // Any exception from the instance ID lookup is swallowed, so the caller gets an empty
        // string instead of an error.
        try{
            String iid = InstanceID.getInstance(context).getId();
            if(!TextUtils.isEmpty(iid)){
                return iid;
            }
            else if (!TextUtils.isEmpty(AdId)){
                return AdId;
            }
            else {
                // Neither ID is known yet, so this starts the background fetch and returns empty
                // now; the fetched value is used on a later call. Each call that reaches this line
                // starts another thread, and that thread holds the application context rather than
                // the caller's context.
                GGAID(context.getApplicationContext());
            }
        }catch (Exception e){}

        return "";
    }

    /**
     * Returns getIID's result when it is non-empty. Otherwise it falls through to
     * getUniqueDeviceID, which calls getIID again and then tries the Android ID and a random UUID.
     */
    public static String getUniqueDeviceIDMarshmallow(Context context) {
        String iid = getIID(context);
        if (TextUtils.isEmpty(iid)) {
            return getUniqueDeviceID(context);
        }
        return iid;
    }

    public static String getUniqueDeviceID(Context context)
    {

        // androidID starts null, so it always takes the value of iid below; when iid is empty the
        // Android ID is tried, and a random UUID is the last resort.
        String androidID = null;
        String iid = getIID(context);
        if(TextUtils.isEmpty(androidID)){
            androidID = iid;
        }
        if (TextUtils.isEmpty(androidID) && TextUtils.isEmpty(iid)) {
            androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidID)) {
                // The random UUID is not stored anywhere, so every call with no IID and no
                // Android ID yields a different ID.
                androidID = UUID.randomUUID().toString();
            }
        }
        return androidID;
    }

    /**
     * Reads versionCode through MainActivity.currentActivity, so that field must be set before
     * this is called. A failed package-name lookup is rethrown as a RuntimeException rather than
     * falling back to the default of 1.
     */
    public static int getAppVersion(){
        int appVersion = 1;
        try {
            appVersion = MainActivity.currentActivity.getPackageManager().getPackageInfo(MainActivity.currentActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }

        return appVersion;
    }

    /**
     * Example: manufacturer "Google" with model "Pixel 5" gives "Google Pixel 5", while model
     * "Xiaomi 12" with manufacturer "Xiaomi" gives "Xiaomi 12" without repeating the brand. The
     * prefix check is case-sensitive, so a lowercase manufacturer in front of a capitalised model
     * is still prepended.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves every other
     * character as it is. Digits or punctuation before a letter don't use up the capital, so
     * "1abc" gives "1Abc". Example: "motorola moto g" gives "Motorola Moto G", and "lg" gives
     * "Lg". Null or empty input is returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    /**
     * Joins the main Build fields into one string, each labelled with its field name and separated
     * by "__".
     */
    public static String getDeviceListing() {
        return "Build.PRODUCT: " + Build.PRODUCT +
                "__Build.MANUFACTURER: " + Build.MANUFACTURER +
                "__Build.BRAND: " + Build.BRAND +
                "__Build.DEVICE: " + Build.DEVICE +
                "__Build.MODEL: " + Build.MODEL +
                "__Build.HARDWARE: " + Build.HARDWARE +
                "__Build.FINGERPRINT: " + Build.FINGERPRINT;
    }

    /**
     * Returns the default display's width and height in pixels as text, e.g. "1080x2280". These
     * come from the same getMetrics call that getNavigationBarHeight treats as the usable size.
     */
    public static String getScreenResolutionForLog(Context paramContext)
    {
        WindowManager localWindowManager = (WindowManager)paramContext.getSystemService(
                Context.WINDOW_SERVICE);
        Display localDisplay = localWindowManager.getDefaultDisplay();
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        localDisplay.getMetrics(localDisplayMetrics);
        int i = localDisplayMetrics.widthPixels;
        int j = localDisplayMetrics.heightPixels;
        return i + "x" + j;
    }

    /**
     * Returns true when either the given context's configuration or the system configuration
     * reports landscape, so a context with its own configuration can't hide a landscape system
     * state.
     */
    public static boolean isLandScape(Context context) {
        int orien = context.getResources().getConfiguration().orientation;
        return (orien == Configuration.ORIENTATION_LANDSCAPE) || (Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Takes the gap between the display's real height and the height that getMetrics reports.
     * Example: a real height of 2400 and a usable height of 2280 give 120; if the real height
     * isn't larger, the result is 0. A bar along the side of the screen leaves both heights equal,
     * so the result is also 0.
     */
    public static int getNavigationBarHeight(Context context) {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        int h = 0;
        if (realHeight > usableHeight)
            h = realHeight - usableHeight;
        Log.e("GTSDK_SIZE", "NavigationBarHeight: " + h);
        return h;
    }

    /**
     * Looks up the platform's status bar dimension resource. If it isn't found, getIdentifier
     * returns 0 and the result stays 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        Log.e("GTSDK_SIZE", "StatusBarHeight: " + result);
        return result;
    }

    /**
     * Returns the shorter side of the system display metrics, so the value is the same in portrait
     * and landscape; e.g. 1080x2340 gives 1080.
     */
    public static int getScreenWidth(Context context) {
        return Math.min(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
    }

    /**
     * Returns the longer side, the counterpart of getScreenWidth; e.g. 1080x2340 gives 2340 in
     * either orientation.
     */
    public static int getScreenHeight(Context context) {
        return Math.max(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
    }

    /**
     * The cast truncates: 10 dp at density 2.75 is 27.5 and returns 27.
     */
    public static int dp2px(Context context, int dp) {
        // COMPLEX_UNIT_DIP scales the dp value by the display density to give pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
