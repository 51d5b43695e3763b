/*
 * Keeps one platform object per string key in a static map, building it by reflection from a class
 * name with the current activity as the constructor argument. create must run for a key before
 * getInstance, which otherwise logs a warning and returns a fresh do-nothing UnknownPlatform
 * without storing it. Subclasses supply the login, session, profile, logout, locale and tracking
 * behavior.
 */
package vng.com.gtsdk.platform;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import vng.com.gtsdk.core.helper.Log;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.social.SocialListener;

public abstract class IPlatform<T extends IPlatformLoginHandler> {

    protected static final String DEFAULT_KEY = "default";

    /**
     * Shared by all keys; create stores fallbacks too, so a failed load is not retried for that
     * key.
     */
    private final static HashMap<String, IPlatform> hashMap = new HashMap<>();

    public static IPlatform create(String className) {
        return create(DEFAULT_KEY, className);
    }

    public static IPlatform create(String key, String className) {
        IPlatform iPlatform = hashMap.get(key);

        // An existing entry wins, so a later create with the same key ignores className.
        if (iPlatform == null) {
            try {
                Class cls = Class.forName(className);
                Constructor[] constructors = cls.getDeclaredConstructors();
                // Takes whichever constructor comes first in the declared array and passes exactly
                // one argument; a mismatch in argument count throws and ends in the
                // UnknownPlatform fallback below.
                Constructor c = constructors[0];
                c.setAccessible(true);
                iPlatform = (IPlatform) c.newInstance(Utils.getActivity());
            } catch (IllegalAccessException | InstantiationException | InvocationTargetException | ClassNotFoundException e) {
                iPlatform = new UnknownPlatform();
            } catch (Exception e) {
                iPlatform = new UnknownPlatform();
            }
        }

        hashMap.put(key, iPlatform);

        return iPlatform;
    }

    public static IPlatform getInstance() {
        return getInstance(DEFAULT_KEY);
    }

    public static IPlatform getInstance(String key) {
        IPlatform iPlatform = hashMap.get(key);

        if (iPlatform == null) {
            Log.w("GTSDK_LOG", "Please call create with key: " + key + " before");
            iPlatform = new UnknownPlatform();
        }

        return iPlatform;
    }

    //region Abstract Method
    public abstract void authenticate(T handler);

    public abstract void updateSession(UserInfo userinfo, LoginListener listener);

    public abstract void logOut();

    public abstract void getProfile(UserInfo userinfo, LoginListener loginlistener, SocialListener<HashMap<String, Object>> socialListener);

    public abstract void startNewSession(HashMap<String, String> configMap);

    public abstract void setLocale(String locale);

    public abstract void trackingEvent(String eventName, HashMap<String, String> data);
    //endregion
}
