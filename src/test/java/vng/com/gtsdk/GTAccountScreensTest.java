package vng.com.gtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vng.com.gtsdk.GTLoginTest.await;
import static vng.com.gtsdk.GTLoginTest.click;
import static vng.com.gtsdk.GTLoginTest.message;
import static vng.com.gtsdk.GTLoginTest.type;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortetro.message.CProjectToAndroid;

import com.vng.cuuam.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import vng.com.gtsdk.core.helper.CryptionUtil;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.SecureAccount.SecureChannel;
import vng.com.gtsdk.core.model.ExtManager;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.view.GTDialog;

/** The account screens the login screen opens: support, protect and recover guest, forgot password, update info. */
@RunWith(RobolectricTestRunner.class)
public class GTAccountScreensTest {

    /**
     * JUnit does not run this instance, so its setUp and closeSdkScreen are called by hand in this
     * class's own setUp and tearDown.
     */
    private final GTLoginTest login = new GTLoginTest();

    @Before
    public void setUp() throws Exception {
        login.setUp();
    }

    @After
    public void tearDown() {
        login.closeSdkScreen();
    }

    @Test
    public void aProtectedGuestIsRecoveredWithItsEmailAndPasswordOnAFreshInstall() throws Exception {
        // System.nanoTime gives each run its own address, so the protect step below always starts
        // from an address not used before.
        String email = "guest" + System.nanoTime() + "@mail.example";
        UserInfo guest = login.loginAsGuest();
        View protect = support(R.string.secureGuestAccount);
        type(protect, R.id.txtEmail, email);
        type(protect, R.id.txtPassword, "Secret123");
        type(protect, R.id.txtRePassword, "Secret123");
        ShadowLog.clear();
        click(protect.findViewById(R.id.btnAgree));
        // answer() waits for the alert, returns its message and presses its first button, which
        // lets the flow continue past it.
        assertEquals(Utils.getString(R.string.protectGuestSuccessfullyMessage, email), answer());
        // loggedIn steps through any follow-up screens until the game has been told of the login.
        login.loggedIn();
        assertTrue(UserInfo.currentUser().map);

        // A fresh install: nothing saved.
        login.sdk.destroy();
        // Utils keeps its SharedPreferences in a private static field, and clearing that store
        // through reflection removes everything the SDK saved.
        Field saved = Utils.class.getDeclaredField("s_sharedPreferences");
        saved.setAccessible(true);
        ((SharedPreferences) saved.get(null)).edit().clear().commit();
        // With the saved user gone nobody is current, so the recovery below has only the email and
        // password to find the guest by.
        assertNull(GTSDK.currentUserInfo());
        View recover = support(R.string.restoreGuestAccount);
        type(recover, R.id.txtEmail, email);
        type(recover, R.id.txtPassword, "Secret123");
        ShadowLog.clear();
        click(recover.findViewById(R.id.btnAgree));
        assertEquals(Utils.getString(R.string.recoveryGuestSuccessfullyMessage), answer());
        // The game's login message must carry the original guest's id in its data<id>; entry, so
        // the old account came back and no new guest was made.
        assertTrue(login.loggedIn().contains("data" + guest.userId + ";"));
        assertEquals(email, GTSDK.currentUserInfo().email);
    }

    @Test
    public void supportRecoverWithAWrongPasswordShowsTheServersAnswerAndLogsNobodyIn() throws Exception {
        // Logging out first leaves no user current, so the null check at the end can only pass if
        // the failed recovery logged nobody in.
        message(CProjectToAndroid.PLATFORM_FUNC_LOGOUT);
        View recover = support(R.string.restoreGuestAccount);
        type(recover, R.id.txtEmail, "nobody" + System.nanoTime() + "@mail.example");
        type(recover, R.id.txtPassword, "Secret123");
        click(recover.findViewById(R.id.btnAgree));
        // The alert shows the server's text exactly as received.
        assertEquals("Wrong email or password.", answer());
        assertNull(GTSDK.currentUserInfo());
    }

