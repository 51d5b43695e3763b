/*
 * Drives the login screen of the SDK, from working out the player's country and language, through
 * loading the server bootstrap config, to drawing one login button per configured channel and
 * handing a chosen channel to a LoginAdapter. The chain runs getCountry, then updateLanguage, then
 * requestBootstrap, then checkNotifyAtLocal, then checkBan, and ends at initUI; each step starts
 * the next, so none can be skipped. The steps share state through GTSDK.shared.gameInfo and
 * BootInfo.shared, and they cache server replies under "RESPONSEIP" and "BOOTSTRAP" so later
 * launches can reuse them. Login results come back through the LoginListener callbacks, which send
 * analytics and log requests and then hand the result to the external listener.
 */
package vng.com.gtsdk.core.login.ViewController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.analytic.EventName;
import vng.com.gtsdk.core.analytic.GTAnalytics;
import vng.com.gtsdk.core.helper.DeviceUtil;
import vng.com.gtsdk.core.helper.GTInstallation;
import vng.com.gtsdk.core.helper.LocaleHelper;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.line.listener.WarningLoginDialogListener;
import vng.com.gtsdk.core.login.AutoLoginViewType;
import vng.com.gtsdk.core.login.DirectLoginViewType;
import vng.com.gtsdk.core.login.ILoginViewType;
import vng.com.gtsdk.core.login.ShowFormLoginViewType;
import vng.com.gtsdk.core.login.adapter.LoginAdapter;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.BootInfo;
import vng.com.gtsdk.core.model.ExtManager;
import vng.com.gtsdk.core.model.IPInfo;
import vng.com.gtsdk.core.model.LoginInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.core.usernotification.ViewController.UserNewNotificationViewController;
import vng.com.gtsdk.core.usernotification.ViewController.UserNotificationListener;
import vng.com.gtsdk.core.view.GTDialog;
import vng.com.gtsdk.core.view.GTLoginButton;

public class BaseLoginViewController  extends ViewController implements View.OnClickListener, LoginListener, WarningLoginDialogListener {
    public boolean isShowFullUI = false;

    protected BootInfo bootInfo;
    /**
     * Limit on automatic bootstrap retries. With the counter starting at 0, the first request plus
     * 3 automatic retries means 4 attempts before the retry alert appears.
     */
    private  int BOOTSTRAP_REQUEST_TIMES = 3;
    /**
     * Same limit for the country (FilterIP) request. It works with requestFilterIPTimes in the
     * same way as the bootstrap pair.
     */
    private  int FILTER_IP_REQUEST_TIMES = 3;
    /**
     * Failure counters. They are per instance and are never reset on success, only set back to 1
     * when the retry alert is shown.
     */
    private int requestBootstrapTimes = 0;
    private int requestFilterIPTimes = 0;

    /**
     * When this is set before initUI runs (see login(int)), the button screen is skipped and this
     * channel logs in directly.
     */
    public LoginInfo loginInfo = null;

    /**
     * Receives the final outcome through handleLoginSuccess and handleLoginFail. It must be set
     * before either of them runs.
     */
    public LoginListener listener;

    /**
     * Handed to each LoginAdapter that login(LoginInfo) creates.
     */
    public Activity rootActivity;

    /**
     * Passed to LoginAdapter.create. It also decides which login flow updateLanguage restarts
     * after a language switch.
     */
    public ILoginViewType loginViewType;

    protected LoginInfo getLoginInfo(String type) {
        return Utils.getLoginInfo(type);

    }

    /**
     * Replaced on every login attempt. It holds only the adapter of the latest chosen channel.
     */
    protected LoginAdapter loginAdapter;

    /**
     * Clears the saved USER_GAME_KEY value and then builds the named subclass through its public
     * no-argument constructor by reflection. Any failure, such as an unknown class, a missing
     * public constructor or a class that is not a BaseLoginViewController, goes to
     * Utils.throwException. The method falls through to null only if that call returns.
     */
    public static BaseLoginViewController create(String className) {
        Utils.removeString(GTSDK.USER_GAME_KEY);

        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> ctor = clazz.getConstructor();
            ctor.setAccessible(true);
            return (BaseLoginViewController) ctor.newInstance();
        } catch (Exception e) {
            Utils.throwException(e);
        }

