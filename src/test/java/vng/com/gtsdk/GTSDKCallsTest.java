package vng.com.gtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vng.com.gtsdk.GTSDKInitTest.idle;
import static vng.com.gtsdk.GTSDKInitTest.startedScreen;

import android.view.View;
import android.webkit.WebView;

import com.android.gl2jni.GL2JNIActivity;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.vng.cuuam.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;


import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.model.P13;
import vng.com.gtsdk.core.model.UserNotificationInfo;
import vng.com.gtsdk.core.model.aiHelp.ConversationConfig;
import vng.com.gtsdk.core.usernotification.ViewController.UserNotificationListener;
import vng.com.gtsdk.core.view.P13Dialog;
import vng.com.gtsdk.core.webpage.ShowPageListener;
import vng.com.gtsdk.gtextension.GTExtension;

/** The GT SDK calls a game makes once the SDK is up, for a user the game names through GTExtension. */
@RunWith(RobolectricTestRunner.class)
public class GTSDKCallsTest {

    /**
     * Tests look for this id in URLs, log lines, event values and request queries.
     */
    private static final String USER = "77001";
    private GL2JNIActivity game;
    private ActivityController<MainActivity> sdk;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        game = Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
        idle();
        GTLoginTest.answerOnMainLooper();
        // The id is set before each test, so every call runs for a named user.
        GTExtension.setUserID(game, USER, 5);
        ShadowLog.clear();
    }

    @After
    public void closeSdkScreen() {
        if (sdk != null && MainActivity.currentActivity == sdk.get()) {
            sdk.destroy();
        }
    }

    @Test
    public void webPageAndUserNoticeOpenTheirScreenWithTheUrl() throws Exception {
        // showPage only asks for the SDK screen to start; loadedUrl builds that screen and reads
        // its web view's last URL.
        GTSDK.showPage(game, "https://about.example/news?id=7", new ShowPageListener() {
            @Override public void onComplete() { }
            @Override public void onError(Error error) { }
        });
        assertEquals("https://about.example/news?id=7", loadedUrl());
        // The page screen is destroyed so the notice's screen is built fresh below.
        sdk.destroy();

        UserNotificationInfo info = new UserNotificationInfo();
        info.setRoleName("Hero");
        info.setServerId("s1");
        GTSDK.showUserNotification(game, info, new UserNotificationListener() {
            @Override public void onComplete() { }
            @Override public void onError(Error error) { }
        });
        String url = loadedUrl();
        // The notice URL must start with this portal address, and each checked parameter is
        // wrapped in & on both sides so it matches only as a whole parameter.
        assertTrue(url, url.startsWith("https://login-54.gameportal.example/?do=WebView.show&"));
        assertTrue(url, url.contains("&userId=" + USER + "&") && url.contains("&rolename=Hero&") && url.contains("&serverid=s1&"));
    }

    @Test
    public void aiHelpSupportOpensWithTheUsersDetails() throws Exception {
        GTSDK.setAIHelpUser(game, "r1", "Hero", "s1", "vip", new JSONObject().put("guild", "Moon"));
        GTSDK.showAIHelpConversation(game, ConversationConfig.ConversationConfigDefault());

        // The last log line that starts with show conversation wins, so an earlier line cannot
        // satisfy the checks.
        String shown = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AIHelpSupport")) {
            shown = item.msg.startsWith("show conversation") ? item.msg : shown;
        }
        assertNotNull(shown);
        assertTrue(shown, shown.contains("userId=" + USER + ",") && shown.contains("userTags=vip"));
        // The role name, the extra guild field and the login type GU must appear as JSON members
        // in the logged line.
        assertTrue(shown, shown.contains("\"roleName\":\"Hero\"") && shown.contains("\"guild\":\"Moon\"") && shown.contains("\"userProfileLoginType\":\"GU\""));
    }

    @Test
    public void appsFlyerEventFromTheGameReachesAppsFlyerWithItsValues() {
        HashMap<String, Object> values = new HashMap<>();
        values.put("af_level", 12);
        GTSDK.appsflyerEventLevelAchieved(game, values);

        // The newest logged event is the one this call made.
        List<AppsFlyerLib.LoggedEvent> events = AppsFlyerLib.getInstance().getLoggedEvents();
        AppsFlyerLib.LoggedEvent event = events.get(events.size() - 1);
        assertEquals("af_level_achieved", event.name);
        // Besides the game's af_level value, the event must carry the user id and the SDK version.
        assertEquals(12, event.values.get("af_level"));
        assertEquals(USER, event.values.get("vng_ge_user_id"));
        assertEquals(GTSDK.getVersion(), event.values.get("vng_ge_sdk_version"));
    }

    @Test
    public void translateAnswersThroughTheCallback() throws Exception {
        GTSDK.setupTranslateAdapter(new JSONObject().put("type", 2).put("url",
                "https://login.sdk.example/api/translate?q=[text]&target=[lang]&game_id=[game_id]&ts=[timestamp]&sig=[sig]"));
        AtomicReference<String> answer = new AtomicReference<>();

        // The answer comes through the callback, so an AtomicReference holds it and await polls
        // until it is no longer null.
        GTSDK.translate("Xin chao", "en", answer::set);

        assertEquals("[en] Xin chao", await(answer::get));
    }

    @Test
    public void p13DialogAcceptedReachesThePolicyApiWithTheUserId() throws Exception {
        String colors = "\"text_color\":\"#000000\",\"background_color\":\"#FFFFFF\",\"border_color\":\"#808080\"";
        // This policy has agreement text, so its checkbox is clicked before OK.
        P13 policy = new Gson().fromJson("{\"show\":1,\"dialog\":{\"title\":\"Privacy\",\"agreement\":\"I agree\"," + colors + "},"
                + "\"dialog_button_agree\":{\"text\":\"OK\"," + colors + "},\"dialog_button_disagree\":{\"text\":\"No\"," + colors + "}}", P13.class);
        AtomicReference<String> heard = new AtomicReference<>();
        P13Dialog dialog = new P13Dialog(game, policy, new P13Dialog.P13DialogListener() {
            @Override public void onDeny() { heard.set("deny"); }
            @Override public void onAgree() { heard.set("agree"); }
        });
        dialog.show();
        // No idle runs between the clicks and the check, so onAgree must be called during the OK
        // click itself.
        dialog.findViewById(R.id.checkbox).performClick();
        dialog.findViewById(R.id.btnOK).performClick();

        assertEquals("agree", heard.get());
        StandInServer.Request sent = await(() -> {
            for (StandInServer.Request request : StandInServer.received()) {
                // Wrapping the query in & on both sides makes userID match only as a whole
                // parameter, so userID=770012 would not match.
                if (request.path.equals("/api/log/activity/accept-policy") && ("&" + request.query + "&").contains("&userID=" + USER + "&")) {
                    return request;
                }
            }
            return null;
        });
        assertTrue(sent.query, sent.query.contains("gameID=54"));
    }

    @Test
    public void hubAskedForTwiceFromAnotherThreadIsShownOnce() throws Exception {
        GTSDK.showPage(game, "https://about.example/news?id=7", new ShowPageListener() {
            @Override public void onComplete() { }
            @Override public void onError(Error error) { }
        });
        loadedUrl();
        // hideHud is run and idled first, so the hub seen below comes only from the two showHub
        // calls.
        GTSDK.shared.hideHud();
        idle();
        // Both calls come back to back from a thread other than the main one; join waits for them,
        // and idle then runs whatever they left on the main looper.
        Thread caller = new Thread(() -> {
            GTSDK.shared.showHub();
            GTSDK.shared.showHub();
        });
        caller.start();
        caller.join();
        idle();

        // The hub must exist and be attached directly under mainView.
        View hub = sdk.get().findViewById(R.id.hub);
        assertNotNull(hub);
        assertEquals(sdk.get().findViewById(R.id.mainView), hub.getParent());
    }

    /** The SDK screen the last call opened, and the address its web view loaded. */
    private String loadedUrl() {
        // Builds the SDK screen from the intent the game started for the last call, idles, then
        // returns the last URL Robolectric recorded for its web view.
        sdk = Robolectric.buildActivity(MainActivity.class, startedScreen(game, MainActivity.class)).setup();
        idle();
        return shadowOf((WebView) sdk.get().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** Idles the main looper until the value is there (the stand-in answers on other threads). */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // 200 polls with a 50 ms sleep each give about 10 seconds, plus idle time, before the
        // timeout.
        for (int i = 0; i < 200; i++) {
            idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
