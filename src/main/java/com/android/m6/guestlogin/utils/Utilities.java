/*
 * Static helpers for an Android login and payment module: screen and device queries, URL encoding,
 * configuration and tracking glue, and two network-facing routines. parse copies values from an
 * XML stream into FileUtils storage, and generateFBLink and MTOTracking later read stored values
 * back through FileUtils. requestSession builds a signed POST and reports the outcome through
 * IGuestLoginListener. It also uses getIID for the device_id field. getRegId runs on an AsyncTask
 * and reuses the shared gcm field, and generateHMAC delegates to buildItemMac for the item segment
 * of its signed string.
 */
package com.android.m6.guestlogin.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.android.m6.guestlogin.Foreground;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.IGuestLoginListener;
import com.android.m6.guestlogin.listener.M6_FBShareTaskCompleted;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.nH;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookException;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.loopj.android.http.RequestParams;
import com.vng.mb.sdk.R;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import vn.zg.py.zmpsdk.entity.ZPPtInfo;
import vn.zg.py.zmpsdk.entity.ZPPtItem;
import vn.zg.py.zmpsdk.utils.HMACUtil;

public class Utilities {
    /**
     * Created lazily by getRegId's background task on first use and shared by every later call.
     */
    private static GoogleCloudMessaging gcm;
    /**
     * Sent as the "do" parameter of every requestSession POST.
     */
    private static final String ACTION_SEND_USERID = "Createv2.SendUserID";
    /**
     * Fallback device identifier read by getIID when the instance ID comes back empty.
     */
    private static String AdId = "";

