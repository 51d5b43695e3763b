package vng.com.gtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vng.com.gtsdk.GTSDKInitTest.idle;
import static vng.com.gtsdk.GTSDKInitTest.logged;
import static vng.com.gtsdk.GTSDKInitTest.startedScreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.gl2jni.GL2JNIActivity;
import com.android.gl2jni.GL2JNILib;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.Gson;
import com.sdk.define.PlatformLoginResult;
import com.sdk.handle.NxGameSystemTest;
import com.sdk.utils.CVarList;
import com.tortetro.message.CProjectToAndroid;
import com.vng.cuuam.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import net.openid.appauth.AuthorizationManagementActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import retrofit2.Retrofit;

import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.P13;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.view.GTDialog;
import vng.com.gtsdk.core.view.GTLoginButton;
import vng.com.gtsdk.core.view.P13Dialog;

/** Login from the game's message through the SDK's login screen and the user server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GTLoginTest {

    /**
     * SDK screens are built from the intents this activity starts.
     */
    private GL2JNIActivity game;
    /**
     * loginButton reassigns this field, even in the middle of a wait when a finishing screen is
     * rebuilt, so code must read it again instead of keeping an old controller.
     */
    ActivityController<MainActivity> sdk;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        game = Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
        idle();
        answerOnMainLooper();
        // The log is cleared after setup, so the logged() checks in the tests match only lines
        // written during the test itself.
        ShadowLog.clear();
    }

    /** On Android, Retrofit answers on the main thread; on this JVM it would answer on OkHttp's. */
    static void answerOnMainLooper() throws Exception {
        // s_retrofit is a private static of Request. It is read, rebuilt with newBuilder so its
        // other settings carry over, given an executor that posts to a main-looper Handler, and
        // written back.
        Field field = Request.class.getDeclaredField("s_retrofit");
        field.setAccessible(true);
        Handler main = new Handler(Looper.getMainLooper());
        // With callbacks on the main looper, each idle inside await delivers the server answers
        // that have arrived.
        field.set(null, ((Retrofit) field.get(null)).newBuilder().callbackExecutor(main::post).build());
    }

    @After
    public void closeSdkScreen() {
        // Only the controller's own screen is destroyed; if no screen was built, or another one is
        // now current, nothing is done.
        if (sdk != null && MainActivity.currentActivity == sdk.get()) {
            sdk.destroy();
        }
    }

    @Test
    public void guestLoginFromTheGameReachesTheGame() throws Exception {
        UserInfo user = loginAsGuest();

        // logged checks the given tag for this line, which is written when the login callback is
        // sent to the game.
        assertTrue(logged("jy_oversea", "SendCallJNIMessage: msgName=PLATFORM_CALLBACK_LOGIN"));
        // The callback's encoded parameter list must carry the user id, and in a separate entry
        // the session id followed by a comma and the user id.
        assertTrue(NxGameSystemTest.sent("PLATFORM_CALLBACK_LOGIN").contains("data" + user.userId + ";"));
        assertTrue(NxGameSystemTest.sent("PLATFORM_CALLBACK_LOGIN").contains("data#cack_gmid" + user.sessionId + "," + user.userId + ";"));
    }

    @Test
    public void logoutClearsTheUserAndTheNextLoginShowsTheFormForTheSameGuest() throws Exception {
        UserInfo first = loginAsGuest();
        // The login screen is destroyed before the game sends the logout message.
        sdk.destroy();

        message(CProjectToAndroid.PLATFORM_FUNC_LOGOUT);
        assertNull(GTSDK.currentUserInfo());
        assertTrue(logged("jy_oversea", "SendCallJNIMessage: msgName=PLATFORM_CALLBACK_LOGOUT"));

        // The same device logs in as the same guest again, but with a new session id.
        UserInfo again = loginAsGuest();
        assertEquals(first.userId, again.userId);
        assertNotEquals(first.sessionId, again.sessionId);
    }

    @Test
    public void emailRegisterThenLoginAndAWrongPasswordIsShown() throws Exception {
        String email = "player" + System.nanoTime() + "@mail.example";
        // openForm opens the email login form, and its Register button switches to the
        // registration form.
        click(openForm("EM").findViewById(R.id.btnRegister));
        // The registration form is found through its confirm-password field, and the parent of
        // that field is searched for the other fields and the submit button.
        View register = (View) visible(R.id.txtRePassword).getParent();
        type(register, R.id.txtEmail, email);
        type(register, R.id.txtPassword, "Secret123");
        type(register, R.id.txtRePassword, "Secret123");
        click(register.findViewById(R.id.btnRegister));
        // Waits for a current user of type 8 in particular; any other type, or no user at all,
        // keeps await polling.
        UserInfo registered = await(() -> GTSDK.currentUserInfo() != null && GTSDK.currentUserInfo().type == 8 ? GTSDK.currentUserInfo() : null);
        assertEquals(email, registered.email);
        loggedIn();
        sdk.destroy();
        message(CProjectToAndroid.PLATFORM_FUNC_LOGOUT);

        // The wrong password goes first. Its alert is dismissed and its screen destroyed, so the
        // second pass opens a fresh form for the right password.
        for (String password : new String[]{"Wrong-pass1", "Secret123"}) {
            View form = openForm("EM");
            type(form, R.id.txtEmail, email);
            type(form, R.id.txtPassword, password);
            click(form.findViewById(R.id.btnLogin));
            // Only the wrong-password pass checks an alert here; the right password is checked
            // after the loop.
            if (password.startsWith("Wrong")) {
                Dialog alert = await(() -> ShadowDialog.getLatestDialog() instanceof GTDialog && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
                assertEquals("Wrong email or password.", ((TextView) alert.findViewById(R.id.lblMessage)).getText().toString());
                assertNull(GTSDK.currentUserInfo());
                alert.dismiss();
                sdk.destroy();
            }
        }
        // The correct password logs back into the account that was registered above.
        assertEquals(registered.userId, await(() -> GTSDK.currentUserInfo()).userId);
    }

    @Test
    public void facebookLoginThroughTheFacebookSdkReachesTheGame() throws Exception {
        loginWithFacebook();
        // A new Facebook account is not secured: the offer to secure it is ignored.
        assertEquals(Utils.getString(R.string.secureAccountInfoMessage, "Facebook"), GTAccountScreensTest.answer(0));
        // loggedIn answers the screens that are left and returns the message the game received.
        String told = loggedIn();
        UserInfo user = GTSDK.currentUserInfo();
        // This login must give a user of type 1 whose oauthen is the token handed to the SDK.
        assertEquals(1, user.type);
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), user.oauthen);
        assertTrue(told.contains("data" + user.userId + ";"));
    }

    @Test
    public void theAgreedPolicyIsSentAndNotAskedAgain() throws Exception {
        // On a new device a new guest is made that has not agreed to the policy yet, so the dialog
        // shows and loggedIn agrees to it.
        newDevice();
        StandInServer.clear();
        UserInfo guest = loginAsGuest();
        await(() -> StandInServer.received().stream().anyMatch(r -> r.path.endsWith("/accept-policy") && r.query.contains("userID=" + guest.userId)) ? guest : null);
        sdk.destroy();
        message(CProjectToAndroid.PLATFORM_FUNC_LOGOUT);

        // After the record is cleared, a second login of the same guest must send no accept-policy
        // request at all.
        StandInServer.clear();
        assertEquals(guest.userId, loginAsGuest().userId);
        assertFalse(StandInServer.received().stream().anyMatch(r -> r.path.endsWith("/accept-policy")));
    }

    @Test
    public void aDeclinedPolicyEndsTheLoginAsCancelled() throws Exception {
        loginWithFacebook();
        // Pressing the first button of the secure-account offer lets the policy dialog come next.
        GTAccountScreensTest.answer(0);
        // policy() returns the policy dialog only while it is the newest dialog and showing, so
        // await waits for it before Deny is pressed.
        click(await(GTLoginTest::policy).findViewById(R.id.btnDeny));
        // The cancel alert's message is the skip-login text carrying the cancel error code's
        // prefix.
        assertEquals(ErrorCode.CANCEL_LOGIN_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.skipLoginMessage, "Facebook")), GTAccountScreensTest.answer(0));
        assertTrue(logged("jy_oversea", "onLoginFail: login failed"));
        // The first parameter the game receives must be the INT with the fail status ordinal. The
        // expected prefix copies the message's text exactly, separator characters included.
        assertTrue(NxGameSystemTest.sent("PLATFORM_CALLBACK_LOGIN").startsWith("{\nparamList:\n\n[0]=type:INT, data：" + PlatformLoginResult.SNAIL_LOGIN_STATUS_FAIL.ordinal() + ";"));
        assertNull(GTSDK.currentUserInfo());
    }

    @Test
    public void aPolicyWithoutAgreementTextCanBeAgreedToAtOnce() {
        // The dialog block has a title but no agreement field, and the same three colour entries
        // are used for the dialog and both buttons.
        String colors = "\"text_color\":\"#000000\",\"background_color\":\"#FFFFFF\",\"border_color\":\"#808080\"";
        P13 policy = new Gson().fromJson("{\"show\":1,\"dialog\":{\"title\":\"Privacy\"," + colors + "},"
                + "\"dialog_button_agree\":{\"text\":\"OK\"," + colors + "},\"dialog_button_disagree\":{\"text\":\"No\"," + colors + "}}", P13.class);
        P13Dialog dialog = new P13Dialog(game, policy, new P13Dialog.P13DialogListener() {
            @Override public void onDeny() { }
            @Override public void onAgree() { }
        });
        dialog.show();

        // With no agreement text the checkbox stays hidden and OK is enabled from the start.
        assertFalse(dialog.findViewById(R.id.checkbox).isShown());
        assertTrue(dialog.findViewById(R.id.btnOK).isEnabled());
        dialog.dismiss();
    }

    @Test
    public void aCachedBootstrapWithoutLocalPushStillLetsTheGuestIn() throws Exception {
        message(CProjectToAndroid.PLATFORM_FUNC_LOGOUT);
        // A cached BOOTSTRAP of an empty JSON object means the login starts from a cached value
        // with no local_push entry.
        Utils.saveString("{}", "BOOTSTRAP");

        UserInfo user = loginAsGuest();

        assertTrue(NxGameSystemTest.sent("PLATFORM_CALLBACK_LOGIN").contains("data" + user.userId + ";"));
        // After the login the cached value has been rewritten and now holds local_push.
        assertTrue(Utils.loadString("BOOTSTRAP").contains("\"local_push\""));
    }

    @Test
    public void vngIdLoginOpensTheSignInPageFromTheDiscovery() throws Exception {
        // A browser on the device, which AppAuth opens the sign-in page in.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.versionName = "1.0";
        browser.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(browser);
        // The browser's activity answers VIEW intents for http and https with the BROWSABLE and
        // DEFAULT categories, the form a web link takes, so it resolves for the sign-in page.
        ComponentName page = new ComponentName(browser.packageName, "org.example.browser.Page");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        // The activity is registered first, because the shadow package manager adds intent filters
        // only to activities it already knows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(page);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(page, filter);

        message(CProjectToAndroid.PLATFORM_FUNC_LOGOUT);
        // The button of type CM is the one that starts this sign-in.
        click(loginButton("CM"));
        Intent started = await(() -> {
            // Each poll takes the next started-for-result intent and discards any intent that has
            // no component or is not for AuthorizationManagementActivity.
            ShadowActivity.IntentForResult next = shadowOf(sdk.get()).getNextStartedActivityForResult();
            return next == null || next.intent.getComponent() == null
                    || !AuthorizationManagementActivity.class.getName().equals(next.intent.getComponent().getClassName()) ? null : next;
        }).intent;
        // The management activity carries the browser intent under authIntent. The package and the
        // query-less URI of that intent show which browser and endpoint were chosen, and client_id
        // shows which client.
        Intent signIn = started.getParcelableExtra("authIntent");
        assertEquals(browser.packageName, signIn.getPackage());
        // clearQuery keeps the scheme, host and path, so the endpoint is compared apart from its
        // parameters.
        assertEquals("https://auth.example/oauth2/auth", signIn.getData().buildUpon().clearQuery().build().toString());
        assertEquals("standin-ciam-client-54", signIn.getData().getQueryParameter("client_id"));
    }

    /**
     * The Facebook SDK's Graph connection on this JVM: its GET goes out without a streamed body,
     * which Android's HttpURLConnection ignores and the JVM's refuses to send.
     */
    @Implements(className = "com.facebook.GraphRequest$Companion", isInAndroidSdk = false)
    public static class JvmGraphConnection {
        /**
         * Opens the connection and sets only the user agent and language headers; no request
         * method or output flag is set, so the JVM sends a plain GET.
         */
        @Implementation
        protected HttpURLConnection createConnection(URL url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The user agent carries the Facebook SDK version, and the language header is the
            // default locale's string form, for example en_US.
            connection.setRequestProperty("User-Agent", "FBAndroidSDK." + FacebookSdk.getSdkVersion());
            connection.setRequestProperty("Accept-Language", Locale.getDefault().toString());
            return connection;
        }
    }

    /**
     * The game asks for a login and the Facebook button is pressed: the Facebook SDK opens its login
     * page, which answers, in the sign-in service's place, with a token for a new Facebook user.
     */
    void loginWithFacebook() throws Exception {
        // Logging out first means the Facebook button starts a new login instead of finding a user
        // already in.
        message(CProjectToAndroid.PLATFORM_FUNC_LOGOUT);
        ShadowLog.clear();
        click(loginButton("FB"));
        // The Facebook SDK starts its login activity for result from the SDK screen; Robolectric
        // only records that start, so the request can be taken from it.
        ShadowActivity.IntentForResult page = await(() -> shadowOf(sdk.get()).getNextStartedActivityForResult());
        assertEquals(FacebookActivity.class.getName(), page.intent.getComponent().getClassName());
        // This is the login request parcelled into the intent, and its class is needed to look up
        // createTokenResult.
        Object request = page.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // Both the token and the user id come from nanoTime, so every call makes a different new
        // Facebook user, with the public_profile and email permissions and a web view source.
        AccessToken token = new AccessToken("fb" + System.nanoTime(), FacebookSdk.getApplicationId(), String.valueOf(System.nanoTime()),
                List.of("public_profile", "email"), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        // createTokenResult is looked up on LoginClient$Result and made accessible; it is static,
        // which is why the receiver passed below is null.
        Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        // The result reaches the SDK screen as if the Facebook activity had returned OK with this
        // token result.
        shadowOf(sdk.get()).receiveResult(page.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token)));
    }

    /** The game asks for a login; the guest button on the SDK's login screen is clicked. */
    UserInfo loginAsGuest() throws Exception {
        // Clearing the log means logged() checks made after this login see only its own lines.
        ShadowLog.clear();
        click(loginButton("GU"));
        loggedIn();
        UserInfo user = GTSDK.currentUserInfo();
        // A guest login must give the user a session id, and the user is returned so tests can
        // compare ids.
        assertNotNull(user.sessionId);
        return user;
    }

    /** Goes through what a login shows before the game hears of it; returns what the game was told. */
    String loggedIn() throws Exception {
        // Each poll answers whichever of the three screens is showing, then returns what sent()
        // gives for the login callback. Polling goes on while that is null, so several screens can
        // be handled across polls.
        return await(() -> {
            // Every few guest logins the offer to protect the account comes first: Continue.
            View agree = sdk.get().findViewById(R.id.btnAgree);
            if (agree != null && agree.isShown()) {
                // Climbs from the Agree button to an ancestor that holds the Back button, which is
                // then pressed to go on without protecting.
                while (agree.findViewById(R.id.btnBack) == null) {
                    agree = (View) agree.getParent();
                }
                click(agree.findViewById(R.id.btnBack));
            }
            // A guest that has not sent its profile is asked for it: a name.
            View update = sdk.get().findViewById(R.id.btnOK);
            if (update != null && update.isShown()) {
                type(update.getRootView(), 1, "Nguyen Van A");
                click(update);
            }
            // The personal data policy, for a user that has not agreed yet: ticked and agreed.
            P13Dialog policy = policy();
            if (policy != null) {
                ((CheckBox) policy.findViewById(R.id.checkbox)).setChecked(true);
                click(policy.findViewById(R.id.btnOK));
            }
            return NxGameSystemTest.sent("PLATFORM_CALLBACK_LOGIN");
        });
    }

    static P13Dialog policy() {
        // Only the newest dialog is looked at, so a policy dialog covered by a later dialog is not
        // returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof P13Dialog && dialog.isShowing() ? (P13Dialog) dialog : null;
    }

    /** A fresh install on a new device: nothing saved and a new device id, so the guest login makes a new guest. */
    static void newDevice() throws Exception {
        // InstanceID keeps its singleton in a static field, and clearing that field and its
        // preferences file leaves no earlier id to reuse.
        Field instance = InstanceID.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RuntimeEnvironment.getApplication().getSharedPreferences(InstanceID.class.getName(), 0).edit().clear().commit();
        Field saved = Utils.class.getDeclaredField("s_sharedPreferences");
        saved.setAccessible(true);
        ((SharedPreferences) saved.get(null)).edit().clear().commit();
    }

    /** The game asks for a login and the given channel's button is clicked; returns the form it opens. */
    private View openForm(String type) throws Exception {
        click(loginButton(type));
        return visible(R.id.btnLogin).getRootView();
    }

    GTLoginButton loginButton(String type) throws Exception {
        // message idles after sending, so the request has been handled before the SDK screen is
        // built from what the game started.
        message(CProjectToAndroid.PLATFORM_FUNC_LOGIN, "", "", "1");
        // Robolectric records started activities without launching them, so the screen is built
        // here from the intent the game started.
        sdk = Robolectric.buildActivity(MainActivity.class, startedScreen(game, MainActivity.class)).setup();
        return await(() -> {
            // A screen that closes to come back (e.g. in another language) is ended and reopened as Android would.
            if (sdk.get().isFinishing() && MainActivity.currentActivity == sdk.get()) {
                MainActivity old = sdk.get();
                sdk.destroy();
                idle();
                sdk = Robolectric.buildActivity(MainActivity.class, startedScreen(old, MainActivity.class)).setup();
            }
            // A null result, until a shown button of this type exists, keeps await polling.
            return find(sdk.get().getWindow().getDecorView(), type);
        });
    }

    /**
     * Depth-first search in child order that matches on loginInfo.type; a button that is not shown
     * is skipped.
     */
    private static GTLoginButton find(View view, String type) {
        if (view instanceof GTLoginButton && ((GTLoginButton) view).loginInfo.type.equals(type) && view.isShown()) {
            return (GTLoginButton) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GTLoginButton found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * sdk is read again on every poll, so a screen rebuilt by loginButton is searched, and a view
     * that is present but hidden counts as missing.
     */
    View visible(int id) throws Exception {
        return await(() -> {
            View view = sdk.get().findViewById(id);
            return view != null && view.isShown() ? view : null;
        });
    }

    /**
     * Each argument is added to a CVarList as a string, and the encoded bytes are handed to
     * GL2JNILib.MessageFromCProject with the message's ordinal.
     */
    static void message(CProjectToAndroid name, String... args) throws Exception {
        CVarList list = new CVarList();
        for (String arg : args) {
            list.addString(arg);
        }
        GL2JNILib.MessageFromCProject(name.ordinal(), CVarList.encodeByteArray(list));
        idle();
    }

    static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    static void click(View view) {
        // A lookup that returned null fails here with an assertion instead of a
        // NullPointerException.
        assertFalse(view == null);
        view.performClick();
        // Idling after the click lets the work the click posted run before the next step.
        idle();
    }

    /** Idles the main looper until the value is there (the stand-in answers on other threads). */
    static <T> T await(Supplier<T> value) throws InterruptedException {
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
