/*
 * Sends game analytics events to the Facebook and Firebase SDK loggers, and copies the Facebook
 * and Firebase events as JSON over web sockets, with a third socket kept for general SDK logs. One
 * shared instance lives in the static field, created by sendEvent(Context), init(Context) or
 * getInstance(). Only the Context constructor creates the SDK loggers, so an instance from
 * getInstance() can reach the sockets but not the loggers. Event helpers fill a Bundle and pass it
 * to facebookCustomEvent or firebaseCustomEvent, which add EventType and platform IDs, send the
 * JSON copy, then log the event. stop() disconnects every socket that was created.
 */
package vng.com.gtsdk.core.analytic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.math.MathContext;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.GTSocialManager;
import vng.com.gtsdk.core.helper.Log;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.social.SocialModule;
import vng.com.gtsdk.core.socket.GTWebSocket;
import vng.com.gtsdk.platform.IPlatform;

public class GTAnalytics {
    /**
     * Keys are socketSDK, socketFacebook and socketFirebase. A value is null when its token was
     * empty, and a key is missing when an earlier socket setup threw, so every reader null-checks
     * get() before sending.
     */
    private HashMap<String, GTWebSocket> sockets = new HashMap<>();

    /**
     * Stays null unless the Context constructor ran and the class check passed. The standard
     * Facebook events below do nothing at all while it is null.
     */
    private AppEventsLogger facebookAnalytics = null;
    private FirebaseAnalytics firebaseAnalytics = null;

    /**
     * Public and mutable; the three static factories below are the only places in this class that
     * assign it.
     */
    public static GTAnalytics instance;

