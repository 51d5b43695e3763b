/*
 * Saves a user id and type supplied from outside as a user record tagged with the current store,
 * then reports it as a successful login.
 */
package vng.com.gtsdk.gtextension;

import android.app.Activity;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.ViewController.BaseLoginViewController;
import vng.com.gtsdk.core.model.UserInfo;

public class GTExtension {
    public static void setUserID(Activity activity, String userId, int type) {
        // The readable form of the type is passed to the login-success log alongside the raw
        // userId.
        String typeString = UserInfo.stringType(type);
        UserInfo userInfo = new UserInfo();
        userInfo.userId = userId;
        userInfo.type = type;
        userInfo.store = Utils.getStore();
        // The record is saved before the log call, so the log call runs with the user already
        // stored.
        userInfo.save();
        BaseLoginViewController.sendLogLoginSuccess(userInfo, userId, typeString, activity, true);
    }
}
