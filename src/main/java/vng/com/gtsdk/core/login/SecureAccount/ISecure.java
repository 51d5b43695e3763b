/*
 * Contract for one linking channel's form: bind its views, expose the submit and cancel buttons,
 * validate the input, and build the signed request parameters.
 */
package vng.com.gtsdk.core.login.SecureAccount;

import android.view.View;

import java.util.HashMap;

import vng.com.gtsdk.core.model.UserInfo;

public interface ISecure {
    void initView(View view, UserInfo userInfo);
    View btnSubmit();
    View btnCancel();
    String checkCondition();
    HashMap<String, String> getParams(String secureSessionID);
    String getType();
    String getTypeName();
}
