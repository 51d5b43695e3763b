/*
 * Signs a user in through the OpenID flow run by CiamModule, then exchanges the resulting access
 * token with the game's user server for an SDK session. create starts login; when the token
 * arrives, a signed request goes to the createUser endpoint, and handleCreate turns the reply into
 * a saved UserInfo. updateSession reuses a stored token while it has not expired: it asks the
 * createGameSession endpoint for a fresh session and merges the reply in handleUpdate. An expired
 * token logs the user out and restarts the full login. Both paths report only through the
 * inherited listener's onSuccess or onFail.
 */
package vng.com.gtsdk.login.adapter;

import java.util.HashMap;

import net.openid.appauth.TokenResponse;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.nH;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginAdapter;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.ExtManager;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.core.view.GTDialog;

public class CiamLoginAdapter extends LoginAdapter {
    @Override
    public void create(LoginListener listener) {
        super.create(listener);
        login();
    }

    /**
     * Also called from updateSession when the stored token has expired, so that outcome is
     * reported through the same inherited listener.
     */
    private void login(){
        CiamModule.getInstance(rootActivity).login(Utils.getActivity(), new CiamModule.CIAMModuleListener() {
            @Override
            public void onSuccess(final TokenResponse data) {
                final String accessToken = data.accessToken;
                final Long accessTokenExpirationTime = data.accessTokenExpirationTime;
                Utils.printLog("CiamLoginAdapter: token: " + (accessToken != null ? "<redacted>" : "null"));
                Utils.printLog("CiamLoginAdapter: token expired: " + accessTokenExpirationTime);

                String urlLogin = Utils.getUserURL()+"/api/login/createUser/vnggamesid";
                // Seconds, not milliseconds: 1700000000123 ms becomes "1700000000". The same
                // string is both signed and sent, so the two must stay in step.
                String timestamp = System.currentTimeMillis()/1000L + "";
                // The sig value comes from nH.decodeArray over gameID, access token and timestamp
                // in this order; the server also receives these three values as separate fields.
                String params[] = {GTSDK.shared.gameInfo.gameID, accessToken, timestamp};
                String sig = nH.decodeArray(params);
                String deviceID = Utils.getDeviceID();
                HashMap<String, String> postParams = new HashMap<>();
                postParams.put("deviceID", deviceID);
                postParams.put("oauthCode", accessToken);
                postParams.put("timestamp", timestamp);
                postParams.put("sig", sig);
                postParams.put("gameID", GTSDK.shared.gameInfo.gameID);
                postParams.put("lang", Utils.getCsLanguage());
                postParams.put("country", GTSDK.shared.gameInfo.country.country_login);
                postParams.put("ver", "v1");
                Utils.printLog("URL: "+urlLogin);
                Utils.printLog("params: "+postParams.keySet());

                Request.get(urlLogin, postParams, new RequestListener() {
                    @Override
                    public void success(final JSONObject response) {
                        if (response.has("returnCode")) {
                            // Parsing through double lets a code sent as "1.0" still count as 1,
                            // because the cast drops the fraction.
                            int returnCode = (int)Double.parseDouble(response.optString("returnCode"));
                            if (returnCode == 1) {
                                handleCreate(response, accessToken, accessTokenExpirationTime);
                            } else if (returnCode == 2) {
                                // Code 2 shows the server's message and continues to handleCreate
                                // only once the user confirms with OK; until then the listener
                                // hears nothing.
                                Utils.showAlert(response.optString("message"), R.string.ok, new GTDialog.GTDialogAction() {
                                    @Override
                                    public void handle() {
                                        handleCreate(response, accessToken, accessTokenExpirationTime);
                                    }
                                });
                            } else {
                                // Any other code fails with the server's message, which optString
                                // turns into an empty string when the key is absent.
                                Utils.printLog("Return code: "+returnCode);
                                String message = response.optString("message");
                                Error err = new Error(message);
                                listener.onFail(err);
                            }
                        } else {
                            // A reply without returnCode still fails, with an empty message unless
                            // the server sent one.
                            String message = "";
                            if (response.has("message"))
                                message = response.optString("message");
                            Error err = new Error(message);
                            listener.onFail(err);
                        }
                    }

                    @Override
                    public void fail(Error err) {
                        // A network or request failure is passed on to the listener unchanged.
                        Utils.printLog("CiamData is null");
                        listener.onFail(err);
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                Error err = new Error(message);
                listener.onFail(err);
            }
        });
    }

    /**
     * Builds a new UserInfo from the reply's data object, stores it with save, then reports
     * success. A reply whose data is missing or is not an object fails with the server's message
     * instead.
     */
    private void handleCreate(final JSONObject response, String accessToken, Long accessTokenExpirationTime){
        JSONObject userData = response.optJSONObject("data");
        if (userData != null) {
            Utils.printLog("data: "+userData.toString());
            UserInfo userInfo = new UserInfo();
            if (userData.has("userID"))
                userInfo.userId = userData.optString("userID");
            if (userData.has("sessionID"))
                userInfo.sessionId = userData.optString("sessionID");
            // Boolean.parseBoolean yields true only for the text true in any letter case; anything
            // else, including an empty string, gives false.
            if (userData.has("map"))
                userInfo.map = Boolean.parseBoolean(userData.optString("map"));
            if (userData.has("accountName"))
                userInfo.displayName = userData.optString("accountName");

            if (userData.has("extInfo")) {
                JSONObject extInfo = userData.optJSONObject("extInfo");
                ExtManager.shared.setInfo(extInfo);
            }
            userInfo.type = 9;
            // Holds the token expiry from the OpenID response, which updateSession later compares
            // with the current time in milliseconds.
            userInfo.lastupdateSession = accessTokenExpirationTime;
            userInfo.store = Utils.getStore();
            // socialID and sdkCountry are read without a has check, so a missing key stores an
            // empty string.
            userInfo.socialId = userData.optString("socialID");
            // Kept so that updateSession can resend it as oauthCode without a new browser login.
            userInfo.token = accessToken;
            userInfo.sdkCountry = userData.optString("sdkCountry");
            userInfo.save();

            listener.onSuccess(userInfo);
        } else {
            Utils.printLog("CiamData is null");
            String message = response.optString("message");
            Error err = new Error(message);
            listener.onFail(err);
        }
    }
    @Override
    public void updateSession(final UserInfo userInfo, LoginListener listener) {
        super.updateSession(userInfo,listener);
        // A session refresh is attempted only while the expiry is not before now. With expiry 5000
        // and current time 4000, the server is asked for a new session; with current time 6000,
        // the user is logged out and login starts again.
        long accessTokenExpirationTime = (long)userInfo.lastupdateSession;
        long currentTime = System.currentTimeMillis();
        Utils.printLog("CiamLoginAdapter updateSession token expired: " + accessTokenExpirationTime);
        Utils.printLog("CiamLoginAdapter updateSession current time: " + currentTime);
        if (accessTokenExpirationTime >= currentTime) {
            String urlUpdateSession = Utils.getUserURL()+"/api/login/createGameSession/vnggamesid";
            String timestamp = System.currentTimeMillis()/1000L + "";
            String oauthCode = userInfo.token;
            // The signed values here add userID between gameID and the token, so this signature is
            // built from different input than the one in login.
            String params[] = {GTSDK.shared.gameInfo.gameID, userInfo.userId, oauthCode, timestamp};
            String sig = nH.decodeArray(params);
            String deviceID = Utils.getDeviceID();
            HashMap<String, String> postParams = new HashMap<>();
            postParams.put("deviceID", deviceID);
            postParams.put("oauthCode", oauthCode);
            postParams.put("timestamp", timestamp);
            postParams.put("sig", sig);
            postParams.put("gameID", GTSDK.shared.gameInfo.gameID);
            postParams.put("userID", userInfo.userId);
            postParams.put("lang", Utils.getCsLanguage());
            postParams.put("country", GTSDK.shared.gameInfo.country.country_login);
            postParams.put("ver", "v1");

            Utils.printLog("URL: "+urlUpdateSession);
            Utils.printLog("params: "+postParams.keySet());

            // Results go to the adapter's listener field rather than to the listener parameter,
            // the same as in login.
            Request.get(urlUpdateSession, postParams, new RequestListener() {
                @Override
                public void success(final JSONObject response) {
                    if (response.has("returnCode")) {
                        int returnCode = (int)Double.parseDouble(response.optString("returnCode"));
                        if (returnCode == 1) {
                            handleUpdate(response, userInfo);
                        } else if (returnCode == 2) {
                            Utils.showAlert(response.optString("message"), R.string.ok, new GTDialog.GTDialogAction() {
                                @Override
                                public void handle() {
                                    handleUpdate(response, userInfo);
                                }
                            });
                        } else {
                            Utils.printLog("Return code: "+returnCode);
                            String message = "";
                            if (response.has("message"))
                                message = response.optString("message");
                            Error err = new Error(message);
                            CiamLoginAdapter.this.listener.onFail(err);
                        }
                    } else {
                        String message = "";
                        if (response.has("message"))
                            message = response.optString("message");
                        Error err = new Error(message);
                        CiamLoginAdapter.this.listener.onFail(err);
                    }
                }

                @Override
                public void fail(Error err) {
                    CiamLoginAdapter.this.listener.onFail(err);
                }
            });
        } else {
            userInfo.logout();
            login();
        }
    }
    /**
     * Updates the existing UserInfo in place with whatever userID, sessionID, map and extInfo the
     * reply carries. Display name, token and expiry stay as they were, so the same token is resent
     * on each refresh until its expiry passes.
     */
    private void handleUpdate(final JSONObject response, UserInfo userInfo) {
        if (response.has("data")) {
            JSONObject userData = response.optJSONObject("data");
            if (userData.has("userID"))
                userInfo.userId = userData.optString("userID");
            if (userData.has("sessionID"))
                userInfo.sessionId = userData.optString("sessionID");
            if (userData.has("map"))
                userInfo.map = Boolean.parseBoolean(userData.optString("map"));
            if (userData.has("extInfo")) {
                JSONObject extInfo = userData.optJSONObject("extInfo");
                ExtManager.shared.setInfo(extInfo);
            }
            userInfo.save();

            listener.onSuccess(userInfo);
        } else {
            Utils.printLog("CiamData is null");
            String message = response.optString("message");
            Error err = new Error(message);
            listener.onFail(err);
        }
    }
}
