/*
 * Collects static helpers that the SDK's screens and services share: one private preferences store
 * named "GTSDK", the current Activity, cached device identifiers, localized string lookup, input
 * validation, daily local-notification alarms, dialogs and JSON conversion. setActivity must run
 * before setupData, which opens the preferences store and starts background refreshes of the
 * advertising and Firebase app instance IDs. The load/save helpers without a Context parameter
 * dereference that store directly, while the overloads taking a Context open it when it is still
 * null. Language choice flows from the stored USER_LANGUAGE value, then IP-derived or game-default
 * codes, through several converters and into the per-locale Context that getString reads. Alarm
 * scheduling writes both the AlarmManager entry and the persisted ID and content lists, so
 * cancelAlarmManager and the load helpers work with the same request codes.
 */
package vng.com.gtsdk.core.helper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.enums.Store;
import vng.com.gtsdk.core.login.ViewController.BaseLoginViewController;
import vng.com.gtsdk.core.model.BootInfo;
import vng.com.gtsdk.core.model.GameInfo;
import vng.com.gtsdk.core.model.IPInfo;
import vng.com.gtsdk.core.model.LoginInfo;
import vng.com.gtsdk.core.model.ModelInfo;
import vng.com.gtsdk.core.notification.push.localpush.LocalNotificationReceiver;
import vng.com.gtsdk.core.view.GTDialog;

public class Utils {

    public static final String KEY_SECURE_ACCOUNT_FORMAT = "_SecureAccount";
    /**
     * Uppercase hex digits indexed by a 4-bit value; generateShareParam looks up each byte's high
     * and low nibble here, so its output uses 'A'-'F' rather than lowercase.
     */
    private final static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
    public static final String KEY_TOKEN = "ZALO_ACCESS_TOKEN";

    /**
     * Login base URL, null until setupData builds it from the game ID, so getRootURL returns null
     * before then.
     */
    private static String s_rootURL = null;
    private static String s_paymentURL;
    private static String userURL = null;
    private static String AdId = "";
    private static SimpleDateFormat dateGMTFormatting = null;
    /**
     * Single handle on the private "GTSDK" preferences file used by every load/save helper here.
     * setupData opens it, and the Context overloads open it on first use when it is still null.
     * Helpers without a Context parameter dereference it directly, so one of those paths has to
     * run first.
     */
    private static SharedPreferences s_sharedPreferences = null;
    private static final String DEVICE_TOKEN = "DEVICE_TOKEN";
    /**
     * Passwords rejected by checkPassword with the too-simple message; the check is an exact,
     * case-sensitive comparison against each entry and runs only after the pattern check has
     * passed.
     */
    private static String[] LIST_COMMON_PASS = {"123123123", "123123", "12121212", "1212121", "121212", "13131313", "1313131", "131313", "232323", "23232", "232323",
            "99999999", "88888888", "77777777", "66666666", "55555555", "44444444", "33333333", "22222222", "11111111", "00000000",
            "9999999", "8888888", "7777777", "6666666", "5555555", "4444444", "3333333", "2222222", "1111111", "0000000",
            "999999", "888888", "777777", "666666", "555555", "444444", "333333", "222222", "111111", "000000",
            "987654", "xxxxxx", "bulldog", "johnny", "booboo", "coffee", "compaq", "melissa", "hardcore", "knight",
            "ferrari", "andrea", "please", "zxcvbn", "chicken", "eagles", "cowboys", "dakota", "gateway", "smokey",
            "iceman", "whatever", "boomer", "snoopy", "joseph", "steelers", "panties", "samantha", "justin", "peanut",
            "nascar", "cookie", "maverick", "mickey", "porsche", "tigers", "morgan", "phoenix", "scooter", "purple",
            "jackson", "guitar", "bailey", "iloveyou", "falcon", "matrix", "anthony", "camaro", "cowboy", "sparky",
            "asdfgh", "secret", "bigdog", "yellow", "diamond", "richard", "patrick", "chelsea", "martin", "princess",
            "cheese", "golfer", "matthew", "merlin", "austin", "fucker", "taylor", "corvette", "summer", "hammer",
            "heather", "ginger", "nicole", "thunder", "computer", "freedom", "biteme", "orange", "amanda", "hello",
            "ashley", "yankees", "dallas", "william", "silver", "starwars", "maggie", "joshua", "access", "daniel",
            "pepper", "sunshine", "hockey", "killer", "batman", "soccer", "tigger", "buster", "ranger", "trustno1",
            "hunter", "master", "shadow", "mustang", "abc123", "696969", "monkey", "letmein", "football", "baseball",
            "dragon", "qwerty", "987654", "9876543", "9876543", "98765432", "987654321", "876543", "8765432", "87654321",
            "765432", "7654321", "654321", "123456789", "12345678", "123456"};
    public static final String USER_LANGUAGE = "USER_LANGUAGE";
    public static String firebaseID;
    /**
     * Offset added to caller IDs by setAlarmManager(String, long, int), so ID 7 is registered and
     * persisted as request code 100007; cancelAlarmManager expects that offset value, not the raw
     * ID.
     */
    private static int PREFIX_INDEX = 100000;
    public static String firebaseAppInstanceId = "";
    /**
     * Activity used for preferences, resources, dialogs, UI-thread posting and alarms; setActivity
     * must be called before setupData, and several helpers dereference it without a null check.
     */
    private static Activity s_activity;
    /**
     * Dialog selection state for showChooseLanguageDialog, kept across calls: checkedItem follows
     * radio taps, while previouseCheckedItem holds the last confirmed index and is the one
     * preselected next time.
     */
    public static int checkedItem = 0;
    public static int previouseCheckedItem = 0;
    /**
     * Supported language codes in the order the language dialog lists them; entry i pairs with
     * label i in showChooseLanguageDialog, and checkSupportLanguage extends a copy of it with
     * extra Chinese variants.
     */
    public static final ArrayList<String> lang = new ArrayList<String>() {
        {
            add("vi"); // Tieng Viet
            add("en"); // English
            add("th"); // Thai
            add("id"); // Indonesia
            add("zh-TW"); // Traditional Chinese
            add("zh-CN"); // Simplified Chinese
            add("es");//espanol
            add("fr");//francais
            add("pt");//portugues
            add("en-PH");
        }
    };

    /**
     * Maps a lowercase country code to the Chinese script code used by convertDisplayLanguage,
     * e.g. locale zh_HK gives "zh-TW" and zh_SG gives "zh-CN".
     */
    private static HashMap<String, String> localeScript = new HashMap<String, String>() {
        {
            put("hk", "zh-TW");
            put("tw", "zh-TW");
            put("sg", "zh-CN");
            put("cn", "zh-CN");
        }
    };

    /**
     * Keys are lowercase codes and values the casing getCsLanguage returns, so "ZH-TW" and "zh-tw"
     * both come out as "zh-TW"; codes missing here pass through unchanged.
     */
    private static HashMap<String, String> cSLanguageMap = new HashMap<String, String>() {
        {
            put("vi", "vi");
            put("en", "en");
            put("th", "th");
            put("id", "id");
            put("zh-cn", "zh-CN");
            put("zh-tw", "zh-TW");
            put("fr", "fr");
            put("es", "es");
            put("pt", "pt");
            put("en-ph", "en-PH");
        }
    };
    /**
     * Context whose resources use the language set through updateLanguageContext; both getString
     * overloads prefer it over s_activity, and it stays null until that call.
     */
    private static Context languageContext;