    /**
     * Scales by densityDpi relative to the 160 dpi baseline. For example, at 480 dpi the factor is
     * 480 / 160 = 3, so 10 dp gives 30 px.
     */
    public static float convertDpToPixels(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * Returns the default display's size as "widthxheight", for example "1080x1920".
     */
    public static String getScreenResolutionForLog(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return width + "x" + height;
    }

    public static String getcurrentLang() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Walks the pull parser event by event, keeping the latest TEXT event in text. On each END_TAG
     * it matches the tag name case-insensitively and passes that text, with the matching Constants
     * key, to FileUtils.set. For example, <gameID>42</gameID> yields TEXT "42", then END_TAG
     * gameID, and "42" goes with Constants.GAMEID. Tags that match nothing are ignored.
     */
    public static void parse(Activity act, InputStream is) {

        try {
            // Holds the most recent text event, so each value must be the text directly before its
            // closing tag.
            String text = "";
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // A null encoding lets the parser detect the charset from the stream itself.
            xpp.setInput(is, null);
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tagname = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tagname.equalsIgnoreCase("resources")) {
                        }
                        break;

                    case XmlPullParser.TEXT:
                        text = xpp.getText();
                        break;

                    // getName is only read here and at START_TAG; for TEXT events it has no tag
                    // name.
                    case XmlPullParser.END_TAG:
                        if (tagname.equalsIgnoreCase("zaloappid")) {
                            FileUtils.set(act, text, Constants.ZALO_APP_ID);
                        } else if (tagname.equalsIgnoreCase("appsecretkey")) {
                            FileUtils.set(act, text, Constants.ZALO_APP_SECRET);
                        } else if (tagname.equalsIgnoreCase("gameID")) {
                            FileUtils.set(act, text, Constants.GAMEID);
                        } else if (tagname.equalsIgnoreCase("serectkey")) {
                            FileUtils.set(act, text, Constants.SECRECTKEY_PAYMENT);
                        } else if (tagname.equalsIgnoreCase("paymentprivatekey1")) {
                            FileUtils.set(act, text, Constants.PAYMENTPRIVATE_KEY1);
                        } else if (tagname.equalsIgnoreCase("paymentappid")) {
                            FileUtils.set(act, text, Constants.PAYMENT_APP_ID);
                        } else if (tagname.equalsIgnoreCase("fbID")) {
                            FileUtils.set(act, text, Constants.FB_APPID);
                        }

                        break;

                    default:
                        break;
                }
                // Advancing at the bottom of the loop makes END_DOCUMENT end the loop after the
                // last tag is handled.
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {

            // A parse or read error stops the walk, but values already passed to FileUtils.set
            // stay stored.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Maps display rotation to an ActivityInfo orientation constant, taking the device's natural
     * orientation into account. The first branch applies when the current size matches a
     * portrait-natural device: taller at 0 or 180 degrees, or wider at 90 or 270. Otherwise the
     * device is treated as landscape-natural. For example, a phone at ROTATION_90 that is 1920
     * wide and 1080 high gives LANDSCAPE. A device 1280 wide and 800 high at ROTATION_0 fails both
     * tests and falls to the second branch, which also gives LANDSCAPE.
     */
    @SuppressLint("LongLogTag")
    public static int getScreenOrientation(Activity act) {
        int rotation = act.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        int orientation;

        // Device whose natural orientation is portrait
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Log.e("Check orientation screen", "Unknown screen orientation. Defaulting to portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // For landscape-natural devices each rotation is shifted a quarter turn: ROTATION_90
            // means portrait, and ROTATION_270 means reverse portrait.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Log.e("Check orientation screen", "Unknown screen orientation. Defaulting to ");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    /**
     * Checks Foreground once, at call time. If the app is in the foreground, it starts a 5-second
     * countdown with 1-second ticks and then sends the stored tracking log. Nothing happens when
     * the app is in the background, and the state is not rechecked when the timer finishes. Every
     * failure, including one from Foreground.get(), is printed and swallowed.
     */
    public static void MTOTracking(final Context act) {
        try {
            boolean isforeground = Foreground.get().isForeground();
            System.out.println("======MTOTracking=====");
            System.out.println("======MTOTracking: isForeground " + isforeground);


            if (isforeground) {
                new CountDownTimer(5000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        System.out.println("======MTOTracking:" + millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        try {
                            // Both values are read from FileUtils when the timer ends, so values
                            // stored during the 5-second wait are still picked up.
                            String userID = FileUtils.get(act, "MTO_TRACKING_UID");
                            String type = FileUtils.get(act, "MTO_TRACKING_SOCIALTYPE");

                            // The log is sent only when both the user ID and the social type were
                            // stored.
                            if (userID != null && type != null) {
                                LogIUtils.sendLog(userID, type, act, true);
                                System.out.println("======MTOTracking: MTOTracking has done!");
                            }
                        } catch (Exception e) {
                            System.out.println("======MTOTracking===== " + e.getMessage());
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            System.out.println("Error in MTOTRACKING: " + e.getMessage());

        }

    }

    /**
     * Computes a SHA-1 digest of each signing certificate and Base64-encodes it with DEFAULT
     * flags, so the text ends with a newline. Returns the hash of the last signature in the array.
     * Returns null if the package lookup or the digest fails.
     */
    public static String printKeyHash(Activity context) {
        String singHash = null;
        try {
            // getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            // Retrieving package info
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Overwritten on each pass, so an app with several signers returns only the final
                // one's hash.
                singHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("Key Hash=", singHash);

            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Name not found", e.toString());

        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return singHash;
    }


    /**
     * Returns the R.bool.isTablet resource value, so the result depends on which resource
     * configuration the system selects.
     */
    public static boolean istablet(Activity ctx) {
        return ctx.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * The Context must be an Activity or the cast throws ClassCastException; the result gives the
     * same values as getDisplayMetrics.
     */
    public static Point getDisplayMetrics1(Context act) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) act).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        return new Point(width, height);
    }

    /**
     * Returns the window's current width and height in pixels as a Point. Any non-Activity context
     * fails at the cast.
     */
    public static Point getDisplayMetrics(Context act) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) act).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        return new Point(width, height);
    }

    /**
     * Joins the Build fields on one line with "__" between them, so the result fits in a single
     * log field.
     */
    public static String getDeviceListing() {

        String deviceMessage = "Build.PRODUCT: " + Build.PRODUCT
                + "__Build.MANUFACTURER: " + Build.MANUFACTURER + "__Build.BRAND: " + Build.BRAND + "__Build.DEVICE: "
                + Build.DEVICE + "__Build.MODEL: " + Build.MODEL + "__Build.HARDWARE: " + Build.HARDWARE
                + "__Build.FINGERPRINT: " + Build.FINGERPRINT;
        return deviceMessage;
    }

    /**
     * Gives the same fields as getDeviceListing, one per line, for readable debug output.
     */
    public static String getDeviceListingDebug() {

        String deviceMessage = "Build.PRODUCT: " + Build.PRODUCT
                + "\nBuild.MANUFACTURER: " + Build.MANUFACTURER + "\nBuild.BRAND: " + Build.BRAND + "\nBuild.DEVICE: "
                + Build.DEVICE + "\nBuild.MODEL: " + Build.MODEL + "\nBuild.HARDWARE: " + Build.HARDWARE
                + "\nBuild.FINGERPRINT: " + Build.FINGERPRINT;
        return deviceMessage;
    }

    /**
     * Returns null when data or charset is null. A charset name the platform does not support
     * falls back to the default encoding instead of failing.
     */
    public static byte[] getBytes(String data, String charset) {
        byte[] bs = null;
        try {
            if (data != null && charset != null) {
                bs = data.getBytes(charset);
            }
        } catch (UnsupportedEncodingException ue) {
            ue.printStackTrace();
            bs = data.getBytes();
        }
        return bs;

    }

    /**
     * UTF-8 is always available on the platform, so the checked exception is rethrown unchecked. A
     * null argument makes URLEncoder throw.
     */
    public static String urlEncodeUTF8(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(e);
        }
    }

    /**
     * Builds a form-encoded query string in the map's iteration order, with null keys and values
     * sent as empty strings. For example, {a="x y", b=null} becomes "a=x+y&b=". An empty map gives
     * "".
     */
    public static String urlEncodeUTF8(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(String.format("%s=%s",
                    urlEncodeUTF8(entry.getKey() == null ? "" : entry.getKey().toString()),
                    urlEncodeUTF8(entry.getValue() == null ? "" : entry.getValue().toString())));
        }
        return sb.toString();
    }

    /**
     * Reports true while a network is still connecting, not only once it is connected.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Reads the stored M6_URI value and returns it URL-encoded. If nothing is stored, encoding the
     * null throws, the exception is swallowed, and null is returned.
     */
    public static String getReferrer(Context context) {
        SharedPreferences pref = context.getSharedPreferences(".338273", Context.MODE_PRIVATE);
        String strLocalReferrer = pref.getString("M6_URI", null);
        try {
            strLocalReferrer = URLEncoder.encode(strLocalReferrer, "utf-8");
        } catch (Exception e) {

        }
        return strLocalReferrer;
    }

    /**
     * Prefers the Instance ID. If that is empty, it uses AdId when set, and otherwise returns "".
     * Any exception from the Instance ID lookup also yields "", so callers never receive null.
     */
    public static String getIID(final Activity activity) {
        String AppID = "";
        try {
            InstanceID instanceID = InstanceID.getInstance(activity);
            String token = instanceID.getId();
            AppID = token;
            if (TextUtils.isEmpty(AppID)) {
                if (!TextUtils.isEmpty(AdId)) {
                    AppID = AdId;
                } else {
                    AppID = "";
                }
            }
        } catch (Exception ex) {
            AppID = "";
        }
        return AppID;
    }

    /**
     * Returns a new array holding arr1's elements followed by arr2's. Neither input is modified.
     */
    public static JSONArray concatArray(JSONArray arr1, JSONArray arr2) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < arr1.length(); i++) {
            result.put(arr1.get(i));
        }
        for (int i = 0; i < arr2.length(); i++) {
            result.put(arr2.get(i));
        }
        return result;
    }