    private GTAnalytics() {
        try {
            // The three puts share one try block, so if setting up the /sdk socket throws, the
            // Facebook and Firebase sockets are never created either.
            sockets.put("socketSDK", initSocketSDK("/sdk", GTSDK.shared.gameInfo.clientToken));
            sockets.put("socketFacebook", initSocketSDK("/sdk-facebook", GTSDK.shared.gameInfo.facebookClientToken));
            sockets.put("socketFirebase", initSocketSDK("/sdk-google", GTSDK.shared.gameInfo.googleFirebaseClientToken));
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same socket setup as the no-argument constructor, plus creation of the two SDK loggers from
     * the given Context.
     */
    private GTAnalytics(Context context) {
        try {
            sockets.put("socketSDK", initSocketSDK("/sdk", GTSDK.shared.gameInfo.clientToken));
            sockets.put("socketFacebook", initSocketSDK("/sdk-facebook", GTSDK.shared.gameInfo.facebookClientToken));
            sockets.put("socketFirebase", initSocketSDK("/sdk-google", GTSDK.shared.gameInfo.googleFirebaseClientToken));
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each logger is created only when Utils.isClass reports its class name as present;
        // otherwise the field stays null and that logger's calls are skipped.
        if (Utils.isClass("com.facebook.appevents.AppEventsLogger")) {
            facebookAnalytics = AppEventsLogger.newLogger(context);
        }

        if (Utils.isClass("com.google.firebase.analytics.FirebaseAnalytics")) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    /**
     * The Context is used only when no instance exists yet. An instance already made by
     * getInstance() is returned as is, without loggers.
     */
    public static GTAnalytics sendEvent(Context context) {
        if (GTAnalytics.instance == null) {
            GTAnalytics.instance = new GTAnalytics(context);
        }
        return GTAnalytics.instance;
    }

    public static GTAnalytics getInstance() {
        if (GTAnalytics.instance == null) {
            GTAnalytics.instance = new GTAnalytics();
        }
        return GTAnalytics.instance;
    }

    /**
     * Always builds a new instance with new sockets and loggers, replacing whatever the static
     * field held.
     */
    public static void init(Context context) {
        GTAnalytics.instance = new GTAnalytics(context);
    }

    /**
     * The mode string is the path each socket is set to, e.g. "/sdk-google" for Firebase. An empty
     * token logs a hint and returns null, which is still stored in the map. A null token makes
     * isEmpty() throw a NullPointerException, which the constructor catches.
     */
    private GTWebSocket initSocketSDK(String mode, String token) throws Exception {
        GTWebSocket socket = null;
        Log.d("GTSDK_Socket", "initSocketSDK");
        if (!token.isEmpty()) {
            socket = new GTWebSocket();
            socket.setMode(mode);
            socket.setToken(token);
            socket.init();
            socket.connect();
        } else {
            Log.d("GTSDK_Socket", "Token is empty, please check your key in GTSDK.json");
        }
        return socket;
    }

    /**
     * These deprecated wrappers forward to the Firebase variants only; nothing reaches Facebook
     * through them.
     */
    @Deprecated
    public void joinGroup(Bundle params) {
        firebaseEventJoinGroup(params);
    }

    @Deprecated
    public void login(Bundle params) {
        firebaseEventLogin(params);
    }

    @Deprecated
    public void tutorialBegin(Bundle params) {
        firebaseEventTutorialBegin(params);
    }

    @Deprecated
    public void tutorialComplete(Bundle params) {
        firebaseEventTutorialComplete(params);
    }

    @Deprecated
    public void levelUp(Bundle params) {
        firebaseEventLevelUp(params);
    }

    @Deprecated
    public void spendVirtualCurrency(Bundle params) {
        firebaseEventSpendVirtualCurrency(params);
    }

    @Deprecated
    public void earnVirtualCurrency(Bundle params) {
        firebaseEventEarnVirtualCurrency(params);
    }

    /**
     * The EventType set here is overwritten by facebookCustomEvent with eventName, so the socket
     * receives "join_group", not "joinGroup". The caller's Bundle is changed in place.
     */
    public void facebookEventJoinGroup(Bundle params) {
        String eventName = "join_group";
        params.putString("EventType", "joinGroup");
        facebookCustomEvent(eventName, params);
    }

    public void facebookEventLogin(Bundle params) {
        String eventName = "login";
        params.putString("EventType", "login");
        facebookCustomEvent(eventName, params);
    }

    public void facebookEventTutorialBegin(Bundle params) {
        String eventName = "tutorial_begin";
        params.putString("EventType", "tutorialBegin");
        facebookCustomEvent(eventName, params);
    }

    public void facebookEventTutorialComplete(Bundle params) {
        String eventName = "tutorial_complete";
        params.putString("EventType", "tutorialComplete");
        facebookCustomEvent(eventName, params);
    }

    public void facebookEventLevelUp(Bundle params) {
        String eventName = "level_up";
        params.putString("EventType", "levelUp");
        facebookCustomEvent(eventName, params);
    }

    public void facebookEventEarnVirtualCurrency(Bundle params) {
        String eventName = "earn_virtual_currency";
        params.putString("EventType", "earnVirtualCurrency");
        facebookCustomEvent(eventName, params);
    }

    public void facebookEventSpendVirtualCurrency(Bundle params) {
        String eventName = "spend_virtual_currency";
        params.putString("EventType", "spendVirtualCurrency");
        facebookCustomEvent(eventName, params);
    }

//        new standard events
    public void facebookEventAchievedLevel(String characterId, String roleId, String level) {

        // The standard events build their own Bundle and skip both the SDK log and the socket copy
        // when facebookAnalytics is null. characterId goes under the role id key and roleId under
        // the server id key.
        String eventName = "fb_mobile_level_achieved";
        if (facebookAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("fb_level", level);
            params.putString("game_role_id", characterId);
            params.putString("game_server_id", roleId);
            params.putString("vng_ge_user_id", getUserID());
            facebookCustomEvent(eventName, params);
        }
    }

    public void facebookEventCompletedRegistration(String name, String id) {
        String eventName = "fb_mobile_complete_registration"; //String | fb_mobile_complete_registration
        if (facebookAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("fb_registration_method", name);
            params.putString("vng_ge_user_id", id);
            facebookCustomEvent(eventName, params);
        }
    }

    /**
     * name fills both the content id and the role id; result is sent as the string "1" or "0".
     */
    public void facebookEventCompletedTurorial(String name, String id, boolean result) {
        String eventName = "fb_mobile_tutorial_completion"; //String | fb_mobile_tutorial_completion
        if (facebookAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("fb_content_id", name);
            params.putString("fb_success", result ? "1" : "0");
            params.putString("game_role_id", name);
            params.putString("game_server_id", id);
            params.putString("vng_ge_user_id", getUserID());
            facebookCustomEvent(eventName, params);
        }
    }

    public void facebookEventUnlockedAchievement(String characterId, String roleId, String name) {
        String eventName = "fb_mobile_achievement_unlocked"; //String | fb_mobile_achievement_unlocked
        if (facebookAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("fb_description", name);
            params.putString("game_role_id", characterId);
            params.putString("game_server_id", roleId);
            params.putString("vng_ge_user_id", getUserID());
            facebookCustomEvent(eventName, params);
        }
    }

    /**
     * Bypasses facebookCustomEvent so that total can be passed as the logged value, which means
     * the Facebook ID lookup is repeated here and EventType stays the standard event name.
     */
    public void facebookEventInitiatedCheckout(String value, double total, String currency) {
        String eventName = "fb_mobile_initiated_checkout"; //String | fb_mobile_initiated_checkout
        if (facebookAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("fb_content_id", value);
            params.putString("fb_content_type", "IAP");
            params.putString("fb_num_items", "1");
            params.putString("fb_payment_info_available", "1");
            params.putString("fb_currency", currency);
            params.putString("vng_ge_user_id", getUserID());
            params.putString("EventType", eventName);

            SocialModule fbModule =  GTSocialManager.shared.getModule("Facebook");
            if(fbModule != null) {
                String id = fbModule.socialAppID;
                if(!TextUtils.isEmpty(id)) {
                    params.putString("fb_facebook_id", id);
                    params.putString("vng_ge_facebook_id", id);
                }
            }
            // fb_price is added only after logging, so it goes out in the socket JSON and not to
            // the Facebook logger.
            facebookAnalytics.logEvent(eventName, total, params);
            params.putString("fb_price", String.valueOf(total));
            if (sockets.get("socketFacebook") != null) {
                sockets.get("socketFacebook").sendMessage(Utils.convertBundleToJson(params));
            }
        }
    }

    public void facebookEventPurchased(String value, double total, String currency) {
        //String | fb_mobile_purchase
        if (facebookAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("fb_num_items", "1");
            params.putString("fb_content_type", "IAP");
            params.putString("fb_content_id", value);

            params.putString("fb_currency", currency);
            // DECIMAL64 rounds the binary double to 16 significant digits, e.g. 0.1 becomes
            // 0.1000000000000000 rather than the exact 0.1000000000000000055511…
            BigDecimal p = new BigDecimal(total, MathContext.DECIMAL64);
            // Currency.getInstance throws IllegalArgumentException for an unknown ISO 4217 code
            // and NullPointerException for null. Neither is caught here, so the purchase is
            // neither logged nor sent.
            Currency c = Currency.getInstance(currency);

            params.putString("vng_ge_user_id", getUserID());
            params.putString("EventType", "fb_mobile_purchase");
            SocialModule fbModule =  GTSocialManager.shared.getModule("Facebook");
            if(fbModule != null) {
                String id = fbModule.socialAppID;
                if(!TextUtils.isEmpty(id)) {
                    params.putString("fb_facebook_id", id);
                    params.putString("vng_ge_facebook_id", id);
                }
            }
            // Same order as the checkout event: the purchase is logged first, then fb_price is
            // added for the socket copy only.
            facebookAnalytics.logPurchase(p, c, params);
            params.putString("fb_price", String.valueOf(total));
            if (sockets.get("socketFacebook") != null) {
                sockets.get("socketFacebook").sendMessage(Utils.convertBundleToJson(params));
            }
        }
    }

    public void facebookEventSpentCredits(String characterId, String roleId, String name, String value) {
        String eventName = "fb_mobile_spent_credits"; //String | fb_mobile_spent_credits
        if (facebookAnalytics != null) {
            Bundle params = new Bundle();
            params.putString("fb_content_id", name);
            params.putString("fb_content_type", value);
            params.putString("game_role_id", characterId);
            params.putString("game_server_id", roleId);
            params.putString("vng_ge_user_id", getUserID());
            facebookCustomEvent(eventName, params);
        }
    }

    /**
     * Returns an empty string, never null, when there is no current user or the user id is empty,
     * so the Bundle always gets a string value.
     */
    private String getUserID() {
        UserInfo info = GTSDK.currentUserInfo();
        if (info != null && !TextUtils.isEmpty(info.userId))
            return info.userId;
        return "";
    }

    //Send silently
    public void facebookCustomEvent(String eventName, Bundle params) {
        // A null eventName throws here. The socket copy is sent before, and regardless of, the SDK
        // log, so an instance without a Facebook logger still sends to the socket. The Facebook
        // app ID is added only when that social module is registered and its ID is non-empty.
        if (!eventName.isEmpty()) {
            params.putString("EventType", eventName);
            SocialModule fbModule =  GTSocialManager.shared.getModule("Facebook");
            if(fbModule != null) {
                String id = fbModule.socialAppID;
                if(!TextUtils.isEmpty(id)) {
                    params.putString("fb_facebook_id", id);
                    params.putString("vng_ge_facebook_id", id);
                }
            }
            if (sockets.get("socketFacebook") != null) {
                sockets.get("socketFacebook").sendMessage(Utils.convertBundleToJson(params));
            }
            if (facebookAnalytics != null) {
                facebookAnalytics.logEvent(eventName, params);
            }
        } else {
            Log.d("VNGLog", "FA  can't send because eventNAME  is empty");
        }
    }

    /**
     * The class check runs on every call. firebaseCustomEvent also checks firebaseAnalytics, but
     * the socket copy there is gated only by this check. As with the Facebook helpers, the
     * EventType set here is replaced by eventName.
     */
    public void firebaseEventJoinGroup(Bundle params) {
        String eventName = "join_group";
        params.putString("EventType", "joinGroup");
        if (Utils.isClass("com.google.firebase.analytics.FirebaseAnalytics")) {
            firebaseCustomEvent(eventName, params);
        }
    }

    public void firebaseEventLogin(Bundle params) {
        String eventName = "login";
        params.putString("EventType", "login");
        if (Utils.isClass("com.google.firebase.analytics.FirebaseAnalytics")) {
            firebaseCustomEvent(eventName, params);
        }
    }

    public void firebaseEventTutorialBegin(Bundle params) {
        String eventName = "tutorial_begin";
        params.putString("EventType", "tutorialBegin");
        if (Utils.isClass("com.google.firebase.analytics.FirebaseAnalytics")) {
            firebaseCustomEvent(eventName, params);
        }
    }

    public void firebaseEventTutorialComplete(Bundle params) {
        String eventName = "tutorial_complete";
        params.putString("EventType", "tutorialComplete");
        if (Utils.isClass("com.google.firebase.analytics.FirebaseAnalytics")) {
            firebaseCustomEvent(eventName, params);
        }
    }

    public void firebaseEventLevelUp(Bundle params) {
        String eventName = "level_up";
        params.putString("EventType", "levelUp");
        if (Utils.isClass("com.google.firebase.analytics.FirebaseAnalytics")) {
            firebaseCustomEvent(eventName, params);
        }
    }

    public void firebaseEventSpendVirtualCurrency(Bundle params) {
        String eventName = "spend_virtual_currency";
        params.putString("EventType", "spendVirtualCurrency");
        if (Utils.isClass("com.google.firebase.analytics.FirebaseAnalytics")) {
            firebaseCustomEvent(eventName, params);
        }
    }

    public void firebaseEventEarnVirtualCurrency(Bundle params) {
        String eventName = "earn_virtual_currency";
        params.putString("EventType", "earnVirtualCurrency");
        if (Utils.isClass("com.google.firebase.analytics.FirebaseAnalytics")) {
            firebaseCustomEvent(eventName, params);
        }
    }

    public void firebaseCustomEvent(String eventName, Bundle params) {
        if (!eventName.isEmpty()) {
            params.putString("EventType", eventName);
            // Utils.getFirebaseID() is read up to three times. Both ID keys are set only when it
            // is non-empty, while the app instance id below is put on every call.
            if (!TextUtils.isEmpty(Utils.getFirebaseID())) {
                params.putString("frb_firebase_id", Utils.getFirebaseID());
                params.putString("vng_ge_firebase_id", Utils.getFirebaseID());
            }
            params.putString("frb_firebase_app_instance_id", Utils.firebaseAppInstanceId);

            if (sockets.get("socketFirebase") != null) {
                sockets.get("socketFirebase").sendMessage(Utils.convertBundleToJson(params));
            }

            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent(eventName, params);
            }
        } else {
            Log.d("VNGLog", "FA  can't send because eventNAME  is empty");
        }
    }

    /**
     * Goes to the platform tracker instead of the sockets or either SDK logger; the map is passed
     * on unchanged.
     */
    public void ggidCustomEvent(String eventName, HashMap<String, String> params) {
        IPlatform.getInstance().trackingEvent(eventName,params);
    }

    // type is the login product code of the clicked button
    public void ggidTrackLoginBtnClicked(int type) {
        // Each known code picks one EventName, e.g. type 3 sends CLICK_GOOGLE_LOGIN_BTN's name
        // with an empty map. Any other code leaves evtName null and nothing is sent.
        EventName evtName = null;
        switch (type) {
            case 10:
                evtName = EventName.CLICK_GGID_LOGIN_BTN;
                break;
            case 1:
                evtName = EventName.CLICK_FB_LOGIN_BTN;
                break;
            case 3:
                evtName = EventName.CLICK_GOOGLE_LOGIN_BTN;
                break;
            case 7:
                evtName = EventName.CLICK_APPLE_LOGIN_BTN;
                break;
            case 5:
                evtName = EventName.CLICK_GUEST_LOGIN_BTN;
                break;
            case 4:
                evtName = EventName.CLICK_ZING_LOGIN_BTN;
                break;
        }
        if(evtName != null) {
            ggidCustomEvent(evtName.eventName(), new HashMap<>());
        }
    }

    /**
     * Uses only the general SDK channel. The message is dropped without notice when that socket
     * was not created.
     */
    public void sendLogDPSDK(JSONObject message) {
        if (sockets != null && sockets.get("socketSDK") != null) {
            sockets.get("socketSDK").sendMessage(message);
        }
    }

    /**
     * Disconnects each non-null socket but leaves the entries in the map, and nothing in this
     * class reconnects them. Later sends still go to the same socket objects.
     */
    public void stop() {
        Log.d("GTSDK_Socket", "GTSocket :  onStop");
        for (Map.Entry<String, GTWebSocket> entry : sockets.entrySet()) {
            if (entry.getValue() != null) {
                entry.getValue().disconnect();
            }
        }
    }

    /**
     * Deprecated; forwards to firebaseCustomEvent without the class check that the firebaseEvent
     * helpers run first.
     */
    @Deprecated
    public void customEvent(final String eventName, final Bundle params) {
        firebaseCustomEvent(eventName,params);
    }
}