    public static Activity getActivity() {
        return s_activity;
    }

    public static void setActivity(Activity activity) {
        s_activity = activity;
    }

    /**
     * Derives a Locale from a hyphenated code and keeps a Context configured for it, without
     * altering the passed Context's own configuration. Example: "zh-TW" splits into ["zh", "TW"]
     * and gives Locale("zh", "TW"), while "vi" gives Locale("vi"). Only the first two parts are
     * used, so "a-b-c" ignores "c".
     */
    public static void updateLanguageContext(Context context, String language) {
        ArrayList<String> localeInfo = new ArrayList<String>(Arrays.asList(language.split("-")));
        Locale locale;
        if (localeInfo.size() == 1) {
            locale = new Locale(language);
        } else {
            locale = new Locale(localeInfo.get(0), localeInfo.get(1));
        }
        // Copies the current configuration so setLocale changes only the copy;
        // createConfigurationContext then returns a new Context whose resources resolve strings
        // for that locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context = context.createConfigurationContext(config);
        languageContext = context;
    }

    /**
     * Prepares the shared state for a game; requires setActivity first because the preferences
     * file is opened from s_activity.
     */
    public static void setupData(GameInfo gameInfo) {
        // Builds the login base URL by inserting gameInfo.gameID into a fixed host pattern.
        s_rootURL = "https://login-" + gameInfo.gameID + ".gameportal.example";
        s_sharedPreferences = s_activity.getSharedPreferences("GTSDK", Context.MODE_PRIVATE);
        boolean Sync = false;
        if (s_sharedPreferences != null) {
            Sync = s_sharedPreferences.getBoolean("SYNC", Sync);
        }

        // Cached value from the last successful lookup, or null on first run, so getAdID can
        // return null until the background refresh stores one.
        AdId = Utils.loadString("GAID");
        // Starts the asynchronous refresh; AdId is overwritten when it completes.
        GGAID();

        // Restores the last Firebase app instance ID so callers get a value before the
        // asynchronous lookup below finishes; null from a fresh store becomes "".
        firebaseAppInstanceId = Utils.loadString("FirebaseAppInstanceId");
        if (firebaseAppInstanceId == null) {
            firebaseAppInstanceId = "";
        }

        // The Firebase Analytics dependency is optional, so its class is probed by name first;
        // touching FirebaseAnalytics without it would fail at run time with a missing-class error.
        // The success listener replaces both the field and its stored copy.
        if (isClass("com.google.firebase.analytics.FirebaseAnalytics")) {
            FirebaseAnalytics.getInstance(Utils.s_activity).getAppInstanceId().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String appInstanceId) {
                    Utils.firebaseAppInstanceId = appInstanceId;
                    Utils.saveString(firebaseAppInstanceId, "FirebaseAppInstanceId");
                }
            });
        }
        // printKeyHash logs each signing certificate's hash as a side effect; its return value is
        // only logged here.
        Utils.printLog("Hash key: " + printKeyHash());
    }

    public static String getFirebaseID() {
        // Lazily fetches and caches the Firebase instance ID. It stays null, and is retried on the
        // next call, when the class is absent or getId throws IllegalStateException, which
        // Firebase raises when its default app is not initialized.
        if (firebaseID == null) {
            if (Utils.isClass("com.google.firebase.iid.FirebaseInstanceId")) {
                try {
                    firebaseID = FirebaseInstanceId.getInstance().getId();
                } catch (IllegalStateException ignored) {
                }
            }
        }
        return firebaseID;
    }

    /**
     * Rethrows the given exception wrapped in a RuntimeException
     *
     * @param exception
     */
    public static void throwException(Exception exception) {
        throw new RuntimeException(exception);
    }


    /**
     * Log for development without debugger
     *
     * @param log
     */
    public static void printLog(String log) {
        Log.d("GTSDK_LOG", log);
    }

    /**
     * Serializes the map to JSON and hex-encodes its bytes, two uppercase characters per byte.
     * Example: {"a":"b"} has the nine bytes 7B 22 61 22 3A 22 62 22 7D and becomes
     * "7B2261223A2262227D".
     */
    public static String generateShareParam(HashMap<String, String> params) {
        JSONObject object = new JSONObject(params);
        String userInfo = object.toString();
        // getBytes() uses the platform default charset, so non-ASCII values yield more bytes than
        // characters.
        byte[] bytes = userInfo.getBytes();
        int v;
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j];
            // Bytes are signed, so 0xC3 arrives as -61; masking restores 195, giving nibbles 12
            // and 3 and the text "C3". Without the mask, v >>> 4 would index far past the end of
            // HEX_CHARS.
            v &= 0xFF;
            hexChars[j * 2] = HEX_CHARS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
        }

        userInfo = new String(hexChars);

        return userInfo;
    }

    public static HashMap<String, String> splitQuery(String url) throws UnsupportedEncodingException {
        HashMap<String, String> query_pairs = new HashMap<String, String>();
        try {
            URL urle = new URL(url);
            String query = urle.getQuery();
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf("=");
                query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return query_pairs;
    }

    /**
     * Reports whether the caller runs on the main looper's thread; Looper.isCurrentThread exists
     * only from API 23, so older versions compare Thread objects instead, with the same result.
     */
    public static boolean isMainThread() {
        boolean check = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            check = Looper.getMainLooper().isCurrentThread();
        } else {
            check = Thread.currentThread() == Looper.getMainLooper().getThread();
        }

        return check;
    }

    /**
     * Runs inline when already on the main thread, so the runnable finishes before this returns;
     * otherwise it is queued on the stored activity's UI thread and runs later. The off-thread
     * path needs setActivity to have been called.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            getActivity().runOnUiThread(runnable);
        }
    }

    public static String getRootURL() {
        return s_rootURL;
    }

    public static void setUserURL(String url) {
        userURL = url;
    }

    public static String getUserURL() {
        return userURL;
    }

    public static void setPaymentURL(String paymentURL) {
        s_paymentURL = paymentURL;
    }

    public static String getPaymentURL() {
        return s_paymentURL;
    }


    /**
     * get Ads Google ID
     */
    private static void GGAID() {
        // getAdvertisingIdInfo blocks on a call into Google Play services and must not run on the
        // main thread, so the lookup gets its own thread. Any failure, such as Play services being
        // unavailable, is printed and leaves AdId at its cached value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdId = AdvertisingIdClient.getAdvertisingIdInfo(Utils.getActivity()).getId();
                    // Persisting under "GAID" lets setupData and getAdvertisingID return the value
                    // on later launches before a fresh lookup finishes.
                    Utils.saveString(AdId, "GAID");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static String getAdID() {
        return AdId;
    }

    /**
     * Returns the Base64 SHA-1 hash of the app's signing certificate, logging the package name and
     * each hash. With several signatures the last one is returned; any failure is logged and
     * yields null.
     */
    public static String printKeyHash() {
        String key = null;
        try {
            PackageInfo info = s_activity
                    .getPackageManager()
                    .getPackageInfo(
                            s_activity.getApplicationContext()
                                    .getPackageName(),
                            PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", s_activity.getApplicationContext().getPackageName());

            for (Signature signature : info.signatures) {
                // "SHA" is the standard algorithm alias for SHA-1, which gives a 20-byte digest.
                MessageDigest md = MessageDigest.getInstance("SHA");

                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which appends a line break, so the 28-character hash
                // string ends with a newline.
                key = new String(Base64.encode(md.digest(), 0));
                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return key;
    }

    /**
     * Reads the language of the activity's current configuration through the deprecated
     * Configuration.locale field, e.g. "vi".
     */
    public static String getLocaleLanguage(Activity mActivity) {
        Locale locale = mActivity.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /**
     * Returns the user's language as an uppercase code, falling back to the game's default when
     * nothing is stored. Both Chinese variants collapse to "ZH", the legacy codes "vn" and "in"
     * become "VI" and "ID", and anything else is just uppercased, so "en-ph" becomes "EN-PH".
     * GTSDK.shared must be set when nothing is stored.
     */
    public static String getUserLanguage() {
        String UserLanguage = Utils.loadString(USER_LANGUAGE);
        if (TextUtils.isEmpty(UserLanguage)) {
            UserLanguage = GTSDK.shared.gameInfo.language.Default;
        }

        if (UserLanguage.toLowerCase().equals("zh-cn") || UserLanguage.toLowerCase().equals("zh-tw")) {
            UserLanguage = "zh";
            return UserLanguage.toUpperCase();
        }
        if (UserLanguage.toLowerCase().equals("vn")) {
            return "vi".toUpperCase();
        }
        if (UserLanguage.toLowerCase().equals("in")) {
            return "id".toUpperCase();
        }
        return UserLanguage.toUpperCase();
    }

    public static String getVersionGame() {
        String version = null;
        try {
            PackageInfo pInfo = MainActivity.currentActivity.getPackageManager().getPackageInfo(MainActivity.currentActivity.getPackageName(), 0);
            version = "" + pInfo.versionName + "." + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Prefers the Play services instance ID and falls back to the cached advertising ID; returns
     * "" when both are empty or the lookup throws, since the exception is swallowed before
     * deviceID changes.
     */
    public static String getDeviceID() {
        String deviceID = "";
        try {
            String token = InstanceID.getInstance(getActivity()).getId();
            if (!TextUtils.isEmpty(token)) {
                deviceID = token;
            } else {
                if (!TextUtils.isEmpty(Utils.getAdID())) {
                    deviceID = Utils.getAdID();
                }
            }
        } catch (Exception e) {
        }

        return deviceID;
    }

    /**
     * Returns "" with no active network, the platform type name such as "WIFI" for non-mobile
     * links, and a generation label for mobile ones.
     */
    public static String getNetworkType(Context mActivity) {
        ConnectivityManager cm =
                (ConnectivityManager) mActivity.getSystemService(
                        Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // From API 30 the mobile branch reports "4G" without asking TelephonyManager;
                // below that, getNetworkType is queried and bucketed.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    return "4G";
                }
                TelephonyManager teleMan = (TelephonyManager)
                        mActivity.getSystemService(Context.TELEPHONY_SERVICE);
                int type = teleMan.getNetworkType();
                switch (type) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
                    case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
                    case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
                    case TelephonyManager.NETWORK_TYPE_IDEN: // ~25 kbps
                        return "2G";
                    case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
                    case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 kbps
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
                    case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";
                    case TelephonyManager.NETWORK_TYPE_LTE:   // ~ 10+ Mbps
                        return "4G";
                    // Types not listed above, including newer radio types, fall to "Unknown".
                    default:
                        return "Unknown";
                }
            } else {
                return netInfo.getTypeName();
            }
        }
        return "";
    }

    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        InetAddress myaddr = intToInetAddress(wifiManager.getDhcpInfo().ipAddress);
        String myaddr_s = myaddr.toString();
        // InetAddress.toString gives "hostname/address", and an address built from raw bytes has
        // an empty host name, so dropping the first character strips the leading "/".
        myaddr_s = myaddr_s.substring(1);
        return myaddr_s;
    }

    /**
     * The int stores the address with its first octet in the lowest byte, so bytes are taken from
     * low to high. Example: 0x0101A8C0 yields C0 A8 01 01, that is 192.168.1.1.
     */
    public static InetAddress intToInetAddress(int hostAddress) {
        byte[] addressBytes = {(byte) (0xff & hostAddress),
                (byte) (0xff & (hostAddress >> 8)),
                (byte) (0xff & (hostAddress >> 16)),
                (byte) (0xff & (hostAddress >> 24))};

        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            // getByAddress throws UnknownHostException only for an illegal array length, and this
            // array always has four bytes, so this branch cannot be reached.
            throw new AssertionError();
        }
    }

    /**
     * Unix time in whole seconds as text, truncated, e.g. 12999 ms gives "12".
     */
    public static String getTimeStamp() {
        return System.currentTimeMillis() / 1000L + "";
    }

    /**
     * Formats a millisecond timestamp in UTC as "yyyy-MM-dd HH:mm:ss". The formatter is created on
     * first use and reused afterwards; the fixed UTC zone keeps the output independent of the
     * device zone.
     */
    public static String getDateString(Long timeStamp) {
        if (dateGMTFormatting == null) {
            dateGMTFormatting = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateGMTFormatting.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        Date d = new Date(timeStamp);
        long milliSeconds = d.getTime();
        String dateString = dateGMTFormatting.format(new Date(milliSeconds));
        return dateGMTFormatting.format(d);
    }

    /**
     * Resolves a string resource in the chosen language when updateLanguageContext has run, else
     * from the activity, and returns "" when neither exists.
     */
    public static String getString(int resId) {
        if (languageContext != null) {
            return languageContext.getString(resId);
        } else if (s_activity != null) {
            return s_activity.getString(resId);
        }
        return "";
    }

    /**
     * Uses the same lookup order as getString(int), then formats the resource with formatArgs.
     */
    public static String getString(int resId, Object... formatArgs) {
        if (languageContext != null) {
            return languageContext.getString(resId, formatArgs);
        } else if (s_activity != null) {
            return s_activity.getString(resId, formatArgs);
        }
        return "";
    }

    /**
     * Inflates with a null parent, so the root view's layout_* attributes are not applied until it
     * is added to a parent.
     */
    public static View createView(int resId) {
        return LayoutInflater.from(s_activity).inflate(resId, null);
    }

    public static String assetReadJson(String file) {
        return assetReadJson(s_activity, file);
    }

    /**
     * Reads a whole asset as UTF-8 text, sizing the buffer from available() and reading once. Any
     * IOException, including a missing file, is rethrown wrapped in a RuntimeException.
     */
    public static String assetReadJson(Context context, String file) {
        String json = null;
        try (InputStream is = context.getAssets().open(file)) {
            int size = is.available();
            byte[] buffer = new byte[size];
            if (is.read(buffer) != -1) {
                json = new String(buffer, "UTF-8");
            } else {
                throwException(new Exception(file + " not found"));
            }
        } catch (IOException ex) {
            throwException(ex);
        }
        return json;
    }

    /**
     * Stores the model's JSON under key; commit writes synchronously, so the value is on disk when
     * this returns. Requires s_sharedPreferences to be open.
     */
    public static void saveModel(ModelInfo model, String key) {
        printLog("===== save key: " + key);
        String json = model.toJson();
        SharedPreferences.Editor e = s_sharedPreferences.edit();
        e.putString(key, json);
        e.commit();
    }

    /**
     * Rebuilds a model by calling C's public constructor that takes the stored JSON string, so C
     * must declare one. A missing key returns null, while a missing constructor or a constructor
     * failure is rethrown as a RuntimeException.
     */
    public static ModelInfo loadModel(String key, Class C) {
        String json = Utils.s_sharedPreferences.getString(key, null);
        ModelInfo model = null;
        if (json != null) {
            try {
                model = (ModelInfo) (C.getConstructor(String.class).newInstance(json));
            } catch (Exception e) {
                throwException(e);
            }
        }
        return model;
    }

    /**
     * Same as loadModel(String, Class) but opens the preferences file from s_Activity when needed;
     * a null activity returns null without touching storage.
     */
    public static ModelInfo loadModel(Activity s_Activity, String key, Class C) {
        if (s_Activity == null) {
            return null;
        }
        if (Utils.s_sharedPreferences == null) {
            Utils.s_sharedPreferences = s_Activity.getSharedPreferences("GTSDK", Context.MODE_PRIVATE);
        }

        String json = Utils.s_sharedPreferences.getString(key, null);
        ModelInfo model = null;
        if (json != null) {
            try {
                model = (ModelInfo) (C.getConstructor(String.class).newInstance(json));
            } catch (Exception e) {
                throwException(e);
            }
        }
        return model;
    }

    public static void removeModel(String key) {
        SharedPreferences.Editor e = s_sharedPreferences.edit();
        e.remove(key);
        e.commit();
    }

    public static void saveInt(int value, String key) {
        SharedPreferences.Editor e = s_sharedPreferences.edit();
        e.putInt(key, value);
        e.commit();
    }

    /**
     * Opens the preferences store from mContext when it is still null; with both null, the edit
     * call throws a NullPointerException. The other Context overloads below follow the same rule.
     */
    public static void saveInt(Context mContext, int value, String key) {
        if (Utils.s_sharedPreferences == null) {
            if (mContext != null) {
                Utils.s_sharedPreferences = mContext.getSharedPreferences("GTSDK", Context.MODE_PRIVATE);
            }
        }
        SharedPreferences.Editor e = s_sharedPreferences.edit();
        e.putInt(key, value);
        e.commit();
    }

    public static void saveLong(Long value, String key) {
        SharedPreferences.Editor e = s_sharedPreferences.edit();
        e.putLong(key, value);
        e.commit();
    }

    public static void saveBoolean(Boolean value, String key) {
        SharedPreferences.Editor e = s_sharedPreferences.edit();
        e.putBoolean(key, value);
        e.commit();
    }

    /**
     * Long.MIN_VALUE marks a missing key, since 0 could be a real stored value.
     */
    public static Long loadLong(String key) {
        return s_sharedPreferences.getLong(key, Long.MIN_VALUE);
    }

    /**
     * Missing keys read as 0, which cannot be told apart from a stored 0.
     */
    public static int loadInt(String key) {
        return s_sharedPreferences.getInt(key, 0);
    }

    /**
     * Missing keys read as true with this overload; use the two-argument form for another default.
     */
    public static Boolean loadBoolean(String key) {
        return s_sharedPreferences.getBoolean(key, true);
    }

    public static Boolean loadBoolean(String key, boolean defaultValue) {
        return s_sharedPreferences.getBoolean(key, defaultValue);
    }

    public static int loadInt(Context mContext, String key) {
        if (Utils.s_sharedPreferences == null) {
            if (mContext != null) {
                Utils.s_sharedPreferences = mContext.getSharedPreferences("GTSDK", Context.MODE_PRIVATE);
            }
        }
        return s_sharedPreferences.getInt(key, 0);
    }

    public static void saveString(String value, String key) {
        SharedPreferences.Editor e = s_sharedPreferences.edit();
        e.putString(key, value);
        e.commit();
    }

    /**
     * Returns "" rather than null when saveDeviceToken has never run.
     */
    public static String loadDeviceToken() {
        return s_sharedPreferences.getString(DEVICE_TOKEN, "");
    }

    /**
     * Appends id to the persisted comma-separated list unless it is already there, so IDs stay
     * unique. Example: stored "100003" plus 100007 becomes "100003,100007".
     */
    public static void saveAlarmID(int id) {
        List<Integer> list = loadListAlarmID();
        if (!list.contains(id)) {
            list.add(id);
            SharedPreferences.Editor e = s_sharedPreferences.edit();
            String alarms = "";
            Iterator<Integer> i = list.iterator();
            while (i.hasNext()) {
                alarms = alarms + i.next() + ",";
            }
            // Removes the trailing comma left by the loop; the list is not empty here because id
            // was just added.
            if (!TextUtils.isEmpty(alarms)) {
                alarms = alarms.substring(0, alarms.length() - 1);
            }
            e.putString("local_push", alarms);
            e.commit();
        }
    }

    /**
     * Appends the notification to the JSON list under "local_push_content" unless list.contains
     * finds an equal entry, which depends on LocalPush's equals. The whole list is rewritten on
     * each addition.
     */
    public static void saveAlarmContent(Context mContext, BootInfo.LocalPush localPush) {
        if (Utils.s_sharedPreferences == null) {
            if (mContext != null) {
                Utils.s_sharedPreferences = mContext.getSharedPreferences("GTSDK", Context.MODE_PRIVATE);
            }
        }
        ArrayList<BootInfo.LocalPush> list = loadAlarmContent(mContext);
        if (!list.contains(localPush)) {
            list.add(localPush);
            SharedPreferences.Editor e = s_sharedPreferences.edit();
            String alarms = "";
            Gson gson = new Gson();
            alarms = gson.toJson(list);
            e.putString("local_push_content", alarms);
            e.commit();
        }
    }

    /**
     * Stores "" rather than removing the key; loadAlarmContent turns that into an empty list. The
     * ID list under "local_push" is left as it is.
     */
    public static void removeAllAlarmContent(Context mContext) {
        if (Utils.s_sharedPreferences == null) {
            if (mContext != null) {
                Utils.s_sharedPreferences = mContext.getSharedPreferences("GTSDK", Context.MODE_PRIVATE);
            }
        }
        SharedPreferences.Editor e = s_sharedPreferences.edit();
        e.putString("local_push_content", "");
        e.commit();
    }

    /**
     * Gson returns null for "" (no entry yet, or cleared), which becomes a new empty list, so
     * callers can append without null checks.
     */
    public static ArrayList<BootInfo.LocalPush> loadAlarmContent(Context mContext) {
        if (Utils.s_sharedPreferences == null) {
            if (mContext != null) {
                Utils.s_sharedPreferences = mContext.getSharedPreferences("GTSDK", Context.MODE_PRIVATE);
            }
        }
        String localAlarms = s_sharedPreferences.getString("local_push_content", "");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // LocalPush objects rather than maps.
        ArrayList<BootInfo.LocalPush> result = gson.fromJson(localAlarms, new TypeToken<List<BootInfo.LocalPush>>() {
        }.getType());
        if (result != null) {
            return result;
        } else {
            return new ArrayList<BootInfo.LocalPush>();
        }
    }

    /**
     * Context-aware variant of saveAlarmID(int): it opens the store first when needed, then
     * applies the same de-duplicated append.
     */
    public static void saveAlarmID(Context mContext, int id) {
        if (Utils.s_sharedPreferences == null) {
            if (mContext != null) {
                Utils.s_sharedPreferences = mContext.getSharedPreferences("GTSDK", Context.MODE_PRIVATE);
            }
        }
        List<Integer> list = loadListAlarmID();
        if (!list.contains(id)) {
            list.add(id);
            SharedPreferences.Editor e = s_sharedPreferences.edit();
            String alarms = "";
            Iterator<Integer> i = list.iterator();
            while (i.hasNext()) {
                alarms += i.next() + ",";
            }
            if (!TextUtils.isEmpty(alarms)) {
                alarms = alarms.substring(0, alarms.length() - 1);
            }
            e.putString("local_push", alarms);
            e.commit();
        }
    }

    /**
     * Removes id from the stored list when present; an absent id writes nothing. Example:
     * "100003,100007" minus 100003 leaves "100007", and removing the last entry stores "".
     */
    public static void removeAlarmID(int id) {
        List<Integer> list = loadListAlarmID();
        if (list.contains(id)) {
            // Boxing id selects remove(Object); remove(int) would treat the value as a list index.
            list.remove(new Integer(id));
            String alarms = "";
            Iterator<Integer> i = list.iterator();
            while (i.hasNext()) {
                alarms = alarms + i.next() + ",";
            }
            if (!TextUtils.isEmpty(alarms)) {
                alarms = alarms.substring(0, alarms.length() - 1);
            }
            SharedPreferences.Editor e = s_sharedPreferences.edit();
            e.putString("local_push", alarms);
            e.commit();
        }
    }

    /**
     * Parses "local_push" back to integers, e.g. "100003,100007" gives [100003, 100007]; an empty
     * or missing value gives an empty list. A non-numeric entry makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static List<Integer> loadListAlarmID() {
        String localAlarms = s_sharedPreferences.getString("local_push", "");
        List<String> locals = new ArrayList<>();
        List<Integer> listInteger = new ArrayList<>();
        if (!TextUtils.isEmpty(localAlarms)) {
            locals = new ArrayList<>(Arrays.asList(localAlarms.split(",")));
            for (String s : locals) {
                listInteger.add(Integer.valueOf(s));
            }
        }
        return listInteger;
    }

    /**
     * Same parsing as loadListAlarmID(), after opening the store from mContext when needed.
     */
    public static List<Integer> loadListAlarmID(Context mContext) {
        if (Utils.s_sharedPreferences == null) {
            if (mContext != null) {
                Utils.s_sharedPreferences = mContext.getSharedPreferences("GTSDK", Context.MODE_PRIVATE);
            }
        }
        String localAlarms = s_sharedPreferences.getString("local_push", "");
        List<String> locals = new ArrayList<>();
        List<Integer> listInteger = new ArrayList<>();
        if (!TextUtils.isEmpty(localAlarms)) {
            locals = new ArrayList<>(Arrays.asList(localAlarms.split(",")));
            for (String s : locals) {
                listInteger.add(Integer.valueOf(s));
            }
        }
        return listInteger;
    }

    /**
     * Unlike the other Context overloads, mContext is used without a null check when the store is
     * still closed.
     */
    public static void saveDeviceToken(Context mContext, String token) {

        if (Utils.s_sharedPreferences == null) {
            Utils.s_sharedPreferences = mContext.getSharedPreferences("GTSDK", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor e = s_sharedPreferences.edit();
        e.putString(DEVICE_TOKEN, token);
        e.commit();
    }

    /**
     * Returns null for a missing key; callers such as setupData map that to "".
     */
    public static String loadString(String key) {
        return s_sharedPreferences.getString(key, null);
    }

    public static String loadString(Context mContext, String key) {
        if (Utils.s_sharedPreferences == null) {
            if (mContext != null) {
                Utils.s_sharedPreferences = mContext.getSharedPreferences("GTSDK", Context.MODE_PRIVATE);
            }
        }
        return s_sharedPreferences.getString(key, null);
    }

    public static void removeString(String key) {
        SharedPreferences.Editor e = s_sharedPreferences.edit();
        e.remove(key);
        e.commit();
    }

    /**
     * Returns null when the address is acceptable, else a localized message, one for empty input
     * and another for a bad format.
     */
    public static String checkEmail(String email) {
        String errMsg = null;
        if (email == null || email.length() == 0) {
            errMsg = getString(R.string.enterEmailMessage);
        } else {
            String regex = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
            Pattern pattern2 = Pattern.compile(regex);
            Matcher matcher = pattern2.matcher(email);
            if (!matcher.matches()) {
                errMsg = getString(R.string.invalidEmailMessage);
            }
        }

        return errMsg;
    }

    /**
     * Returns null for an accepted password, else one localized message, checked in this order:
     * empty, longer than 32 characters, failing the pattern, then an exact entry of
     * LIST_COMMON_PASS.
     */
    public static String checkPassword(String password) {
        String errMsg = null;

        if (TextUtils.isEmpty(password)) {
            errMsg = getString(R.string.enterPasswordMessage);
        } else if (password.length() > 32) {
            errMsg = getString(R.string.passwordTooLongMessage);
        } else {
            // The lookaheads require at least 8 characters, a lowercase letter and an uppercase
            // letter; digits and symbols are not required. Example: "Abcdefgh" matches, while
            // "abcdefgh1" does not.
            Pattern pattern = Pattern.compile("^.*(?=.{8,})(?=.*[a-z])(?=.*[A-Z]).*$");
            Matcher m = pattern.matcher(password);
            if (!m.matches()) {
                errMsg = getString(R.string.passwordInvalidMessage);
            } else {

                for (String str : LIST_COMMON_PASS) {
                    if (password.compareTo(str) == 0) {
                        errMsg = getString(R.string.passwordTooSimpleMessage);
                        break;
                    }
                }
            }
        }

        return errMsg;
    }

    /**
     * Returns null when confirm equals password exactly; an empty confirm gives its own message
     * first. password must be non-null once confirm is non-empty.
     */
    public static String confirmPassword(String password, String confirm) {
        String errMsg = null;
        if (TextUtils.isEmpty(confirm)) {
            errMsg = getString(R.string.confirmPassword);
        } else if (password.compareTo(confirm) != 0) {
            errMsg = getString(R.string.confirmPasswordInvalid);
        }

        return errMsg;
    }

    /**
     * Returns the MD5 of the string's default-charset bytes as 32 lowercase hex characters.
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking avoids sign extension, and the loop pads one-digit values: byte 0x0A
                // gives "a", padded to "0a", so each byte takes two characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Utils.throwException(e);
        }
        return "";
    }

    /**
     * Schedules a daily repeating broadcast to LocalNotificationReceiver carrying the content and
     * first trigger time. id is the raw request code; this overload neither adds PREFIX_INDEX nor
     * persists anything, unlike setAlarmManager(String, long, int).
     */
    public static void setAlarmManager(Context context, String content, long time, int id) {
        Intent alarmIntent = new Intent(context, LocalNotificationReceiver.class);
        alarmIntent.putExtra("content", content);
        alarmIntent.putExtra("timer", time);
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take the
        // new extras; FLAG_IMMUTABLE, added from API 23, is required for apps targeting API 31 and
        // above.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, alarmIntent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first drops any alarm already registered with this request code, so
        // rescheduling replaces it rather than adding a second one.
        alarmManager.cancel(pendingIntent);
        // RTC_WAKEUP treats time as wall-clock milliseconds and wakes the device; after the first
        // trigger the alarm repeats every INTERVAL_DAY.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Schedules like the Context overload using s_activity, after offsetting id by PREFIX_INDEX,
     * then records the offset ID and the content so they survive restarts. Example: id 7 is
     * registered and saved as 100007.
     */
    public static void setAlarmManager(String content, long time, int id) {
        id = PREFIX_INDEX + id;
        Intent alarmIntent = new Intent(Utils.getActivity(), LocalNotificationReceiver.class);
        alarmIntent.putExtra("content", content);
        alarmIntent.putExtra("timer", time);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Utils.getActivity(), id, alarmIntent, flags);
        AlarmManager alarmManager = (AlarmManager) Utils.getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent);
        Utils.saveAlarmID(id);
        Utils.saveAlarmContent(Utils.getActivity(), new BootInfo.LocalPush(content, time));
    }

    /**
     * Cancels by request code as given, without adding PREFIX_INDEX, so pass the stored value such
     * as 100007 from loadListAlarmID. The intent carries no extras because PendingIntent matching
     * ignores extras; only the component and request code have to match. The stored content list
     * is not changed.
     */
    public static void cancelAlarmManager(int id) {
        AlarmManager alarmManager = (AlarmManager) Utils.getActivity().getSystemService(Context.ALARM_SERVICE);

        Intent alarmIntent = new Intent(Utils.getActivity(), LocalNotificationReceiver.class);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent pendingIntent = PendingIntent.getBroadcast(Utils.getActivity(), id, alarmIntent, flags);

        alarmManager.cancel(pendingIntent);
        Utils.removeAlarmID(id);
    }

    /**
     * Returns a Calendar for the given instant at millisecond precision in the default time zone;
     * the format-and-parse round trip keeps the same instant, and a parse failure leaves the
     * current time instead.
     */
    public static Calendar getDateTime(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
        String dateString = formatter.format(new Date(milliSeconds));
        Date date = new Date();
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Shows the error's message with a single OK button and no callback.
     */
    public static void showAlert(Error error) {
        showAlert(error.getMessage());
    }

    /**
     * The OK label comes through getString, so it follows the chosen language.
     */
    public static void showAlert(String message) {
        Utils.showAlert(null, message, Utils.getString(R.string.ok),
                null);
    }

    public static void showAlert(String message, int btnMsg, GTDialog.GTDialogAction callback) {
        Utils.showAlert(null, message, Utils.getString(btnMsg),
                callback);
    }

    public static void showAlert(String title, String message, String posMessage, GTDialog.GTDialogAction posCallback) {
        showAlert(title, message, posMessage, posCallback, null, null);
    }

    /**
     * Every showAlert overload ends here; doShowAlert decides which activity hosts the dialog.
     */
    public static void showAlert(String title, String message, String posMessage,
                                 GTDialog.GTDialogAction posCallback, String negMessage,
                                 GTDialog.GTDialogAction negCallback) {
        Utils.doShowAlert(title, message, posMessage, posCallback, negMessage,
                negCallback);
    }

    /**
     * Sets the window's soft-input mode to always hidden.
     */
    public static void hideKeyboard(Activity mActivity) {
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Builds an ACTION_VIEW intent for url and pins it to one of three known browser packages when
     * one resolves; otherwise the intent stays implicit, so the system picks a handler.
     */
    public static Intent getBrowserIntent(Context mContext, String url) {
        String VIEW_BROWSER = Intent.ACTION_VIEW;
        String BROWSER_CLASS_NAME = "com.android.chrome";
        String CHROME_BROWSER_CLASS_NAME = "com.chrome.beta";
        String CHROME_BROWSER_CLASS_NAME2 = "com.android.browser";

        Intent intent = new Intent(VIEW_BROWSER);
        intent.setData(Uri.parse(url));
        // setFlags replaces any existing flags, then the two addFlags calls combine with it, so
        // all three flags are set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);

        List<ResolveInfo> matches = mContext.getPackageManager().queryIntentActivities(intent, 0);
        ResolveInfo best = null;
        // Take the first installed known browser
        for (ResolveInfo info : matches) {
            // Matches are checked in the order queryIntentActivities returns them, and the first
            // package in the known set wins.
            if (BROWSER_CLASS_NAME.equals(info.activityInfo.packageName)
                    || CHROME_BROWSER_CLASS_NAME.equals(info.activityInfo.packageName)
                    || CHROME_BROWSER_CLASS_NAME2.equals(info.activityInfo.packageName)) {
                best = info;
                break;
            }
        }
        ComponentName component = null;
        if (best != null)
            component = new ComponentName(best.activityInfo.packageName, best.activityInfo.name);
        if (component != null) {
            intent.setComponent(component);
        }
        return intent;
    }

    public static String getLocaleLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Takes Unix seconds, multiplies by 1000 for Date, and formats as "dd/MM/yyyy" in the device
     * time zone; "xx" is returned if formatting throws.
     */
    public static String getDate(long timestamp) {
        timestamp = timestamp * 1000L;
        String dateStr;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            dateStr = formatter.format(new Date(timestamp));
        } catch (Exception e) {
            dateStr = "xx";
        }
        return dateStr;
    }

    /**
     * Reads a manifest meta-data string. Returns "" when there is no meta-data bundle or the
     * package lookup fails, and null when the bundle lacks key or holds a non-string value under
     * it.
     */
    public static String getMetadata(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null)
                return ai.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return "";
    }

    /**
     * A missing key, a missing bundle and a lookup failure all give false.
     */
    public static boolean getBooleanMetadata(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null)
                return ai.metaData.getBoolean(key);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return false;
    }

    /**
     * Picks a host activity: the stored one, or the provider's top activity when the stored one is
     * null, finishing or destroyed and the SDK exists. With no usable activity, the alert is
     * dropped without an error.
     */
    private static void doShowAlert(String title, String message, String posMessage, GTDialog.GTDialogAction posCallback, String negMessage, GTDialog.GTDialogAction negCallback) {
        Activity mActivity = Utils.getActivity();

        if (GTSDK.shared != null) {
            if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                mActivity = GTSDK.shared.activityProvider.topActivity();
            }
        }

        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }

        // The builder carries title, message and buttons; GTDialog shows them once setBuilder has
        // run.
        final GTDialog.Builder builder = new GTDialog.Builder(mActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        if (posMessage != null) {
            builder.setPositiveButton(posMessage, posCallback);
        }
        if (negCallback != null) {
            builder.setPositiveButton(negMessage, negCallback);
        }

        GTDialog dialog = new GTDialog(mActivity);
        dialog.setBuilder(builder);
        dialog.show();
    }

    //get screen orientation
    public static int getScreenOrientation(Activity context) {
        // Returns an ActivityInfo orientation constant after working out the natural orientation:
        // rotation 0 or 180 with height above width, or 90 or 270 with width above height, means a
        // naturally portrait device. Example: a naturally landscape tablet at ROTATION_90 is 800
        // wide and 1280 high, so the else branch yields PORTRAIT. A square display falls into the
        // landscape branch.
        int orientation;
        int rotation = context.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Log.e("Check orientation screen", "Unknown screen orientation. Defaulting to portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Log.e("Check orientation screen", "Unknown screen orientation. Defaulting to landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    /**
     * The Context must be an Activity because the window manager is reached through a cast;
     * returns width and height in pixels.
     */
    public static Point getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        return new Point(width, height);
    }

    /**
     * Copies each bundle entry into a JSONObject as it is; entries that put rejects with
     * JSONException, such as NaN doubles, are skipped.
     */
    public static org.json.JSONObject convertBundleToJson(Bundle extras) {
        org.json.JSONObject json = new org.json.JSONObject();
        for (String key : extras.keySet()) {
            try {
                json.put(key, extras.get(key));
            } catch (org.json.JSONException e) {
            }
        }
        return json;
    }

    /**
     * Get application versionName
     *
     * @return versionName
     */
    public static String getAppVersionName() {
        // Any failure, including a null activity, gives "".
        try {
            return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
            Utils.printLog("Could not get package name: " + e);
            return "";
        }
    }

    /**
     * Get application versionCode
     *
     * @return versionCode
     */
    public static String getAppVersionCode() {
        try {
            return getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode + "";
        } catch (Exception e) {
            Utils.printLog("Could not get package name: " + e);
            return "";
        }
    }

    /**
     * Check language that supported or not
     *
     * @return true or false
     */
    public static boolean checkSupportLanguage(String language) {
        // The double-brace copy adds "zh-HK", "zh" and "zh-SG" to lang, so those codes count as
        // supported; matching is exact and case-sensitive, so "zh-hk" is not found.
        ArrayList<String> list = new ArrayList<String>(lang) {
            {
                add("zh-HK");
                add("zh");
                add("zh-SG");
            }
        };
        return list.indexOf(language) > -1;
    }

    /**
     * Convert language
     *
     * @return string language
     */
    public static String convertLanguage(String language) {
        // Normalizes Chinese variants: "zh-HK" and "zh-TW" give "zh-TW"; "zh", "zh-CN" and "zh-SG"
        // give "zh-CN"; any other code is returned unchanged.
        String convertLanguage = language;
        if ((language.equals("zh-HK") || language.equals("zh-TW"))) {
            convertLanguage = "zh-TW";
        } else if (language.equals("zh") || language.equals("zh-CN") || language.equals("zh-SG")) {
            convertLanguage = "zh-CN";
        }
        return convertLanguage;
    }

    /**
     * Callback for showChooseLanguageDialog; it receives the lowercased lang entry, e.g. "zh-tw".
     */
    public interface DialogPickItem {
        void onPicked(String language);
    }

    /**
     * Returns the stored language as it is, else maps the game default: "ZH-HANT" to "zh-TW",
     * "ZH-HANS" to "zh-CN", "ID" to the legacy "in", and any other default lowercased, e.g. "EN"
     * to "en".
     */
    public static String getCurrentLanguage() {
        String language = Utils.loadString(USER_LANGUAGE);
        if (!TextUtils.isEmpty(language)) {
            return language;
        } else if (GTSDK.shared.gameInfo.language.Default.equals("ZH-HANT")) {   // Localize
            return "zh-TW";
        } else if (GTSDK.shared.gameInfo.language.Default.equals("ZH-HANS")) {
            return "zh-CN";
        } else if (GTSDK.shared.gameInfo.language.Default.equals("ID")) {
            return "in";
        }
        return GTSDK.shared.gameInfo.language.Default.toLowerCase();
    }

    public static void showChooseLanguageDialog(DialogPickItem listener) {
        // Display labels in the same order as lang; the dialog reports positions, which index into
        // the lowercased copy of lang.
        final String[] listItem = {"Ti\u1EBFng Vi\u1EC7t", "English", "\u0E20\u0E32\u0E29\u0E32\u0E44\u0E17\u0E22", "Bahasa Indonesia", "\u4E2D\u6587(\u7E41\u9AD4)", "\u4E2D\u6587(\u7B80\u4F53)", "Espa\u00f1ol", "Fran\u00e7ais", "Portugu\u00eas", "English (Philippines)"};
        String currentLang = LocaleHelper.getLanguage(getActivity()).toLowerCase();
        final ArrayList<String> languages = convertToLowerCase(lang);
        if (!TextUtils.isEmpty(currentLang)) {
            // A language not in the list gives -1, which leaves no item checked; with an empty
            // current language, the previous indices are kept.
            checkedItem = previouseCheckedItem = languages.indexOf(currentLang);
        }

        // Cancel dismisses without touching previouseCheckedItem, so the next dialog preselects
        // the last confirmed choice.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(s_activity, R.style.MyDialogTheme);
        mBuilder.setTitle("Choose a language").setSingleChoiceItems(listItem, previouseCheckedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("GTSDK", "Select language: " + languages.get(which));
                // Tapping only records the index; listener is called only from the OK button.
                checkedItem = which;
            }
        }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("GTSDK", "Select language");
                previouseCheckedItem = checkedItem;
                // If nothing was checked, previouseCheckedItem stays -1 and no language is
                // picked.
                if (previouseCheckedItem >= 0) {
                    listener.onPicked(languages.get(previouseCheckedItem));
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog mDialog = mBuilder.create();
        // AlertDialog buttons exist only once the dialog is shown, so their backgrounds are set in
        // the show listener rather than before show().
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.draw_choose_language_button);
                mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.draw_choose_language_button);
            }
        });

        mDialog.show();
    }

    /**
     * Uses the country language from the cached IP lookup stored as "RESPONSEIP", returning it in
     * normalized form only when it is supported, else "".
     */
    public static String getIPLanguage() {
        IPInfo ipInfo = (IPInfo) Utils.loadModel("RESPONSEIP", IPInfo.class);
        if (ipInfo != null && checkSupportLanguage(ipInfo.country_language)) {
            String ipLang = convertLanguage(ipInfo.country_language);

            return ipLang;
        }

        return "";
    }

    /**
     * Turns a Locale into a display code. Chinese uses the country to pick a script: zh_TW gives
     * "zh-TW", zh_SG gives "zh-CN", and an unmapped country gives "zh". English keeps a lowercase
     * country suffix, so en_PH gives "en-ph" and plain en gives "en". Other languages return just
     * the language code.
     */
    public static String convertDisplayLanguage(Locale locale) {
        String language = locale.getLanguage();
        if (language.toLowerCase().equals("zh")) {
            String tempLanguage = localeScript.get(locale.getCountry().toLowerCase());
            if (!TextUtils.isEmpty(tempLanguage)) {
                language = tempLanguage;
            } else {
                language = "zh";
            }
        } else if (language.toLowerCase().equals("en")) {
            String tempLanguage = locale.getCountry().toLowerCase();
            if (!TextUtils.isEmpty(tempLanguage)) {
                language += "-" + tempLanguage;
            } else {
                language = "en";
            }
        }
        return language;
    }

    /**
     * Lowercases each entry into a new list and leaves the source list untouched; the language
     * dialog uses it so "en-PH" in lang compares equal to a lowercased "en-ph".
     */
    private static ArrayList<String> convertToLowerCase(List<String> list) {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            result.add(list.get(i).toLowerCase());
        }
        return result;
    }

    /**
     * Runs a command through Runtime.exec, which splits the string on whitespace without shell
     * parsing, and returns its standard output with each line ending in "\n". Standard error is
     * not read; any failure is printed, and the output gathered so far is returned.
     */
    public static String executeCmd(String cmd) {
        String output = "";
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output += line + "\n";
            }
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Returns the in-memory advertising ID, else the stored "GAID" value, else "", so the result
     * is never null.
     */
    public static String getAdvertisingID() {
        String gaid = getAdID();
        if (TextUtils.isEmpty(gaid)) {
            if (!TextUtils.isEmpty(loadString("GAID"))) {
                gaid = loadString("GAID");
            } else {
                gaid = "";
            }
        }
        return gaid;
    }

    /**
     * Creates and initializes the SDK singleton with a only when GTSDK.shared is null; an existing
     * instance is left as it is.
     */
    public static void reInitSDK(Activity a) {
        if (GTSDK.shared == null) {
            GTSDK.shared = new GTSDK();
            GTSDK.shared.initMember(a);
        }
    }

    /**
     * Returns the first Store constant.
     */
    public static Store getStore() {
        return Store.values()[0];
    }

    /**
     * Converts a JSONObject to a Map or a JSONArray to a List, recursively; any other input, or a
     * JSONException, gives null.
     */
    public static Object parseData(Object data) {
        Object result = null;
        if (data instanceof JSONObject) {
            try {
                result = jsonToMap((JSONObject) data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (data instanceof JSONArray) {
            try {
                result = jsonToArray((JSONArray) data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static List<Object> jsonToArray(JSONArray array) throws JSONException {
        List<Object> result = new ArrayList<>();
        if (array != JSONObject.NULL) {
            result = toList(array);
        }
        return result;
    }

    public static Map<String, Object> jsonToMap(JSONObject object) throws JSONException {
        Map<String, Object> result = new HashMap<>();
        if (object != JSONObject.NULL) {
            result = toMap(object);
        }
        return result;
    }

    /**
     * Walks the keys and replaces nested objects and arrays with Maps and Lists; JSONObject.NULL
     * values are kept as that sentinel rather than turned into null.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap();
        Iterator keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Applies the same recursion to arrays, preserving element order; an empty array gives an
     * empty list.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Appends a tab after each element, so ["a", "b"] gives "a\tb\t" with a trailing tab; an empty
     * list gives "".
     */
    public static String convertArrayList(ArrayList<String> list) {
        String result = "";
        for (String i : list) {
            i += "\t";
            result += i;
        }

        return result;
    }

    /**
     * Uses Uri parsing, which decodes values; for a repeated key, getQueryParameter returns the
     * first value, and null keys or values are skipped.
     */
    public static HashMap<String, String> getParams(String urlString) {
        Uri uri = Uri.parse(urlString);
        HashMap<String, String> map = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            if (key != null) {
                String value = uri.getQueryParameter(key);
                if (value != null)
                    map.put(key, value);
            }
        }

        return map;
    }

    public static String getUrl(String urlString) {
        try {
            URL url = new URL(urlString);
            return url.getProtocol() + "://" + url.getAuthority() + url.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Drains the iterator into a new list and sorts it with comparator.
     */
    private static ArrayList<String> sortedIterator(Iterator<String> it, Comparator<String> comparator) {
        ArrayList<String> list = new ArrayList<String>();
        while (it.hasNext()) {
            list.add(it.next());
        }
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * Maps codes to the underscore form: "in" to "id", "zh-tw" to "zh_TW", "zh-cn" to "zh_CN",
     * matched case-insensitively; other input is returned with its original case.
     */
    public static String convertAIHelpLanguage(String language) {
        switch (language.toLowerCase()) {
            case "in":
                return "id";
            case "zh-tw":
                return "zh_TW";
            case "zh-cn":
                return "zh_CN";
            default:
                return language;
        }
    }

    /**
     * Check class dependencies
     * @param className fully qualified class name
     * @return true if the class can be loaded
     */
    public static boolean isClass(String className) {
        boolean result = false;
        try {
            // Class.forName also runs the class's static initializer, and only
            // ClassNotFoundException is caught, so other linkage errors still propagate. It never
            // returns null, so a successful load means true.
            Class<?> clazz = Class.forName(className);
            if (clazz != null) {
                result = true;
            }
        } catch (ClassNotFoundException e) {
        }
        return result;
    }

    /**
     * Resolves a language for support use: the stored choice, else the IP-derived language, else
     * the game default, then fixes its casing through cSLanguageMap. Example: a default of "ZH-TW"
     * becomes "zh-TW".
     */
    public static String getCsLanguage() {
        String language = Utils.loadString(USER_LANGUAGE);
        if (TextUtils.isEmpty(language)) {
            String deviceLang = getIPLanguage();
            if (TextUtils.isEmpty(deviceLang)) {
                language = GTSDK.shared.gameInfo.language.Default;
            } else {
                // getIPLanguage already normalizes, and convertLanguage leaves its outputs
                // unchanged, so this call does not alter the value.
                language = convertLanguage(deviceLang);
            }
        }
        String lang = cSLanguageMap.get(language.toLowerCase());
        if (!TextUtils.isEmpty(lang)) {
            return lang;
        } else {
            return language;
        }
    }

    /**
     * Treats whitespace-only text as empty, unlike TextUtils.isEmpty, so "  " gives true.
     */
    public static boolean isTextEmpty(String string) {
        if (string == null) {
            return true;
        }
        if (string.trim().length() == 0) {
            return true;
        }
        return false;
    }

    public static boolean hasItems(List items) {
        return items != null && items.size() > 0;
    }

    /**
     * Returns the first login channel whose type matches case-insensitively, or null when none
     * matches or the channel array is not set.
     */
    public static LoginInfo getLoginInfo(String type) {
        if (BaseLoginViewController.s_loginChannels != null) {
            for (int index = 0; index < BaseLoginViewController.s_loginChannels.length; ++index) {
                if (BaseLoginViewController.s_loginChannels[index].type.compareToIgnoreCase(type) == 0) {
                    return BaseLoginViewController.s_loginChannels[index];
                }
            }
        }
        return null;
    }

    /**
     * Performs the same lookup on the name field.
     */
    public static LoginInfo getLoginInfoFromName(String name) {
        if (BaseLoginViewController.s_loginChannels != null) {
            for (int index = 0; index < BaseLoginViewController.s_loginChannels.length; ++index) {
                if (BaseLoginViewController.s_loginChannels[index].name.compareToIgnoreCase(name) == 0) {
                    return BaseLoginViewController.s_loginChannels[index];
                }
            }
        }
        return null;
    }

    /**
     * Replaces the first channel whose intType equals type and leaves the array unchanged when
     * none matches; the array must be non-null.
     */
    public static void changeLoginChannel(int type, LoginInfo info) {
        for (int i = 0; i < BaseLoginViewController.s_loginChannels.length; ++i) {
            if (BaseLoginViewController.s_loginChannels[i].intType == type) {
                BaseLoginViewController.s_loginChannels[i] = info;
                break;
            }
        }
    }

    /**
     * Logs the current call stack at warning level, starting with this method's own frame.
     */
    public static void printStackTraces() {
        Throwable e = new Throwable();
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        StringBuilder stringBuilder = new StringBuilder();
        for (StackTraceElement element : stackTraceElements) {
            stringBuilder.append(element.toString()).append("\n");
        }
        Log.w("StackTraces", stringBuilder.toString());
    }

    /**
     * Returns the printed stack trace, causes included, or "" when e is null or any throwable in
     * its cause chain is an UnknownHostException.
     */
    public static String stackTraces(Throwable e) {
        if (e == null) {
            return "";
        }

        Throwable temp = e;
        while (temp != null) {
            if (temp instanceof UnknownHostException) {
                return "";
            }
            temp = temp.getCause();
        }

        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        e.printStackTrace(writer);
        writer.flush();

        return stringWriter.toString();
    }
}