    @Test
    public void forgotPasswordOfAnEmailAccountIsSentOnlyForAKnownEmail() throws Exception {
        String email = "player" + System.nanoTime() + "@mail.example";
        message(CProjectToAndroid.PLATFORM_FUNC_LOGOUT);
        // An email account is registered first, through the email form's Register view, so the
        // forgot-password form has a known address to try.
        click(login.loginButton("EM"));
        click(login.visible(R.id.btnRegister));
        View register = (View) login.visible(R.id.txtRePassword).getParent();
        type(register, R.id.txtEmail, email);
        type(register, R.id.txtPassword, "Secret123");
        type(register, R.id.txtRePassword, "Secret123");
        click(register.findViewById(R.id.btnRegister));
        login.loggedIn();
        // The screen is destroyed and the user logged out, so the login screen opened next starts
        // with nobody logged in.
        login.sdk.destroy();
        message(CProjectToAndroid.PLATFORM_FUNC_LOGOUT);

        click(login.loginButton("EM"));
        click(login.visible(R.id.lblForgot));
        View forgot = login.visible(R.id.lblMessage);
        // The forgot form is found by climbing from its message label until an ancestor holds the
        // email field.
        while (forgot.findViewById(R.id.txtEmail) == null) {
            forgot = (View) forgot.getParent();
        }
        // The unknown address goes first. After that failure the form stays open, so the known
        // address can be typed into it; after the success the form closes, which the isShown check
        // confirms.
        for (String address : new String[]{"other" + email, email}) {
            type(forgot, R.id.txtEmail, address);
            click(forgot.findViewById(R.id.btnAgree));
            // The reference comparison works because on the second pass address is the very String
            // object held in email.
            assertEquals(address == email ? Utils.getString(R.string.forgetPasswordSuccessfullyMessage, email)
                    : "This email is not registered.", answer());
        }
        assertFalse(forgot.isShown());
    }

    @Test
    public void aNewGuestIsAskedForItsProfileUntilItHasSentIt() throws Exception {
        // newDevice wipes the saved data and the device id, so the guest login below makes a new
        // guest that has not sent its profile.
        GTLoginTest.newDevice();
        message(CProjectToAndroid.PLATFORM_FUNC_LOGOUT);
        click(login.loginButton("GU"));
        View form = login.visible(R.id.btnOK).getRootView();
        // OK is pressed with the form still empty, so it must be refused with the required-info
        // alert that names the Full name field.
        click(form.findViewById(R.id.btnOK));
        assertEquals(Utils.getString(R.string.enterRequiredInfoMessage, "Full name"), answer());

        StandInServer.clear();
        // loggedIn types a name into the profile form, submits it and finishes the login.
        login.loggedIn();
        UserInfo guest = GTSDK.currentUserInfo();
        StandInServer.Request sent = StandInServer.received().stream().filter(r -> r.path.equals("/api/login/updateExtInfo")).findFirst().get();
        assertTrue(sent.query.contains("userID=" + guest.userId));
        // The regex keeps only the extInfo parameter's value, up to the next & or the end of the
        // query. That value is URL-decoded, decrypted with CryptionUtil and parsed as JSON to
        // check the name loggedIn typed.
        String extInfo = URLDecoder.decode(sent.query.replaceFirst(".*extInfo=([^&]*).*", "$1"), StandardCharsets.UTF_8);
        assertEquals("Nguyen Van A", new JSONObject(CryptionUtil.decrypt("YOUR_16_BYTE_KEY", extInfo)).getString("name"));

        // The next login of that guest asks for nothing more.
        login.sdk.destroy();
        message(CProjectToAndroid.PLATFORM_FUNC_LOGOUT);
        assertEquals(guest.userId, login.loginAsGuest().userId);
        // The same device still maps to the same guest, and once the profile has been sent the
        // form is no longer due.
        assertFalse(ExtManager.shared.isShowFormInfo());
    }

