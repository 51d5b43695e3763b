/*
 * Runs the flow that secures a logged-in account. It asks the user to agree, discards any earlier
 * secure session stored for the login type, asks the server to start a new one, and then opens
 * either a channel chooser or a single linking form. It is also the LinkingListener for those
 * screens, so link success, failure and cancel come back here and finish through the
 * SecureAccountListener saved by linkAccount. The secure session ID is kept in local storage under
 * the login type key plus _SecureAccount. It is removed after a successful invalidation or after
 * the user taps OK on the success alert.
 */
package vng.com.gtsdk.core.login.SecureAccount;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.AI;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Log;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.LinkingListener;
import vng.com.gtsdk.core.login.LinkingViewController;
import vng.com.gtsdk.core.model.LoginInfo;
import vng.com.gtsdk.core.model.SecureAccountInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.core.view.GTDialog;

public class SecureAccount implements LinkingListener{
    /**
     * Set by linkAccount and used by every later callback, so linkAccount must run before any of
     * them.
     */
    private SecureAccountListener mSecureAccountListener;
    /**
     * Counts taps on Retry in the failure dialog. It is only incremented here and is shared by
     * every attempt made by this object.
     */
    private int counter = 0;
    private final int MAXIMUM_COUNTER_TIMER = 3;

    /**
     * Callback for showDialog: positive is the action button, negative is Ignore or the single OK
     * button.
     */
    private interface ShowDialogListener {
        void onPositiveCallback();
        void onNegativeCallback();
    }

    /**
     * Signals that an invalidate request has ended, whatever its outcome.
     */
    private interface InvalidateListener {
        void onFinish();
    }

    /**
     * Entry point. Shows an Ignore/Agree dialog naming the login type; Agree starts the flow and
     * Ignore reports onCancel.
     */
    public void linkAccount(final UserInfo userInfo, final SecureAccountListener secureAccountListener) {
        String loginTypeInfo = getLoginType(userInfo);
        String title = Utils.getString(R.string.secureAccount);
        String messageFormat = Utils.getString(R.string.secureAccountInfoMessage, loginTypeInfo);
        String titlePositiveButton = Utils.getString(R.string.agree);
        mSecureAccountListener = secureAccountListener;

        showDialog(title, messageFormat, titlePositiveButton, false, new ShowDialogListener() {
            @Override
            public void onPositiveCallback() {
                String userType = UserInfo.keyWithType(userInfo.type);
                // A stored ID means an earlier session is still open. It is invalidated first, and
                // init runs once invalidation ends, whether or not it succeeded.
                String secureSessionID = Utils.loadString(userType + "_SecureAccount");
                if(!TextUtils.isEmpty(secureSessionID)) {
                    invalidateSecureAccount(secureSessionID, userInfo, new InvalidateListener() {
                        @Override
                        public void onFinish() {
                            initSecureAccount(userInfo, false);
                        }
                    });
                }else{
                    initSecureAccount(userInfo, false);
                }
            }

            @Override
            public void onNegativeCallback() {
                mSecureAccountListener.onCancel();
            }
        });
    }

    /**
     * Asks the server for a new secure session for the user's login type. isOneButton only affects
     * the dialog shown after a transport failure.
     */
    private void initSecureAccount(final UserInfo userInfo,final boolean isOneButton) {
        // The lowercased login type name goes both into the URL path and into the parameters. An
        // unknown type gives an empty name, so the URL ends in "init/".
        String loginTypeName = getLoginType(userInfo).toLowerCase();
        String gameID = GTSDK.shared.gameInfo.gameID;
        String userID = userInfo.userId;
        String sessionID = userInfo.sessionId;
        String timestamp = "" + System.currentTimeMillis();
        String token = userInfo.oauthen;
        // The sig input order is gameID, userID, sessionID, token, timestamp.
        String sig = AI.jdwp(new String[]{gameID, userID, sessionID, token, timestamp});
        String url = Utils.getUserURL() + "/api/login/secureAccount/init/" + loginTypeName;
        HashMap<String, String> params = new HashMap<>();
        params.put("loginTypeName", loginTypeName);
        params.put("sessionID", sessionID);
        params.put("userID", userID);
        params.put("gameID", gameID);
        params.put("token", token);
        params.put("timestamp", timestamp);
        params.put("sig", sig);
        params.put("ver", AI.prt("1.2.3"));
        Request.post(url, params, new RequestListener() {
            @Override
            public void success(JSONObject result) {
                int returnCode = result.optInt("returnCode");
                if (returnCode == 1) {
                    //success
                    handleSuccess(result, userInfo);
                } else {
                    //failed
                    String message = result.optString("message");
                    // A server-reported failure always passes true, so it shows only the single OK
                    // dialog, which ends the flow through onCancel. Only transport failures follow
                    // isOneButton.
                    handleFailed(userInfo, message, true);
                }
            }

            @Override
            public void fail(Error error) {
                handleFailed(userInfo, error.getMessage(), isOneButton);
            }
        });

    }

