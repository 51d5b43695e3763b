/*
 * Base login adapter that lets a subclass plug a social SDK module into the login flow. It works
 * through hooks that default to off: whether a social module is used, the module's class, the
 * listener for its login result, and the not-supported message. The static create builds an
 * adapter by class name. create(LoginListener) and updateSession both store the listener and then
 * get the module from GTSocialManager, but only create(LoginListener) starts a login. The module
 * found there is kept so that activity results can be passed on to it.
 */
package vng.com.gtsdk.core.login.adapter;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import vng.com.gtsdk.GTSocialManager;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.line.listener.WarningLoginDialogListener;
import vng.com.gtsdk.core.login.ILoginViewType;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule;

public class LoginAdapter<T extends SocialModule> {
    protected ILoginViewType loginViewType;
    protected LoginListener listener;
    protected T socialModule;
    public boolean isAutoLogin;
    public Activity rootActivity;
    protected WarningLoginDialogListener warningLoginDialogListener;

    /**
     * Instantiates the named class through its public no-argument constructor and then sets the
     * view type. Any reflection or cast failure goes to Utils.throwException, and null is
     * returned.
     */
    public static LoginAdapter create(String typeClz, ILoginViewType viewType) {
        try {
            LoginAdapter adapter;
            Class<?> clz = Class.forName(typeClz);
            Constructor<?> declaredConstructor = clz.getConstructor();
            declaredConstructor.setAccessible(true);
            adapter = (LoginAdapter) declaredConstructor.newInstance();
            adapter.loginViewType = viewType;
            return adapter;
        } catch (Exception e) {
            Utils.throwException(e);
            return null;
        }
    }

    protected boolean isUseSocial() {return false;}

    protected SocialListener<HashMap<String, Object> > loginSocialListener() {
        return null;
    }

    protected String msgNotSupport() {return "";}

    protected Class<?> moduleClass() {return null;}

    /**
     * Returns null, after reporting msgNotSupport, when the subclass names no module class.
     */
    protected T getSocialModule() {
        T socialModule;
        Class<?> mC = moduleClass();
        if (mC != null) {
            socialModule = (T) GTSocialManager.getModule(mC);
            return socialModule;
        }
        Utils.throwException(new Exception(msgNotSupport()));
        return null;
    }

    public void create(LoginListener listener) {
        this.listener = listener;
        createSocialModule(true);
    }

    /**
     * Does nothing unless isUseSocial is true. A missing module, or a missing listener during
     * login, is reported with msgNotSupport. With isLogin false the module is only fetched and
     * stored.
     */
    protected void createSocialModule(boolean isLogin) {
        if (isUseSocial()) {
            this.socialModule = getSocialModule();
            if (this.socialModule != null) {
                if (isLogin) {
                    SocialListener<HashMap<String, Object> > loginSocialListener = loginSocialListener();
                    if (loginSocialListener != null) {
                        this.socialModule.login(loginSocialListener);
                        return;
                    }
                    Utils.throwException(new Exception(msgNotSupport()));
                    return;
                }
                return;
            }
            Utils.throwException(new Exception(msgNotSupport()));
        }
    }

    public void updateSession(UserInfo userInfo, LoginListener listener) {
        this.listener = listener;
        createSocialModule(false);
    }

    public void setWarningLoginDialogListener(WarningLoginDialogListener warningLoginDialogListener) {
        this.warningLoginDialogListener = warningLoginDialogListener;
    }

    /**
     * Activity results are dropped until createSocialModule has stored a module.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        T t = this.socialModule;
        if (t != null) {
            t.onActivityResult(requestCode, resultCode, data);
        }
    }
}
