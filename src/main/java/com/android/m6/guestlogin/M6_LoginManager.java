/*
 * Drives the SDK's login flow and its social-sharing helpers for a host game activity. init stores
 * the host activity, asks for runtime permissions where the platform requires them, and then
 * initSDK loads configuration, version and push settings. login fetches bootstrap data through
 * CheckNotification and getBootstrap, caches the notify and ban sections, and checkNotifyAtLocal
 * and checkBan2 then open the login screen or start AuthenticateByZalo. That path verifies the
 * OAuth code, refreshes the session, and either reuses the cached session or asks for a new login
 * before onSucessful hands off to HandleOnSuccessful. Most state is static and shared: the host
 * activity, the listener lists and the Facebook callback managers, which the host must feed
 * through onActivityResult.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.EFBFriends;
import com.android.m6.guestlogin.helper.ELoginOption;
import com.android.m6.guestlogin.helper.GlobalData;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.GetAccessTokenListener;
import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.listener.IGuestLoginListener;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;
import com.android.m6.guestlogin.listener.M6_CancelListener;
import com.android.m6.guestlogin.listener.M6_FBFriendListCompleted;
import com.android.m6.guestlogin.listener.M6_FBInviteTaskCompleted;
import com.android.m6.guestlogin.listener.M6_FBProfileCompleted;
import com.android.m6.guestlogin.listener.M6_FBShareTaskCompleted;
import com.android.m6.guestlogin.listener.M6_FBTaskCompleted;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_InitializeCompletely;
import com.android.m6.guestlogin.listener.M6_PromotionListener;
import com.android.m6.guestlogin.listener.M6_TaskCompleted;
import com.android.m6.guestlogin.listener.M6_ZaloLoginCompleted;
import com.android.m6.guestlogin.listener.M6_ZaloTaskCompleted;
import com.android.m6.guestlogin.model.Item;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.ui.HandleOnSuccessful;
import com.android.m6.guestlogin.ui.LoginActivity;
import com.android.m6.guestlogin.utils.DialogManager;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.LogIUtils;
import com.android.m6.guestlogin.utils.Utilities;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.loopj.android.http.RequestParams;
import com.vng.mb.sdk.R;
import com.vng.mb.sdk.pushlocal.JSONParser;
import com.vng.mb.sdk.pushlocal.LocalPushData;
import com.vng.mb.sdk.pushlocal.NotifyTimerConvert;
import com.vng.mb.sdk.pushlocal.SetAlarmNextNotify;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.AuthenticateExtention;
import com.ralravel.zalo.zalosdk.oauth.OAuthCompleteListener;
import com.ralravel.zalo.zalosdk.oauth.OauthResponse;
import com.ralravel.zalo.zalosdk.oauth.ValidateOAuthCodeCallback;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.com.vng.drageventbutton.EventButton;

public class M6_LoginManager extends BaseActivity {
    public static final int REQUEST_CODE_LOGIN = 1991;

    /**
     * Environment flag handed to init; it is stored in mEnv and read back through getEvi.
     */
    public static final int PRODUCTION_ENVIRONMENT = 1;
    public static final int DEVELOPMENT_ENVIRONMENT = 0;

    /**
     * Position codes run clockwise from the top-left corner, 1 through 8.
     */
    public static final int TOP_LEFT = 1;
    public static final int TOP_CENTER = 2;
    public static final int TOP_RIGHT = 3;
    public static final int RIGHT_CENTER = 4;
    public static final int BUTTOM_RIGHT = 5;
    public static final int BUTTOM_CENTER = 6;
    public static final int BUTTON_LEFT = 7;
    public static final int LEFT_CENTER = 8;

    /**
     * Joins the version reported by the Zalo SDK with a fixed suffix; initSDK and login print it
     * to the log.
     */
    public static final String VERSION = ZaloSDK.Instance.getVersion() + "_1.4.0-IABOnly-K_181115";
    /**
     * Filled by initSDK from the configuration key "sender_id"; an empty value or the text "null"
     * counts as missing.
     */
    private static String sender_id = "";
    /**
     * Shared static list: every OnLoginListener that has been registered gets each login failure
     * from logincallbackfail. Entries are only added here, never removed, and the same listener
     * can be added more than once.
     */
    public static ArrayList<OnLoginListener> observers = new ArrayList<>();
    public static M6_FBFriendListCompleted fbtaskcompleted = null;
    public static M6_FBProfileCompleted fbgetprofilecompleted = null;
    public static M6_ZaloTaskCompleted zalotaskcompleted;
    /**
     * Replaced by each Facebook login, invite or share call, so only the callback of the latest
     * operation gets results through onActivityResult.
     */
    public static CallbackManager sCallbackManager;
    /**
     * Only sharePhotoToFacebook creates this manager; onActivityResult feeds it alongside
     * sCallbackManager.
     */
    public static CallbackManager callbackManagerphoto;
    /**
     * Package name that Utilities.appInstalledOrNot checks in the AUTO_LOGIN_DETECT_ZALO branch of
     * checkBan2.
     */
    private static final String appPackageName = "com.ralravel.zalo";
    /**
     * Error text from the last generateLink call. shareFacebook clears it before the call and
     * cancels the share when it comes back non-empty.
     */
    private static String shareMessage = "";

    /**
     * Host activity used by the bootstrap, ban and auto-login steps. init and login(Activity) set
     * it; login(Activity, ELoginOption) does not.
     */
    private static Activity act;

    /**
     * Lazy singleton for getInstance. It is separate from mLoginManager, which init and initSDK
     * overwrite.
     */
    private static M6_LoginManager helper;

    /**
     * Creates the instance on first call without locking, so it relies on calls arriving from a
     * single thread.
     */
    public static M6_LoginManager getInstance() {
        if (helper == null) {
            helper = new M6_LoginManager();
        }
        return helper;
    }

    /**
     * Callbacks for the outcome of a login; within this class only onLoginFailed is called, from
     * logincallbackfail.
     */
    public interface OnLoginListener {
        void onLoginSuccessful(String userID, String userName, String sessionID, String socialType, String socialID,
                               String OAuthCode, String expiredTime, String channel, String extra);

        void onLoginFailed(int errorCode, String message);

        void onLoginCanceled();
    }

    /**
     * Appends without a duplicate check, so a listener registered twice is notified twice.
     */
    public void registerLoginListener(OnLoginListener observer) {
        observers.add(observer);
    }

    public interface M6_LogoutListener {
        void onComplete();
    }

    static GameRequestDialog requestDialog;
    public static M6_CancelListener notifyListener;
    public static M6_PromotionListener promotionListener;
    /**
     * Reassigned by both init overloads and again by initSDK, so it ends up holding the instance
     * initSDK created last.
     */
    private static M6_LoginManager mLoginManager;
    private static int mEnv;
    /**
     * Event-button entries from the last EventButton.show response; slot 0 always holds a blank
     * padding item.
     */
    private ArrayList<Item> lstbutton;


    /**
     * Friend pages gathered across Graph requests until handleData hands them to the listener and
     * resets the array.
     */
    JSONArray arrayFriend = new JSONArray();
    /**
     * Offset and page size that FBFriendList stores and getFriends puts into the Graph query; a
     * limit of 0 makes handleData finish after the first page.
     */
    private int indexFriend = 0;
    private int limitFriends = 0;

    /**
     * Set IFWebviewListener
     */
    public void setIFWebViewListener(IFWebviewListener listener) {
        // Stored in GlobalData, not on this instance, so the latest listener applies to every user
        // of GlobalData.
        GlobalData.mIfWebviewListener = listener;
    }

    /**
     * Initialize activity
     */
    public static M6_LoginManager init(final Activity activity, final int environment, final M6_InitializeCompletely listener) {
        // GlobalData keeps its own reference to the owner activity, apart from the static act used
        // below.
        GlobalData.setActivityOwner(activity);
        act = activity;
        mLoginManager = null;
        mLoginManager = new M6_LoginManager();
        // From Android 6.0 on, permissions are asked first, and initSDK runs whether they are
        // granted or the request is cancelled. The instance returned here is replaced by the one
        // initSDK creates once it runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ExecuteRequestRuntime(activity, null, new IRequestPermisionListener() {
                @Override
                public void onCompleted(boolean wasgranted) {
                    initSDK(activity, environment, listener);
                }

                @Override
                public void onCancel() {
                    initSDK(activity, environment, listener);
                }
            });
            return mLoginManager;
        } else {
            initSDK(activity, environment, listener);
            return mLoginManager;
        }
    }

    /**
     * Works like the overload above, but passes the game's own permission list to
     * ExecuteRequestRuntime in place of null.
     */
    public static M6_LoginManager init(final Activity activity, final int environment, final ArrayList<String> game_permission, final M6_InitializeCompletely listener) {
        GlobalData.setActivityOwner(activity);
        act = activity;
        mLoginManager = null;
        mLoginManager = new M6_LoginManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ExecuteRequestRuntime(activity, game_permission, new IRequestPermisionListener() {
                @Override
                public void onCompleted(boolean wasgranted) {
                    initSDK(activity, environment, listener);
                }

                @Override
                public void onCancel() {
                    initSDK(activity, environment, listener);
                }
            });
            return mLoginManager;
        } else {
            initSDK(activity, environment, listener);
            return mLoginManager;
        }
    }

    public static void initSDK(Activity activity, int environment, M6_InitializeCompletely listener) {
        /**
         * Check version
         */
        try {
            // Everything in this try shares one catch, so a failure such as a missing package
            // entry skips the rest of the block, including storing the game version.
            String agevalidation = LogIUtils.retrieveKey(activity, "mto_AgeValidation");
            FileUtils.set(activity, agevalidation, "MTO_AGE_VALIDATION");
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            // The version string is versionName and versionCode joined by a dot, for example "2.1"
            // with code 15 gives "2.1.15"; getBootstrap later sends it as sdk_version.
            String game_version = info.versionName + "." + info.versionCode;
            // The tracking user id and social type are cleared at every start, and checkBan2
            // clears them again before each login.
            FileUtils.set(activity, null, "MTO_TRACKING_UID");
            FileUtils.set(activity, null, "MTO_TRACKING_SOCIALTYPE");

            FileUtils.set(activity, game_version, Constants.GAME_VERSION);
            Utilities.SendAppLink(activity);
            Log.d("Appsflyer version: " + AppsFlyerLib.getInstance().getSdkVersion());
            Log.d("SDK Version: " + VERSION);
            Log.d("====================================================================================");
            Log.d("GAME VERSION: " + game_version + "\n SDK VERSION: " + VERSION);
            Log.d("====================================================================================");
        } catch (Exception e) {
            Log.d("Error occured in get mto_agevalidation value");
        }

        // A missing configuration asset shows a toast but does not stop initialization, so later
        // values read from the configuration may be absent.
        try {
            Utilities.parse(activity, activity.getAssets().open("VNGConfiguration.ref"));
        } catch (FileNotFoundException e) {
            Toast.makeText(activity, "[VNGConfiguration.ref] file not found in [assets] folder.", Toast.LENGTH_LONG).show();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        mLoginManager = new M6_LoginManager();
        mEnv = environment;
        //Get Sender id from the configuration values
        sender_id = LogIUtils.retrieveKey(activity, "sender_id");
        // Errors while registering for push are swallowed so that initialization always goes on.
        try {
            Utilities.getRegId(activity, sender_id);
        } catch (Exception e) {
        }
        LogIUtils.sendDeviceToken(activity);
        // A missing sender id shows a toast; otherwise AppsFlyer receives it as the GCM project
        // number.
        if (sender_id == null || sender_id.equals("") || sender_id.equals("null")) {
            Toast.makeText(activity, activity.getResources().getString(R.string.missing_sender_id), Toast.LENGTH_SHORT).show();
        } else {
            AppsFlyerLib.getInstance().setGCMProjectNumber(sender_id);
        }
        // The listener is notified only after the open-app log has been sent, as the last step.
        LogIUtils.sendLogOpenApp(activity);
        if (listener != null) {
            listener.onCompleted();
        }
    }

    public void VNGButtonShow(Activity mAct, int position) {
        VNGButtonShow(mAct, position, null);
    }

    /**
     * Show event button
     */
    public void VNGButtonShow(final Activity mAct, final int position, final IFWebviewListener listener) {
        // Asks the backend whether the event button should be shown, passing the last supported
        // user id.
        RequestParams params = new RequestParams();
        params.put("do", "EventButton.show");
        params.put("os", "android");
        params.put("userID", FileUtils.getLastestSupport(mAct, "userId"));
        M6_HTTPModel.doPost(Constants.getURL(mAct), params, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String mResponse = new String(response);
                try {
                    JSONObject localJson = new JSONObject(mResponse);
                    System.out.println(localJson);
                    String showEventbutton = localJson.getString("show");
                    // "show" is compared without case here but with case further down, so a value
                    // such as "TRUE" builds the list and still ends in the toast branch.
                    if (showEventbutton.equalsIgnoreCase("true")) {
                        lstbutton = new ArrayList<>();
                        JSONArray res = localJson.getJSONArray("data");

                        //Padding first object to lstbutton
                        lstbutton.add(new Item("", "", "", "0"));

                        // Each entry with show "true" is appended after the padding item, so real
                        // buttons start at index 1; entries with other show values are dropped.
                        for (int i = 0; i < res.length(); i++) {

                            JSONObject button = res.getJSONObject(i);
                            String show = button.getString("show");
                            String timestamp = button.getString("timestamp");
                            String link = button.getString("link");
                            String index = button.getString("index");
                            String imageLink = "";
                            String imageReddotLink = "";
                            // An entry with no "image" key keeps an empty image link and is still
                            // added; image_reddot falls back to "" through optString.
                            try {
                                imageLink = button.getString("image");
                                imageReddotLink = button.optString("image_reddot", "");
                            } catch (Exception e) {
                                imageLink = "";
                            }
                            if (show.equalsIgnoreCase("true")) {
                                lstbutton.add(new Item(show, timestamp, link, index, imageLink, imageReddotLink));
                            }
                        }
                        final String show = localJson.getString("show");

                        if (show.equals("true")) {
                            // The position code and the optional webview listener go straight
                            // through to EventButton.showButton.
                            EventButton.getInstance().showButton(mAct, position, lstbutton, listener);
                        } else {
                            Toast.makeText(mAct, "VNG Event Button cannot display. Please contact to backend api for your configuration!", Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    System.out.println("Error: " + e.getMessage());
                }
            }

            // Network failures are ignored, so the button is simply not shown.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {


            }
        });

    }

    /**
     * Hide event button
     */
    public void VNGButtonHide() {
        EventButton.getInstance().hide();
    }

    /**
     * Clean cached bootstrap data
     */
    private void cleanBootstrap() {
        // Deletes both cached bootstrap sections, the notify JSON and the ban JSON, so the next
        // CheckNotification takes the first-run branch.
        FileUtils.remove(act, "4450544b2e42414e");
        FileUtils.remove(act, "4450544b2e4e4f54494659");
    }

    /**
     * Check notification
     */
    private void CheckNotification(final ELoginOption logintype) {
        // Both branches fetch fresh bootstrap data, and the cache check only changes whether a
        // failure also clears the cache. On success each branch stores the notify section with a
        // CreatedDate in epoch seconds, stores the ban section, then moves on to
        // checkNotifyAtLocal.
        System.out.println("Starting Notification");
        DialogManager.showProgress();
        // Both cache keys must be present for this branch; if either is missing the data is
        // treated as a first run.
        if (FileUtils.checkKeyExist(act, "4450544b2e4e4f54494659") && FileUtils.checkKeyExist(act, "4450544b2e42414e")) {
            System.out.println("Run in cache");
            getBootstrap(logintype, new M6_TaskCompleted() {
                @Override
                public void onSuccess(JSONObject data) {
                    DialogManager.closeProcessDialog();
                    try {
                        JSONObject notify = new JSONObject(data.getString("notify"));
                        notify.put("CreatedDate", System.currentTimeMillis() / 1000);
                        JSONObject bann = new JSONObject(data.getString("bann"));

                        // Both sections are written before checkNotifyAtLocal and, later,
                        // checkBan2 read them back from storage.
                        FileUtils.set(act, notify.toString(), "4450544b2e4e4f54494659");
                        FileUtils.set(act, bann.toString(), "4450544b2e42414e");
                        System.out.println("Call API: done!");
                        checkNotifyAtLocal(logintype);
                    } catch (Exception e) {
                        System.out.println("Error in getBootstrap: " + e.getMessage());
                        logincallbackfail(400, "Error in getBootstrap: " + e.getMessage());
                    }
                }

                @Override
                public void onFailure() {
                    DialogManager.closeProcessDialog();
                    System.out.println("CleanBootstap");
                    // Clears the cache so that a failed refresh never leaves stale notify or ban
                    // data behind.
                    cleanBootstrap();
                    logincallbackfail(400, "Network Error. Please try it again!");
                }
            });
        } else {
            System.out.println("At first: Get data to store in cache");
            getBootstrap(logintype, new M6_TaskCompleted() {
                @Override
                public void onSuccess(JSONObject data) {
                    DialogManager.closeProcessDialog();
                    try {
                        JSONObject notifyJson = new JSONObject(data.getString("notify"));
                        notifyJson.put("CreatedDate", System.currentTimeMillis() / 1000);
                        JSONObject bannJson = new JSONObject(data.getString("bann"));
                        FileUtils.set(act, notifyJson.toString(), "4450544b2e4e4f54494659");
                        FileUtils.set(act, bannJson.toString(), "4450544b2e42414e");

                        System.out.println("BAN DATA: " + bannJson.toString());
                        checkNotifyAtLocal(logintype);
                    } catch (Exception e) {
                        System.out.println("Error in getBootstrap: " + e.getMessage());
                        logincallbackfail(400, "Error in getBootstrap: " + e.getMessage());
                    }
                }

                @Override
                public void onFailure() {
                    DialogManager.closeProcessDialog();
                    // Here cleanBootstrap is not called directly, but getBootstrap has already
                    // cleared the cache on its own failure path.
                    logincallbackfail(400, "Network Error. Please try it again!");
                }
            });
        }
    }

    /**
     * Notify observers that login failed
     */
    private void logincallbackfail(int errorcode, String errormgs) {
        // Broadcasts to every registered observer; appending "" turns a null message into the text
        // "null".
        for (OnLoginListener obs : observers) {
            obs.onLoginFailed(errorcode, errormgs + "");
        }
    }

    /**
     * Posts Bootstrap.show with the package name and the stored game version. On success the
     * caller's listener runs first, and the same response is then parsed for local push entries,
     * each of which gets its timer converted and an alarm scheduled.
     */
    private void getBootstrap(final ELoginOption logintype, final M6_TaskCompleted listner) {
        String packageName = act.getApplicationContext().getPackageName();

        String game_version = FileUtils.get(act, Constants.GAME_VERSION);
        RequestParams params = new RequestParams();
        params.put("do", "Bootstrap.show");
        params.put("os", "android");
        params.put("package", packageName);
        params.put("sdk_version", game_version);

        M6_HTTPModel.doPost(Constants.getURL(act.getApplicationContext()), params, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // onSuccess runs before push scheduling, so a JSONException thrown later in
                    // this block also triggers cleanBootstrap and onFailure after success has
                    // already been reported.
                    JSONObject bootStrap = new JSONObject(new String(response));
                    listner.onSuccess(bootStrap);
                    List<LocalPushData> data = JSONParser.parse(new String(response));
                    if (data != null) {
                        for (int i = 0; i < data.size(); i++) {
                            // The converted timer is written back into the entry before
                            // SetAlarmNextNotify.run reads it again through getTimer.
                            long time = NotifyTimerConvert.convert(data.get(i).getTimer());
                            data.get(i).setTimer(time);
                            SetAlarmNextNotify.getInstance();
                            SetAlarmNextNotify.run(act.getApplicationContext(), data.get(i), data.get(i).getTimer());
                        }
                    }
                } catch (JSONException e) {
                    M6_LoginManager.this.cleanBootstrap();
                    listner.onFailure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                System.out.println("CleanBootstap");
                M6_LoginManager.this.cleanBootstrap();
                DialogManager.closeProcessDialog();
                listner.onFailure();
            }
        });
    }

    private void checkNotifyAtLocal(final ELoginOption logintype) {
        try {
            // Reads the cached notify section; when it is missing or malformed the JSONException
            // branch goes straight to the ban check.
            JSONObject jSonRefer = new JSONObject(FileUtils.get(act, "4450544b2e4e4f54494659"));
            String notify = jSonRefer.getString("show");
            System.out.println("NOTIFY" + jSonRefer);
            // Only the exact string "true" shows the dialog, and the ban check starts only once
            // the user dismisses it.
            if (notify.equals("true")) {

                String notifyStr = jSonRefer.getString("notify");
                MessageDialog dialog = new MessageDialog(act, false, false, new M6_CancelListener() {

                    @Override
                    public void onCancel() {
                        checkBan2(logintype);
                    }
                });
                dialog.setText(notifyStr);
                dialog.show();
            } else {
                checkBan2(logintype);
            }


        } catch (JSONException e1) {
            checkBan2(logintype);

        }
    }

    /**
     * Handle when login success
     */
    private void onSucessful(Activity activity, String userID, String userName, String sessionID, String socialType, String _OAuthCode, String expiratedTime) {
        // The social id comes from storage, not from the caller, so it reflects whatever the last
        // social login saved.
        String socialID = FileUtils.get(activity, "socialID");

        HandleOnSuccessful handleOnSuccessful = new HandleOnSuccessful(activity, userName, userID,
                socialType, sessionID, _OAuthCode, socialID, expiratedTime);
        // All success paths in this class end here; the false argument is passed through to
        // HandleOnSuccessful.handle.
        handleOnSuccessful.handle(false);
    }

    /**
     * Check banned
     */
    private void checkBan2(final ELoginOption logintype) {

        // Reads the cached ban section. A ban shows its message and opens its URL when dismissed;
        // otherwise the stored channel and OAuth token decide, per login option, whether to show
        // the login screen or to start AuthenticateByZalo.
        try {
            try {
                DialogManager.showProgress();
            } catch (Exception e) {

            }
            // AppsFlyer tracking failures are swallowed so that they never block login.
            try {
                Map<String, Object> install = new HashMap<String, Object>();
                install.put("installation", Constants.GAMEID(act));
                AppsFlyerLib.getInstance().trackEvent(act, "installation", install);
                AppsFlyerLib.getInstance().startTracking(act.getApplication(), "installation");
            } catch (Exception e) {
            }

            // When the ban cache is missing or unreadable, baned stays "" and the flow carries on
            // as not banned.
            JSONObject jSonRefer = null;
            String baned = "";
            try {
                jSonRefer = new JSONObject(FileUtils.get(act, "4450544b2e42414e"));
                System.out.println("BAN" + jSonRefer);
                baned = jSonRefer.getString("banned");
            } catch (Exception e) {
                DialogManager.closeProcessDialog();
            }

            if (baned.equals("true")) {
                DialogManager.closeProcessDialog();
                // A banned entry without "url" or "notify" throws JSONException and ends in the
                // outer catch, which opens the login screen.
                final String url = jSonRefer.getString("url");
                String notify = jSonRefer.getString("notify");
                // The dismiss action only opens the browser; no observer is told about the ban.
                MessageDialog dialog = new MessageDialog(act, false, false, new M6_CancelListener() {
                    @Override
                    public void onCancel() {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        act.startActivity(browserIntent);
                    }
                });
                dialog.setText(notify);
                dialog.show();
            } else {
                //Get last logged in channel

                String channel = "";
                // A null channel or token becomes "", and an empty channel means there is no
                // earlier login to resume.
                if (FileUtils.getLastestSupport(act, "channel") == null) {
                    channel = "";
                } else {
                    channel = FileUtils.getLastestSupport(act, "channel");
                }

                String oauthcode = "";
                if (FileUtils.getLastestSupport(act, "token") == null) {
                    oauthcode = "";

                } else {
                    oauthcode = FileUtils.getLastestSupport(act, "token");
                }
                // The resolved channel is saved under LOGIN_CHANNEL before the branching below, so
                // later steps can read it.
                FileUtils.set(act, channel, Constants.LOGIN_CHANNEL);


                FileUtils.set(act, null, "MTO_TRACKING_UID");
                FileUtils.set(act, null, "MTO_TRACKING_SOCIALTYPE");

                // ALWAYS_SHOW_UI always opens the login screen. AUTO_LOGIN resumes the stored
                // channel when there is one. AUTO_LOGIN_DETECT_ZALO also falls back to the in-app
                // Zalo login when the package is installed.
                switch (logintype) {
                    case ALWAYS_SHOW_UI:
                        Intent intent = new Intent(act, LoginActivity.class);
                        act.startActivity(intent);
                        break;
                    case AUTO_LOGIN:
                        if (!channel.equalsIgnoreCase("")) {
                            System.out.println("Chanel value is not null -AuthenticateByZalo");
                            AuthenticateByZalo(act, channel, oauthcode, logintype);
                        } else {
                            DialogManager.closeProcessDialog();
                            Intent it = new Intent(act, LoginActivity.class);
                            act.startActivity(it);
                        }
                        break;
                    case AUTO_LOGIN_DETECT_ZALO:
                        // With no stored channel, the login screen opens when the package in
                        // appPackageName is not installed; otherwise the Zalo login activity is
                        // started.
                        if (!channel.equalsIgnoreCase("")) {
                            System.out.println("Chanel value is not null -AuthenticateByZalo");
                            AuthenticateByZalo(act, channel, oauthcode, logintype);
                        } else {
                            //interactive Zalo
                            if (!Utilities.appInstalledOrNot(act, appPackageName)) {
                                Intent mIntent = new Intent(act, LoginActivity.class);
                                act.startActivity(mIntent);
                            } else {
                                String channel2 = "";
                                if (FileUtils.getLastestSupport(act, "channel") == null) {
                                    channel2 = "";
                                } else {
                                    channel2 = FileUtils.getLastestSupport(act, "channel");
                                }

                                if (!channel2.equalsIgnoreCase("")) {
                                    System.out.println("Chanel value is not null");
                                    AuthenticateByZalo(act, channel2, oauthcode, logintype);
                                } else {
                                    DialogManager.closeProcessDialog();
                                    Intent mIntent = new Intent(act, M6_ZaloLoginActivity.class);
                                    mIntent.putExtra("issocial", false);
                                    act.startActivity(mIntent);
                                    // Assigned after startActivity; the launch is only queued, so
                                    // the field is set before the new activity runs on the main
                                    // thread.
                                    zalotaskcompleted = new M6_ZaloTaskCompleted() {

                                        @Override
                                        public void onComplete(long uID, String OAuthCode) {
                                            // Exchanges the new Zalo user id and OAuth code for a
                                            // session on channel "ZL". Any error or cancel leads
                                            // back to the login screen.
                                            Utilities.requestSession(act, "ZL", String.valueOf(uID), OAuthCode, new IGuestLoginListener() {

                                                @Override
                                                public void onComplete(String uID, String SessionID, String AccountName, String hasprotected) {
                                                    // Saves this login as the latest social login and as
                                                    // the channel login before success is reported, so
                                                    // the next auto-login can resume it.
                                                    FileUtils.storeLastestSocial(act, "3", OAuthCode, String.valueOf(uID), "ZL");
                                                    try {
                                                        AppsFlyerLib.getInstance().setCustomerUserId(uID);
                                                    } catch (Exception e) {

                                                    }

                                                    FileUtils.storeChannelLogin(act, uID, SessionID, "ZL");

                                                    // The display name comes from the session store
                                                    // under the plain KEY_DISPLAY_NAME key, not the
                                                    // channel-suffixed key used elsewhere.
                                                    onSucessful(act, uID, FileUtils.getSes(act, Constants.KEY_DISPLAY_NAME), SessionID, "ZL", OAuthCode, "");
                                                }

                                                @Override
                                                public void onError(String errorCode, String description) {
                                                    DialogManager.closeProcessDialog();
                                                    Intent it = new Intent(act, LoginActivity.class);
                                                    act.startActivity(it);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onCancel() {
                                            DialogManager.closeProcessDialog();
                                            Intent it = new Intent(act, LoginActivity.class);
                                            act.startActivity(it);
                                        }

                                        @Override
                                        public void onError(int errorCode, String message) {
                                            DialogManager.closeProcessDialog();
                                            Intent it = new Intent(act, LoginActivity.class);
                                            act.startActivity(it);
                                        }
                                    };

                                }
                            }
                        }
                        break;
                    // Any other login option opens the login screen directly.
                    default:
                        System.out.println("Show login form without cache data");
                        Intent it = new Intent(act, LoginActivity.class);
                        act.startActivity(it);
                        break;
                }
                // Runs after every case, including those that hand off to AuthenticateByZalo,
                // which shows its own progress dialog again later.
                DialogManager.closeProcessDialog();
            }
        } catch (JSONException e1) {
            DialogManager.closeProcessDialog();
            // Stores "4" under "GU_c" before opening the login screen when the ban data cannot be
            // read.
            FileUtils.set(act, "4", "GU_c");
            Intent it = new Intent(act, LoginActivity.class);
            act.startActivity(it);
        }
    }

    /**
     * Get Access token
     */
    //Getting access_token from OAuthCode
    public void VerifyAccessToken(final Activity activity, String _OAuthCode, final GetAccessTokenListener listener) {
        // The app id, app secret and OAuth code go into the query string of a GET request, and the
        // access token is read from the JSON reply.
        String url = "https://oauth.zaloapp.com/v3/access_token?app_id=" + Constants.ZALO_APP_ID(activity) + "&app_secret=" + Constants.APP_SECRET(activity) + "&code=" + _OAuthCode;
        M6_HTTPModel.doGet(url, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                JSONObject jsondata = null;
                try {
                    jsondata = new JSONObject(new String(response));
                    String accessToken = jsondata.getString("access_token");
                    // The first argument is always the constant 1; no user id is parsed from the
                    // reply.
                    listener.onComplete(1, accessToken);
                } catch (JSONException e) {
                    // jsondata is still null when the body itself is not JSON, so the message then
                    // ends in "null".
                    System.out.println("Error in get access token: " + jsondata);
                    listener.onFailure("", "Error in get access token: " + jsondata);
                }
            }

            // Network failures show a toast as well as passing the HTTP status as a string to the
            // listener.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Toast.makeText(activity, "Error Network. Please try it again!", Toast.LENGTH_LONG).show();
                listener.onFailure(String.valueOf(statusCode), "Error Network. Please try it again!");
            }
        });
    }

    /**
     * Get userID which is lastest logined
     */
    private String getLastestUserID(Activity activity) {
        // Returns "" when no latest login is stored or its JSON has no "UserID".
        String loginData = "";
        if (TextUtils.isEmpty(FileUtils.get(activity, "NEWEST_LOGIN_DATA_CHANNEL"))) {
            loginData = "";
        } else {
            loginData = FileUtils.get(activity, "NEWEST_LOGIN_DATA_CHANNEL");
        }

        String userID = "";
        try {
            userID = new JSONObject(loginData).getString("UserID");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return userID;
    }

    /**
     * Get new session id
     */
    private void requestNewSession(final Activity activity, final String channel,
                                   String previousUserID, String oauthCode, IGuestLoginListener listener1) {
        // Wraps the caller's listener so that each new session is saved with storeChannelLogin
        // before the caller sees it; errors pass through unchanged.
        IGuestLoginListener listener = new IGuestLoginListener() {

            @Override
            public void onComplete(String uID, String SessionID, String AccountName, String hasprotected) {
                FileUtils.storeChannelLogin(activity, uID, SessionID, channel);
                listener1.onComplete(uID, SessionID, AccountName, hasprotected);
            }

            @Override
            public void onError(String errorCode, String description) {
                listener1.onError(errorCode, description);
            }
        };

        Utilities.requestSession(activity, channel, previousUserID, oauthCode, listener);
    }

    /**
     * Get stored data which was saved from previous login
     */
    private void getCurrentStorage(final Activity activity, final String channel, String previousUserID,
                                   final String oauthCode, final String accessToken, final ELoginOption logintype) {

        // Reads the JSON stored under the channel name and picks a branch by its age. When
        // ExpireTime lies less than 86400 seconds (one day) before now, the cached session is
        // reused; otherwise a new session is requested first.
        String jsonStr = FileUtils.get(activity, channel);
        try {
            /**
             * Last logged in channel data, which is stored
             */
            JSONObject localJson = new JSONObject(jsonStr);
            // Example: with ExpireTime at 1,000,000 and the clock at 1,050,000, the difference is
            // 50,000, below 86400, so the cached session is used.
            if (System.currentTimeMillis() / 1000 - Long.parseLong(localJson.getString("ExpireTime")) < 86400) {
                handleDataLessThan2Days(activity, localJson, channel, previousUserID, oauthCode, accessToken, logintype);
            } else {
                // Data stored from channel which is older than one day
                handleDataGreaterThan2Days(activity, localJson, channel, previousUserID, oauthCode, accessToken);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Hanlde auto login when login as guest then check counter has protected or not
     */
    private void handleGuestAutoLogin(final Activity activity, final String channel,
                                      final String previousUserID, final String oauthCode, final String accessToken, final String sessionID) {

        // Fetches the Zalo profile with the access token, then decides whether to offer the
        // protect-guest dialog or to report success straight away.
        RequestParams params = new RequestParams();
        params.put("access_token", accessToken);
        params.put("fields", "id,birthday,gender,picture,name");
        M6_HTTPModel.doGet("https://graph.zalo.me/v2.0/me?" + params, new M6_HTTPListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Without cached ban data the guest is logged in at once.
                if (FileUtils.checkKeyExist(activity, "4450544b2e42414e")) {
                    try {
                        JSONObject jSonRefer = new JSONObject(FileUtils.get(activity, "4450544b2e42414e"));
                        System.out.println("Get counter" + jSonRefer);
                        String zcert = jSonRefer.getString("returnCode");
                        // The server counter from the ban cache is compared with a local
                        // "counter"; a missing or non-numeric local value throws and falls to the
                        // success path in the catch.
                        int counter = Integer.parseInt(jSonRefer.getString("counter"));
                        int counterincache = Integer.parseInt(FileUtils.get(activity, "counter"));

                        String strIsProteced = new String(response);

                        JSONObject jSonIsProteced = new JSONObject(strIsProteced);
                        String isProtected = jSonIsProteced.getString("isProtectGuest");

                        // The dialog appears only when returnCode is "1", the local counter has
                        // reached the server counter and the profile is not already protected.
                        // Example: server 3, local 3, isProtectGuest "false" shows the dialog;
                        // local 2 skips it.
                        if (zcert.equalsIgnoreCase("1") && (counterincache >= counter) && !isProtected.equals("true")) {
                            final LoginListener listener = new LoginListener(activity, previousUserID, sessionID, channel, oauthCode);
                            AuthenticateExtention authenticateExtention = new AuthenticateExtention();

                            // LoginListener carries the ids for the dialog's outcome, and it
                            // reports success whether the account is protected or the user skips.
                            authenticateExtention.openProtectGuestDialog(activity, listener);

                        } else {

                            // An empty stored display name is passed on as "".
                            onSucessful(activity, previousUserID, TextUtils.isEmpty(FileUtils.getSes(activity, Constants.KEY_DISPLAY_NAME + channel)) ? "" : FileUtils.getSes(activity, Constants.KEY_DISPLAY_NAME + channel), sessionID, channel, oauthCode, "");
                        }
                    } catch (Exception e) {
                        System.out.println("Get counter: " + e.getMessage());
                        onSucessful(activity, previousUserID, TextUtils.isEmpty(FileUtils.getSes(activity, Constants.KEY_DISPLAY_NAME + channel)) ? "" : FileUtils.getSes(activity, Constants.KEY_DISPLAY_NAME + channel), sessionID, channel, oauthCode, "");
                    }
                } else {

                    onSucessful(activity, previousUserID,
                            TextUtils.isEmpty(FileUtils.getSes(activity,
                                    Constants.KEY_DISPLAY_NAME + channel)) ? "" : FileUtils.getSes(activity, Constants.KEY_DISPLAY_NAME + channel),
                            sessionID, channel, oauthCode, "");
                }
            }

            // On a network failure the profile check is not retried, and the login screen opens.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Intent it = new Intent(activity, LoginActivity.class);
                activity.startActivity(it);
            }
        });
    }

    /**
     * Force a Zalo login through M6_ZaloLoginActivity
     */
    private void forceZaloLogin(final Activity activity, final String channel, final String oauthCode) {
        // Runs an interactive Zalo login, then reports success with the session id cached for the
        // channel.
        ZaloLogin(activity, new M6_ZaloLoginCompleted() {
            @Override
            public void onComplete(long uID, String OAuthCode) {
                String sessionID = "";
                try {
                    // Leaves the session id empty if the channel's cached JSON is missing or lacks
                    // "SessionID".
                    String jsondata = FileUtils.get(activity, channel);
                    sessionID = new JSONObject(jsondata).getString("SessionID");
                } catch (Exception e) {

                }
                // Passes the oauthCode given to this method, not the code from the new login, and
                // the new Zalo uid as the user id.
                onSucessful(activity, uID + "",
                        TextUtils.isEmpty(
                                FileUtils.getSes(
                                        activity, Constants.KEY_DISPLAY_NAME + channel)) ? "" : FileUtils.getSes(activity, Constants.KEY_DISPLAY_NAME + channel), sessionID, channel, oauthCode, "");
            }

            // Cancelling sends nothing to any observer; ZaloLogin's own listener only shows a
            // toast.
            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Handle data cached less than one day ago
     */
    private void handleDataLessThan2Days(Activity activity, JSONObject localJson, String channel,
                                         String previousUserID, String oauthCode, String accessToken, ELoginOption logintype) {
        // A null stored user id makes equalsIgnoreCase throw, and the catch then opens the login
        // screen.
        String userIDInStorage = FileUtils.getLastestSupport(activity, "userId");
        try {
            String sessionID = localJson.getString("SessionID");
            Log.d(Constants.VNG_LOGTAG, "Session ID returned, empty: " + sessionID.isEmpty());
            // The cached session is reused only when the stored user matches the one from before
            // the refresh and a session id exists.
            if (userIDInStorage.equalsIgnoreCase(previousUserID) && !sessionID.isEmpty()) {
                DialogManager.closeProcessDialog();
                // Guest channel "GU_ZL" goes through the protect-guest check; other channels
                // succeed straight away.
                if (channel.equals("GU_ZL")) {
                    handleGuestAutoLogin(activity, channel, previousUserID,
                            oauthCode, accessToken, sessionID);
                } else {
                    onSucessful(activity, previousUserID,
                            FileUtils.getSes(activity, Constants.KEY_DISPLAY_NAME + channel), sessionID, channel, oauthCode, "");
                }


            } else {
                DialogManager.closeProcessDialog();
                // A user mismatch forces a fresh Zalo login under AUTO_LOGIN_DETECT_ZALO; other
                // options open the login screen.
                if (logintype == ELoginOption.AUTO_LOGIN_DETECT_ZALO) {
                    forceZaloLogin(activity, channel, oauthCode);
                } else {
                    Intent it = new Intent(activity, LoginActivity.class);
                    activity.startActivity(it);
                }
            }
        } catch (Exception e) {
            DialogManager.closeProcessDialog();
            Intent it = new Intent(activity, LoginActivity.class);
            activity.startActivity(it);
        }
    }

    /**
     * Handle data stored more than one day ago
     */
    private void handleDataGreaterThan2Days(final Activity activity, final JSONObject localJson, final String channel, final String previousUserID, final String oauthCode, final String accessToken) {
        // Data older than a day is not trusted: a new session is requested first, stored, and only
        // then checked against the previous user.
        Utilities.requestSession(activity, channel, previousUserID, oauthCode, new IGuestLoginListener() {

            @Override
            public void onComplete(String uID, String SessionID, String AccountName, String hasprotected) {
                FileUtils.storeChannelLogin(activity, uID, SessionID, channel);
                String userIDInStorage = FileUtils.getLastestSupport(activity, "userId");
                // Same user and session rule as handleDataLessThan2Days, applied to the fresh
                // session id.
                if (userIDInStorage.equalsIgnoreCase(previousUserID) && !SessionID.isEmpty()) {
                    DialogManager.closeProcessDialog();
                    if (channel.equals("GU_ZL")) {
                        handleGuestAutoLogin(activity, channel, previousUserID,
                                oauthCode, accessToken, SessionID);
                    } else {
                        onSucessful(activity, previousUserID,
                                TextUtils.isEmpty(FileUtils.getSes(activity, Constants.KEY_DISPLAY_NAME + channel)) ? "" : FileUtils.getSes(activity, Constants.KEY_DISPLAY_NAME + channel), SessionID, channel, oauthCode, "");
                    }
                } else {
                    DialogManager.closeProcessDialog();
                    Intent it = new Intent(activity, LoginActivity.class);
                    activity.startActivity(it);
                }
            }

            @Override
            public void onError(String errorCode, String description) {
                // A failed session request always opens the login screen here, with no forced Zalo
                // login.
                DialogManager.closeProcessDialog();
                Intent it = new Intent(activity, LoginActivity.class);
                activity.startActivity(it);
            }
        });
    }

    /**
     * Login by zalo
     */
    public void AuthenticateByZalo(final Activity activity, final String channel, String _OAuthCode, final ELoginOption logintype) {
        // Closes any progress dialog before the network check; a new one is shown only once the
        // token is verified.
        DialogManager.closeProcessDialog();
        // The OAuth code must yield an access token first; any failure sends the user to the login
        // screen.
        VerifyAccessToken(activity, _OAuthCode, new GetAccessTokenListener() {

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Intent _LoginFormIntent = new Intent(activity, LoginActivity.class);
                activity.startActivity(_LoginFormIntent);
            }

            @Override
            public void onComplete(long uID, String accessToken) {
                DialogManager.showProgress();
                // The previous user id is read before requestNewSession saves new login data, so
                // the later comparison is with the user from before this login.
                String previousUserIDFromCache = getLastestUserID(activity);

                requestNewSession(activity, channel, previousUserIDFromCache, _OAuthCode,
                        new IGuestLoginListener() {

                            @Override
                            public void onComplete(String uID, String SessionID, String AccountName, String hasprotected) {
                                Log.d(Constants.VNG_LOGTAG, "userID: " + uID + " account name: " + AccountName + " isMapping: " + hasprotected);
                                // Success and error both go on to getCurrentStorage, so the
                                // outcome is decided by the stored channel data either way.
                                getCurrentStorage(activity, channel, previousUserIDFromCache, _OAuthCode, accessToken, logintype);
                            }

                            @Override
                            public void onError(String errorCode, String description) {
                                Log.d(Constants.VNG_LOGTAG, "errorCode: " + errorCode + " description: " + description);
                                getCurrentStorage(activity, channel, previousUserIDFromCache, _OAuthCode, accessToken, logintype);
                            }
                        });

            }
        });
    }

    /**
     * Invite Friends on Facebook
     */
    static public void InviteFriendFB(final Activity act, String mgs, final M6_FBInviteTaskCompleted listener) {
        try {
            // The dialog's result arrives through activity results, so the host must forward them
            // to onActivityResult for this callback to fire.
            FacebookSdk.sdkInitialize(act.getApplicationContext());
            sCallbackManager = CallbackManager.Factory.create();
            requestDialog = new GameRequestDialog(act);
            requestDialog.registerCallback(sCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    System.out.println("Invite fb successfully");
                    listener.onSuccess(result);
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                    System.out.println("Invite fb error");
                }

                @Override
                public void onError(FacebookException error) {
                    listener.onError(error);
                    System.out.println("Invite error");
                }
            });
            // No filter is set, so the request dialog offers every friend.
            GameRequestContent content;
            content = new GameRequestContent.Builder()
                    .setMessage(mgs)
                    .build();

            requestDialog.show(content);
        } catch (Exception e) {
            System.out.println("Error in invite friend facebook: " + e.getMessage());
        }

    }

    /**
     * Invite Friends on Facebook
     *
     * @param type     ALL_USERS = "all friends";
     *                 APP_NON_USERS = "friends who do not use this app";
     *                 APP_USERS = "friends who use this app";
     */
    static public void InviteFriendFB(final Activity act, String mgs, EFBFriends type, final M6_FBInviteTaskCompleted listener) {
        try {
            FacebookSdk.sdkInitialize(act.getApplicationContext());
            sCallbackManager = CallbackManager.Factory.create();
            requestDialog = new GameRequestDialog(act);
            requestDialog.registerCallback(sCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                @Override
                public void onSuccess(GameRequestDialog.Result result) {
                    System.out.println("Invite fb successfully");
                    listener.onSuccess(result);
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                    System.out.println("Invite fb error");
                }

                @Override
                public void onError(FacebookException error) {
                    listener.onError(error);
                    System.out.println("Invite error");
                }
            });
            GameRequestContent content;
            // APP_NON_USERS and APP_USERS map to the matching request filter; any other value
            // sends an unfiltered request.
            if (type.equals(EFBFriends.APP_NON_USERS)) {
                Log.d(Constants.VNG_LOGTAG, "Facebook invites friends: => APP_NON_USERS");
                content = new GameRequestContent.Builder()
                        .setMessage(mgs)
                        .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                        .build();
            } else if (type.equals(EFBFriends.APP_USERS)) {
                Log.d(Constants.VNG_LOGTAG, "Facebook invites friends: => APP_USERS");
                content = new GameRequestContent.Builder()
                        .setMessage(mgs)
                        .setFilters(GameRequestContent.Filters.APP_USERS)
                        .build();
            } else {
                Log.d(Constants.VNG_LOGTAG, "Facebook invites friends: => ALL_USERS");
                content = new GameRequestContent.Builder()
                        .setMessage(mgs)
                        .build();
            }
            requestDialog.show(content);
        } catch (Exception e) {
            System.out.println("Error in invite friend facebook: " + e.getMessage());
        }

    }

    /**
     * Share facebook feed story
     */
    @Deprecated
    public static void shareFacebookFeed(final Activity act, String contentURL, String contentTitle, String imageURL, String contentDescription, final M6_FBShareTaskCompleted listener) {
        // Shares the link and image exactly as given, with no generated share URL, unlike
        // shareFacebook.
        FacebookSdk.sdkInitialize(act.getApplicationContext());
        final ShareDialog shareDialog = new ShareDialog(act);
        // Without a share dialog available only a toast appears, and the listener is not called.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(contentTitle)
                    .setContentDescription(contentDescription)
                    .setContentUrl(Uri.parse(contentURL))
                    .setImageUrl(Uri.parse(imageURL))
                    .build();
            sCallbackManager = CallbackManager.Factory.create();
            shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(final Sharer.Result result) {
                    System.out.println("Facebook share success");
                    listener.onSuccess(result);
                }

                @Override
                public void onError(FacebookException error) {
                    System.out.println("Facebook share failed");
                    listener.onError(error);
                }

                @Override
                public void onCancel() {
                    System.out.println("Facebook share cancel");
                    listener.onCancel();
                }
            });
            shareDialog.show(linkContent);
        } else {
            Toast.makeText(act, "Cannot use share function!Please update Facebook application.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Share facebook dialog from Facebook App
     */
    public static void shareFBLinkWithPublishAction(final Activity activity, final String contentURL, final String contentTitle,
                                                    final String imageURL, final String contentDescription, final M6_FBShareTaskCompleted listener) {

        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        // With no current token any leftover login state is cleared first, so the login branch
        // below starts fresh.
        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().logOut();
        }

        try {
            // An expired token triggers a read-permission login before sharing, a missing token
            // triggers a publish-permission login, and a valid token shares at once.
            if (AccessToken.getCurrentAccessToken() != null) {
                if (AccessToken.getCurrentAccessToken().isExpired()) {
                    sCallbackManager = CallbackManager.Factory.create();
                    LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "email"));
                    LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            shareFacebook(activity, contentURL, contentTitle, imageURL, contentDescription, listener);
                        }

                        @Override
                        public void onCancel() {
                            listener.onCancel();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            listener.onError(exception);
                        }
                    });
                } else {
                    shareFacebook(activity, contentURL, contentTitle, imageURL, contentDescription, listener);
                }
            } else {
                sCallbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
                LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        shareFacebook(activity, contentURL, contentTitle, imageURL, contentDescription, listener);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        listener.onError(exception);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while starting login or sharing is reported to the listener as a
            // cancel.
            Log.d("VNG_LOG", e.getMessage());
            listener.onCancel();
        }
    }

    /**
     * Share dialog from Facebook App
     */
    public static void shareFacebookLink(final Activity activity, final ShareDialog.Mode mode, final String contentURL, final String contentTitle,
                                         final String imageURL, final String contentDescription, final M6_FBShareTaskCompleted listener) {

        // Follows the same token logic as shareFBLinkWithPublishAction, but asks for read
        // permissions when there is no token; the mode argument is not read.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());

        if (AccessToken.getCurrentAccessToken() == null) {
            LoginManager.getInstance().logOut();
        }

        try {
            if (AccessToken.getCurrentAccessToken() != null) {
                if (AccessToken.getCurrentAccessToken().isExpired()) {
                    sCallbackManager = CallbackManager.Factory.create();
                    LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "email"));
                    LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            shareFacebook(activity, contentURL, contentTitle, imageURL, contentDescription, listener);
                        }

                        @Override
                        public void onCancel() {
                            listener.onCancel();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            listener.onError(exception);
                        }
                    });
                } else {
                    shareFacebook(activity, contentURL, contentTitle, imageURL, contentDescription, listener);
                }
            } else {
                sCallbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "email"));
                LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        shareFacebook(activity, contentURL, contentTitle, imageURL, contentDescription, listener);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        listener.onError(exception);
                    }
                });
            }
        } catch (Exception e) {
            Log.d("VNG_LOG", e.getMessage());
            listener.onCancel();
        }
    }

    public static void shareFacebook(final Activity activity, final String contentURL, final String contentTitle,
                                     final String imageURL, final String contentDescription, final M6_FBShareTaskCompleted listener) {

        // Cleared first, so a share that stops early leaves no older callback manager to receive
        // results.
        sCallbackManager = null;
        ShareDialog shareDialog = new ShareDialog(activity);

        if (ShareDialog.canShow(ShareLinkContent.class)) {


            // Reset before generateLink, which sets it when a field or the stored login data is
            // missing.
            shareMessage = "";
            String param = generateLink(activity, imageURL, contentTitle, contentDescription, contentURL, listener);
            // With several fields missing, the later checks in generateLink overwrite the message,
            // so the reported field is the last failing one in check order.
            if (!TextUtils.isEmpty(shareMessage)) {
                listener.onError(new FacebookException(shareMessage));
            } else {
                String templateHtml = "https://login.%s1.g6.share.example/share.php/%s2";
                // The placeholders are filled in order, first the game id and then the encoded
                // parameter from generateLink.
                String htmlShare = templateHtml.replace("%s1", Constants.GAMEID(activity)).replace("%s2", param);

                Log.d("VNG_LOG", "html: " + htmlShare);

                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle(contentTitle)
                        .setContentDescription(contentDescription)
                        .setContentUrl(Uri.parse(htmlShare))
                        .setImageUrl(Uri.parse(imageURL))
                        .build();
                // Set only once the content is valid, so onActivityResult has no manager when the
                // share was refused.
                sCallbackManager = CallbackManager.Factory.create();
                shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }
                });
                shareDialog.show(linkContent);
            }
        } else {
            // When no share dialog is available the listener is not called.
            Toast.makeText(activity, "Cannot use share function!Please update Facebook application.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Share photos on Facebook
     */
    static public void sharePhotoToFacebook(final Activity atv, String path, String caption) {
        FacebookSdk.sdkInitialize(atv.getApplicationContext());
        try {
            File file = new File(path);
            // A missing file only shows a toast; nothing goes back to the caller.
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                Bitmap image;
                // The stream is closed even when decoding throws; decodeStream returns null for
                // data it cannot decode.
                try {
                    image = BitmapFactory.decodeStream(fis);
                } finally {
                    fis.close();
                }
                final SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(image)
                        .setCaption(caption)
                        .build();
                try {
                    if (ShareDialog.canShow(SharePhotoContent.class)) {
                        final SharePhotoContent content = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .build();
                        ShareDialog shareDialog = new ShareDialog(atv);
                        // The dialog is shown before its callback is registered, and results come
                        // back only through onActivityResult and callbackManagerphoto.
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

                        callbackManagerphoto = CallbackManager.Factory.create();
                        shareDialog.registerCallback(callbackManagerphoto, new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                Toast.makeText(atv, "Thanh cong", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(FacebookException error) {
                                Toast.makeText(atv, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancel() {
                                Toast.makeText(atv, "Cancel", Toast.LENGTH_SHORT).show();

                            }
                        });

                    } else {

                        Toast.makeText(atv, atv.getString(R.string.no_facebook_app), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    System.out.println("Error: " + e.getMessage());
                }
            } else {
                Toast.makeText(atv, "Your photo is not exists!", Toast.LENGTH_LONG).show();
            }
        } catch (final FileNotFoundException e) {
            System.out.println("FileNotFoundException: " + e.getMessage());
        } catch (final Exception e) {
            System.out.println("Exception Error: " + e.getMessage());
        }

    }

    /**
     * Handle onActivityResult in Facebook
     */
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // The host activity must call this from its own onActivityResult so that Facebook login,
        // invite and share callbacks reach their listeners.
        if (sCallbackManager != null) {
            sCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (callbackManagerphoto != null) {
            callbackManagerphoto.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Get environment passed to init
     */
    public int getEvi() {
        // Returns the last environment passed to initSDK, or 0 before any init.
        return mEnv;
    }

    /**
     * Login Zalo account
     */
    public void ZaloLogin(final Activity atv, final M6_ZaloLoginCompleted listener) {
        // issocial is set to false for the Zalo login activity, the same as in the auto-login
        // path.
        Intent mIntent = new Intent(atv, M6_ZaloLoginActivity.class);
        mIntent.putExtra("issocial", false);
        atv.startActivity(mIntent);
        // Only completion reaches the caller's listener; cancel and error just show a toast.
        zalotaskcompleted = new M6_ZaloTaskCompleted() {

            @Override
            public void onComplete(long uID, String OAuthCode) {
                listener.onComplete(uID, OAuthCode);
            }

            @Override
            public void onCancel() {
                Toast.makeText(atv, "Cancel", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errorCode, String message) {
                Toast.makeText(atv, "errorCode: " + errorCode + " message: " + message, Toast.LENGTH_SHORT).show();
            }
        };
    }


    /**
     * Logout from Zalo or Facebook
     */
    public boolean Logout(final Activity context) {
        // Returns true only if every step below ran without throwing.
        boolean result = false;
        try {

            // Signs out of Zalo, drops stored Zalo and latest-login data, and logs out of
            // Facebook.
            ZaloSDK.Instance.unauthenticate();
            FileUtils.remove(context, "ZL_VN");
            // The stored channel and its social cache are removed only when a channel entry
            // exists.
            if (FileUtils.checkKeyExistLogin(context, "channel")) {
                FileUtils.remove(context, "channel");
                FileUtils.clearcacheSocial(context);
            }
            FileUtils.remove(context, "NEWEST_LOGIN_DATA_CHANNEL");
            LoginManager.getInstance().logOut();
            result = true;
        } catch (Exception e) {
            System.out.println("LOGOUT: " + e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Normal login type
     */
    public void login(Activity _activity) {
        //Start notification
        try {
            // Sets the shared activity before the flow, so every later step uses this one.
            act = _activity;
            // Always shows the login UI once the notify and ban checks pass; any thrown error goes
            // to observers with code -1001.
            CheckNotification(ELoginOption.ALWAYS_SHOW_UI);

        } catch (Exception e) {
            System.out.println("Error in Notification: " + e.getMessage());
            logincallbackfail(-1001, e.getMessage());
        }
    }

    /**
     * Login to Social
     */
    public void login(final Activity activity, ELoginOption direct_channel) {
        //Start notification
        try {
            System.out.println("V:" + VERSION);
            // Only GlobalData gets the new activity; the static act used by the flow keeps its
            // value from init or an earlier login.
            GlobalData.setActivityOwner(activity);
            String gameID = FileUtils.get(activity, Constants.GAMEID);
            // No stored game id means the configuration was not loaded, and only a toast is shown.
            if (gameID == null || gameID.equalsIgnoreCase("") || gameID.isEmpty()) {
                Toast.makeText(activity, "[VNGConfiguration.ref] file not found.", Toast.LENGTH_SHORT).show();
            } else {
                CheckNotification(direct_channel);
            }
        } catch (Exception e) {
            System.out.println("Error in Notification: " + e.getMessage());
            logincallbackfail(-1001, e.getMessage());
        }
    }

    /**
     * Build the encoded parameter of the facebook share link
     */
    public static String generateLink(Activity act, String imageUrl, String title, String description, String url, M6_FBShareTaskCompleted listener) {
        // Builds the parameter that shareFacebook puts into the share URL. The user and session
        // come from the latest login data, each input is checked, and a JSON of the fields plus a
        // sig value is Base64-encoded and URL-encoded twice.
        String output = "";
        String loginData = "";
        // Reads the same latest-login entry as getLastestUserID; missing or malformed data leaves
        // userID and sessionID empty.
        if (TextUtils.isEmpty(FileUtils.get(act, "NEWEST_LOGIN_DATA_CHANNEL"))) {
            loginData = "";
        } else {
            loginData = FileUtils.get(act, "NEWEST_LOGIN_DATA_CHANNEL");
        }

        String userID = "";
        String sessionID = "";
        try {
            JSONObject localJson = new JSONObject(loginData);
            userID = localJson.getString("UserID");
            sessionID = localJson.getString("SessionID");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Each check only sets shareMessage; the link is still built, and the caller decides from
        // shareMessage whether to use it.
        if (TextUtils.isEmpty(userID) || userID.equalsIgnoreCase("null")) {
            shareMessage = "Missing userID";
        }

        if (TextUtils.isEmpty(sessionID) || sessionID.equalsIgnoreCase("null")) {
            shareMessage = "Missing sessionID";
        }

        if (TextUtils.isEmpty(imageUrl) || imageUrl.equalsIgnoreCase("null")) {
            shareMessage = "Missing imageUrl";
        }

        if (TextUtils.isEmpty(title) || title.equalsIgnoreCase("null")) {
            shareMessage = "Missing title";
        }

        if (TextUtils.isEmpty(description) || description.equalsIgnoreCase("null")) {
            shareMessage = "Missing description";
        }

        if (TextUtils.isEmpty(url) || url.equalsIgnoreCase("null")) {
            shareMessage = "Missing url";
        }

        // The six values go to nH.a in this order, and the returned value is stored under "sig".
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
        // Base64.DEFAULT breaks lines and ends with a newline, and the encoding below turns these
        // into escaped characters.
        byte[] bytesEncoded = Base64.encode(input.getBytes(), Base64.DEFAULT);
        try {
            output = new String(bytesEncoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Encoding twice escapes the percent signs from the first pass; for example "=" becomes
        // "%3D" and then "%253D".
        return Uri.encode(Uri.encode(output));
    }

    /**
     * Get friend from list user friends
     */
    public void getFriends(M6_FBTaskCompleted taskListener) {
        // Builds the Graph path from the stored limit and offset; requestFacebookGraph also sets
        // the fields parameter.
        requestFacebookGraph("me/friends?fields=picture%2Cname&format=json&sdk=android&limit=" + limitFriends + "&offset=" + indexFriend, taskListener);
    }


    public void loginWithFB(final M6_FBTaskCompleted taskListener) {

        // Uses the shared act, not an activity passed in, to start the Facebook login.
        LoginManager.getInstance().logInWithReadPermissions(act, Arrays
                .asList("public_profile", "user_friends", "email"));

        // The callback is registered after the login call; it fires only when the host forwards
        // its activity result to onActivityResult.
        sCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getFriends(taskListener);
            }

            @Override
            public void onCancel() {
                taskListener.onCancel();
            }

            @Override
            public void onError(FacebookException exception) {
                taskListener.onFailure(exception.getMessage());
            }
        });
    }

    /**
     * @param index    friend list start from
     * @param limit    limit result properties
     */
    public void FBFriendList(final Activity act, int index, int limit, final M6_FBTaskCompleted listener) {
        // Stored on this instance and read by getFriends and handleData, so overlapping friend
        // requests on one instance share these values.
        limitFriends = limit;
        indexFriend = index;
        FacebookSdk.sdkInitialize(act);
        if (AccessToken.getCurrentAccessToken() == null) {
            loginWithFB(listener);
        } else if (AccessToken.getCurrentAccessToken().isExpired()) {
            // An expired token is logged out before a fresh login.
            LoginManager.getInstance().logOut();

            loginWithFB(listener);
        } else {
            // A valid token fetches friends at once with no login.
            getFriends(listener);
        }
    }

    public void getFriendsNext(String url, M6_FBTaskCompleted taskListener) {
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        String scheme = uri.getScheme();
        String path = url.replace(scheme + "://", "");
        String host = uri.getHost();
        // Removes every occurrence of the host text from the path, not just the first one.
        requestFacebookGraph(path.replace(host, ""), taskListener);
    }

    /**
     * @param url              REST API
     */
    private void requestFacebookGraph(String url, final M6_FBTaskCompleted intefaceListener) {
        // Sends an async GET with the current token; the callback passes the response to
        // handleData, which may request more pages.
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                url,
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        /* handle the result */
                        handleData(response, intefaceListener);
                    }
                });


        // The fields parameter in the Bundle duplicates the one in the query string built by
        // getFriends.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "picture,name");
        request.setParameters(parameters);
        request.executeAsync();
        // finish() runs as soon as the request is queued, not when its response arrives.
        finish();
    }

    /**
     * Collects friend pages into arrayFriend until the limit is reached or no next page exists,
     * then calls onComplete once. Every final outcome, success or failure, resets arrayFriend for
     * the next request.
     */
    private void handleData(GraphResponse response, M6_FBTaskCompleted taskListener) {
        try {
            if (response == null) {
                taskListener.onFailure("Data is null");
                arrayFriend = new JSONArray();
            } else if (response.getJSONObject() == null) {
                taskListener.onFailure("Object is null");
                arrayFriend = new JSONArray();
            } else {
                JSONObject jsonObject = response.getJSONObject();
                if (!jsonObject.has("data") || jsonObject.isNull("data")) {
                    taskListener.onFailure("data is null");
                    arrayFriend = new JSONArray();
                } else {
                    JSONArray array = jsonObject.optJSONArray("data");
                    // Example: with limit 50, a first page of 25 with a next link requests another
                    // page, and a second page of 25 brings the total to 50 and completes.
                    arrayFriend = Utilities.concatArray(arrayFriend, array);
                    if (arrayFriend.length() >= limitFriends) {
                        taskListener.onComplete(arrayFriend);
                        arrayFriend = new JSONArray();
                    } else {
                        // A missing or null paging object, a missing next link or an empty next
                        // link all count as the last page.
                        if (!jsonObject.has("paging") || jsonObject.isNull("paging")) {
                            taskListener.onComplete(arrayFriend);
                            arrayFriend = new JSONArray();
                        } else {
                            JSONObject paging = jsonObject.getJSONObject("paging");
                            if (!paging.has("next") || paging.isNull("next")) {
                                taskListener.onComplete(arrayFriend);
                                arrayFriend = new JSONArray();
                            } else {
                                String next = paging.getString("next");
                                if (TextUtils.isEmpty(next)) {
                                    taskListener.onComplete(arrayFriend);
                                    arrayFriend = new JSONArray();
                                } else {
                                    // Follows the next link; the new page is appended to the
                                    // accumulated array on the next call.
                                    getFriendsNext(next, taskListener);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as malformed paging, reports its message and discards the
            // partial list.
            taskListener.onFailure(e.getMessage());
            arrayFriend = new JSONArray();
        }
    }

    /**
     * Handles the protect-guest dialog that handleGuestAutoLogin opens, keeping the ids needed to
     * finish the login. Skipping and successful protection both lead to onSucessful with an empty
     * user name.
     */
    private class LoginListener extends OAuthCompleteListener {

        private Activity ctx;
        private String uID;
        private String sessionID;
        /**
         * Holds the login channel passed in by handleGuestAutoLogin, which onSucessful receives as
         * socialType.
         */
        private String logintype;
        private String _OAuthCode;

        public LoginListener(Activity ctx, String _uID, String _sessionID, String _logintype, String _OAuthCode) {
            this.ctx = ctx;
            this.uID = _uID;
            this.sessionID = _sessionID;
            this.logintype = _logintype;
            this._OAuthCode = _OAuthCode;
        }

        @Override
        public void onSkipProtectAcc(Dialog dialog) {
            // Skipping protection still completes the login with the original session.
            dialog.dismiss();
            onSucessful(ctx, uID, "", sessionID, logintype, _OAuthCode, "");
        }

        @Override
        public void onProtectAccComplete(int errorCode, String message,
                                         Dialog dialog) {
            if (errorCode == 0) {
                // On success the login is completed inside the validation callback, whatever the
                // validation reports, and the dialog is dismissed right away.
                ZaloSDK.Instance.isAuthenticate(new ValidateOAuthCodeCallback() {
                    @Override
                    public void onValidateComplete(boolean validated, int error_Code, long userId, String oauthCode) {
                        onSucessful(ctx, uID, "", sessionID, logintype, _OAuthCode, "");
                    }
                });
                dialog.dismiss();
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            } else {
                // A non-zero result keeps the dialog open and shows the message.
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAuthenError(int errorCode, String message) {
            // An error toast is shown only when there is an activity and a non-empty message, and
            // then the base handling runs.
            if (this.ctx != null && !TextUtils.isEmpty(message)) {
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
            super.onAuthenError(errorCode, message);
        }

        @Override
        public void onGetOAuthComplete(OauthResponse response) {
            // After the base handling, the current Zalo id and last login channel are submitted as
            // app user data.
            super.onGetOAuthComplete(response);
            ZaloSDK.Instance.submitAppUserData("" + ZaloSDK.Instance.getZaloId(),
                    ZaloSDK.Instance.getLastestLoginChannel(), "zalo", "appUTMSource", null);
        }

    }


}