    /**
     * Every outcome calls onFinish, so callers carry on even when the server refuses. Only
     * returnCode 1 removes the stored ID.
     */
    private void invalidateSecureAccount(String secureSessionID, final UserInfo userInfo, final InvalidateListener invalidateListener) {
        String userID = userInfo.userId;
        String gameID = GTSDK.shared.gameInfo.gameID;
        String timestamp = "" + System.currentTimeMillis();
        // The sig input here is gameID, secureSessionID and timestamp; userID is sent but is not
        // part of it.
        String sig = AI.jdwp(new String[]{gameID, secureSessionID, timestamp});
        String url = Utils.getUserURL() + "/api/login/secureAccount/invalidate";
        HashMap<String, String> params = new HashMap<>();
        params.put("secureSessionID", secureSessionID);
        params.put("userID", userID);
        params.put("gameID", gameID);
        params.put("timestamp", timestamp);
        params.put("sig", sig);
        params.put("ver", AI.prt("1.2.3"));
        Request.post(url, params, new RequestListener() {
            @Override
            public void success(JSONObject result) {
                int returnCode = result.optInt("returnCode");
                if (returnCode == 1) {
                    //success
                    String userType = UserInfo.keyWithType(userInfo.type);
                    Utils.removeString(userType + "_SecureAccount");
                    invalidateListener.onFinish();
                } else {
                    //failed
                    String message = result.optString("message");
                    Log.d("GTSDK", message);
                    invalidateListener.onFinish();
                }
            }

            @Override
            public void fail(Error error) {
                Log.d("GTSDK", error.getMessage());
                invalidateListener.onFinish();
            }
        });
    }

    /**
     * Parses data into SecureAccountInfo with Gson, stores the new secure session ID, and then
     * picks the next step by channel count. If data is missing or is not an object, the flow
     * cancels and nothing is stored.
     */
    private void handleSuccess(JSONObject responseObject,final UserInfo userInfo) {
        if (responseObject.has("data")) {
            JSONObject data = responseObject.optJSONObject("data");
            if (data != null) {
                SecureAccountInfo accountInfo = new Gson().fromJson(data.toString(), SecureAccountInfo.class);
                String secureSessionID = accountInfo.secureSessionID;
                ArrayList<String> secureChannels = accountInfo.secureChannels;

                String userType = UserInfo.keyWithType(userInfo.type);
                // Saved before any screen opens, so a later linkAccount finds this session and
                // invalidates it if this flow is left unfinished.
                Utils.saveString(secureSessionID, userType + "_SecureAccount");

                // Two or more channels open the chooser, exactly one opens its linking form
                // directly, and zero invalidates the new session and then cancels. For example, a
                // list of three channels leads to the chooser.
                if (secureChannels.size() > 1) {
                    GTSDK.shared.presentController(new SecureAccountViewController(secureChannels, secureSessionID, userInfo, this));
                } else if (secureChannels.size() > 0) {
                    String secureType = secureChannels.get(0);
                    SecureChannel secureChannel = SecureChannel.create(secureType);
                    GTSDK.shared.presentController(new LinkingViewController(userInfo, secureSessionID, secureChannel, this));
                } else {
                    invalidateSecureAccount(secureSessionID, userInfo, new InvalidateListener() {
                        @Override
                        public void onFinish() {
                            mSecureAccountListener.onCancel();
                        }
                    });
                }
            } else {
                mSecureAccountListener.onCancel();
            }
        } else {
            mSecureAccountListener.onCancel();
        }
    }

