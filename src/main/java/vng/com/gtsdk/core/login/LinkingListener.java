/*
 * Callbacks that report how a linking attempt ended: success with the secure session and username,
 * failure with a code and message, or cancellation.
 */
package vng.com.gtsdk.core.login;

import vng.com.gtsdk.core.model.UserInfo;

public interface LinkingListener {
    void onLinkingSuccess(String secureSessionID, String username, UserInfo userInfo);
    void onLinkingFail(String code, String message);
    void onLinkingCancel(String secureSessionID, UserInfo userInfo);
}
