package vng.com.gtsdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.forgot.ViewController.ForgotPasswordViewController;
import vng.com.gtsdk.core.forgot.adapter.ForgotPasswordAdapter;
import vng.com.gtsdk.core.helper.Defines;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.AutoLoginViewType;
import vng.com.gtsdk.core.login.DirectLoginViewType;
import vng.com.gtsdk.core.login.ILoginViewType;
import vng.com.gtsdk.core.login.SecureAccount.SecureAccount;
import vng.com.gtsdk.core.login.SecureAccount.SecureAccountListener;
import vng.com.gtsdk.core.login.ShowFormLoginViewType;
import vng.com.gtsdk.core.login.ViewController.BaseLoginViewController;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.BootInfo;
import vng.com.gtsdk.core.model.P13;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.P13API;
import vng.com.gtsdk.core.protect.ViewController.ProtectGuestViewController;
import vng.com.gtsdk.core.protect.adapter.ProtectGuestAdapter;
import vng.com.gtsdk.core.recovery.ViewController.RecoveryGuestViewController;
import vng.com.gtsdk.core.recovery.adapter.RecoveryGuestAdapter;
import vng.com.gtsdk.core.support.ViewController.SupportViewController;
import vng.com.gtsdk.core.update.ViewController.UpdateGuestViewController;
import vng.com.gtsdk.core.usernotification.ViewController.UserNotificationListener;
import vng.com.gtsdk.core.usernotification.ViewController.UserNotificationViewController;
import vng.com.gtsdk.core.view.P13Dialog;
import vng.com.gtsdk.login.adapter.CiamModule;
import vng.com.gtsdk.platform.IPlatform;

/**
 * Login front of the SDK. It opens the login screen in the SDK's host activity, stacks the account
 * screens (update info, protect, recover, forgot password, support, secure account) on it, and
 * hands the logged-in user to the listener given to showLogin, autoLogin or directLogin.
 * A login ends as: adapter -> login screen onSuccess -> update info or protect guest form ->
 * secureAccount -> policy (P13) dialog -> listener.onSuccess and the SDK screen closes.
 */
public class GTLoginManager {
    private static final String LOGIN_VIEW_CONTROLLER = "vng.com.gtsdk.gtloginkit.ViewController.LoginViewController";

    /**
     * Created up front, because the host activity forwards every activity result here.
     */
    public static GTLoginManager shared = new GTLoginManager();

    /**
     * Login type string (UserInfo.stringType) of the login in progress or last finished.
     */
    public static String currentloginType;

    public LoginListener loginListener;

    /**
     * The login screen now shown; a recovered guest account logs in through it.
     */
    private BaseLoginViewController loginViewController;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ViewController controller = GTSDK.shared.currentViewController();
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    // region Login
    public static void showLogin(Activity activity, LoginListener listener) {
        login(activity, new ShowFormLoginViewType(), 0, listener);
    }

    /**
     * Logs in again with the type of the last login; with no saved user the login form is shown.
     */
    public static void autoLogin(Activity activity, LoginListener listener) {
        UserInfo userInfo = GTSDK.currentUserInfo();
        login(activity, new AutoLoginViewType(), userInfo != null ? userInfo.type : 0, listener);
    }

    public static void directLogin(Activity activity, int loginType, LoginListener listener) {
        login(activity, new DirectLoginViewType(loginType), loginType, listener);
    }

    /**
     * A loginType above 0 skips the buttons: the login screen starts that channel's login once its
     * bootstrap is done.
     */
    private static void login(final Activity activity, final ILoginViewType viewType, final int loginType, LoginListener listener) {
        shared.loginListener = listener;
        Utils.setActivity(activity);
        MainActivity.show(activity, new MainActivity.MainActivityStatus() {
            @Override
            public void onReady() {
                BaseLoginViewController controller = BaseLoginViewController.create(LOGIN_VIEW_CONTROLLER);
                controller.listener = shared.loginListener;
                controller.rootActivity = activity;
                controller.loginViewType = viewType;
                if (loginType > 0) {
                    currentloginType = UserInfo.stringType(loginType);
                    controller.login(loginType);
                }
                shared.loginViewController = controller;
                if (controller.isShowFullUI) {
                    GTSDK.shared.presentControllerFullUI(controller);
                } else {
                    GTSDK.shared.presentController(controller);
                }
            }
        });
    }

    public static void logout(Activity activity) {
        logout(activity, true);
    }

    /**
     * Clears the saved login, so the SDK has no current user. With endSessions the sessions of the
     * social modules, VNG ID and the platform end too; a failed login passes false and only drops
     * the saved login.
     */
    public static void logout(Activity activity, boolean endSessions) {
        UserInfo userInfo = UserInfo.currentUser();
        if (userInfo != null) {
            userInfo.logout();
        }
        Utils.saveInt(0, Defines.KEY_LAST_LOGIN_TYPE);
        currentloginType = null;

        if (endSessions) {
            GTSocialManager.shared.logout();
            if (userInfo != null && "CM".equals(UserInfo.stringType(userInfo.type))) {
                CiamModule.getInstance(activity).logout(activity);
            }
            IPlatform.getInstance().logOut();
        }
    }