    /**
     * Signs the pipe-joined string appID|appTransID|appUser|appTime|items|embedData with the
     * algorithm HMACUtil.HMACS maps pSecurityMode to. For example, IDs 1, "t9", "u", 100, one item
     * and embedData "e" give "1|t9|u|100|<items>|e". The field order must match the verifier's.
     */
    public static String generateHMAC(ZPPtInfo pPaymentInfo, int pSecurityMode, String pSecretKey) {
        StringBuilder stringBuilder = new StringBuilder(256);
        stringBuilder.append(pPaymentInfo.appID).append('|').append(pPaymentInfo.appTransID).append('|')
                .append(pPaymentInfo.appUser).append('|').append(pPaymentInfo.appTime).append('|')
                .append(buildItemMac(pPaymentInfo.items)).append('|').append(pPaymentInfo.embedData);

        String hmac = HMACUtil.HMacHexStringEncode(HMACUtil.HMACS.get(pSecurityMode), pSecretKey, stringBuilder.toString());

        return hmac;
    }

    /**
     * Appends each item as itemID.itemName.itemPrice.itemQuantity with no separator between items.
     * For example, two items give "1.Gem.1000.22.Coin.500.1". A null list gives "", and an empty
     * list also gives "".
     */
    private static String buildItemMac(List<ZPPtItem> pPaymentItems) {
        String s = "";
        if (pPaymentItems != null) {
            StringBuilder sb = new StringBuilder(256);
            for (ZPPtItem paymentItem : pPaymentItems) {
                sb.append(paymentItem.itemID).append('.').append(paymentItem.itemName).append('.')
                        .append(paymentItem.itemPrice).append('.').append(paymentItem.itemQuantity);
            }

            s = sb.toString();
        }
        return s;

    }

