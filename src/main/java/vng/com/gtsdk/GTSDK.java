/*
 * Serves as the static entry point of a game SDK. INIT creates the single shared instance, and its
 * initMember sets up attribution, analytics, social, payment, Firebase, AIHelp and a background
 * latency pinger, then either asks for permissions or completes at once. The web page, customer
 * support and notification screens all go through MainActivity.show and then push a ViewController
 * onto the controllers stack, where the last entry is the one on screen; dismissController pops it
 * and closes the activity once the stack is empty. Static helpers read the logged-in user from
 * stored preferences, tag AppsFlyer events with user and game fields, and gate the AIHelp screens
 * behind validateAIHelp.
 */
package vng.com.gtsdk;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.PermissionActivity;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.analytic.GTAnalytics;
import vng.com.gtsdk.core.customersupport.CustomerSupportListener;
import vng.com.gtsdk.core.helper.AI;
import vng.com.gtsdk.core.helper.ActivityProvider;
import vng.com.gtsdk.core.helper.DeviceUtil;
import vng.com.gtsdk.core.helper.GTLifecycleListener;
import vng.com.gtsdk.core.helper.LocaleHelper;
import vng.com.gtsdk.core.helper.Log;
import vng.com.gtsdk.core.helper.PingParser;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.helper.VersionControl;
import vng.com.gtsdk.core.helper.nH;
import vng.com.gtsdk.core.login.ViewController.BaseLoginViewController;
import vng.com.gtsdk.core.model.CustomerSupportInfo;
import vng.com.gtsdk.core.model.GameInfo;
import vng.com.gtsdk.core.model.GameUser;
import vng.com.gtsdk.core.model.IPInfo;
import vng.com.gtsdk.core.model.PingInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.model.UserNotificationInfo;
import vng.com.gtsdk.core.network.P13API;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.core.translation.FreeTranslateAdapter;
import vng.com.gtsdk.core.translation.PrivateTranslateAdapter;
import vng.com.gtsdk.core.translation.TranslateAdapter;
import vng.com.gtsdk.core.usernotification.ViewController.UserNewNotificationViewController;
import vng.com.gtsdk.core.usernotification.ViewController.UserNotificationListener;
import vng.com.gtsdk.core.usernotification.ViewController.UserNotificationViewController;
import vng.com.gtsdk.core.webpage.ShowPageListener;
import vng.com.gtsdk.platform.IPlatform;

/**
 * Mixes static entry points (INIT, show* and the AIHelp helpers) with instance state reached
 * through the shared field. The controller and HUD methods need the shared instance that INIT
 * built, because only initMember creates the controllers list.
 */
public class GTSDK {
    /**
     * INIT calls onComplete directly when no permission screen is needed; otherwise the listener
     * is handed to PermissionActivity.setup.
     */
    public interface GTSDKListener {
        void onComplete();
        void onFail(int errCode, String message);
    }

    public static int CODE_PERMISSION_DENY = -1;
    /**
     * True while MainActivity.currentActivity is set, which is the same field the close and HUD
     * methods check before they touch the activity.
     */
    public static boolean isRunning() {
        return MainActivity.currentActivity != null;
    }

    /**
     * Resolves the context through Utils.getActivity, so Utils.setActivity must have run first;
     * initMember does that before it builds the session parameters that use this id.
     */
    public String getAppsFlyerId(){

        return AppsFlyerLib.getInstance().getAppsFlyerUID(Utils.getActivity());
    }

    // region Gobal
    public static GTSDK shared = null;
    /**
     * Registered as application-wide activity lifecycle callbacks in initMember, so it observes
     * every activity of the app from then on.
     */
    public ActivityProvider activityProvider = new ActivityProvider();
    // endregion

    // region Private
    private ArrayList<ViewController> controllers;
    // endregion

    // region Core properties
    public GameInfo gameInfo;
    /**
     * Screen density from the system display metrics, filled in by initMember; presentController
     * multiplies its fixed 340 width by it.
     */
    public float density;
    /**
     * Static, so a second initMember run would replace it and add another observer to the process
     * lifecycle.
     */
    public static GTLifecycleListener gtLifecycleListener;
    // endregion


    public static String USER_GAME_KEY = "USER_GAME_KEY";

