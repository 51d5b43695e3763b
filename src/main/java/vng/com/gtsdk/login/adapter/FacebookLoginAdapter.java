/*
 * Signs users in with Facebook through the GTFacebookSocial module that this adapter declares.
 * When the social login succeeds, a Graph "me" request reads the account's id, name,
 * token_for_business and email. requestCreateUser then posts these to the user server, and
 * handleCreate turns the reply into a saved type-1 UserInfo. updateSession refreshes the session
 * of a stored user by sending its oauthen token, and handleUpdate merges the reply. On a server
 * rejection, both requests log out the stored Facebook user and the module before reporting the
 * failure.
 */
package vng.com.gtsdk.login.adapter;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.GTSocialManager;
import vng.com.gtsdk.core.helper.AI;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginAdapter;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.ExtManager;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule;
import vng.com.gtsdk.core.view.GTDialog;
import vng.com.gtsdk.gtfacebookkit.R;
import vng.com.gtsdk.gtfacebookkit.social.GTFacebookSocial;

public class FacebookLoginAdapter extends LoginAdapter<GTFacebookSocial> {

    @Override
    public void create(LoginListener listener) {
        // Nothing beyond the base setup is done here. The Facebook flow starts through the social
        // module and the listener that loginSocialListener returns.
        super.create(listener);

    }

