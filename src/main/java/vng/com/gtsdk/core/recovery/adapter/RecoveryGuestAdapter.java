/*
 * Posts a guest recovery request and turns a successful reply into a saved UserInfo that is handed
 * to the LoginListener. The request matches the protect call except that it carries no user ID:
 * sig is AI.jdwp over game ID, email, password MD5 and timestamp. handleRecovery builds and stores
 * the account before any dialog appears, so the saved user exists even if the dialog is never
 * closed. The listener is called only when the user presses OK.
 */
package vng.com.gtsdk.core.recovery.adapter;

import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.AI;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.core.view.GTDialog;

/**
 * Thao tác của màn hình Recovery Guest.
 */
public class RecoveryGuestAdapter {
    public void recovery(final String email, String password, final LoginListener listener) {
        // This adapter shows the hub itself, and the reply handlers below hide it.
        GTSDK.shared.showHub();

        String passwordMd5 = Utils.md5(password);
        String gameId = GTSDK.shared.gameInfo.gameID;
        String timeStamp = Utils.getTimeStamp();
        String signature = AI.jdwp(new String[]{gameId, email, passwordMd5, timeStamp});

        HashMap<String, String> params = new HashMap<>();
        params.put("password", passwordMd5);
        params.put("email", email);
        params.put("timestamp", timeStamp);
        params.put("sig", signature);
        params.put("gameID", gameId);
        params.put("lang", Utils.getCsLanguage());
        params.put("country_login", GTSDK.shared.gameInfo.country.country_login);
        params.put("ver", AI.prt("1.2.3"));

        String url = Utils.getUserURL() + "/api/login/recoverGuestEmail";
        Request.post(url, params, new RequestListener() {
            @Override
            public void success(JSONObject response) {
                try {
                    // Codes 1 and 2 both restore the account and differ only in the text shown: a
                    // localized message for 1, the server's message for 2. Any other code just
                    // shows the server message and does not call the listener.
                    int code = response.getInt("returnCode");
                    if (code == 1) {
                        // If the data block cannot be read, handleRecovery returns null, and that
                        // null is what reaches onSuccess.
                        final UserInfo userInfo = handleRecovery(response);
                        Utils.showAlert(Utils.getString(R.string.recoveryGuestSuccessfullyMessage), R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                listener.onSuccess(userInfo);
                            }
                        });
                    } else if (code == 2) {
                        final UserInfo userInfo = handleRecovery(response);
                        String messageResult = response.getString("message");
                        Utils.showAlert(messageResult, R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                listener.onSuccess(userInfo);
                            }
                        });
                    } else {
                        Utils.showAlert(response.getString("message"));
                    }
                    GTSDK.shared.hideHud();
                } catch (Exception ex) {
                    Utils.throwException(ex);
                }
            }

            @Override
            public void fail(Error error) {
                // The dialog's action is empty, so pressing OK only closes the alert.
                Utils.showAlert(error.getMessage(), R.string.ok, new GTDialog.GTDialogAction() {
                    @Override
                    public void handle() {

                    }
                });
                GTSDK.shared.hideHud();
            }
        });
    }

    /**
     * Needs a data object with userID, accountName and sessionID; email and sdkCountry are
     * optional and become empty strings when missing. The result gets type 5, is marked as mapped,
     * takes the current time as its session update time and is saved before it is returned.
     */
    private UserInfo handleRecovery(JSONObject response) {
        JSONObject data = null;
        try {
            data = response.getJSONObject("data");
            String userId = data.getString("userID");
            String displayName = data.getString("accountName");
            String sessionId = data.getString("sessionID");

            UserInfo userInfo = new UserInfo();
            userInfo.type = 5;
            userInfo.displayName = displayName;
            userInfo.userId = userId;
            userInfo.sessionId = sessionId;
            userInfo.lastupdateSession = System.currentTimeMillis();
            userInfo.email = data.optString("email");
            userInfo.map = true;
            userInfo.store = Utils.getStore();
            userInfo.sdkCountry = data.optString("sdkCountry");
            userInfo.save();

            return userInfo;
        } catch (Exception ex) {
            Utils.throwException(ex);
        }
        // Reached only after throwException returns.
        return null;
    }
}