    // Kiem tra ung dung co ton tai hay k roi moi return
    public static boolean appInstalledOrNot(Activity act, String uri) {
        PackageManager packageManager = act.getPackageManager();
        boolean app_installed = false;
        try {
            // The name passed in is looked up as a package name. Only NameNotFoundException means
            // "not installed"; other failures propagate.
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Reads the user and session stored for the last login type and checks the inputs. It then
     * builds a JSON payload with a sig from nH.a, Base64-encodes it, and URI-encodes the result
     * twice. The output is an encoded string, not a full URL.
     */
    public static String generateFBLink(Activity act, String imageUrl, String title, String description, String url,
                                        final M6_FBShareTaskCompleted listener) {
        Log.d("VNG_LOG", "Facebook Share: " + "=>generateLink ");
        String output = "";
        String logintype;
        // The stored last login type is itself used as the FileUtils key for that login's JSON
        // record, so these two lookups must stay in this order.
        if (TextUtils.isEmpty(FileUtils.get(act, "THE_LASTEST_LOGIN_TYPE"))) {
            logintype = "";
        } else logintype = FileUtils.get(act, "THE_LASTEST_LOGIN_TYPE");
        String mData;
        if (TextUtils.isEmpty(FileUtils.get(act, logintype))) {
            mData = "";
        } else mData = FileUtils.get(act, logintype);


        String userID = "";
        String sessionID = "";
        try {
            // A missing or unparsable record leaves userID and sessionID as "", which the checks
            // below report.
            JSONObject localJson = new JSONObject(mData);
            userID = localJson.getString("UserID");
            sessionID = localJson.getString("SessionID");
        } catch (org.json.JSONException e1) {
            e1.printStackTrace();

        }

        // Each check treats the literal text "null", in any case, the same as an empty value,
        // because getString can return it from stored JSON.
        if (TextUtils.isEmpty(userID) || userID.equalsIgnoreCase("null")) {
            listener.onError(new FacebookException("Missing userID"));
            return output;
        }
        if (TextUtils.isEmpty(sessionID) || sessionID.equalsIgnoreCase("null")) {
            listener.onError(new FacebookException("Missing sessionID"));
            return output;
        }
        if (TextUtils.isEmpty(imageUrl) || imageUrl.equalsIgnoreCase("null")) {
            listener.onError(new FacebookException("Missing imageUrl"));
            return output;
        }
        if (TextUtils.isEmpty(title) || title.equalsIgnoreCase("null")) {
            listener.onError(new FacebookException("Missing title"));
            return output;
        }
        if (TextUtils.isEmpty(description) || description.equalsIgnoreCase("null")) {
            listener.onError(new FacebookException("Missing description"));
            return output;
        }
        if (TextUtils.isEmpty(url) || url.equalsIgnoreCase("null")) {
            listener.onError(new FacebookException("Missing url"));
            return output;
        }

        // The argument order here (url, title, description, imageUrl, userID, sessionID)
        // determines the sig value and must not be reordered.
        String sig = nH.a(new String[]{url, title, description, imageUrl, userID, sessionID});
        JSONObject inputJson = new JSONObject();
        try {
            inputJson.put("img", imageUrl);
            inputJson.put("title", title);
            inputJson.put("url", url);
            inputJson.put("uid", userID);
            inputJson.put("session", sessionID);
            inputJson.put("desc", description);
            inputJson.put("sig", sig);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String input = inputJson.toString();

        // Base64.DEFAULT wraps the output with line breaks, which the following URI encoding
        // escapes.
        byte[] bytesEncoded = Base64.encode(input.getBytes(), Base64.DEFAULT);

        try {
            output = new String(bytesEncoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

        // Encoding twice turns, for example, "+" into "%2B" and then "%252B", so a single decode
        // still leaves a percent-encoded string.
        output = Uri.encode(Uri.encode(output));
        Log.d("VNG_LOG", "FB_Share_Link generated");
        return output;
    }

    /**
     * Registers with GCM off the main thread and stores the returned token under "GCM_ID".
     * Failures are only logged, and the caller gets no result or callback.
     */
    public static void getRegId(final Activity activity, final String SENDER_ID) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // Lazy creation of the shared static instance, so repeated calls reuse the
                    // first activity's instance.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(activity);
                    }
                    // gcm.register blocks on the network, which is why this runs in
                    // doInBackground.
                    String regid = gcm.register(SENDER_ID);
                    Log.d("VNG_LOG", "DEVICE_TOEKN: " + SENDER_ID);
                    FileUtils.storeSes(activity, regid, "GCM_ID");
                    Log.d("VNG_LOG", "SENDER_ID: " + SENDER_ID + "\n DEVICE TOKEN: " + regid);
                } catch (Exception e) {
                    System.out.println("GetDeviceToken: " + e.getMessage());
                    Log.d(Constants.VNG_LOGTAG, "CANNOT GETDEVICE_TOKEN: " + e.getMessage());
                }

                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

            }
        }.execute(null, null, null);

    }