    @Test
    public void anUnsecuredAccountLinksAnEmailThatThenLogsInToIt() throws Exception {
        String email = "linked" + System.nanoTime() + "@mail.example";
        // loginWithFacebook logs in as a brand new Facebook user, and such a user is first offered
        // to secure the account.
        login.loginWithFacebook();
        // answer(1) presses the alert's second button, which takes the offer instead of dismissing
        // it, so the secure-channel choices appear.
        assertEquals(Utils.getString(R.string.secureAccountInfoMessage, "Facebook"), answer(1));
        click(login.visible(SecureChannel.EMAIL.buttonID));
        // The link form is taken as the root view of its visible Continue button, so the fields
        // below are looked up across the whole window.
        View link = login.visible(R.id.btnContinue).getRootView();
        type(link, R.id.txtAccount, email);
        type(link, R.id.txtPassword, "Secret123");
        type(link, R.id.txtRePassword, "Secret123");
        click(link.findViewById(R.id.btnContinue));
        assertEquals(Utils.getString(R.string.secureAccountSuccessfullyMessage, email), answer());
        UserInfo linked = GTSDK.currentUserInfo();
        // After linking, the game is told the same account's id, and that account is now marked as
        // secured.
        assertTrue(login.loggedIn().contains("data" + linked.userId + ";"));
        assertTrue(linked.secureAcnStatus);

        // A later email login with the linked address and password must land in that same account.
        login.sdk.destroy();
        message(CProjectToAndroid.PLATFORM_FUNC_LOGOUT);
        click(login.loginButton("EM"));
        View form = login.visible(R.id.btnLogin).getRootView();
        type(form, R.id.txtEmail, email);
        type(form, R.id.txtPassword, "Secret123");
        click(form.findViewById(R.id.btnLogin));
        assertEquals(linked.userId, await(() -> GTSDK.currentUserInfo()).userId);
    }

    /** The login screen's Support, then its button with the given title; returns the form it opens. */
    private View support(int title) throws Exception {
        // Any SDK screen still current is destroyed first, so loginButton builds a new one from
        // the game's next login request.
        login.closeSdkScreen();
        // The returned guest button is not clicked; the call only brings up the login screen,
        // which holds the Support entry.
        login.loginButton("GU");
        click(login.visible(R.id.viewSupport));
        // await retries the title search until a shown button with that text appears in the
        // window.
        click(await(() -> button(login.sdk.get().getWindow().getDecorView(), Utils.getString(title))));
        // Every form that Support opens here has an Agree button, and the root view of that button
        // is returned as the form.
        return login.visible(R.id.btnAgree).getRootView();
    }

    /**
     * Depth-first search in child order: the first shown Button whose text equals the title is
     * returned, and hidden buttons with the same text are skipped. It returns null when nothing
     * matches, which await treats as not there yet.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text) && view.isShown()) {
            return (Button) view;
        }
        // The instanceof check in the loop condition also guards the cast, so a leaf view ends the
        // loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The message of the alert the screen shows, after pressing its first button. */
    private static String answer() throws Exception {
        return answer(0);
    }

    /**
     * Polls until the newest dialog is a showing GTDialog; any other dialog being newest keeps
     * await polling. The button argument indexes the children of viewButton: 0 is the first button
     * and 1 the second.
     */
    static String answer(int button) throws Exception {
        GTDialog alert = await(() -> ShadowDialog.getLatestDialog() instanceof GTDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (GTDialog) ShadowDialog.getLatestDialog() : null);
        // The message is read before the click, because pressing a button may close the alert.
        String text = ((TextView) alert.findViewById(R.id.lblMessage)).getText().toString();
        click(((ViewGroup) alert.findViewById(R.id.viewButton)).getChildAt(button));
        return text;
    }
}