    /**
     * Shows the error message with a Retry action. Each retry increments counter and calls init
     * again, and ignoring reports onCancel.
     */
    private void handleFailed(final UserInfo userInfo,String message, boolean isOneOption) {
        String title = Utils.getString(R.string.notice);
        String positiveText = Utils.getString(R.string.retry);
        showDialog(title, message, positiveText, isOneOption, new ShowDialogListener() {
            @Override
            public void onPositiveCallback() {
                counter = counter + 1;
                // Traced: the first and second retries pass false, the third passes true, and a
                // fourth would pass false again because the test is equality.
                boolean isOneOption = counter == MAXIMUM_COUNTER_TIMER; // maximum counter = 3
                initSecureAccount(userInfo, isOneOption);
            }

            @Override
            public void onNegativeCallback() {
                mSecureAccountListener.onCancel();
            }
        });
    }

    /**
     * Two-button form: Ignore maps to negative and positiveText maps to positive. One-button form:
     * only OK is shown, and it maps to negative, so that path ends the flow.
     */
    private void showDialog(String title, String message, String positiveText, boolean isOneOption, final ShowDialogListener showDialogListener) {
         if (!isOneOption) {
            Utils.showAlert(title, message, Utils.getString(R.string.ignore), new GTDialog.GTDialogAction() {

                @Override
                public void handle() {
                    showDialogListener.onNegativeCallback();
                }

            }, positiveText, new GTDialog.GTDialogAction() {
                @Override
                public void handle() {
                    showDialogListener.onPositiveCallback();
                }
            });
        } else {
             Utils.showAlert(title, message, Utils.getString(R.string.ok), new GTDialog.GTDialogAction() {
                 @Override
                 public void handle() {
                     showDialogListener.onNegativeCallback();
                 }
             });
        }
    }

    /**
     * Shows an alert with the linked username. The stored ID is removed and onSuccess is reported
     * only after OK is tapped.
     */
    @Override
    public void onLinkingSuccess(String secureSessionID, String username, final UserInfo userInfo) {
        String message = Utils.getString(R.string.secureAccountSuccessfullyMessage, username);
        Utils.showAlert(message, R.string.ok, new GTDialog.GTDialogAction() {
            @Override
            public void handle() {
                String userType = UserInfo.keyWithType(userInfo.type);
                Utils.removeString(userType + "_SecureAccount");
                mSecureAccountListener.onSuccess();
            }
        });
    }

    /**
     * Only shows an alert and does not end the flow, so the linking form stays open for another
     * attempt. An empty message is replaced by the network error text with its code prefix.
     */
    @Override
    public void onLinkingFail(String code, String message) {
        String title = message;
        if (TextUtils.isEmpty(message)) {
            title = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
        }
        Utils.showAlert(title, R.string.ok, new GTDialog.GTDialogAction() {
            @Override
            public void handle() {
            }
        });
    }

    /**
     * Invalidates the session handed back by the form, then reports onCancel once that request
     * ends.
     */
    @Override
    public void onLinkingCancel(String secureSessionID, final UserInfo userInfo) {
        invalidateSecureAccount(secureSessionID, userInfo, new InvalidateListener() {
            @Override
            public void onFinish() {
                mSecureAccountListener.onCancel();
            }
        });
    }

    /**
     * Returns the display name for the user's login type from the login info lookup, or an empty
     * string when nothing matches; that empty value still flows into the messages and the URL.
     */
    private String getLoginType(UserInfo userInfo) {
        String loginType = UserInfo.stringType(userInfo.type);
        LoginInfo info = Utils.getLoginInfo(loginType);
        if(info != null){
            return info.name;
        }else{
            return "";
        }
    }

}