    public static void requestSession(final Activity ctx, final String type, final String userID, final String oauthcode,
                                      final IGuestLoginListener listener) {
        RequestParams params = new RequestParams();
        // Timestamp
        String unixTime = Long.toString(new Date().getTime());
        // The value is milliseconds since the epoch, not seconds, and it is also used in the sig
        // below.
        params.put("timestamp", unixTime);

        // The sig input order (timestamp, userID, type) must match what the server checks.
        String sig = nH.a(new String[]{unixTime, userID, type});
        params.put("sig", sig);
        params.put("userID", userID);
        params.put("sessionID", "");
        params.put("type", type);
        // Sends the value from getIID, which may be "" when no identifier is available.
        params.put("device_id", getIID(ctx));
        params.put("oauthcode", oauthcode);
        params.put("do", ACTION_SEND_USERID);


        // The response is handled on the HTTP client's callback. Every path ends in exactly one
        // onComplete or onError call on the listener.
        M6_HTTPModel.doPost(Constants.getURL(ctx.getApplicationContext()), params, new M6_HTTPListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String mResponse = new String(response);

                try {
                    JSONObject localJson = new JSONObject(mResponse);
                    // A returnCode of 1 means success. A non-numeric code throws and ends in the
                    // "-3" Data Error path. The data field holds a JSON string, so it is parsed a
                    // second time.
                    if (Integer.parseInt(localJson.getString("returnCode")) == 1) {
                        String strData = localJson.getString("data");
                        JSONObject data = new JSONObject(strData);
                        // Only the part of userID before the first "-" is passed on. For example,
                        // "12345-abc" gives "12345".
                        String tmp[] = data.getString("userID").split("-");
                        String storage = data.getString("userID") + "-" + data.getString("sessionID");
                        char[] charArr = storage.toCharArray();
                        for (int i = 0; i < charArr.length; i++) {
                            charArr[i] = (char) (charArr[i] + 100);
                        }
                        listener.onComplete(tmp[0], data.getString("sessionID"), "", "0");
                        return;
                    } else {
                        listener.onError(localJson.getString("returnCode"), localJson.getString("message"));
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers malformed JSON, a missing field, or a non-numeric returnCode.
                    listener.onError("-3", "Data Error");
                }

                return;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Any HTTP failure is reported with its status code and a fixed network message,
                // and the server's error body is ignored.
                listener.onError(Integer.toString(statusCode), "Please check your network!");
            }

        });

    }

    /**
     * Sends the deeplink_open event when the launching intent's data scheme equals the app's
     * package name, compared case-insensitively. An intent without data throws, and the exception
     * is silently swallowed, so this is a no-op for normal launches.
     */
    public static void SendAppLink(Activity activity) {
        try {
            Intent mIntent = activity.getIntent();
            Uri intentData = mIntent.getData();
            if (activity.getApplicationContext().getPackageName().equalsIgnoreCase(intentData.getScheme())) {
                Map<String, Object> register = new HashMap<String, Object>();
                register.put("deeplink_open", Constants.GAMEID(activity));
                AppsFlyerLib.getInstance().trackEvent(activity, "deeplink_open", register);
                AppsFlyerLib.getInstance().startTracking(activity.getApplication(), "deeplink_open");
                System.out.println("Sending AF log with deeplink_open event!");
            }
        } catch (Exception ex) {
        }
    }
}
