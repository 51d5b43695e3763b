/*
 * Sends a password recovery request for an account identifier to the plain forgetPassword
 * endpoint, not the /email path the email adapter uses. Form building, signing and result handling
 * follow the same steps. The hub is shown first, the identifier is signed with the game ID and
 * timestamp, and the callback shows either a success dialog that dismisses the controller or the
 * server's message. The hud is hidden in every callback branch.
 */
package vng.com.gtsdk.core.forgot.adapter;

import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.AI;
import vng.com.gtsdk.core.helper.Defines;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.core.view.GTDialog;

public class GuestForgotPasswordAdapter extends ForgotPasswordAdapter {

    @Override
    public void submit(final String account) {
        GTSDK.shared.showHub();

        String gameId = GTSDK.shared.gameInfo.gameID;
        String timeStamp = Utils.getTimeStamp();
        // The signed values and the form values must match, so the identifier is signed in the
        // same position an email would be.
        String sign = AI.jdwp(new String[]{gameId, account, timeStamp});

        HashMap entity = new HashMap<>();
        // The server field is named email even though the value is the account identifier passed
        // to submit.
        entity.put("email", account);
        entity.put("timestamp", timeStamp);
        entity.put("sig", sign);
        entity.put("gameID", gameId);
        entity.put("lang", Utils.getCsLanguage());
        entity.put("country_login", GTSDK.shared.gameInfo.country.country_login);
        entity.put("ver", AI.prt(Defines.REQUEST_PARAM_VER));

        Request.post(Utils.getUserURL() + "/api/login/forgetPassword", entity, new RequestListener() {
            @Override
            public void success(JSONObject data) {
                try {
                    int returnCode = data.getInt("returnCode");
                    // Only returnCode 1 is success; then the alert's OK action dismisses the
                    // controller, while other codes show the server message without dismissing it.
                    if (returnCode == 1){
                        String msg = Utils.getString(R.string.forgetPasswordSuccessfullyMessage, account);
                        Utils.showAlert(msg, R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                GTSDK.shared.dismissController();
                            }
                        });
                    } else{
                        String message = data.getString("message");
                        Utils.showAlert(message);
                    }

                    GTSDK.shared.hideHud();
                } catch (Exception e) {
                    // Hidden before throwException so a malformed response does not leave the hud
                    // visible.
                    GTSDK.shared.hideHud();
                    Utils.throwException(e);
                }
            }

            @Override
            public void fail(Error error) {
                Utils.showAlert(error.getMessage());
                GTSDK.shared.hideHud();
            }
        });
    }
}