    /**
     * Only the first call does any work: it builds the shared instance and runs initMember before
     * the listener fires. Later calls return without calling the listener at all.
     */
    public static void INIT(Activity activity, ArrayList<String> permissionGroups, GTSDKListener listener) {
        if (shared == null) {
            shared = new GTSDK();
            shared.initMember(activity);
            // Runtime permissions exist only from API 23 (M), so older devices complete at once
            // with no permission screen.
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                Utils.setActivity(activity);
                // When the manifest metadata flag vng.sdk.SkipDearGamer is true, the permission
                // screen is skipped and the listener completes right away.
                if (Utils.getBooleanMetadata(Utils.getActivity(), "vng.sdk.SkipDearGamer")) {
                    listener.onComplete();
                } else {
                    // The groups and the listener are handed over before the activity starts, so
                    // they are already in place when PermissionActivity runs.
                    PermissionActivity.setup(permissionGroups, listener);
                    Intent intent = new Intent(activity, PermissionActivity.class);
                    activity.startActivity(intent);
                }
            } else {
                listener.onComplete();
            }
        }
    }

    // region Callback SDK event
    private static HashMap<Activity, Pair<BroadcastReceiver, Application.ActivityLifecycleCallbacks>> mapCallbackEvent = new HashMap<>();
    /**
     * Runs the runnable when close() broadcasts sdk_close_event while this activity is alive. The
     * receiver and its cleanup callbacks are kept together in mapCallbackEvent under the activity
     * key.
     */
    public static void registerCallbackSDKClosed(final Activity targetActivity, final Runnable runnable) {
        // A second registration for the same activity is ignored, so the first runnable stays in
        // effect and the receiver is never registered twice.
        if (mapCallbackEvent.get(targetActivity) != null) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked again even though the IntentFilter already limits the
                // receiver to sdk_close_event.
                if ("sdk_close_event".equals(intent.getAction())){
                    Log.e("onReceive", intent.getAction());
                    runnable.run();
                }
            }
        };
        Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Lifecycle callbacks are application-wide, so every destroyed activity arrives
                // here; only the registered one triggers cleanup.
                if (targetActivity == activity) {
                    mapCallbackEvent.remove(targetActivity);
                    // Removes both the callbacks and the receiver, so the map no longer holds the
                    // destroyed activity once it is gone.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    activity.unregisterReceiver(receiver);
                }
            }
        };
        // The pair is stored before registration so that unregisterCallbackSDKClosed can find both
        // parts later.
        mapCallbackEvent.put(targetActivity, Pair.create(receiver, activityLifecycleCallbacks));
        targetActivity.registerReceiver(receiver, new IntentFilter("sdk_close_event"));
        targetActivity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Manual counterpart of the cleanup done on destroy. It does nothing when the activity was
     * never registered or has already been cleaned up.
     */
    public static void unregisterCallbackSDKClosed(Activity activity) {
        Pair<BroadcastReceiver, Application.ActivityLifecycleCallbacks> callbackPair = mapCallbackEvent.get(activity);
        if (callbackPair !=  null) {
            activity.unregisterReceiver(callbackPair.first);
            activity.getApplication().unregisterActivityLifecycleCallbacks(callbackPair.second);

            mapCallbackEvent.remove(activity);
        }
    }
    // endregion

    // region Core functions
    public static UserInfo currentUserInfo() {
        // A stored login type of 0 is treated as no login, and null is returned without touching
        // the stored user records.
        int loginCode = Utils.loadInt("lastLoginType");
        if (loginCode == 0) {
            return null;
        }
        UserInfo user = UserInfo.loadUserWithType(loginCode);
        if (user != null) {
            // Keeps only the part before the first dash: "123-abc" becomes "123", and an id with
            // no dash stays unchanged. The change is made on the returned object only.
            user.userId = user.userId.split("-")[0];
        }
        return user;
    }

    // Firebase Remote Config is reached through reflection so the dependency stays optional
    public void fetchConfig(final RemoteConfigListener listener) {
        // Every failure, including a missing class or method and a failed fetch, ends in
        // listener.onFail. On success the listener gets the values in a map, asynchronously, when
        // the fetch task completes.
        try {
            final Class remoteConfigClass = Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
            Method fetchAndActivate = remoteConfigClass.getMethod("fetchAndActivate");
            // Uses the remoteConfig instance that initMember obtained reflectively and configured.
            Task returnedTask = (Task) fetchAndActivate.invoke(remoteConfig);

            returnedTask.addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    if (task.isSuccessful()) {
                        try {
                            Method getAll = remoteConfigClass.getDeclaredMethod("getAll");
                            Method getString = remoteConfigClass.getDeclaredMethod("getString", String.class);

                            // getAll gives every known key; each value is then read again through
                            // getString, so the map handed to the listener holds only strings.
                            Map<String, Object> all = (Map<String, Object>)getAll.invoke(remoteConfig);
                            HashMap<String, String> data = new HashMap<>();
                            for (String k: all.keySet()) {
                                data.put(k, (String) getString.invoke(remoteConfig, k));
                            }
                            listener.onSuccess(data);
                        } catch (NoSuchMethodException e) {
                            listener.onFail();
                        } catch (IllegalAccessException e) {
                            listener.onFail();
                        } catch (InvocationTargetException e) {
                            listener.onFail();
                        }
                    } else {

                        Log.d("GTSDK", "failed");
                        listener.onFail();
                    }
                }
            });


        } catch (ClassNotFoundException e) {
            listener.onFail();
        } catch (NoSuchMethodException e) {
            listener.onFail();
        } catch (IllegalAccessException e) {
            listener.onFail();
        } catch (InvocationTargetException e) {
            listener.onFail();
        }

    }

    /**
     * Broadcasts the close event only when some activity has registered for it, then hides the
     * HUD, empties the controller stack, clears the social state and finishes the SDK activity. It
     * does nothing when no SDK activity is showing.
     */
    public void close() {
        if (MainActivity.currentActivity != null) {
            // The broadcast must go out before finish() so the registered receivers still run
            // while their activities are alive.
            if (!mapCallbackEvent.isEmpty()) {
                MainActivity.currentActivity.sendBroadcast(new Intent("sdk_close_event"));
            }

            hideHud();
            // The stack is emptied here, so the next presentController starts from an empty list
            // and has no hidden view to restore.
            controllers.clear();
            GTSocialManager.clearSocialActive();
            MainActivity.currentActivity.finish();
        }
    }

    /**
     * Holds the callback from the latest close(FinishActivityCallback) call; each call replaces
     * the earlier one.
     */
    public FinishActivityCallback mFinishActivityCallback;
    public interface FinishActivityCallback {
        void onSuccess();
    }

    /**
     * Stores the callback, then closes without sending sdk_close_event and without clearing the
     * social state, unlike the plain close().
     */
    public void close(FinishActivityCallback callback) {
        mFinishActivityCallback = callback;
        if (MainActivity.currentActivity != null) {
            hideHud();
            for (int i = 0; i < controllers.size(); i ++) {
                // Login controllers have their s_loginChannels reset before the stack is cleared.
                if (controllers.get(i) instanceof BaseLoginViewController) {
                    BaseLoginViewController baseLoginViewController = (BaseLoginViewController) controllers.get(i);
                    baseLoginViewController.s_loginChannels = null;
                }
            }
            controllers.clear();
            MainActivity.currentActivity.finish();
            // Passing 0 and 0 turns off the exit animation of the finishing activity.
            MainActivity.currentActivity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Pushes a centred dialog-style controller. The controller below it is hidden, not removed, so
     * dismissController can show it again.
     */
    public void presentController(final ViewController controller) {
        // The top of the stack is the last element; -1 means the stack is empty and there is
        // nothing to hide.
        int prevIdx = controllers.size() - 1;
        if (prevIdx >= 0) {
            View lastContentView = controllers.get(prevIdx).getView();
            lastContentView.setVisibility(View.GONE);
            // Hides the soft keyboard bound to the view being hidden, so it does not stay open
            // over the new controller.
            InputMethodManager imm = (InputMethodManager)Utils.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(lastContentView.getWindowToken(), 0);
        }
        View contentView = controller.getView();
        // The fixed width is in dp and is converted to pixels: at density 2.0 it is 680 px, at 3.0
        // it is 1020 px. The height follows the content.
        int width = (int) (340 * density);
        int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        MainActivity.currentActivity.addView(contentView, params);
        // Makes the window background transparent so the game shows around the centred panel.
        MainActivity.currentActivity.getWindow().setBackgroundDrawableResource(R.color.background_transparent);

        // Added only after the view is attached, so the stack order always matches the order of
        // views in the activity.
        controllers.add(controller);
    }

    /**
     * Same push logic as presentController, but the view fills the parent and the window
     * background is left unchanged.
     */
    public void presentControllerFullUI(final ViewController controller) {
        int prevIdx = controllers.size() - 1;
        if (prevIdx >= 0) {
            View lastContentView = controllers.get(prevIdx).getView();
            lastContentView.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager)Utils.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(lastContentView.getWindowToken(), 0);
        }
        View contentView = controller.getView();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // These margins are raw pixels and are not scaled by density.
        params.setMargins(20, 20, 20, 20);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        MainActivity.currentActivity.addView(contentView, params);
        controllers.add(controller);
    }

    /**
     * Like presentControllerFullUI but with no margins, so the view covers the whole parent.
     */
    public void presentControllerFullUIWithoutMargin(final ViewController controller) {
        int prevIdx = controllers.size() - 1;
        if (prevIdx >= 0) {
            View lastContentView = controllers.get(prevIdx).getView();
            lastContentView.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager)Utils.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(lastContentView.getWindowToken(), 0);
        }
        View contentView = controller.getView();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        MainActivity.currentActivity.addView(contentView, params);

        controllers.add(controller);
    }

    /**
     * Pops the top controller, shows the one below it, and closes the SDK when nothing is left.
     * With two entries it removes index 1 and shows index 0; with one entry it removes it and
     * calls close().
     */
    public void dismissController() {
        int currentIdx = controllers.size() - 1;
        if (currentIdx >= 0) {
            View currentView = controllers.get(currentIdx).getView();
            InputMethodManager imm = ((InputMethodManager)Utils.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE));
            if (imm != null) {
                imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
            }
            MainActivity.currentActivity.removeView(currentView);
            controllers.remove(currentIdx);
        }
        // Points at the controller that is now on top. On an empty stack this goes from -1 to -2,
        // which also leads to close().
        currentIdx -= 1;
        if (currentIdx >= 0) {
            View lastContentView = controllers.get(currentIdx).getView();
            lastContentView.setVisibility(View.VISIBLE);
        }
        // An empty stack ends the SDK session through shared.close(), which finishes the activity.
        if (currentIdx < 0) {
            shared.close();
        }
    }

    /**
     * Returns the visible controller, or null when the stack is empty.
     */
    public ViewController currentViewController() {
        int currentIdx = controllers.size() - 1;
        if (currentIdx >= 0) {
            return controllers.get(currentIdx);
        }
        return null;
    }

    /**
     * Both HUD methods do nothing when the SDK activity is not showing, so they can be called at
     * any time.
     */
    public void showHub() {
        if (MainActivity.currentActivity != null) {
            MainActivity.currentActivity.showHub();
        }
    }

    public void showHub(String scene) {
        if (MainActivity.currentActivity != null) {
            MainActivity.currentActivity.showHub(scene);
        }
    }

    public void hideHud() {
        if (MainActivity.currentActivity != null) {
            MainActivity.currentActivity.hideHub();
        }
    }
    // endregion

    // region Initialization
    private Object remoteConfig;
    /**
     * Must run after shared is assigned, because later steps read GTSDK.shared.gameInfo and
     * getAppsFlyerId through the static field. The order matters: the activity and gameInfo are
     * set before any SDK that reads them, and the language is stored before AIHelp reads it.
     */
    public void initMember(Activity activity) {
        // Goes first because Utils.getActivity is used throughout the rest of the setup.
        Utils.setActivity(activity);
        Log.setup();
        activity.getApplication().registerActivityLifecycleCallbacks(activityProvider);
        controllers = new ArrayList<ViewController>();

        // All game settings (ids, keys, AIHelp and AppsFlyer values) come from the bundled
        // GTSDK.json asset; everything below depends on them.
        gameInfo = new GameInfo(Utils.assetReadJson("GTSDK.json"));

        Utils.printLog(gameInfo.toString());

        // appsFlyerDevKey
        AppsFlyerLib.getInstance().init(gameInfo.appsFlyerDevKey, null, activity.getApplicationContext());
        // Starting tracking here means the installation event logged further down goes through an
        // AppsFlyer instance that has already started.
        AppsFlyerLib.getInstance().start(activity.getApplication());

        // AppsFlyer init debug
        if (Log.IS_LOG_ENABLE) {
            // AIHelp and Facebook logging are switched on only when their classes are present, so
            // builds without those libraries do not fail here.
            AppsFlyerLib.getInstance().setDebugLog(true);
            if (Utils.isClass("net.aihelp.init.AIHelpSupport")) {
                AIHelpSupport.enableLogging(true);
            }
            if (Utils.isClass("com.facebook.FacebookSdk")) {
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }
        }

        // Calls init a second time with the same key and context after the debug flags are set.
        AppsFlyerLib.getInstance().init(gameInfo.appsFlyerDevKey, null, activity.getApplicationContext());

        // Track installtion event
        Map<String, Object> eventValues = new HashMap<String,Object>();
        eventValues.put("installation", gameInfo.gameID);
        // Logs an "installation" event whose value is the game id; this runs on every initMember
        // call.
        AppsFlyerLib.getInstance().logEvent(activity, "installation", eventValues);

        // Taken from Resources.getSystem(), so it reflects the device display and not any
        // per-activity configuration.
        density = Resources.getSystem().getDisplayMetrics().density;

        if (Utils.isClass("com.facebook.FacebookSdk")) {
            FacebookSdk.sdkInitialize(activity);
        }

        // Hands the loaded gameInfo to Utils before the managers below start up.
        Utils.setupData(gameInfo);
        VersionControl.START(activity);
        GTSocialManager.INIT(activity);
        GTPaymentManager.init();
        GTAnalytics.init(activity);
        // Creates the platform instance by class name; the session below is started on whatever
        // IPlatform.getInstance() then returns.
        IPlatform.create("vng.com.gtsdk.gtggidkit.social.GGIDPlatform");

        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("advertising_id", Utils.getAdvertisingID());
        parameter.put("game_id", GTSDK.shared.gameInfo.gameID);
        parameter.put("af_id", GTSDK.shared.getAppsFlyerId());
        parameter.put("firebase_id", Utils.getFirebaseID());
        // The session parameters carry the advertising, game, AppsFlyer and Firebase ids read at
        // this point.
        IPlatform.getInstance().startNewSession(parameter);
        P13API.getInstance().init();

        // Reads shared.gameInfo.gameVersion, so it must come after gameInfo is loaded.
        sendLogOpenApp(activity);

        FirebaseApp.initializeApp(activity);

        // A language the user chose earlier wins; otherwise the language derived from the IP is
        // used, and if that is empty the device locale is.
        String lang = Utils.loadString("USER_LANGUAGE");
        if (!TextUtils.isEmpty(lang)) {
            LocaleHelper.saveLanguage(Utils.getActivity(), lang);
        } else {
            String iso = Utils.getIPLanguage();
            if (TextUtils.isEmpty(iso)) {
                iso = Utils.convertDisplayLanguage(Locale.getDefault());
            }
            LocaleHelper.saveLanguage(Utils.getActivity(), iso);
        }

        // ping() only schedules a timer with zero delay, so the config requests and ping commands
        // run on that timer's own thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ping();
            }
        });
        t.start();

        // Added as a process lifecycle observer, so it receives foreground and background changes
        // for the whole app rather than for one activity.
        gtLifecycleListener = new GTLifecycleListener(activity);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(gtLifecycleListener);

        String className = "com.google.firebase.remoteconfig.FirebaseRemoteConfig";
        try {
            Class<?> clazz = Class.forName(className);

            Method method = clazz.getMethod("getInstance");

            // getInstance is static, so it is invoked with a null receiver; the result is kept for
            // fetchConfig.
            Object rc = method.invoke(null);
            remoteConfig = rc;

            Class FirebaseRemoteConfigSettingsClass = Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings");
            Class FirebaseRemoteConfigSettingsBuilderClass = Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings$Builder");

            Object builder = FirebaseRemoteConfigSettingsBuilderClass.getDeclaredConstructor().newInstance();

            Method setMinimumFetchIntervalInSeconds = FirebaseRemoteConfigSettingsBuilderClass.getDeclaredMethod("setMinimumFetchIntervalInSeconds", long.class);
            Method buildMethod = FirebaseRemoteConfigSettingsBuilderClass.getDeclaredMethod("build");

            // A minimum fetch interval of 0 lets every fetchAndActivate request go to the server
            // instead of being served from the cache.
            setMinimumFetchIntervalInSeconds.invoke(builder, 0);
            Object settings = buildMethod.invoke(builder);

            Method setSettingAsync = clazz.getMethod("setConfigSettingsAsync", FirebaseRemoteConfigSettingsClass);
            // Any reflection failure in this block is swallowed; if it comes before the assignment
            // above, remoteConfig stays null.
            setSettingAsync.invoke(rc, settings);

        } catch (Exception e) {

        }

        if (Utils.isClass("net.aihelp.init.AIHelpSupport")) {
            // With no stored user choice, the AIHelp language comes from the cached IP response
            // and falls back to "en". Otherwise the language chosen above is kept.
            if (TextUtils.isEmpty(Utils.loadString("USER_LANGUAGE"))) {
                IPInfo model = (IPInfo) Utils.loadModel("RESPONSEIP", IPInfo.class);
                if (model != null) {
                    lang = Utils.convertLanguage(model.country_language);
                } else {
                    lang = "en";
                }
            }

            // Maps the SDK language code to the form AIHelp expects before it is passed to init.
            lang = Utils.convertAIHelpLanguage(lang);

            // Needs the AIHelp app key, domain and app id from gameInfo; validateAIHelp later
            // checks that these same fields are not empty.
            AIHelpSupport.init(activity, GTSDK.shared.gameInfo.aiHelpAppKey, GTSDK.shared.gameInfo.aiHelpDomain, GTSDK.shared.gameInfo.aiHelpAppId, lang);
            AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
                @Override
                public void onAIHelpInitialized() {
                    if (Log.IS_LOG_ENABLE) {
                        AIHelpSupport.enableLogging(true);
                    }
                    Utils.printLog("AI Helper is prepared now.");
                }
            });
        }

        // The push token is fetched asynchronously. On success it is saved locally and sent to
        // AppsFlyer as the uninstall-tracking token; failures are not handled.
        if (Utils.isClass("com.google.firebase.iid.FirebaseInstanceId")) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String deviceToken = instanceIdResult.getToken();
                            android.util.Log.d("GTSDK", "Device Token: " + deviceToken);
                            Utils.saveDeviceToken(Utils.getActivity(), deviceToken);
                            AppsFlyerLib.getInstance().updateServerUninstallToken(Utils.getActivity(), deviceToken);
                        }
                    });
        }



    }
    // endregion

    // region Check latency
    private Timer getConfigTimer;
    /**
     * In seconds; the reload delay is multiplied by 1000 before scheduling, so 600 means 600000
     * ms.
     */
    private long DEFAULT_GET_CONFIG_TIME = 600;
    /**
     * Keeps the last reload_time from the server so that a failed config request retries after the
     * same interval.
     */
    private long reloadTime = DEFAULT_GET_CONFIG_TIME;
    /**
     * Shared between the config callback and every PingProcessTimer, and always used as the lock
     * when ping timers are added, cancelled or checked.
     */
    ArrayList<Timer> timerTasks = new ArrayList<>();

    private String CHECK_LATENCY_URL = "https://latency.example";
    /**
     * Sent as the Authorization header on both the config request and the latency push.
     */
    private String CHECK_LATENCY_KEY = nH.getLatencyKey();

    /**
     * Creates a new config timer on each call and runs the first config fetch at once; later
     * fetches reschedule on this same timer.
     */
    private void ping() {
        getConfigTimer = new Timer();
        getConfigTimer.schedule(new GetConfigProcessTimer(), 0);
    }

    /**
     * One repeating ping job per target host. It reschedules itself on its own Timer after each
     * run for as long as that Timer is still listed in timerTasks.
     */
    class PingProcessTimer extends TimerTask {
        private PingInfo pingInfo;
        private Timer task;

        public PingProcessTimer(PingInfo pingInfo, Timer task) {
            this.pingInfo = pingInfo;
            this.task = task;
        }
        @Override
        public void run() {
            // With packet 4, packetSize 56 and name "host", the command is "ping -c 4 -s 56 -W 100
            // host". isPingHostName has already limited the name to one token with no whitespace.
            String cmd = "ping -c " + pingInfo.packet + " -s " + pingInfo.packetSize + " -W 100 " + pingInfo.mName;
            String output = Utils.executeCmd(cmd);
            Log.d("GTSDK_LOG", "ping output:" + output);

            PingParser parser = new PingParser();
            // The parsed result goes into the latency push unchanged.
            JSONObject ping = PingParser.parse(output);

            latencyTracking(ping, pingInfo);

            // The check and the reschedule are done under the lock. A config refresh cancels each
            // timer and clears the list under the same lock, so a cancelled Timer is never
            // scheduled again, which would throw IllegalStateException.
            synchronized (timerTasks) {
                boolean wasRemoved = timerTasks.contains(task);
                if (wasRemoved) {
                    task.schedule(new PingProcessTimer(pingInfo, task), pingInfo.period);
                }
            }
        }
    }

    /**
     * Fetches the ping target list. On success it replaces all running ping timers and schedules
     * the next fetch after reload_time seconds; on failure it keeps the old timers and retries
     * after the last known interval.
     */
    class GetConfigProcessTimer extends TimerTask {
        @Override
        public void run() {
            String get_config = CHECK_LATENCY_URL + "/config/v2/get";
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", CHECK_LATENCY_KEY);
            Map<String, String> parameters = new HashMap<>();
            parameters.put("code", GTSDK.shared.gameInfo.gameID);

            // The response and failure callbacks come from Request; scheduling inside them relies
            // on getConfigTimer still being the timer created by ping().
            Request.postHeaderRawJSON(get_config, headers, parameters, new RequestListener() {
                @Override
                public void success(JSONObject response) {
                    // Cancels and empties every old ping timer before the new targets are read, so
                    // only hosts from the latest config keep pinging.
                    synchronized (timerTasks) {
                        for (int i = 0; i < timerTasks.size(); i ++) {
                            if (timerTasks.get(i) != null) {
                                timerTasks.get(i).cancel();
                                timerTasks.get(i).purge();
                            }
                        }
                        timerTasks.clear();
                    }
                    int total = response.optInt("total");
                    // A response with no reload_time falls back to 600 seconds. A reload_time of
                    // 300 schedules the next fetch in 300000 ms.
                    reloadTime = response.optLong("reload_time", DEFAULT_GET_CONFIG_TIME);
                    getConfigTimer.schedule(new GetConfigProcessTimer(), reloadTime * 1000);
                    JSONArray target = response.optJSONArray("target");
                    if (target != null) {
                        for (int i = 0; i < target.length(); i ++) {
                            PingInfo pingInfo = new PingInfo();
                            JSONObject pingJson = target.optJSONObject(i);
                            if (pingJson != null) {
                                pingInfo.mID = pingJson.optInt("id");
                                pingInfo.mName = pingJson.optString("name");
                                pingInfo.period = pingJson.optLong("period");
                                // The server gives the period in seconds and the timer needs
                                // milliseconds: a period of 5 becomes 5000.
                                pingInfo.period *= 1000;
                                pingInfo.packetSize = pingJson.optInt("packet_size");
                                pingInfo.packet = pingJson.optInt("packet");
                                pingInfo.ping = pingJson.optInt("ping");

                                // A target is pinged only when its ping flag is exactly 1 and its
                                // name passes isPingHostName; any other target is skipped
                                // silently.
                                if (pingInfo.ping == 1 && isPingHostName(pingInfo.mName)) {
                                    Timer task = new Timer();
                                    // The timer is listed before its first run is scheduled, so
                                    // the task's own check finds it and keeps repeating.
                                    synchronized (timerTasks) {
                                        timerTasks.add(task);
                                        task.schedule(new PingProcessTimer(pingInfo, task), 0);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void fail(Error error) {
                    // A failed config request leaves the current ping timers running and tries
                    // again after reloadTime seconds.
                    getConfigTimer.schedule(new GetConfigProcessTimer(), reloadTime * 1000);
                    Log.d("GTSDK_LOG", error.getMessage());
                }
            });
        }
    }

    /**
     * Accepts names made of letters, digits, underscore, dot, colon and dash whose first character
     * is a letter, digit or underscore. "a.b-1" passes, while "-x", ".x", an empty string and null
     * fail.
     */
    private static boolean isPingHostName(String name) {
        return name != null && name.matches("[A-Za-z0-9_][A-Za-z0-9_.:-]*");
    }

    /**
     * Pushes one ping result together with the game id, a timestamp and the host. The outcome is
     * only logged, and nothing is retried.
     */
    private void latencyTracking(JSONObject result, PingInfo pingInfo) {
        String pingUrl = CHECK_LATENCY_URL + "/latency_tracking/v2/push";
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", CHECK_LATENCY_KEY);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("code", GTSDK.shared.gameInfo.gameID);
        parameters.put("ping_time", Utils.getTimeStamp());
        // Always sent as "1", whatever the ping output was.
        parameters.put("reply", "1");
        parameters.put("ping_result", result.toString());
        parameters.put("ping_host", pingInfo.mName);

        Request.postHeaderRawJSON(pingUrl, headers, parameters, new RequestListener() {
            @Override
            public void success(JSONObject response) {
                Log.d("GTSDK_LOG", response.toString());
            }

            @Override
            public void fail(Error error) {
                Log.d("GTSDK_LOG", error.getMessage());
                // just log not handle
            }
        });
    }
    // endregion

    // region Send log
    private void sendLogOpenApp(final Activity activity) {
        // Sends a single open-app log with device, game and ad ids. Missing ids are sent as empty
        // strings rather than left out.
        String adid = Utils.getAdID();
        String deviceToken = Utils.loadDeviceToken();
        // When the ad id is empty, a GAID saved earlier is used instead; if there is none, an
        // empty string is sent.
        if (TextUtils.isEmpty(adid)) {
            if (!TextUtils.isEmpty(Utils.loadString("GAID"))) {
                adid = Utils.loadString("GAID");
            } else {
                adid = "";
            }
        }
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("device_token", deviceToken);
        parameters.put("do", "Log.writeLogOpenApp");
        parameters.put("os", Build.VERSION.RELEASE);
        parameters.put("device", Build.MODEL);
        parameters.put("advertising_id", adid);
        parameters.put("sdk_version", getVersion());
        parameters.put("device_os", "android");
        parameters.put("game_version", GTSDK.shared.gameInfo.gameVersion);
        parameters.put("package_name", activity.getPackageName());
        // iid and device_id both carry the same DeviceUtil.getIID value.
        parameters.put("iid", DeviceUtil.getIID(activity));
        parameters.put("device_id", DeviceUtil.getIID(activity));
        parameters.put("idfv", "");
        parameters.put("idfa", Utils.getAdvertisingID());
        String appFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
        // A null AppsFlyer id is sent as an empty string.
        if (appFlyerId == null) {
            parameters.put("appFlyer_id", "");
        } else {
            parameters.put("appFlyer_id", appFlyerId);
        }

        Request.sendLog("/", parameters, new RequestListener() {
            @Override
            public void success(JSONObject response) {
                Utils.printLog("Successfully sent log ===> 'writeLogOpenApp'");
            }

            @Override
            public void fail(Error error) {
                Utils.printLog(error.getMessage());
            }
        });
    }

    /**
     * Copies every map entry into a JSON object and hands it to GTAnalytics. A JSONException while
     * copying means nothing is sent.
     */
    public static void sendLog(HashMap<String, String> map) {
        ArrayList<String> keys = new ArrayList<>(map.keySet());
        JSONObject object = new JSONObject();
        try {
            for (String key : keys) {
                object.put(key, map.get(key));
            }
            GTAnalytics.getInstance().sendLogDPSDK(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // endregion

    // region Web page
    public static void showPage(Activity activity, final String url, final ShowPageListener pageListener) {
        // Showing these screens sets the given activity as the one Utils uses, then waits for
        // MainActivity to report it is ready.
        Utils.setActivity(activity);
        MainActivity.show(activity, new MainActivity.MainActivityStatus() {
            @Override
            public void onReady() {
                UserNotificationViewController controller = new UserNotificationViewController(
                        R.layout.gt_webview,
                        url,
                        new UserNotificationListener() {
                            @Override
                            public void onComplete() {
                                pageListener.onComplete();
                                // Closing after notifying the caller finishes the SDK activity and
                                // clears the controller stack.
                                shared.close();
                            }

                            @Override
                            public void onError(Error error) {

                            }
                        }
                );
                // Pushed with 20 px margins; showWebView uses the no-margin variant and its own
                // layout.
                shared.presentControllerFullUI(controller);
            }
        });
    }

    /**
     * Same flow as showPage, but with UserNewNotificationViewController, the gt_new_webview layout
     * and a view that covers the whole parent.
     */
    public static void showWebView(Activity activity, final String url, final ShowPageListener pageListener) {
        Utils.setActivity(activity);
        MainActivity.show(activity, new MainActivity.MainActivityStatus() {
            @Override
            public void onReady() {
                UserNewNotificationViewController controller = new UserNewNotificationViewController(
                        R.layout.gt_new_webview,
                        url,
                        new UserNotificationListener() {
                            @Override
                            public void onComplete() {
                                pageListener.onComplete();
                                shared.close();
                            }

                            @Override
                            public void onError(Error error) {

                            }
                        }
                );
                shared.presentControllerFullUIWithoutMargin(controller);
            }
        });
    }
    // endregion

    // region Customer support
    public static void showCustomerSuppport(Activity activity, CustomerSupportInfo info, final CustomerSupportListener supportListener) {
        // Without a logged-in user no activity is opened, and the listener gets an error with the
        // loginFirst string right away.
        final UserInfo userInfo = currentUserInfo();
        if (userInfo != null) {
            Utils.setActivity(activity);
            MainActivity.show(activity, new MainActivity.MainActivityStatus() {
                @Override
                public void onReady() {
                    // Joins the login type name and the game's country_login with an underscore;
                    // the same string goes into both the signature input and the accType
                    // parameter.
                    String acctype = UserInfo.stringType(userInfo.type) + "_" + GTSDK.shared.gameInfo.country.country_login;
                    String token = Utils.getTimeStamp();
                    String language = Utils.getCsLanguage();
                    // The signature input is the user id, the account type and the same timestamp
                    // that is also sent as ts.
                    String signature = nH.decodeArray(new String[]{
                            userInfo.userId,
                            acctype,
                            token
                    });
                    // Only the role name, level, guild, content and server id go through
                    // Uri.encode; the other values are added to the URL as they are.
                    String url = Utils.getRootURL() + "/?do=Cskh.show"
                            + "&token=" + Utils.loadDeviceToken()
                            + "&accType=" + acctype
                            + "&userId=" + userInfo.userId
                            + "&os=android"
                            + "&packageName=" + Utils.getActivity().getApplicationContext().getPackageName()
                            + "&deviceId=" + Utils.getDeviceID()
                            + "&rolename=" + Uri.encode(info.getRoleName())
                            + "&level=" + Uri.encode(info.getLevel())
                            + "&guild=" + Uri.encode(info.getGuild())
                            + "&content=" + Uri.encode(info.getContent())
                            + "&serverid=" + Uri.encode(info.getServerId())
                            + "&sig=" + signature
                            + "&ts=" + token
                            + "&gameID=" + GTSDK.shared.gameInfo.gameID
                            + "&lang=" + language
                            + "&country_login=" + GTSDK.shared.gameInfo.country.country_login;
                    Log.d("GTSDK_LOG", url);
                    UserNotificationViewController controller = new UserNotificationViewController(
                            R.layout.gt_webview,
                            url,
                            new UserNotificationListener() {
                                @Override
                                public void onComplete() {
                                    supportListener.onComplete();
                                    shared.close();
                                }

                                @Override
                                public void onError(Error error) {

                                }
                            }
                    );
                    // Closing the page through the controller's onComplete calls the caller's
                    // listener first and then closes the SDK.
                    shared.presentControllerFullUI(controller);
                }
            });
        } else {

            // The error reaches the caller synchronously, before this method returns.
            supportListener.onError(new Error(activity.getString(R.string.loginFirst)));
        }
    }
    // endregion

    // region User notification
    public static void showUserNotification(Activity activity, UserNotificationInfo info, final UserNotificationListener userNotificationListener) {
        // Same login gate and flow as customer support, but it opens the WebView.show page and
        // adds the role id.
        final UserInfo userInfo = currentUserInfo();
        if (currentUserInfo() != null) {
            Utils.setActivity(activity);
            MainActivity.show(activity, new MainActivity.MainActivityStatus() {
                @Override
                public void onReady() {
                    String acctype = UserInfo.stringType(userInfo.type) + "_" + GTSDK.shared.gameInfo.country.country_login;
                    String token = Utils.getTimeStamp();
                    // Ten parts joined in this fixed order, each but the last ending in "#" and
                    // the game id also prefixed with one; the game's secret key comes last and is
                    // never put into the URL.
                    String signature = nH.decodeArray(new String[]{
                            "#" + GTSDK.shared.gameInfo.gameID + "#",
                            info.getRoleName() + "#",
                            info.getLevel() + "#",
                            info.getGuild() + "#",
                            info.getServerId() + "#",
                            userInfo.userId + "#",
                            acctype + "#",
                            GTSDK.shared.gameInfo.country.country_login + "#",
                            info.getRoleId() + "#",
                            GTSDK.shared.gameInfo.secrectKey
                    });
                    // As with customer support, only the role name, level, guild, role id and
                    // server id are URL-encoded.
                    String url = Utils.getRootURL() + "/?do=WebView.show"
                            + "&token=" + Utils.loadDeviceToken()
                            + "&accType=" + acctype
                            + "&userId=" + userInfo.userId
                            + "&os=" + "android"
                            + "&packageName=" + Utils.getActivity().getPackageName()
                            + "&deviceId=" + Utils.getDeviceID()
                            + "&rolename=" + Uri.encode(info.getRoleName())
                            + "&level=" + Uri.encode(info.getLevel())
                            + "&guild=" + Uri.encode(info.getGuild())
                            + "&roleID=" + Uri.encode(info.getRoleId())
                            + "&serverid=" + Uri.encode(info.getServerId())
                            + "&sig=" + signature
                            + "&ts=" + token
                            + "&gameID=" + GTSDK.shared.gameInfo.gameID;
                    UserNotificationViewController controller = new UserNotificationViewController(
                            R.layout.gt_webview,
                            url,
                            new UserNotificationListener() {
                                @Override
                                public void onComplete() {
                                    userNotificationListener.onComplete();
                                    shared.close();
                                }

                                @Override
                                public void onError(Error error) {

                                }
                            }
                    );
                    shared.presentControllerFullUI(controller);
                }
            });
        } else {
            userNotificationListener.onError(new Error(activity.getString(R.string.loginFirst)));
        }
    }
    // endregion

    // region Rating
    public static void rating(Activity activity){
        // From API 23 the in-app review flow is used; older devices open the store page instead.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
            rateInApp(activity);
        } else {
            try {
                // Tries the market scheme first; if no app can handle it, the browser URL below is
                // opened.
                activity.startActivity(rateIntentForUrl(activity, "market://details"));
            } catch (ActivityNotFoundException e) {
                // This second startActivity is not wrapped, so an ActivityNotFoundException here
                // reaches the caller.
                activity.startActivity(rateIntentForUrl(activity, "https://play.google.com/store/apps/details"));
            }
        }
    }

    /**
     * Asks Play for review info and, on success, launches the review flow on the given activity.
     * Both outcomes are only logged, and a failed request shows nothing.
     */
    private static void rateInApp(Activity activity) {
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        com.google.android.play.core.tasks.Task<ReviewInfo> requestReviewFlow = manager.requestReviewFlow();

        requestReviewFlow.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(com.google.android.play.core.tasks.Task<ReviewInfo> task) {
                if (task.isSuccessful()){
                    android.util.Log.d("GTSDK_LOG", String.valueOf(task.isSuccessful()));
                    ReviewInfo reviewInfo = task.getResult();
                    // The completion of launchReviewFlow does not report whether a review was
                    // shown or written, so only "task done" is logged.
                    com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(new com.google.android.play.core.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(com.google.android.play.core.tasks.Task<Void> task) {
                            android.util.Log.d("GTSDK_LOG", "task done");
                        }
                    });
                } else {
                    android.util.Log.d("GTSDK_LOG", String.valueOf(task.isSuccessful()));
                }

            }
        });
    }

    private static Intent rateIntentForUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, activity.getPackageName())));
        // NO_HISTORY keeps the store screen off the back stack, and MULTIPLE_TASK with
        // NEW_DOCUMENT opens it as a separate task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
        return intent;
    }

    // endregion

    //region User Game
    public static void setUserGame(String roleName, String serverID) {
        // Saves nothing when there is no logged-in user or the user id is empty.
        if (currentUserInfo() == null) {
            return;
        }
        if (TextUtils.isEmpty(currentUserInfo().userId)) {
            return;
        }
        String userId = GTSDK.currentUserInfo().userId;
        // The user id is the dash-trimmed id from currentUserInfo, stored together with the given
        // server id and role name.
        final GameUser user = new GameUser(userId, serverID, roleName);
        String userJson = new Gson().toJson(user);
        Utils.saveString(userJson, USER_GAME_KEY);
    }

    /**
     * Reads the JSON string stored under USER_GAME_KEY and returns null when it is empty or
     * missing.
     */
    public static GameUser getUserGame() {
        // get user game key
        String userGameKey = Utils.loadString(USER_GAME_KEY);
        if (TextUtils.isEmpty(userGameKey)) {
            return null;
        }

        // The string is parsed by Gson into a GameUser.
        GameUser user = new Gson().fromJson(userGameKey, GameUser.class);

        return user;
    }
    //endregion


    //region Translator
    public interface TranslateCallback {
        void onComplete(String content);
    }
    /**
     * Static and null until setupTranslateAdapter runs; while it is null, translate hands back the
     * original text.
     */
    private static TranslateAdapter translateAdapter;

    /**
     * Replaces any earlier adapter on each call. Type 1 picks the free adapter, type 2 the private
     * one, and any other value, or no type, the base TranslateAdapter.
     */
    public static void setupTranslateAdapter(JSONObject config) {
        int type = config.optInt("type", 0);
        switch (type) {
            case 1:
                translateAdapter = new FreeTranslateAdapter(config);
                break;
            case 2:
                translateAdapter = new PrivateTranslateAdapter(config);
                break;
            default:
                translateAdapter = new TranslateAdapter(config);
                break;
        }
    }

    public static void translate(String text, String language, TranslateCallback callback) {
        if (translateAdapter != null) {
            // An empty language argument falls back to the current SDK language.
            String lang = TextUtils.isEmpty(language) ? Utils.getCurrentLanguage() : language;
            // The "Translate" event is logged before the translation starts, with the language and
            // adapter type.
            if (translateAdapter.getTrackLog()) {
                HashMap<String, String> param = new HashMap<>();
                param.put("EventType", "Translate");
                param.put("TranslateLanguage", lang);
                param.put("TranslateType", translateAdapter.getType());
                GTSDK.sendLog(param);
            }
            translateAdapter.translate(text, lang, callback);
        } else {
            // With no adapter set, the callback runs synchronously with the text unchanged.
            callback.onComplete(text);
        }
    }

    /**
     * Returns the text unchanged when there is no current language; otherwise it uses the
     * two-argument overload with that language.
     */
    public static void translate(String text, TranslateCallback callback) {
        String lang = Utils.getCurrentLanguage();
        if (!TextUtils.isEmpty(lang)) {
            translate(text, lang, callback);
        } else {
            callback.onComplete(text);
        }
    }
    //endregion

    // Appsflyer events
    public static String getVersion() {
        return "2.3.48";
    }

    /**
     * These wrappers only fix the AppsFlyer event name; the parameters are enriched in
     * appsflyerCustomEvent.
     */
    public static void appsflyerEventLogin(Activity activity, Map<String, Object> params) {
        appsflyerCustomEvent(activity, "af_login", params);
    }
    public static void appsflyerEventCompleteRegistration(Activity activity, Map<String, Object> params) {
        appsflyerCustomEvent(activity, "af_complete_registration", params);
    }
    public static void appsflyerEventLevelAchieved(Activity activity, Map<String, Object> params) {
        appsflyerCustomEvent(activity, "af_level_achieved", params);
    }
    public static void appsflyerEventTutorialCompletion(Activity activity, Map<String, Object> params) {
        appsflyerCustomEvent(activity, "af_tutorial_completion", params);
    }
    /**
     * The caller's map is changed in place and then logged, so it must be mutable; an immutable
     * map throws UnsupportedOperationException.
     */
    public static void appsflyerCustomEvent(Activity activity, String eventName, Map<String, Object> params) {
        Map<String, Object> eventValues = customAppsflyerParams(params);
        AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValues);
    }

    /**
     * Adds the user id and login type (empty strings when logged out), the country fields when a
     * country is set, the game version, and the SDK version. Keys the caller already set with
     * these names are overwritten.
     */
    private static Map<String, Object> customAppsflyerParams(Map<String, Object> params) {
        if (GTSDK.currentUserInfo() != null) {
            params.put("vng_ge_user_id", GTSDK.currentUserInfo().userId);
            params.put("vng_ge_user_type", GTSDK.currentUserInfo().getLoginCodeType());
        } else {
            params.put("vng_ge_user_id", "");
            params.put("vng_ge_user_type", "");
        }

        // Guards against use before INIT, so events logged early still carry the user and SDK
        // fields.
        if (GTSDK.shared != null && GTSDK.shared.gameInfo != null) {
            if (GTSDK.shared.gameInfo.country != null) {
                params.put("vng_ge_country", GTSDK.shared.gameInfo.country.name);
                params.put("vng_ge_country_login", GTSDK.shared.gameInfo.country.country_login);
                params.put("vng_ge_country_code", GTSDK.shared.gameInfo.country.country_code);
            }
            params.put("vng_ge_game_version", GTSDK.shared.gameInfo.gameVersion);
        }

        params.put("vng_ge_sdk_version", GTSDK.getVersion());
        return  params;
    }

    //Ai Helper functions
    public static void setAIHelpUser(Activity activity, String roleId, String roleName, String serverId, String userTags, JSONObject customJson) {
        // Does nothing when the AIHelp library is missing. Otherwise validateAIHelp may show an
        // alert and stop the call.
        if (!Utils.isClass("net.aihelp.init.AIHelpSupport")){

        } else if (validateAIHelp(activity)) {
            String userId = GTSDK.currentUserInfo().userId;
            String currentloginType = UserInfo.stringType(GTSDK.currentUserInfo().type);
            String token = Utils.getTimeStamp();
            // The signature input is the AIHelp app key, the login type name, the timestamp and
            // the user id, in that order.
            String signature = AI.getAIHelpSig(new String[]{
                    GTSDK.shared.gameInfo.aiHelpAppKey,
                    currentloginType,
                    token,
                    userId
            });
            JSONObject dataJson = null;
            try {
                // The custom JSON is copied through its string form, so the added fields never
                // change the caller's object.
                dataJson = new JSONObject(customJson.toString());
                dataJson.put("roleID", roleId);
                dataJson.put("roleName", roleName);
                dataJson.put("serverID", serverId);
                dataJson.put("userProfileLoginType", currentloginType);
                dataJson.put("userProfileTimestamp", token);
                dataJson.put("userProfileSig", signature);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A failed copy leaves dataJson null, and an empty object is sent instead. A failure
            // after the copy keeps whatever fields were already added.
            if (dataJson == null) {
                dataJson = new JSONObject();
            }

            // Sends the user id, tags, display name and the custom data JSON to AIHelp as one
            // UserConfig.
            UserConfig userConfig = new UserConfig.Builder()
                    .setUserId(userId)
                    .setUserTags(userTags)
                    .setUserName(GTSDK.currentUserInfo().displayName)
                    .setCustomData(dataJson.toString())
                    .build();
            AIHelpSupport.updateUserInfo(userConfig);
        }
    }

    @Deprecated
    public static void showAIHelpConversationWithBotEnable(Activity activity, boolean botEnable) {
        if (!Utils.isClass("net.aihelp.init.AIHelpSupport")){

        } else if (validateAIHelp(activity)) {
            ConversationConfig.Builder configBuilder = new ConversationConfig.Builder();
            // true opens the conversation in bot mode; false opens it with human support.
            if (botEnable) {
                configBuilder.setConversationIntent(ConversationIntent.BOT_SUPPORT);
            } else {
                configBuilder.setConversationIntent(ConversationIntent.HUMAN_SUPPORT);
            }
            AIHelpSupport.showConversation(configBuilder.build());
        }
    }

    /**
     * Each newer variant passes the SDK's own config wrapper to AIHelp through getConfig(), after
     * the same class check and validateAIHelp gate.
     */
    public static void showAIHelpConversation(Activity activity, vng.com.gtsdk.core.model.aiHelp.ConversationConfig cfg) {
        if (!Utils.isClass("net.aihelp.init.AIHelpSupport")){

        } else if (validateAIHelp(activity)) {
            AIHelpSupport.showConversation(cfg.getConfig());
        }
    }

    @Deprecated
    public static void showFAQ(Activity activity) {
        if (!Utils.isClass("net.aihelp.init.AIHelpSupport")){

        } else if (validateAIHelp(activity)) {
            // Opens every FAQ section with the conversation entry set to never show.
            FaqConfig faqConfig = new FaqConfig.Builder()
                    .setShowConversationMoment(ShowConversationMoment.NEVER)
                    .build();
            AIHelpSupport.showAllFAQSections(faqConfig);
        }
    }

    public static void showAllFAQSections(Activity activity, vng.com.gtsdk.core.model.aiHelp.FaqConfig faqConfig) {
        if (!Utils.isClass("net.aihelp.init.AIHelpSupport")){

        } else if (validateAIHelp(activity)) {
            AIHelpSupport.showAllFAQSections(faqConfig.getConfig());
        }
    }

    public static void showFAQSection(Activity activity, String sectionId, vng.com.gtsdk.core.model.aiHelp.FaqConfig faqConfig) {
        if (!Utils.isClass("net.aihelp.init.AIHelpSupport")){

        } else if (validateAIHelp(activity)) {
            AIHelpSupport.showFAQSection(sectionId, faqConfig.getConfig());
        }
    }

    public static void showSingleFAQ(Activity activity, String faqId, vng.com.gtsdk.core.model.aiHelp.FaqConfig faqConfig) {
        if (!Utils.isClass("net.aihelp.init.AIHelpSupport")){

        } else if (validateAIHelp(activity)) {
            AIHelpSupport.showSingleFAQ(faqId, faqConfig.getConfig());
        }
    }

    @Deprecated
    public static void showOperation(Activity activity) {
        if (!Utils.isClass("net.aihelp.init.AIHelpSupport")){

        } else if (validateAIHelp(activity)) {
            // Builds a conversation config with the human-support button always shown on the bot
            // page, then passes it into the operation config with the title "Support" and
            // Integer.MAX_VALUE as the select index.
            ConversationConfig ConversationConfig = new ConversationConfig.Builder()
                    .setAlwaysShowHumanSupportButtonInBotPage(true)
                    .build();
            OperationConfig mOperationConfig = new OperationConfig.Builder()
                    .setConversationTitle("Support")
                    .setSelectIndex(Integer.MAX_VALUE)
                    .setConversationConfig(ConversationConfig)
                    .build();
            AIHelpSupport.showOperation(mOperationConfig);
        }
    }

    public static void showOperation(Activity activity, vng.com.gtsdk.core.model.aiHelp.OperationConfig opCfg) {
        if (!Utils.isClass("net.aihelp.init.AIHelpSupport")){

        } else if (validateAIHelp(activity)) {
            AIHelpSupport.showOperation(opCfg.getConfig());
        }
    }

    /**
     * Stores the activity for Utils, then checks in order: shared instance, gameInfo, the three
     * AIHelp settings, a logged-in user and a non-empty user id. The first failing check shows one
     * alert and returns false.
     */
    private static boolean validateAIHelp(Activity activity) {
        Utils.setActivity(activity);
        String title = Utils.getString(R.string.notice);
        String buttonTitle = Utils.getString(R.string.ok);
        if (GTSDK.shared == null) {
            String message = Utils.getString(R.string.aihelpMissingConfigMessage);
            Utils.showAlert(title, message, buttonTitle, null);
            return false;
        }
        if (GTSDK.shared.gameInfo == null) {
            String message = Utils.getString(R.string.aihelpMissingConfigMessage);
            Utils.showAlert(title, message, buttonTitle, null);
            return false;
        }

        // An empty app id, app key or domain counts as missing config and shows the same message
        // as a missing gameInfo.
        if (TextUtils.isEmpty(GTSDK.shared.gameInfo.aiHelpAppId)
                || TextUtils.isEmpty(GTSDK.shared.gameInfo.aiHelpAppKey)
                || TextUtils.isEmpty(GTSDK.shared.gameInfo.aiHelpDomain)) {
            String message = Utils.getString(R.string.aihelpMissingConfigMessage);
            Utils.showAlert(title, message, buttonTitle, null);
            return false;
        }

        // The two login checks show the login-required message instead of the config message.
        if (GTSDK.currentUserInfo() == null) {
            String message = Utils.getString(R.string.needLoginToUseFeatureMessage);
            Utils.showAlert(title, message, buttonTitle, null);
            return false;
        }

        if (TextUtils.isEmpty(GTSDK.currentUserInfo().userId)) {
            String message = Utils.getString(R.string.needLoginToUseFeatureMessage);
            Utils.showAlert(title, message, buttonTitle, null);
            return false;
        }
        return true;
    }
}