    /**
     * Last step of a login: offers to link an unsecured account when the bootstrap asks for it,
     * then hands the user to the listener and closes the SDK screen.
     */
    public static void secureAccount(final UserInfo userInfo) {
        currentloginType = UserInfo.stringType(userInfo.type);
        if (!userInfo.secureAcnStatus && BootInfo.shared.secureAccountStatus != 0) {
            new SecureAccount().linkAccount(userInfo, new SecureAccountListener() {
                @Override
                public void onSuccess() {
                    finishLogin(userInfo);
                }

                @Override
                public void onCancel() {
                    finishLogin(userInfo);
                }
            });
        } else {
            finishLogin(userInfo);
        }
    }

    /**
     * Hands the user to the game; while the bootstrap's Vietnam policy (P13) is shown and this user
     * has not agreed to it, the policy dialog comes first, and declining it cancels the login.
     */
    private static void finishLogin(final UserInfo userInfo) {
        P13 vnP13 = BootInfo.shared.vnP13;
        if (vnP13 != null && vnP13.isShow() && !P13API.getInstance().isAgreedP13(userInfo.userId)) {
            new P13Dialog(Utils.getActivity(), vnP13, new P13Dialog.P13DialogListener() {
                @Override
                public void onDeny() {
                    String type = Utils.getLoginInfo(currentloginType).name;
                    shared.loginViewController.onFail(new Error(ErrorCode.CANCEL_LOGIN_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.skipLoginMessage, type))));
                }

                @Override
                public void onAgree() {
                    handOver(userInfo);
                }
            }).show();
            return;
        }
        handOver(userInfo);
    }

    private static void handOver(UserInfo userInfo) {
        shared.loginListener.onSuccess(userInfo);
        GTSDK.shared.close();
    }
    // endregion

    // region Account screens
    /**
     * After a login (isAuto) the form is shown only to a guest whose account has no email yet, once
     * every BootInfo.protectAccountCounter guest logins; otherwise the login goes on to
     * secureAccount. From the support screen it is always shown.
     */
    public static void showProtectGuestForm(boolean isAuto) {
        UserInfo userInfo = UserInfo.currentUser();
        if (isAuto && (userInfo.type != 5 || userInfo.map || !countGuestLogin())) {
            secureAccount(userInfo);
            return;
        }
        ProtectGuestViewController controller = new ProtectGuestViewController(R.layout.gt_protect_guest_form);
        controller.setup(isAuto, userInfo, shared.loginListener);
        GTSDK.shared.presentController(controller);
    }

    /**
     * Counts guest logins; true when the count reaches the bootstrap's counter, which restarts it.
     */
    private static boolean countGuestLogin() {
        int counter = Utils.loadInt(Defines.KEY_COUNTER_GUEST_LOGIN) + 1;
        boolean reached = counter >= BootInfo.shared.protectAccountCounter;
        Utils.saveInt(reached ? 0 : counter, Defines.KEY_COUNTER_GUEST_LOGIN);
        return reached;
    }

    /**
     * The recovered account logs in through the login screen, like any other login.
     */
    public static void showRecoveryGuestForm() {
        RecoveryGuestViewController controller = new RecoveryGuestViewController(R.layout.gt_recovery_guest_form);
        controller.listener = shared.loginViewController;
        GTSDK.shared.presentController(controller);
    }

    public static void showSupportForm() {
        GTSDK.shared.presentController(new SupportViewController(R.layout.gt_support_form));
    }

    public static void showUpdateGuestForm() {
        UpdateGuestViewController controller = new UpdateGuestViewController(R.layout.gt_update_guest_form);
        controller.listener = shared.loginListener;
        GTSDK.shared.presentController(controller);
    }

    public static void showForgotPasswordForm(ForgotPasswordAdapter adapter) {
        GTSDK.shared.presentController(new ForgotPasswordViewController(R.layout.gt_forgot_password_form, adapter));
    }

    /**
     * Must run while the SDK screen is up (from MainActivity.show's onReady).
     */
    public static void showUserNotification(String url, UserNotificationListener listener) {
        GTSDK.shared.presentControllerFullUI(new UserNotificationViewController(R.layout.gt_webview, url, listener));
    }
    // endregion

    // region Adapters
    /**
     * An empty class name gives the default adapter; otherwise the named subclass is built through
     * its public no-argument constructor.
     */
    public static ProtectGuestAdapter initAdapterProtectAccount(String className) {
        if (TextUtils.isEmpty(className)) {
            return new ProtectGuestAdapter();
        }
        return (ProtectGuestAdapter) newInstance(className);
    }

    public static RecoveryGuestAdapter initAdapterRecoverAccount(String className) {
        if (TextUtils.isEmpty(className)) {
            return new RecoveryGuestAdapter();
        }
        return (RecoveryGuestAdapter) newInstance(className);
    }

    private static Object newInstance(String className) {
        try {
            Constructor<?> ctor = Class.forName(className).getConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            Utils.throwException(e);
            return null;
        }
    }
    // endregion
}
