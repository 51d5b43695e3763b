/*
 * Runs email sign-in, sign-up and session refresh against the user server and reports each outcome
 * to the listener field inherited from LoginAdapter. create shows the email form, passing this
 * adapter as the form's listener. login and register each hash the password, sign the request
 * fields and post them. Only return codes 1 and 2 continue; code 2 waits until the user dismisses
 * an alert. A successful login becomes a new type-8 UserInfo that is saved at once. A registration
 * instead passes its new UserInfo to updateSession, whose handleUpdate timestamps it, saves it and
 * reports success.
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
import vng.com.gtsdk.gtloginkit.R;
import vng.com.gtsdk.gtloginkit.ViewController.EmailLoginViewController;

public class EmailLoginAdapter extends LoginAdapter implements EmailLoginViewController.EmailLoginViewControllerListener {

    @Override
    public void create(LoginListener listener) {
        super.create(listener);
        // The form receives this adapter as its listener, so its callbacks come back into the
        // methods of this class.
        EmailLoginViewController vc = new EmailLoginViewController(this);
        GTSDK.shared.presentController(vc);
        GTSDK.shared.hideHud();
    }

    /**
     * Opens a new game session for an existing email user. It signs and posts the user's stored
     * token, then lets handleUpdate write the returned session fields back into the same UserInfo
     * object.
     */
    @Override
    public void updateSession(final UserInfo userInfo, final LoginListener listener) {
        super.updateSession(userInfo, listener);
        GTSDK.shared.showHub();
        final String gameID = GTSDK.shared.gameInfo.gameID;
        final String userID = userInfo.userId;
        final String email = userInfo.email;
        String token = userInfo.token;
        String deviceID = Utils.getDeviceID();
        String timestamp = Utils.getTimeStamp();
        // The signature input is gameID, userID, email, token and timestamp, in that order.
        // deviceID, lang, country and ver are sent in the form but are not part of it.
        String sig = AI.jdwp(new String[]{gameID, userID, email, token, timestamp});

        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("gameID", gameID);
        map.put("userID", userID);
        map.put("token", token);
        map.put("deviceID", deviceID);
        map.put("timestamp", timestamp);
        map.put("sig", sig);
        map.put("lang", Utils.getCsLanguage());
        map.put("country", GTSDK.shared.gameInfo.country.country_login);
        map.put("ver", AI.prt("1.2.3"));
        String url = Utils.getUserURL() + "/api/login/createGameSession/email";
        Request.post(url, map, new RequestListener() {
            @Override
            public void success(final JSONObject object) {
                if (object.has("returnCode")) {
                    // The code is read as text and parsed as a double, so both "1" and "1.0"
                    // become 1. A non-numeric value makes parseDouble throw NumberFormatException.
                    int returnCode = (int) Double.parseDouble(object.optString("returnCode"));
                    if (returnCode == 1) {
                        handleUpdate(email, object, userInfo);
                    } else if (returnCode == 2) {
                        // With code 2 the message is shown first, and the session is applied only
                        // from the alert's action, after the user presses OK.
                        Utils.showAlert(object.optString("message"), R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                handleUpdate(email, object, userInfo);
                            }
                        });
                    } else {
                        // Any other code is a failure carrying the server's message, or an empty
                        // message when there is none.
                        String message = object.has("message") ? object.optString("message") : "";
                        Error error = new Error(message);
                        EmailLoginAdapter.this.listener.onFail(error);
                    }
                } else {
                    // A response without returnCode is treated as a failure.
                    EmailLoginAdapter.this.listener.onFail(new Error(object.optString("message")));
                }
                // This runs once every branch has been handled. On code 2 the HUD is hidden while
                // the alert is still open, before handleUpdate runs.
                GTSDK.shared.hideHud();
            }

            @Override
            public void fail(Error error) {
                GTSDK.shared.hideHud();
                EmailLoginAdapter.this.listener.onFail(error);
            }
        });
    }

    /**
     * Copies onto userInfo only the keys present in data, so a missing userID or sessionID keeps
     * the value it already had. The object is then timestamped, saved and passed to onSuccess, in
     * that order.
     */
    private void handleUpdate(final String email, final JSONObject object, final UserInfo userInfo) {
        Utils.saveString(email, "Email");
        if (object.has("data")) {
            JSONObject data = object.optJSONObject("data");
            if (data.has("userID")) {
                userInfo.userId = data.optString("userID");
            }
            if (data.has("sessionID")) {
                userInfo.sessionId = data.optString("sessionID");
            }
            if (data.has("map")) {
                // Boolean.parseBoolean ignores case and gives true only for the text "true". For
                // example, "TRUE" gives true, and "1" or "yes" give false.
                final boolean isMap = Boolean.parseBoolean(data.optString("map"));
                userInfo.map = isMap;
            }
            userInfo.lastupdateSession = System.currentTimeMillis();
            if (data.has("extInfo")) {
                JSONObject extInfo = data.optJSONObject("extInfo");
                ExtManager.shared.setInfo(extInfo);
            }
            userInfo.save();

            this.listener.onSuccess(userInfo);
        }
    }

    /**
     * Signs in with an email and password and, on code 1 or 2, builds a fresh session through
     * handleCreate.
     */
    @Override
    public void login(final String email, String password) {
        GTSDK.shared.showHub();
        // The MD5 digest replaces the password before it is signed and put in the form, so the
        // form never carries the plain password.
        password = Utils.md5(password);
        final String gameID = GTSDK.shared.gameInfo.gameID;
        String timestamp = Utils.getTimeStamp();
        // The signature input here is gameID, email, password digest and timestamp. deviceID is
        // sent in the form but is not signed.
        String sig = AI.jdwp(new String[]{gameID, email, password, timestamp});

        HashMap<String, String> map = new HashMap<>();
        map.put("gameID", gameID);
        map.put("email", email);
        map.put("password", password);
        map.put("timestamp", timestamp);
        map.put("lang", Utils.getCsLanguage());
        // This endpoint takes the country under the key country_login. The session and register
        // calls send it as country.
        map.put("country_login", GTSDK.shared.gameInfo.country.country_login);
        map.put("deviceID", Utils.getDeviceID());
        map.put("sig", sig);
        map.put("ver", AI.prt("1.2.3"));
        String url = Utils.getUserURL() + "/api/login/auth/email";
        Request.post(url, map, new RequestListener() {
            @Override
            public void success(final JSONObject object) {
                // On codes other than 1 and 2 the server message, if any, is shown as an alert,
                // and the listener is not called from this path.
                if (object.has("returnCode")) {
                    int returnCode = (int) Double.parseDouble(object.optString("returnCode"));
                    if (returnCode == 1) {
                        handleCreate(object, email);
                    } else if (returnCode == 2) {
                        Utils.showAlert(object.optString("message"), R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                handleCreate(object, email);
                            }
                        });
                    } else {
                        if (object.has("message"))
                            Utils.showAlert(object.optString("message"));
                    }
                }
                GTSDK.shared.hideHud();
            }

            @Override
            public void fail(Error error) {
                // A transport failure is shown to the user as an alert and is not forwarded to the
                // listener.
                Utils.showAlert(error.getMessage());
                GTSDK.shared.hideHud();
            }
        });
    }

    /**
     * Builds a new UserInfo from the login response, tags it with type 8, stamps the session time,
     * saves it and reports success.
     */
    private void handleCreate(final JSONObject object, final String email) {
        if (object.has("data")) {
            Utils.saveString(email, "Email");
            UserInfo userInfo = new UserInfo();
            JSONObject data = object.optJSONObject("data");
            String userID = data.optString("userID");
            String sessionID = data.optString("sessionID");
            String token = data.optString("token");
            String accountName = data.optString("accountName");
            String socialID = data.optString("socialID");
            userInfo.userId = userID;
            userInfo.sessionId = sessionID;
            userInfo.token = token;
            // The same server token fills both token and oauthen.
            userInfo.oauthen = token;
            userInfo.displayName = accountName;
            userInfo.socialId = socialID;
            userInfo.email = email;
            JSONObject extInfo = data.optJSONObject("extInfo");
            // optJSONObject returns null when extInfo is absent or is not an object, and that
            // value is passed on unchanged.
            ExtManager.shared.setInfo(extInfo);
            userInfo.type = 8;
            userInfo.lastupdateSession = System.currentTimeMillis();
            userInfo.store = Utils.getStore();
            String sdkCountry = data.optString("sdkCountry");
            userInfo.sdkCountry = sdkCountry;
            userInfo.save();

            this.listener.onSuccess(userInfo);
        }
    }

    /**
     * Creates an email account. The password digest is sent twice, as password and retypePassword,
     * so both fields always match.
     */
    @Override
    public void register(final String email, String password) {
        GTSDK.shared.showHub();
        password = Utils.md5(password);
        final String gameID = GTSDK.shared.gameInfo.gameID;
        String timestamp = Utils.getTimeStamp();
        String deviceID = Utils.getDeviceID();
        // The signature input is gameID, deviceID, email, the digest twice, and timestamp, in that
        // order.
        String sig = AI.jdwp(new String[]{gameID, deviceID, email, password, password, timestamp});

        HashMap<String, String> map = new HashMap<>();
        map.put("gameID", gameID);
        map.put("email", email);
        map.put("password", password);
        map.put("retypePassword", password);
        map.put("timestamp", timestamp);
        map.put("lang", Utils.getCsLanguage());
        map.put("country", GTSDK.shared.gameInfo.country.country_login);
        map.put("deviceID", deviceID);
        map.put("sig", sig);
        map.put("ver", AI.prt("1.2.3"));
        String url = Utils.getUserURL() + "/api/login/createUser/email";
        Request.post(url, map, new RequestListener() {
            @Override
            public void success(final JSONObject object) {
                if (object.has("returnCode")) {
                    int returnCode = (int) Double.parseDouble(object.optString("returnCode"));
                    if (returnCode == 1) {
                        handleRegister(object, email);
                    } else if (returnCode == 2) {
                        Utils.showAlert(object.optString("message"), R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                handleRegister(object, email);
                            }
                        });
                    } else {
                        if (object.has("message"))
                            Utils.showAlert(object.optString("message"));
                    }
                }
                GTSDK.shared.hideHud();
            }

            @Override
            public void fail(Error error) {
                Utils.showAlert(error.getMessage());
                GTSDK.shared.hideHud();
            }
        });
    }

    /**
     * Unlike handleCreate, this neither stamps the session time nor saves. It hands the new user
     * to updateSession, whose handleUpdate sets lastupdateSession, saves the object and reports
     * success.
     */
    private void handleRegister(JSONObject object, String email) {
        if (object.has("data")) {
            UserInfo userInfo = new UserInfo();
            JSONObject data = object.optJSONObject("data");
            String userID = data.optString("userID");
            String sessionID = data.optString("sessionID");
            String token = data.optString("token");
            String accountName = data.optString("accountName");
            String socialID = data.optString("socialID");
            userInfo.userId = userID;
            userInfo.sessionId = sessionID;
            userInfo.token = token;
            userInfo.oauthen = token;
            userInfo.displayName = accountName;
            userInfo.socialId = socialID;
            userInfo.email = email;
            JSONObject extInfo = data.optJSONObject("extInfo");
            ExtManager.shared.setInfo(extInfo);
            userInfo.type = 8;
            userInfo.store = Utils.getStore();

            this.updateSession(userInfo, this.listener);
        }
    }

    /**
     * Outside a direct login view, cancelling only dismisses the form and sends no callback. In a
     * direct login view it reports a cancel error to the listener instead.
     */
    @Override
    public void onCancel() {
        if (!(loginViewType instanceof DirectLoginViewType)) {
            GTSDK.shared.dismissController();
        } else {
            // The skip message is built from the skipLoginMessage resource with "Email" as its
            // argument, then passed to the cancel error code to make the error text.
            String email = Utils.getString(vng.com.gtsdk.R.string.skipLoginMessage, "Email");
            String codeDescription = ErrorCode.CANCEL_LOGIN_CODE.getErrorCodeWithPrefix(email);
            Error error = new Error(codeDescription);
            this.listener.onFail(error);

            GTSDK.shared.hideHud();
        }
    }
}
