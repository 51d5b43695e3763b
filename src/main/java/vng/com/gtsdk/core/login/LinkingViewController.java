/*
 * Screen that runs one linking attempt through a channel-specific ISecure. The constructor
 * inflates the channel's layout through the superclass, creates a new ISecure from the channel's
 * class, and wires its submit and cancel views. Submit validates the input, builds the parameters
 * and posts them, and every outcome reaches the LinkingListener. On success the UserInfo is marked
 * as secured and saved before the listener is notified.
 */
package vng.com.gtsdk.core.login;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.SecureAccount.ISecure;
import vng.com.gtsdk.core.login.SecureAccount.SecureChannel;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;

public class LinkingViewController extends ViewController {
    /**
     * newInstance needs an accessible no-argument constructor. Any exception here or in the
     * wiring, such as a missing view, is reported through onLinkingFail with the exception
     * message, and the remaining wiring steps are skipped.
     */
    public LinkingViewController(final UserInfo userInfo, final String secureSessionID, SecureChannel secureChannel, final LinkingListener linkingListener) {
        super(secureChannel.layoutID);
        try {
            final ISecure secure = secureChannel.secure.newInstance();
            secure.initView(view, userInfo);
            View btnSubmit = secure.btnSubmit();
            // A channel may return null for either button; that action is then simply not wired.
            if (btnSubmit != null) {
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String message = secure.checkCondition();
                        // A null or empty message means validation passed. Any other message is
                        // reported as a failure with an empty code, and no request is sent.
                        if (TextUtils.isEmpty(message)) {
                            HashMap<String, String> params = secure.getParams(secureSessionID);
                            secureAccount(userInfo, params, linkingListener);
                        } else {
                            linkingListener.onLinkingFail("", message);
                        }
                    }
                });
            }
            View btnCancel = secure.btnCancel();
            if (btnCancel != null) {
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the original secureSessionID back so the listener can invalidate
                        // it.
                        linkingListener.onLinkingCancel(secureSessionID, userInfo);
                    }
                });
            }
        } catch (Exception e) {
            linkingListener.onLinkingFail("", e.getMessage());
        }

    }

    @Override
    protected void setupLocalizable() {

    }

    /**
     * Posts the channel's parameters to the user service base URL plus the fixed secure path and
     * maps the reply onto the listener.
     */
    protected void secureAccount(final UserInfo userInfo, final HashMap<String, String> params, final LinkingListener linkingListener) {
        String url = Utils.getUserURL() + "/api/login/secureAccount/secure";
        Request.post(url, params, new RequestListener() {
            @Override
            public void success(JSONObject result) {
                int returnCode = result.optInt("returnCode");
                // Only returnCode 1 counts as success. A missing returnCode reads as 0 and falls
                // to the failure branch, which sends the code as a string, for example "0".
                if (returnCode == 1) {
                    JSONObject data = result.optJSONObject("data");
                    // The username reported on success is the u value that was sent, not a value
                    // taken from the response.
                    String u = params.get("u");
                    // If data is absent, success is still reported, with an empty secureSessionID.
                    String secureSessionID = "";
                    if (data != null) {
                        data.optString("name");
                        secureSessionID = data.optString("secureSessionID");
                    }
                    // The flag is set and persisted before notifying, so the listener sees the
                    // saved state.
                    userInfo.secureAcnStatus = true;
                    userInfo.save();
                    linkingListener.onLinkingSuccess(secureSessionID, u, userInfo);
                } else {
                    String message = result.optString("message");
                    linkingListener.onLinkingFail(String.valueOf(returnCode), message);
                }

            }

            @Override
            public void fail(Error error) {
                // A transport failure reports an empty code together with the error's message.
                String message = error.getMessage();
                linkingListener.onLinkingFail("", message);
            }
        });
    }
}
