/*
 * Receives the logged-in user's info on success or an Error on failure.
 */
package vng.com.gtsdk.core.login.adapter;

import vng.com.gtsdk.core.model.UserInfo;

public interface LoginListener {
    void onSuccess(UserInfo userInfo);

    void onFail(Error error);
}
