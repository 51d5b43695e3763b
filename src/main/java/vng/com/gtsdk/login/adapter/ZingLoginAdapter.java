/*
 * Implements account sign-in through a view controller, plus a session refresh, on top of
 * LoginAdapter. create only presents ZingLoginViewController with this adapter as its listener.
 * The credentials come back through login, which posts the Utils.md5 of the password to
 * /api/login/auth/zing. On returnCode 1, or 2 after the alert's OK, it builds and saves a UserInfo
 * that holds the returned oauthCode. updateSession later sends that userID and oauthCode to
 * /api/login/createGameSession/zing and refreshes the same UserInfo. onCancel either fails the
 * login or only dismisses the controller, depending on loginViewType.
 */
package vng.com.gtsdk.login.adapter;

import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.AI;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.DirectLoginViewType;
import vng.com.gtsdk.core.login.adapter.LoginAdapter;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.ExtManager;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.core.view.GTDialog;
import vng.com.gtsdk.gtzingkit.ViewController.ZingLoginViewController;
import vng.com.gtstk.gtzingkit.R;

public class ZingLoginAdapter extends LoginAdapter implements ZingLoginViewController.ZingLoginViewControllerListener {
    @Override
    public void create(LoginListener listener) {
        super.create(listener);

        // The controller receives this adapter as its listener, so user actions on that screen
        // come back through login and onCancel below.
        ZingLoginViewController vc = new ZingLoginViewController(this);
        GTSDK.shared.presentController(vc);
        // The hud is hidden right after presenting, since create sends no request of its own.
        GTSDK.shared.hideHud();

    }