        return null;
    }

    /**
     * Unlike the layout constructor, this one neither hides the view nor fills s_loginChannels.
     */
    public BaseLoginViewController() {
    }

    /**
     * Hides the view until initUI has built the buttons, so a half-built screen is never shown. It
     * also makes sure the shared channel table exists.
     */
    public BaseLoginViewController(int layoutID) {
        super(layoutID);

        view.setVisibility(View.GONE);

        this.initLoginChannelData();
    }

    /**
     * Shared by all instances. Each entry starts with its int type code, followed by the short
     * type string (for example "GG"), the adapter class simple name and the button resources.
     */
    public static LoginInfo[] s_loginChannels;

    /**
     * The table is built only while it is null, so this method never rebuilds it once set. The
     * labels read through Utils.getString keep the language that was active at first build.
     */
    protected void initLoginChannelData() {
        if (BaseLoginViewController.s_loginChannels == null) {
            // sdk config 1 - 2 - 3 - 4
            // facebook  - zalo     - google   - ZingID
            BaseLoginViewController.s_loginChannels = new LoginInfo[]{
                    new LoginInfo(1, "FB", "Facebook", R.drawable.ic_play_fb, "Facebook",  R.drawable.draw_facebook_button,"FacebookLoginAdapter", R.color.white_text),
                    new LoginInfo(3, "GG", "Google", R.drawable.ic_play_gg, "Google", R.drawable.draw_google_button, "GoogleLoginAdapter", R.color.grey_pressed),
                    new LoginInfo(5, "GU", "Guest", R.drawable.ic_play, Utils.getString(R.string.playNow),R.drawable.draw_guest_button,"GuestLoginAdapter", R.color.white_text),
                    new LoginInfo(6, "LINE", "Line", R.drawable.ic_play, "Zalo", R.color.bg_facebook,"LineLoginAdapter", R.color.white_text),
                    new LoginInfo(7, "AP", "Apple", R.drawable.ggid_ic_apple, Utils.getString(R.string.signInWithApple), R.drawable.draw_apple_button,"AppleLoginAdapter", R.color.black_text),
                    new LoginInfo(8, "EM", "Email", R.drawable.ic_email, "Email", R.drawable.draw_email_button,"EmailLoginAdapter", R.color.white_text),
                    new LoginInfo(9, "CM", "Ciam", R.drawable.ic_ciam, "VNG ID", R.drawable.draw_ciam_button,"CiamLoginAdapter", R.color.white_text),
                    new LoginInfo(4, "ZM", "Zing", R.drawable.ic_play_z, "ZingID", R.drawable.draw_zing_button,"ZingLoginAdapter", R.color.white_text),
                    new LoginInfo(2, "ZL", "Zalo", R.drawable.ic_play_zalo, "Zalo",  R.drawable.draw_zalo_button,"ZaloLoginAdapter", R.color.white_text),
                    new LoginInfo(10, "GGID", "GGID", R.drawable.ic_gg, "GGID",  R.drawable.draw_gg_button,"GGIDLoginAdapter", R.color.white_text),
                    };

        }
    }

    @Override
    protected void setupLocalizable() {
        TextView tvTitle = this.view.findViewById(R.id.lblTitle);
        tvTitle.setText(R.string.login);

        TextView tvSupport = this.view.findViewById(R.id.lblSupport);
        tvSupport.setText(R.string.support);


        TextView tvVersion = this.view.findViewById(R.id.lblVersion);
        tvVersion.setText(String.format("version: %s", GTSDK.getVersion()));

        ImageView imgViewBtnLanguage = this.view.findViewById(R.id.btn_language);
        imgViewBtnLanguage.setOnClickListener(this);
        String curWorldId = Utils.getCurrentLanguage().toLowerCase();
        imgViewBtnLanguage.setImageResource(R.drawable.globe_icon);

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.viewSupport) {
            HashMap<String,String> data = new HashMap<>();
            GTAnalytics.getInstance().ggidCustomEvent(EventName.CLICK_SUPPORT_BTN.eventName(), data);
            GTLoginManager.showSupportForm();
        }

        else if (v.getId() == R.id.btn_language) {
            Log.d("GTSDK", "Change language");
            HashMap<String,String> data = new HashMap<>();
            GTAnalytics.getInstance().ggidCustomEvent(EventName.CLICK_LANGUAGE_BTN.eventName(), data);
            Utils.showChooseLanguageDialog(new Utils.DialogPickItem() {
                @Override
                public void onPicked(String id) {
                    Log.d("GTSDK", id);
                    // Saves the picked language both through LocaleHelper and under
                    // "USER_LANGUAGE". The login screen is then reopened only after close
                    // finishes, so the new screen is built under the new locale.
                    LocaleHelper.saveLanguage(Utils.getActivity(), id);
                    Utils.saveString(id, "USER_LANGUAGE");
                    GTSDK.shared.close(new GTSDK.FinishActivityCallback() {
                        @Override
                        public void onSuccess() {
                            Activity activity = Utils.getActivity();
                            GTLoginManager.showLogin(activity, GTLoginManager.shared.loginListener);
                        }
                    });

                    // The AIHelp call is guarded by a Utils.isClass check on that class name.
                    if (Utils.isClass("net.aihelp.init.AIHelpSupport")) {
                        AIHelpSupport.updateSDKLanguage(Utils.convertAIHelpLanguage(id));
                    }
                }
            });
        }
        else if (v.getId() == R.id.btn_help) {
            UserNotificationListener callback = new UserNotificationListener() {
                @Override
                public void onComplete() {
                    // Dismisses the presented notification view once it completes. Errors are
                    // ignored.
                    GTSDK.shared.dismissController();
                }

                @Override
                public void onError(Error e) {
                }
            };
            UserNewNotificationViewController viewController = new UserNewNotificationViewController(R.layout.gt_new_webview, "https://about.example/gg", callback);
            GTSDK.shared.presentControllerFullUIWithoutMargin(viewController);
        }

        else {
            // A login button carries its LoginInfo. Its int type is tracked before the adapter
            // flow starts.
            GTLoginButton loginButton = (GTLoginButton) v;
            GTAnalytics.getInstance().ggidTrackLoginBtnClicked(loginButton.loginInfo.intType);
            this.login(loginButton.loginInfo);
        }
    }

    /**
     * Empty hook that requestBootstrap calls first. Subclasses can override it to change the
     * channels before the request goes out.
     */
    protected void setUpdateLoginChannel() {

    }

    /**
     * Login process
     */
    @Override
    public void onLoginGuest() {

    }

    @Override
    public void onLoginLine() {
        String adapterName = "vng.com.gtsdk.login.adapter.LineLoginAdapter";
        Utils.printLog("LoginAdapter: " + adapterName);

        this.loginAdapter = LoginAdapter.create(adapterName, this.loginViewType);

        UserInfo userInfo = UserInfo.loadUserWithType(2);
        if (userInfo == null) {
            Utils.printLog("Create User");

            this.loginAdapter.create(this);
        } else {
            Utils.printLog("Update User Session");

            this.loginAdapter.updateSession(userInfo, this);
        }
    }

    /**
     * Only records the channel; nothing logs in here. initUI later finds loginInfo set and calls
     * login(LoginInfo) instead of drawing buttons. An unsupported type is reported through
     * Utils.throwException and leaves loginInfo unchanged.
     */
    public void login(int type) {
        String stringType = UserInfo.stringType(type);
        LoginInfo loginInfo = getLoginInfo(stringType);
        if (loginInfo == null) {
            String errorMessage = stringType + " (" + type + ") login type does not support";
            Exception error = new Exception(errorMessage);
            Utils.throwException(error);
            return;
        }
        this.loginInfo = loginInfo;
    }

    protected void login(LoginInfo loginInfo) {
        // The adapter class name is the fixed package plus the entry's adapter field. For example,
        // "GoogleLoginAdapter" becomes "vng.com.gtsdk.login.adapter.GoogleLoginAdapter".
        String adapterName = "vng.com.gtsdk.login.adapter." + loginInfo.adapter;

        Utils.printLog("LoginAdapter: " + adapterName);

        this.loginAdapter = LoginAdapter.create(adapterName, this.loginViewType);
        this.loginAdapter.rootActivity = this.rootActivity;

        // A saved user of the same int type resumes through updateSession; with no saved user,
        // create starts a fresh login. Either way this controller is the LoginListener.
        UserInfo userInfo = UserInfo.loadUserWithType(loginInfo.intType);
        if (userInfo == null) {
            Utils.printLog("Create User");

            this.loginAdapter.create(this);
        } else {
            Utils.printLog("Update User Session");

            this.loginAdapter.updateSession(userInfo, this);
        }
        // The warning listener is attached after create or updateSession has been called.
        this.loginAdapter.setWarningLoginDialogListener(this);
    }

    /**
     * Login callback
     */
    @Override
    public void onSuccess(UserInfo user) {

        logSubmitTracking(user);

        if (ExtManager.shared.extInfo != null && ExtManager.shared.isShowFormInfo()) {
            GTLoginManager.showUpdateGuestForm();
        }
        else {
            GTLoginManager.showProtectGuestForm(true);
        }

        sendLog(user);
    }

    /**
     * Logs a "registration" event with the user id through the AppsFlyer SDK. It then sends the
     * server success log with active set to false, using the user's type string.
     */
    public static void sendLog(UserInfo user){
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("registration", user.userId);
        AppsFlyerLib.getInstance().logEvent(Utils.getActivity(), "registration", eventValue);

        String stringType = UserInfo.stringType(user.type);
        sendLogLoginSuccess(user, user.userId, stringType, Utils.getActivity(), false);

        Utils.printLog("userID: " + user.userId);
    }

    @Override
    public void onFail(final Error error) {
        UserInfo userInfo = GTSDK.currentUserInfo();
        String type = GTLoginManager.currentloginType;
        sendLogLoginFail(userInfo, type, Utils.getActivity(), "-1", error.getMessage());
        GTLoginManager.logout(Utils.getActivity(), false);
        Utils.showAlert(error.getMessage(), R.string.ok, new GTDialog.GTDialogAction() {
            @Override
            public void handle() {
                handleLoginFail(error);
            }
        });
    }

    /**
     * Both handlers notify the external listener first and then close the SDK UI.
     */
    protected void handleLoginSuccess(UserInfo user) {
        this.listener.onSuccess(user);

        GTSDK.shared.close();
    }

    protected void handleLoginFail(Error error) {
        this.listener.onFail(error);

        GTSDK.shared.close();
    }

    /**
     * Shows the HUD and uses the cached IP reply when one exists, so the FilterIP request runs
     * only while nothing is cached under "RESPONSEIP". Either path fills the country fields before
     * the bootstrap request needs the country name.
     */
    protected void getCountry() {
        Utils.printLog("check IP");

        GTSDK.shared.showHub();

        // Check cache
        IPInfo responseIp = (IPInfo) Utils.loadModel("RESPONSEIP", IPInfo.class);
        if (responseIp != null) {
            GTSDK.shared.hideHud();
            GTSDK.shared.gameInfo.country.name = responseIp.country;
            GTSDK.shared.gameInfo.country.country_code = responseIp.country_code;
            GTSDK.shared.gameInfo.country.country_login = responseIp.country_login;
            // An unsupported country language falls back to "en" as the default. Unlike the
            // network path, the cached path does not update the AIHelp language.
            if (Utils.checkSupportLanguage(responseIp.country_language)) {
                GTSDK.shared.gameInfo.language.Default =  Utils.convertLanguage(responseIp.country_language);
            }
            else {
                GTSDK.shared.gameInfo.language.Default = "en";
            }

            this.updateLanguage();

        } else {
            this.requestCountry();
        }
    }

    /**
     * Posts the FilterIP request with empty network and pay_3 fields. On success it fills the
     * country fields, caches the reply and continues with updateLanguage.
     */
    private void requestCountry() {
        // Send Request
        HashMap data = new HashMap();
        data.put("do", "FilterIP.active");
        data.put("os", "android");
        data.put("package_name", Utils.getActivity().getPackageName());
        data.put("network", "");
        data.put("pay_3", "");
        data.put("sdk_version", GTSDK.getVersion());

        // call api
        Request.post(Utils.getRootURL(), data, new RequestListener() {
            @Override
            public void success(JSONObject data) {
                GTSDK.shared.hideHud();
                IPInfo responseIp = new IPInfo(data);
                GTSDK.shared.gameInfo.country.name = responseIp.country;
                GTSDK.shared.gameInfo.country.country_code = responseIp.country_code;
                GTSDK.shared.gameInfo.country.country_login = responseIp.country_login;
                if (Utils.checkSupportLanguage(responseIp.country_language)) {
                    GTSDK.shared.gameInfo.language.Default =  Utils.convertLanguage(responseIp.country_language);
                }
                else {
                    GTSDK.shared.gameInfo.language.Default = "en";
                }
                // The reply is saved before updateLanguage runs. If that step restarts the login
                // flow, the next getCountry finds the cache and skips this request.
                Utils.saveModel(responseIp, "RESPONSEIP");

                BaseLoginViewController.this.updateLanguage();

                if (Utils.isClass("net.aihelp.init.AIHelpSupport")) {
                    AIHelpSupport.updateSDKLanguage(Utils.convertAIHelpLanguage(GTSDK.shared.gameInfo.language.Default));
                }
            }

            @Override
            public void fail(Error error) {
                GTSDK.shared.hideHud();
                // Worked case: failures raise the counter to 1, 2 and 3 with an automatic retry
                // each time. The 4th failure makes it 4, which is over the limit of 3, so the
                // alert shows and the counter is set to 1. After a Retry tap, failures reach 2 and
                // 3 with automatic retries, so each later round is 3 attempts.
                requestFilterIPTimes ++;
                if ( requestFilterIPTimes <= FILTER_IP_REQUEST_TIMES ) {
                    Log.d("GTSDK_LOG", "requestCountry: " + requestFilterIPTimes);
                    BaseLoginViewController.this.requestCountry();
                } else {
                    requestFilterIPTimes = 1;
                    Utils.showAlert(Utils.getString(R.string.notice), error.getMessage(), Utils.getString(R.string.retry), new GTDialog.GTDialogAction() {
                        @Override
                        public void handle() {
                            BaseLoginViewController.this.requestCountry();
                        }
                    });
                }
            }
        });
    }

    /**
     * Compares the language LocaleHelper has stored with Utils.getCurrentLanguage. If they are the
     * same, the chain goes on to bootstrap. If they differ, the new language is saved, the SDK UI
     * closes and the matching login flow restarts from scratch. A view type that is not null,
     * ShowForm, Auto or Direct gets no restart.
     */
    private void updateLanguage() {
        Activity activity = Utils.getActivity();
        String currentLanguage = LocaleHelper.getLanguage(activity);

        // update language with save
        String newLanguage = Utils.getCurrentLanguage();
        if (!newLanguage.equals(currentLanguage)) {
            LocaleHelper.saveLanguage(activity, newLanguage);

            GTSDK.shared.close(new GTSDK.FinishActivityCallback() {
                @Override
                public void onSuccess() {
                    // start login again
                    if (BaseLoginViewController.this.loginViewType == null || BaseLoginViewController.this.loginViewType instanceof ShowFormLoginViewType) {
                        GTLoginManager.showLogin(Utils.getActivity(), GTLoginManager.shared.loginListener);
                    } else if (BaseLoginViewController.this.loginViewType instanceof AutoLoginViewType) {
                        GTLoginManager.autoLogin(Utils.getActivity(), GTLoginManager.shared.loginListener);
                    } else if (BaseLoginViewController.this.loginViewType instanceof DirectLoginViewType) {
                        GTLoginManager.directLogin(Utils.getActivity(), ((DirectLoginViewType)loginViewType).getLoginType(), GTLoginManager.shared.loginListener);
                    }
                }
            });
        } else {
            getBootstrap();
        }
    }

    /**
     * Subclasses can override this to change how bootstrap starts. The base version just sends the
     * request.
     */
    protected void getBootstrap() {
        this.requestBootstrap();
    }

    /**
     * The country name sent here comes from getCountry, which must have run first. The HUD shown
     * here is hidden by initUI on success, or at the start of the fail handler.
     */
    private void requestBootstrap() {

        setUpdateLoginChannel();

            // Show HUD
            GTSDK.shared.showHub();

            // Get package name
            Activity activity = Utils.getActivity();

            String packageName = activity.getApplicationContext().getPackageName();

            // Send Request
            Map<String, String> data = new HashMap();
            data.put("do", "Bootstrap.show");
            data.put("os", "android");
            data.put("package", packageName);
            data.put("sdk_version", GTSDK.shared.gameInfo.gameVersion);

            data.put("country", GTSDK.shared.gameInfo.country.name);

            // call api
            Request.post(Utils.getRootURL(), data, new RequestListener() {
                @Override
                public void success(JSONObject data) {
                    // Get Last update time
                    String localBootstrap = Utils.loadString("BOOTSTRAP");
                    long localUpdateTime = -1;
                    try {
                        if ( !TextUtils.isEmpty(localBootstrap) ) {
                            JSONObject localObj = new JSONObject(localBootstrap);
                            JSONObject localPushObj = localObj.optJSONObject("local_push");
                            localUpdateTime = localPushObj != null ? localPushObj.optLong("update_time", -1) : -1;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Utils.saveString(data.toString(), "BOOTSTRAP");

                    // The new BootInfo is published both globally and on this instance, because
                    // the steps that follow read this.bootInfo.
                    BootInfo.shared = new BootInfo(data);

                    BaseLoginViewController.this.bootInfo = BootInfo.shared;

                    // After local pushes and the AppsFlyer setting, the chain continues through
                    // the notice and ban checks to initUI.
                    BaseLoginViewController.this.setupLocalPush(localUpdateTime);

                    BaseLoginViewController.this.setAppsflyerTimeSession();

                    BaseLoginViewController.this.checkNotifyAtLocal();
                }

                @Override
                public void fail(Error error) {
                    GTSDK.shared.hideHud();

                    // if cache bootstrap: init UI
                    String localBootstrap = Utils.loadString("BOOTSTRAP");
                    // With a cached bootstrap, a failed request still opens the login screen from
                    // the cache. This path goes straight to initUI and skips local push setup, the
                    // notice and the ban check. The retry counter is not touched.
                    if (!TextUtils.isEmpty(localBootstrap)) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(localBootstrap);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        BootInfo.shared = new BootInfo(json);
                        BaseLoginViewController.this.bootInfo = BootInfo.shared;
                        BaseLoginViewController.this.setAppsflyerTimeSession();
                        BaseLoginViewController.this.initUI();
                    }

                    // else Alert
                    else {
                        // Retries work like requestCountry: 4 attempts before the first alert,
                        // then 3 per Retry tap.
                        requestBootstrapTimes ++;
                        if ( requestBootstrapTimes <= BOOTSTRAP_REQUEST_TIMES ) {
                            Log.d("GTSDK_LOG", "requestBootstrapTimes: " + requestBootstrapTimes);
                            BaseLoginViewController.this.requestBootstrap();
                        } else {
                            requestBootstrapTimes = 1;
                            Utils.showAlert(Utils.getString(R.string.notice), error.getMessage(), Utils.getString(R.string.retry), new GTDialog.GTDialogAction() {
                                @Override
                                public void handle() {
                                    BaseLoginViewController.this.requestBootstrap();
                                }
                            });
                        }
                    }
                }
            });
    }

    /**
     * Posts the submitTracking request with a null listener, so its result is never seen here. The
     * country fields come from gameInfo as getCountry set them.
     */
    public void logSubmitTracking(final UserInfo userInfo) {
        // Send  batch
        HashMap data = new HashMap();
        data.put("do", "Tracking.submitTracking");
        data.put("firstInstallTime", GTInstallation.id(Utils.getActivity()));
        data.put("package", Utils.getActivity().getApplicationInfo().packageName);
        data.put("userID", userInfo.userId);
        data.put("idfv", "");
        data.put("idfa", Utils.getAdvertisingID());
        data.put("country_code", GTSDK.shared.gameInfo.country.country_code);
        data.put("country_login", GTSDK.shared.gameInfo.country.country_login);
        data.put("country", GTSDK.shared.gameInfo.country.name);
        RequestListener listener = null;
        Request.post(Utils.getRootURL(), data, listener);
    }

    /**
     * Builds and sends the server "Log.writeLog" request. Every exception in the method is caught
     * and only printed, so a failure here never reaches the login flow.
     */
    public static void sendLogLoginSuccess(final UserInfo userInfo, String id, String typeString, final Context context, boolean active) {
        try {
            final HashMap data = new HashMap();

            String deviceToken = "";
            String gameVersion = "";
            String afVersion = "";
            String resolution = "";
            String advID = "";

            // All five values share one try block. If an early call throws, the values after it
            // stay "" as well.
            try {
                deviceToken = Utils.loadDeviceToken();
                gameVersion = GTSDK.shared.gameInfo.gameVersion;
                afVersion = AppsFlyerLib.getInstance().getSdkVersion();
                resolution = DeviceUtil.getScreenResolutionForLog(Utils.getActivity());
                advID = Utils.getAdID();
            } catch (Exception ex) {
                //do nothing
            }

            Utils.printLog("Device_Token: " + deviceToken);
            data.put("country", GTSDK.shared.gameInfo.country.name);

            data.put("device_token", deviceToken);
            data.put("do", "Log.writeLog");
            data.put("os", Build.VERSION.RELEASE);
            data.put("device", Build.MODEL);
            data.put("userID", id);
            // The type joins the login type string and the login country. For example, "GG" and
            // "VN" give "GG_VN".
            data.put("type", typeString + "_" + GTSDK.shared.gameInfo.country.country_login);
            // Falls back to the stored GAID, or "" without one, when no ad ID is available now.
            data.put("advertising_id", TextUtils.isEmpty(advID) ? Utils.getAdvertisingID() : advID);
            data.put("sdk_version", GTSDK.getVersion());
            data.put("device_os", "android");
            data.put("game_version", gameVersion);
            data.put("af_version", afVersion);
            data.put("resolution", resolution);
            data.put("package_name", context.getPackageName());
            // The context is cast to Activity. Any other Context throws ClassCastException, which
            // the outer catch only logs, so no request is sent.
            data.put("iid", DeviceUtil.getIID((Activity)context));
            data.put("device_id", DeviceUtil.getIID((Activity)context));
            data.put("idfv", "");

            data.put("idfa", Utils.getAdvertisingID());
            data.put("country_code", GTSDK.shared.gameInfo.country.country_code);
            data.put("country_login", GTSDK.shared.gameInfo.country.country_login);
            data.put("country", GTSDK.shared.gameInfo.country.name);

            // The "action" key is added only when active is true. sendLog passes false, so
            // login-success logs from this class omit it.
            if (active) {
                data.put("action", "active");
            }

            // A missing or failing AppsFlyer UID becomes "". In the failing case, "device_info" is
            // not added either.
            try {
                String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
                if (appsFlyerId == null) {
                    data.put("appFlyer_id", "");
                } else {
                    data.put("appFlyer_id", appsFlyerId);
                }
                data.put("device_info", DeviceUtil.getDeviceListing());
            } catch (Exception ex) {
                data.put("appFlyer_id", "");
            }
            data.put("referrer", "");
            data.put("channel", "");

            String fbAccessTokenForBussiness = "";
            String fbEmail = "";
            String oauthen = "";
            // The token and email fields are filled only for users of type "FB". An empty value or
            // the literal string "null" is sent as "".
            if ("FB".equals(UserInfo.stringType(userInfo.type))) {
                if (!TextUtils.isEmpty(userInfo.tokenForBusiness) && !"null".equals(userInfo.tokenForBusiness)) {
                    fbAccessTokenForBussiness = userInfo.tokenForBusiness;
                }
                if (!TextUtils.isEmpty(userInfo.email) && !"null".equals(userInfo.email)) {
                    fbEmail = userInfo.email;
                }
                if (!TextUtils.isEmpty(userInfo.token) && !"null".equals(userInfo.token)) {
                    oauthen = userInfo.token;
                }
            }
            data.put("fbAccessTokenForBussiness", fbAccessTokenForBussiness);
            data.put("fbEmail", fbEmail);
            data.put("oauthen", oauthen);
            data.put("lang", Utils.getCsLanguage());
            data.put("buildVersion", Utils.getAppVersionName());

            // If sendLog fails, the same map, kept final so the listener can reuse it, is posted
            // once more to "/". A second failure is ignored.
            RequestListener listener = new RequestListener() {
                @Override
                public void success(JSONObject data) {
                    Utils.printLog("Successfully sent log ===> 'writelog'");
                }

                @Override
                public void fail(Error error) {
                    Request.post("/", data, new RequestListener() {
                        @Override
                        public void success(JSONObject data) {
                            Utils.printLog("Successfully sent log third ===> 'writelog'");
                        }

                        @Override
                        public void fail(Error error) {

                        }
                    });
                }
            };


            Request.sendLog("/", data, listener);

            // This message is printed right after sendLog is called, whatever the listener later
            // reports.
            Utils.printLog("Successfully sent log ===> 'writelog'");
        } catch (Exception ex) {
            Utils.printLog("Failed to send log: " + ex.getMessage());
        }
    }

    /**
     * Same payload as the success log but sent as "Log.writeLoginFailed", with the error code and
     * message, an empty resolution and no "action" key.
     */
    public static void sendLogLoginFail(final UserInfo userInfo, String typeString, final Context context, String errorCode, String errorMessage) {
        try {
            // A null user, or one with an empty userId, sends nothing. Only a message is printed.
            if (userInfo == null) {
                Utils.printLog("Failed to send log: No userID");
                return;
            }

            if (TextUtils.isEmpty(userInfo.userId)) {
                Utils.printLog("Failed to send log: No userID");
                return;
            }
            final HashMap data = new HashMap();

            String deviceToken = "";
            String gameVersion = "";
            String afVersion = "";
            String advID = "";

            try {
                deviceToken = Utils.loadDeviceToken();
                gameVersion = GTSDK.shared.gameInfo.gameVersion;
                afVersion = AppsFlyerLib.getInstance().getSdkVersion();
                advID = Utils.getAdID();
            } catch (Exception ex) {
                //do nothing
            }

            Utils.printLog("Device_Token: " + deviceToken);
            data.put("country", GTSDK.shared.gameInfo.country.name);
            data.put("device_token", deviceToken);
            data.put("do", "Log.writeLoginFailed");
            data.put("os", Build.VERSION.RELEASE);
            data.put("device", Build.MODEL);
            data.put("type", typeString + "_" + GTSDK.shared.gameInfo.country.country_login);
            data.put("advertising_id", TextUtils.isEmpty(advID) ? Utils.getAdvertisingID() : advID);
            data.put("sdk_version", GTSDK.getVersion());
            data.put("device_os", "android");
            data.put("game_version", gameVersion);
            data.put("af_version", afVersion);
            data.put("resolution", "");
            data.put("package_name", context.getPackageName());
            data.put("iid", DeviceUtil.getIID((Activity)context));
            data.put("device_id", DeviceUtil.getIID((Activity)context));
            data.put("sdk_errorCode", errorCode);
            data.put("sdk_errorMessage", errorMessage);
            data.put("idfv", "");

            data.put("idfa", Utils.getAdvertisingID());
            data.put("country_code", GTSDK.shared.gameInfo.country.country_code);
            data.put("country_login", GTSDK.shared.gameInfo.country.country_login);
            data.put("country", GTSDK.shared.gameInfo.country.name);


            try {
                String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
                if (appsFlyerId == null) {
                    data.put("appFlyer_id", "");
                } else {
                    data.put("appFlyer_id", appsFlyerId);
                }
                data.put("device_info", DeviceUtil.getDeviceListing());
            } catch (Exception ex) {
                data.put("appFlyer_id", "");
            }
            data.put("referrer", "");
            data.put("channel", "");
            data.put("lang", Utils.getCsLanguage());
            data.put("buildVersion", Utils.getAppVersionName());

            String fbAccessTokenForBussiness = "";
            String fbEmail = "";
            String oauthen = "";
            if ("FB".equals(UserInfo.stringType(userInfo.type))) {
                if (!TextUtils.isEmpty(userInfo.tokenForBusiness) && !"null".equals(userInfo.tokenForBusiness)) {
                    fbAccessTokenForBussiness = userInfo.tokenForBusiness;
                }
                if (!TextUtils.isEmpty(userInfo.email) && !"null".equals(userInfo.email)) {
                    fbEmail = userInfo.email;
                }
                if (!TextUtils.isEmpty(userInfo.token) && !"null".equals(userInfo.token)) {
                    oauthen = userInfo.token;
                }
            }
            data.put("fbAccessTokenForBussiness", fbAccessTokenForBussiness);
            data.put("fbEmail", fbEmail);
            data.put("oauthen", oauthen);

            data.put("userID", userInfo.userId);

            RequestListener listener = new RequestListener() {
                @Override
                public void success(JSONObject data) {
                    Utils.printLog("Successfully sent log ===> 'writelog'");
                }

                @Override
                public void fail(Error error) {
                    Request.post("/", data, new RequestListener() {
                        @Override
                        public void success(JSONObject data) {
                            Utils.printLog("Successfully sent log third ===> 'writelog'");
                        }

                        @Override
                        public void fail(Error error) {

                        }
                    });
                }
            };

            Request.sendLog("/", data, listener);

            Utils.printLog("Successfully sent log ===> 'writelog'");
        } catch (Exception ex) {
            Utils.printLog("Failed to send log: " + ex.getMessage());
        }
    }

    /**
     * Schedules the local notifications from the bootstrap. It returns early when nothing was
     * cached and the server sent none, or when the cached update time is not older than the
     * server's. For example, a cached time of 100 against a server time of 200 reschedules
     * everything, while 200 against 200 keeps the existing alarms.
     */
    private void setupLocalPush(long localUpdateTime) {
        if (localUpdateTime < 0 && bootInfo.localPush.size() <= 0) {
            return;
        }
        if (localUpdateTime >= bootInfo.updateTimeLocalPush) {
            return;
        }

        // Every previously saved alarm id is cancelled and all stored alarm content is removed
        // before the new list is scheduled, so stale pushes do not remain.
        List<Integer> listIdsLocalPushAlreadyExisting = Utils.loadListAlarmID();
        for (int i=0; i<listIdsLocalPushAlreadyExisting.size(); i++) {
            Utils.cancelAlarmManager(listIdsLocalPushAlreadyExisting.get(i));
        }

        Utils.removeAllAlarmContent(Utils.getActivity());
        for (int i = 0; i < bootInfo.localPush.size(); i++) {
            // The timer is in seconds and is converted to milliseconds (30 gives 30000L). Alarm
            // ids are 1-based positions in the list.
            Utils.setAlarmManager(bootInfo.localPush.get(i).content, bootInfo.localPush.get(i).timer*1000L, i+1);
        }
    }

    /**
     * A negative session time leaves the AppsFlyer SDK setting unchanged.
     */
    private void setAppsflyerTimeSession() {
        if ( bootInfo.appsflyerTimeSession >= 0 ) {
            AppsFlyerLib.getInstance().setMinTimeBetweenSessions(bootInfo.appsflyerTimeSession);
        }
    }

    /**
     * When the bootstrap carries a notice, the ban check waits until the player taps OK.
     */
    private void checkNotifyAtLocal() {
        if (bootInfo.notifyShow == true) {
            Utils.showAlert(bootInfo.notifyMessage, R.string.ok, new GTDialog.GTDialogAction() {
                @Override
                public void handle() {
                    BaseLoginViewController.this.checkBan();
                }
            });
        } else {
            this.checkBan();
        }
    }

    /**
     * A banned player gets the ban alert. Its button opens banUrl in a browser through ACTION_VIEW
     * and then fails the login through onFail, which logs the failure, logs out and shows another
     * alert before the listener hears of it. Otherwise the button screen is built.
     */
    private void checkBan() {
        if (bootInfo.banBanned) {
            Utils.showAlert(null, bootInfo.banNotify, bootInfo.banButton, new GTDialog.GTDialogAction() {
                @Override
                public void handle() {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bootInfo.banUrl));
                    Utils.getActivity().startActivity(browserIntent);

                    BaseLoginViewController.this.onFail(new Error("You was banned."));
                }
            });
        } else {
            this.initUI();
        }
    }

    protected void initUI() {

        // A channel recorded by login(int) skips the button screen. The view stays GONE and the
        // HUD is not hidden here.
        if (loginInfo != null) {
            this.login(loginInfo);
        }
        else {
            // Sizes are in dp scaled by density. With a density of 2.0, buttons are 80 px tall
            // with 10 px margins. A weight of 1.0 splits each row's width equally among its
            // buttons.
            float scale = GTSDK.shared.density;

            // create linearlayout
            LinearLayout.LayoutParams paramsRow = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // create button params
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (40 * scale),
                    1.0f);
            int margin = (int) (5 * scale);
            params.setMargins(margin, margin, margin, margin);

            Activity activity = Utils.getActivity();
            LinearLayout container = view.findViewById(R.id.content);
            // Each entry of loginChannels is one row of type strings, and each row becomes a
            // horizontal LinearLayout. A row whose types are all unknown is still added, with no
            // buttons.
            for (int i = 0; i < bootInfo.loginChannels.length; i++) {

                // loop through oject share
                String[] items = bootInfo.loginChannels[i];

                // create layout for row
                LinearLayout layout = new LinearLayout(activity);
                layout.setLayoutParams(paramsRow);
                layout.setOrientation(LinearLayout.HORIZONTAL);

                // When the last row has a single known type, it gets getLastLoginButton. An
                // unknown type there is skipped, the same as in other rows.
                if (i == bootInfo.loginChannels.length - 1 && items.length == 1 && getLoginInfo(items[0]) != null) {
                    LoginInfo loginTypeInfo = getLoginInfo(items[0]);
                    GTLoginButton loginButton = this.getLastLoginButton(activity, loginTypeInfo);
                    layout.addView(loginButton, params);
                } else {
                    // loop through login channel
                    for (String type : items) {
                        LoginInfo loginTypeInfo = getLoginInfo(type);
                        if (loginTypeInfo == null) { // loginChannels
                            continue;
                        }
                        GTLoginButton loginButton = this.getLoginButton(activity, items, loginTypeInfo);
                        layout.addView(loginButton, params);
                    }
                }

                container.addView(layout);
            }

            // supportView
            this.setupSupportView();

            // The view is revealed only after every row and the support view are in place.
            this.view.setVisibility(View.VISIBLE);

            // Hide HUD
            GTSDK.shared.hideHud();

        }

    }

    /**
     * Only in a two-button row does an "AP" button get a left padding of 24. All other buttons use
     * GTLoginButton's defaults.
     */
    protected GTLoginButton getLoginButton(Context context, String[] array, LoginInfo loginInfo) {
        GTLoginButton button = new GTLoginButton(context, loginInfo);
        button.setOnClickListener(this);

        if (array.length == 2) {
            if(loginInfo.type.equals("AP")) {
                button.setPaddingLeft(24);
            }
        }

        return button;
    }

    protected GTLoginButton getLastLoginButton(Context context, LoginInfo loginInfo) {
        GTLoginButton button = new GTLoginButton(context, loginInfo);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * The support view becomes visible and clickable only when isShowSupport is exactly "1" and at
     * least one support channel exists.
     */
    protected void setupSupportView() {
        View view = this.view.findViewById(R.id.viewSupport);
        if (bootInfo.isShowSupport != null
                && bootInfo.isShowSupport.equals("1")
                && bootInfo.supportChannels.length > 0) {
            view.setOnClickListener(this);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Maps a language id to a flag drawable. Both Chinese ids share one flag, and any unlisted id
     * gets flag_vietnamese. A null id makes the String switch throw NullPointerException.
     */
    private int getCountryFlagImg(String langID) {
        int imgFlagResId = R.drawable.flag_vietnamese;
        switch (langID) {
            case "en": imgFlagResId = R.drawable.flag_uk; break;
            case "th": imgFlagResId = R.drawable.flag_thailand; break;
            case "in": imgFlagResId = R.drawable.flag_indonesia; break;
            case "fr": imgFlagResId = R.drawable.flag_france; break;
            case "es": imgFlagResId = R.drawable.flag_spain; break;
            case "zh-cn":
            case "zh-tw": imgFlagResId = R.drawable.flag_china; break;
            case "pt": imgFlagResId = R.drawable.flag_portugal; break;
            case "vi": imgFlagResId = R.drawable.flag_vietnamese; break;
            default:
                    imgFlagResId = R.drawable.flag_vietnamese;
                break;
        }
        return imgFlagResId;
    }
}