    /**
     * Requests a new game session for a stored Facebook user, using its oauthen token. The HUD is
     * not toggled on this path.
     */
    @Override
    public void updateSession(final UserInfo userInfo, LoginListener listener) {
        super.updateSession(userInfo, listener);
        String gameID = GTSDK.shared.gameInfo.gameID;
        String userID = userInfo.userId;
        String oauthCode = userInfo.oauthen;
        String timestamp = Utils.getTimeStamp();
        // The literal "1" is signed in the same place that appID carries it in the form, so the
        // two must change together.
        String sig = AI.jdwp(new String[]{gameID, userID, oauthCode, "1", timestamp});

        HashMap<String, String> map = new HashMap<>();
        map.put("userID", userID);
        map.put("oauthCode", oauthCode);
        map.put("timestamp", timestamp);
        map.put("sig", sig);
        map.put("gameID", gameID);
        map.put("appID", "1");
        map.put("lang", Utils.getCsLanguage());
        map.put("country", GTSDK.shared.gameInfo.country.country_login);
        map.put("ver", AI.prt("1.2.3"));
        String url = Utils.getUserURL() + "/api/login/createGameSession/facebook";
        Request.post(url, map, new RequestListener() {
            @Override
            public void success(final JSONObject object) {
                if (object.has("returnCode")) {
                    // Parsing goes through a double, so a returnCode of "2.0" is handled as 2.
                    int returnCode = (int) Double.parseDouble(object.optString("returnCode"));
                    if (returnCode == 1) {
                        handleUpdate(object, userInfo);
                    } else if (returnCode == 2) {
                        Utils.showAlert(object.optString("message"), R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                handleUpdate(object, userInfo);
                            }
                        });
                    } else {
                        String message = object.has("message") ? object.optString("message") : "";
                        // Any code other than 1 or 2 logs out the stored Facebook user and the
                        // module before the failure is reported.
                        handleLogout();

                        Error error = new Error(message);
                        FacebookLoginAdapter.this.listener.onFail(error);
                    }
                } else {
                    FacebookLoginAdapter.this.listener.onFail(new Error(object.optString("message")));
                }
            }

            @Override
            public void fail(Error error) {
                FacebookLoginAdapter.this.listener.onFail(error);
            }
        });
    }

    @Override
    protected Class<?> moduleClass() {
        return GTFacebookSocial.class;
    }

    /**
     * Supplies the callbacks for the social login. Success starts the Graph lookup, while failure
     * and cancel hide the HUD and report an error to the listener.
     */
    @Override
    protected SocialListener<HashMap<String, Object>> loginSocialListener() {
        return new SocialListener<HashMap<String, Object>>() {
            @Override
            public void onSuccess(final HashMap<String, Object> result) {
                // The Graph request uses the current access token held by the Facebook SDK. The
                // token inside the result map is read only later, inside the callback.
                final GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                if (object != null) {
                                    try {
                                        // getString throws JSONException when id, name or
                                        // token_for_business is missing. That is caught below and
                                        // reported as the same error as a null response.
                                        String userID = object.getString("id");
                                        String username = object.getString("name");
                                        String tokenForBusiness = object.getString("token_for_business");
                                        // Email is optional and becomes an empty string when it is
                                        // absent.
                                        String email = object.optString("email", "");
                                        String oauthCode = ((AccessToken)result.get("token")).getToken();
                                        requestCreateUser(userID, email, username, tokenForBusiness, oauthCode);
                                    } catch (JSONException e) {
                                        FacebookLoginAdapter.this.listener.onFail(new Error("Get facebook token for business fail"));
                                    }
                                } else {
                                    FacebookLoginAdapter.this.listener.onFail(new Error("Get facebook token for business fail"));
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Only these four fields are requested. token_for_business and email are read from
                // them above.
                parameters.putString("fields", "token_for_business,id,name,email");
                request.setParameters(parameters);
                // The request runs in the background, so onSuccess returns at once and the server
                // call happens in the callback.
                request.executeAsync();
            }

            @Override
            public void onFail(String message) {
                GTSDK.shared.hideHud();
                FacebookLoginAdapter.this.listener.onFail(new Error(message));
            }

            @Override
            public void onCancel() {
                GTSDK.shared.hideHud();
                String facebook = Utils.getString(vng.com.gtsdk.R.string.skipLoginMessage, "Facebook");
                String codeDescription = ErrorCode.CANCEL_LOGIN_CODE.getErrorCodeWithPrefix(facebook);

                FacebookLoginAdapter.this.listener.onFail(new Error(codeDescription));
            }
        };
    }

    /**
     * Merges the session reply into the stored user. userID and sessionID are overwritten only
     * when present, and secureAcnStatus is always reset.
     */
    private void handleUpdate(JSONObject object, UserInfo userInfo) {
        if (object.has("data")) {
            JSONObject data = object.optJSONObject("data");
            if (data.has("userID")) {
                userInfo.userId = data.optString("userID");
            }
            if (data.has("sessionID")) {
                userInfo.sessionId = data.optString("sessionID");
            }
            if (data.has("map")) {
                boolean isMap = Boolean.parseBoolean(data.optString("map"));
                userInfo.map = isMap;
            }
            userInfo.lastupdateSession = System.currentTimeMillis();
            if (data.has("extInfo")) {
                JSONObject extInfo = data.optJSONObject("extInfo");
                ExtManager.shared.setInfo(extInfo);
            }

            // When the key is missing or cannot be read as a boolean, secureAcnStatus defaults to
            // true.
            boolean secureAcnStatus = data.optBoolean("secureAcnStatus", true);
            userInfo.secureAcnStatus = secureAcnStatus;

            userInfo.save();
            this.listener.onSuccess(userInfo);
        }
    }

    /**
     * Registers or looks up the Facebook user on the server. The signed token is the SDK's current
     * access token, and fbToken is the one taken from the social result; both are passed on to
     * handleCreate.
     */
    private void requestCreateUser(final String userID, final String email, final String userName, final String tokenForBusiness, final String fbToken) {
        final String token = AccessToken.getCurrentAccessToken().getToken();
        String gameID = GTSDK.shared.gameInfo.gameID;
        String deviceID = Utils.getDeviceID();
        String timestamp = Utils.getTimeStamp();
        // The signature input is gameID, the Graph id, the current access token and timestamp,
        // matching socialID, oauthCode and timestamp in the form.
        String sig = AI.jdwp(new String[]{gameID, userID, token, timestamp});

        HashMap<String, String> map = new HashMap<>();
        map.put("deviceID", deviceID);
        map.put("timestamp", timestamp);
        map.put("sig", sig);
        map.put("gameID", gameID);
        map.put("socialID", userID);
        map.put("oauthCode", token);
        map.put("lang", Utils.getCsLanguage());
        map.put("country", GTSDK.shared.gameInfo.country.country_login);
        map.put("ver", AI.prt("1.2.3"));
        String url = Utils.getUserURL() + "/api/login/createUser/facebook";
        Request.post(url, map, new RequestListener() {
            @Override
            public void success(final JSONObject object) {
                if (object.has("returnCode")) {
                    int returnCode = (int) Double.parseDouble(object.optString("returnCode"));
                    if (returnCode == 1) {
                        handleCreate(object, tokenForBusiness, token, userID, userName, email, fbToken);
                    } else if (returnCode == 2) {
                        Utils.showAlert(object.optString("message"), R.string.ok, new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                handleCreate(object, tokenForBusiness, token, userID, userName, email, fbToken);
                            }
                        });
                    } else {
                        String message = object.has("message") ? object.optString("message") : "";
                        handleLogout();

                        Error error = new Error(message);
                        FacebookLoginAdapter.this.listener.onFail(error);
                    }
                } else {
                    FacebookLoginAdapter.this.listener.onFail(new Error(object.optString("message")));
                }
            }

            @Override
            public void fail(Error error) {
                FacebookLoginAdapter.this.listener.onFail(error);
            }
        });
    }

    /**
     * Builds a new type-1 UserInfo. The signed current token goes into oauthen, which
     * updateSession later sends as oauthCode, while the social-result token goes into token.
     */
    private void handleCreate(final JSONObject d, final String tokenForBusiness, final String token, final String userID, final String userName, final String email, final String faceBookToken) {
        if (d.has("data")) {
            final UserInfo userInfo = new UserInfo();
            JSONObject data = d.optJSONObject("data");
            if (data.has("userID")) {
                userInfo.userId = data.optString("userID");
            }
            if (data.has("sessionID")) {
                userInfo.sessionId = data.optString("sessionID");
            }

            userInfo.oauthen = token;
            userInfo.socialId = userID;
            userInfo.displayName = userName;
            if (data.has("extInfo")) {
                JSONObject extInfo = data.optJSONObject("extInfo");
                ExtManager.shared.setInfo(extInfo);
            }
            // Type 1 is the same value that handleLogout loads with loadUserWithType(1), which is
            // how the stored Facebook user is found at logout.
            userInfo.type = 1;
            userInfo.lastupdateSession = System.currentTimeMillis();
            userInfo.tokenForBusiness = tokenForBusiness;
            userInfo.email = email;
            userInfo.token = faceBookToken;
            userInfo.store = Utils.getStore();
            String sdkCountry = data.optString("sdkCountry");
            userInfo.sdkCountry = sdkCountry;
            // secureAcnStatus defaults to true here as well, matching handleUpdate.
            boolean secureAcnStatus = data.optBoolean("secureAcnStatus", true);
            userInfo.secureAcnStatus = secureAcnStatus;
            userInfo.save();
            this.listener.onSuccess(userInfo);
        }
    }

    /**
     * Logs out the stored type-1 user and the Facebook social module. Each step is skipped when
     * its object is null, so this can run when no user is stored.
     */
    private void handleLogout() {
        UserInfo userInfo = UserInfo.loadUserWithType(1);
        SocialModule module = GTSocialManager.getModule(GTFacebookSocial.class);
        if (userInfo != null) {
            userInfo.logout();
        }
        if (module != null) {
            module.logout();
        }
    }

    /**
     * Returning true marks this adapter as one that uses a social module, namely the
     * GTFacebookSocial class from moduleClass.
     */
    @Override
    protected boolean isUseSocial() {
        return true;
    }

    @Override
    protected String msgNotSupport() {
        return "Facebook kit not found.";
    }
}
