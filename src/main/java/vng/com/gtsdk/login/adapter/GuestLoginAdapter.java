/*
 * Implements guest sign-in on top of LoginAdapter with two server calls. create posts the device
 * ID to /api/login/createUser/guest to get a new user. updateSession posts a stored user's ID to
 * /api/login/createGameSession/guest to get a fresh session. Both send game, device, timestamp,
 * language, country and a "sig" value from AI.jdwp, then route the reply by returnCode: 1 goes
 * straight to the matching handle method, 2 first shows the server message, and any other code
 * reports an Error to the listener field. The handle methods copy "data" into a UserInfo, save it
 * and report success.
 */
package vng.com.gtsdk.login.adapter;

import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.AI;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginAdapter;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.ExtManager;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.core.view.GTDialog;
import vng.com.gtsdk.gtloginkit.R;

public class GuestLoginAdapter extends LoginAdapter {

    @Override
    public void create(LoginListener listener) {
        super.create(listener);

        // show hub
        GTSDK.shared.showHub();

        final String gameID =  GTSDK.shared.gameInfo.gameID;
        final String deviceID = Utils.getDeviceID();
        String url = "/api/login/createUser/guest";
        String timestamp = Utils.getTimeStamp();

        // sig is AI.jdwp over gameID, deviceID and timestamp in this order; the same three values
        // are also sent as plain fields below.
        String signature = AI.jdwp(new String[]{ gameID,
                deviceID, timestamp
        });

        HashMap rawParams = new HashMap<>();
        rawParams.put("deviceID",deviceID);
        rawParams.put("timestamp",timestamp);
        rawParams.put("sig",signature);
        rawParams.put("gameID",gameID);
        rawParams.put("lang", Utils.getCsLanguage());
        rawParams.put("country", GTSDK.shared.gameInfo.country.country_login);
        // ver is AI.prt applied to the fixed string "1.2.3", not the raw string itself.
        String ver = AI.prt("1.2.3");
        rawParams.put("ver", ver);
        Request.post(Utils.getUserURL() + url, rawParams, new RequestListener() {
            @Override
            public void success(final JSONObject response) {
                // hideHud after the branches runs once whichever branch was taken returns,
                // including code 2 while its alert is still open.
                if (response.has("returnCode")) {
                    // returnCode is read as a string, parsed as a double and truncated, so both
                    // "1" and "1.0" select code 1.
                    int code = (int) Double.parseDouble(response.optString("returnCode"));
                    if (code == 1) {
                        handleCreate(response);
                    } else if (code == 2) {
                        // Code 2 still ends in handleCreate, but only from the alert's OK action,
                        // so the listener hears nothing until the user taps OK; response is final
                        // so this callback can capture it.
                        Utils.showAlert(response.optString("message"), R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                handleCreate(response);
                            }
                        });
                    } else {
                        // Any other code fails with the server message, or with "" when the key is
                        // absent.
                        String message = "";
                        if (response.has("message"))
                            message = response.optString("message");
                        Error error = new Error(message);
                        GuestLoginAdapter.this.listener.onFail(error);
                    }
                } else {
                    // A reply without returnCode fails with optString's message, which is "" when
                    // missing.
                    GuestLoginAdapter.this.listener.onFail(new Error(response.optString("message")));
                }

                // hide hud
                GTSDK.shared.hideHud();
            }

            @Override
            public void fail(Error error) {
                // Transport errors reach the listener unchanged, and the hud is hidden here too.
                GuestLoginAdapter.this.listener.onFail(error);

                // hide hud
                GTSDK.shared.hideHud();
            }
        });
    }

    /**
     * Builds a new UserInfo from "data"; keys guarded by has keep the object's defaults when
     * absent, while sdkCountry uses optString alone and becomes "" when missing.
     */
    private void handleCreate(JSONObject response) {
        if (response.has("data")) {
            UserInfo userInfo = new UserInfo();

            JSONObject json = response.optJSONObject("data");
            if (json.has("userID")) {
                userInfo.userId = json.optString("userID");
            }

            if (json.has("sessionID")) {
                userInfo.sessionId = json.optString("sessionID");
            }

            if (json.has("map")) {
                // parseBoolean is true only for "true" in any letter case, so a value such as "1"
                // maps to false.
                userInfo.map = Boolean.parseBoolean(json.optString("map"));
            }

            if (json.has("accountName")) {
                userInfo.displayName = json.optString("accountName");
            }

            if (json.has("extInfo")) {
                JSONObject extInfo = json.optJSONObject("extInfo");
                // extInfo goes to the shared ExtManager rather than onto the UserInfo.
                ExtManager.shared.setInfo(extInfo);
            }

            // type is fixed at 5 here; ZingLoginAdapter sets 4.
            userInfo.type = 5;
            userInfo.lastupdateSession = System.currentTimeMillis();
            userInfo.store = Utils.getStore();
            userInfo.sdkCountry = json.optString("sdkCountry");

            // The user is saved before onSuccess, so the record exists by the time the listener
            // runs.
            userInfo.save();
            listener.onSuccess(userInfo);
        }
    }

    @Override
    public void updateSession(final UserInfo userInfo, LoginListener listener) {
        super.updateSession(userInfo, listener);

        // userInfo is final because the response callback later updates and saves this same
        // object.
        final String userID = userInfo.userId;
        final String gameID = GTSDK.shared.gameInfo.gameID;

        String url = "/api/login/createGameSession/guest";
        String timestamp = Utils.getTimeStamp();

        // sig covers gameID, userID, the literal "1" and timestamp in this order; the same "1" is
        // sent as appID.
        String signature = AI.jdwp(new String[] { gameID, userID,"1",timestamp });

        HashMap rawParams = new HashMap<>();
        rawParams.put("deviceID", Utils.getDeviceID());
        rawParams.put("timestamp", timestamp);
        rawParams.put("sig", signature);
        rawParams.put("gameID", gameID);
        rawParams.put("userID", userID);
        rawParams.put("appID","1");
        rawParams.put("lang", Utils.getCsLanguage());
        rawParams.put("country", GTSDK.shared.gameInfo.country.country_login);
        String ver = AI.prt("1.2.3");
        rawParams.put("ver", ver);

        // Unlike create, this request neither shows nor hides the hud.
        Request.post(Utils.getUserURL() + url, rawParams, new RequestListener() {
            @Override
            public void success(final JSONObject response) {
                if (response.has("returnCode")) {
                    int code = (int) Double.parseDouble(response.optString("returnCode"));
                    if (code == 1) {
                        handleUpdate(response,userInfo);
                    } else if (code == 2) {
                        Utils.showAlert(response.optString("message"), R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                handleUpdate(response,userInfo);
                            }
                        });
                    } else {
                        String message = "";
                        if (response.has("message"))
                            message = response.optString("message");

                        Error error = new Error(message);
                        // GuestLoginAdapter.this.listener names the inherited field; inside
                        // updateSession the bare name would mean the parameter.
                        GuestLoginAdapter.this.listener.onFail(error);
                    }
                }
                else {
                    String message = "";
                    if (response.has("message"))
                        message = response.optString("message");

                    Error error = new Error(message);
                    GuestLoginAdapter.this.listener.onFail(error);
                }
            }

            @Override
            public void fail(Error error) {
                GuestLoginAdapter.this.listener.onFail(error);
            }
        });
    }

    /**
     * Updates the caller's UserInfo in place, so type, store, displayName and sdkCountry keep
     * their earlier values; only present keys overwrite, and lastupdateSession is stamped before
     * save.
     */
    private void handleUpdate(JSONObject response, UserInfo userInfo) {
        if (response.has("data")) {
            JSONObject json = response.optJSONObject("data");
            if (json.has("userID")) {
                userInfo.userId = json.optString("userID");
            }

            if (json.has("sessionID")) {
                userInfo.sessionId = json.optString("sessionID");
            }

            if (json.has("map")) {
                userInfo.map = Boolean.parseBoolean(json.optString("map"));
            }

            userInfo.lastupdateSession = System.currentTimeMillis();
            if (json.has("extInfo")) {
                JSONObject extInfo = json.optJSONObject("extInfo");
                ExtManager.shared.setInfo(extInfo);
            }
            userInfo.save();

            listener.onSuccess(userInfo);
        }
    }
}
