/*
 * Fallback platform whose constructor and every overridden method do nothing, so callers still get
 * a non-null object when reflection fails or no platform was created for a key.
 */
package vng.com.gtsdk.platform;

import java.util.HashMap;

import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.social.SocialListener;

public class UnknownPlatform extends IPlatform<IPlatformLoginHandler> {
    /**
     * Takes no arguments, unlike the activity that IPlatform.create passes to reflected
     * constructors, because IPlatform builds it directly with new.
     */
    public UnknownPlatform() {

    }

    @Override
    public void authenticate(IPlatformLoginHandler iPlatformloginhandler) {

    }

    @Override
    public void updateSession(UserInfo userInfo, LoginListener loginlistener) {

    }

    @Override
    public void getProfile(UserInfo userInfo, LoginListener loginlistener, SocialListener<HashMap<String, Object>> socialListener) {

    }

    @Override
    public void logOut() {

    }

    @Override
    public void startNewSession(HashMap<String, String> dataConfig) {

    }

    @Override
    public void setLocale(String s) {

    }

    @Override
    public void trackingEvent(String eventName, HashMap<String, String> data) {

    }
}
