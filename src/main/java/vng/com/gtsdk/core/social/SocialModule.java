/*
 * Defines the default hooks of a social login module. The start and stop hooks do nothing.
 * Activity results, login and logout report an error through Utils.throwException unless a
 * subclass overrides them.
 */
package vng.com.gtsdk.core.social;

import android.content.Intent;

import java.util.HashMap;

import vng.com.gtsdk.core.helper.Utils;

/**
 * Base class for social login modules; subclasses override the login flow.
 */
public class SocialModule {
    public String name, socialAppID;

    public enum SocialFriendType {
        APP_NON_USERS, APP_USERS
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Utils.throwException(new Exception("onActivityResult need override"));
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void login(SocialListener<HashMap<String, Object>> listener) {
        Utils.throwException(new Exception("login need override"));
    }

    public void logout() {
        Utils.throwException(new Exception("logout need override"));
    }

    /**
     * Reports through Utils.throwException that the given module class is not supported, naming
     * the class by its simple name.
     */
    protected static void doNotSupportModule(Class clazz) {
        Utils.throwException(new Exception("Your project didn't support " + clazz.getSimpleName()));
    }
}