    @Override
    public void updateSession(final UserInfo userInfo, LoginListener listener) {
        super.updateSession(userInfo, listener);

        // show hud
        GTSDK.shared.showHub();


        final String gameID = GTSDK.shared.gameInfo.gameID;
        final String userID = userInfo.userId;
        String url = "/api/login/createGameSession/zing";
        String timestamp = Utils.getTimeStamp();
        String appID = "1";

        // sig covers gameID, userID, oauthen, appID and timestamp in this order; oauthen is the
        // value handleCreate copied from the login reply's oauthCode.
        String signature = AI.jdwp(new String[]{gameID, userID, userInfo.oauthen, appID,timestamp});

        HashMap rawParams = new HashMap<>();
        rawParams.put("userID", userID);
        rawParams.put("oauthCode", userInfo.oauthen);
        rawParams.put("timestamp", timestamp);
        rawParams.put("sig", signature);
        rawParams.put("gameID", gameID);
        rawParams.put("appID", appID);
        rawParams.put("lang", Utils.getCsLanguage());
        rawParams.put("country", GTSDK.shared.gameInfo.country.country_login);
        String ver = AI.prt("1.2.3");
        rawParams.put("ver", ver);

        //noinspection ConstantConditions
        Request.post(Utils.getUserURL() + url, rawParams, new RequestListener() {
            @Override
            public void success(final JSONObject response) {
                if (response.has("returnCode")) {
                    // Same parse as elsewhere: "2.0" or "2" both select the alert-then-update
                    // path.
                    int code = (int) Double.parseDouble(response.optString("returnCode"));
                    if (code == 1) {
                        handleUpdate(response, userInfo);
                    } else if (code == 2) {
                        Utils.showAlert(response.optString("message"), R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                handleUpdate(response, userInfo);
                            }
                        });
                    } else {
                        String message = "";
                        if (response.has("message"))
                            message = response.optString("message");

                        Error error = new Error(message);
                        ZingLoginAdapter.this.listener.onFail(error);
                    }
                } else {
                    // A reply without returnCode fails with the message, or "" when absent.
                    ZingLoginAdapter.this.listener.onFail(new Error(response.optString("message")));
                }

                GTSDK.shared.hideHud();
            }

            @Override
            public void fail(Error error) {
                // On transport errors the hud is hidden before onFail, the reverse of the success
                // path.
                GTSDK.shared.hideHud();
                ZingLoginAdapter.this.listener.onFail(error);
            }
        });
    }

    /**
     * In-place update: userId, sessionId and map change only when present, and oauthen is never
     * touched, so later refreshes keep signing with the oauthCode from login.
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

    @Override
    public void login(final String userName, String password) {
        GTSDK.shared.showHub();

        // Only the Utils.md5 result is signed and sent as p; the plain password never goes into
        // the request.
        String md5password = Utils.md5(password);

        final String gameID = GTSDK.shared.gameInfo.gameID;
        String url = "/api/login/auth/zing";
        String timestamp = Utils.getTimeStamp();

        // sig covers gameID, userName, the hashed password and timestamp in this order, matching
        // the u, p and timestamp fields.
        String signature = AI.jdwp(new String[]{gameID, userName, md5password,timestamp});

        HashMap rawParams = new HashMap<>();
        rawParams.put("u", userName);
        rawParams.put("p", md5password);
        rawParams.put("timestamp", timestamp);
        rawParams.put("sig", signature);
        rawParams.put("gameID", gameID);
        rawParams.put("game_version", GTSDK.shared.gameInfo.gameVersion);
        rawParams.put("lang",Utils.getCsLanguage());
        // country_login and country carry the same value; game_version is sent only by this call.
        rawParams.put("country_login",GTSDK.shared.gameInfo.country.country_login);
        rawParams.put("country", GTSDK.shared.gameInfo.country.country_login);
        String ver = AI.prt("1.2.3");
        rawParams.put("ver", ver);

        //noinspection ConstantConditions
        Request.post(Utils.getUserURL() + url, rawParams, new RequestListener() {
            @Override
            public void success(final JSONObject response) {
                if (response.has("returnCode")) {
                    int code = (int) Double.parseDouble(response.optString("returnCode"));
                    if (code == 1) {
                        // userName is final so both this branch and the alert's OK action can hand
                        // it to handleCreate.
                        handleCreate(userName, response);
                    } else if (code == 2) {
                        Utils.showAlert(response.optString("message"), R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                handleCreate(userName, response);
                            }
                        });
                    } else if (response.has("message")) {
                        String message = response.optString("message");
                        Utils.showAlert(message);
                    }
                }

                GTSDK.shared.hideHud();
            }

            @Override
            public void fail(Error error) {
                // A transport error shows its message in an alert and then hides the hud.
                Utils.showAlert(error.getMessage());
                GTSDK.shared.hideHud();
            }
        });
    }


    @Override
    public void onCancel() {
        // In a DirectLoginViewType flow, cancelling fails the login with the message from
        // CANCEL_LOGIN_CODE.getErrorCodeWithPrefix over the skipLoginMessage string; otherwise the
        // controller is only dismissed and the listener is not called.
        if (loginViewType instanceof DirectLoginViewType) {
            String subfix = Utils.getString(vng.com.gtsdk.R.string.skipLoginMessage,"Zing");
            String message = ErrorCode.CANCEL_LOGIN_CODE.getErrorCodeWithPrefix(subfix);
            listener.onFail(new Error(message));
            GTSDK.shared.hideHud();
        } else {
            GTSDK.shared.dismissController();
        }
    }


    private void handleCreate(String userName, JSONObject response) {
        // The user name is saved under "ZingUserName" before the data check, so it is kept even
        // when the reply has no data.
        Utils.saveString(userName, "ZingUserName");

        if (response.has("data")) {
            UserInfo userInfo = new UserInfo();
            JSONObject json = response.optJSONObject("data");

            // These fields are read without has checks, so any missing key yields "" instead of
            // the object's default.
            userInfo.userId = json.optString("userID");
            userInfo.sessionId = json.optString("sessionID");
            userInfo.oauthen = json.optString("oauthCode");
            userInfo.displayName = json.optString("accountName");
            userInfo.socialId = json.optString("socialID");

            JSONObject extInfo = json.optJSONObject("extInfo");
            // optJSONObject returns null when extInfo is absent, and that null is passed to
            // setInfo as is.
            ExtManager.shared.setInfo(extInfo);

            // type is fixed at 4 here; GuestLoginAdapter sets 5.
            userInfo.type = 4;
            userInfo.lastupdateSession = System.currentTimeMillis();
            userInfo.store =  Utils.getStore();
            userInfo.sdkCountry = json.optString("sdkCountry");

            // The user is saved before onSuccess, so the listener sees a stored record.
            userInfo.save();
            listener.onSuccess(userInfo);
        }
    }
}
