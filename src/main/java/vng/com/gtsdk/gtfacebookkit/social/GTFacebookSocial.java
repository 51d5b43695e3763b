/*
 * Provides the Facebook social features of the SDK: login and logout, reading the profile and
 * friend list through the Graph API, game-request invites, and photo, link and feed sharing. Each
 * public static entry point looks up the registered module through GTSocialManager, stores the
 * activity, waits for MainActivity to report ready, and then calls the matching private instance
 * method; with no module it reports the module as unsupported. Every feature method except
 * shareFeed first runs login(), which reuses a valid current access token or starts a Facebook
 * login, and then works with that token. All login and dialog results come back through the one
 * shared static CallbackManager, so the host must forward activity results to onActivityResult.
 * Results go to the caller's listener when it is not null, and most paths end by calling
 * GTSDK.shared.close().
 */
package vng.com.gtsdk.gtfacebookkit.social;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.GTSocialManager;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.nH;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.SocialUserInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.social.SocialListener;
import vng.com.gtsdk.core.social.SocialModule;
import vng.com.gtsdk.core.view.GTDialog;

public class GTFacebookSocial extends SocialModule {
    /**
     * Created once by the first constructor and reused by every later instance; fbLogin and each
     * dialog register their callbacks on it, and onActivityResult feeds it the results those
     * callbacks wait for.
     */
    public static CallbackManager facebookCallbackManager = null;

    /**
     * Requires the facebookAppId entry of the config to match the com.facebook.sdk.ApplicationId
     * manifest metadata; a missing config key arrives as JSONException and goes to
     * Utils.throwException like a mismatch does.
     */
    public GTFacebookSocial(Activity activity, JSONObject configInfo) {
        try {
            socialAppID = configInfo.getString("facebookAppId");

            // Check FacebookID
            String facebookAppId = Utils.getMetadata(activity, "com.facebook.sdk.ApplicationId");
            // The isEmpty test rejects an empty metadata value even when the config id is also
            // empty, where equals alone would pass; both values must be present and identical.
            if ((facebookAppId.isEmpty()) || (!facebookAppId.equals(socialAppID))) {
                Utils.throwException(new Exception("com.facebook.sdk.ApplicationId incorrect"));
            }
        } catch (JSONException e) {
            Utils.throwException(e);
        }

        // Khai báo biến dùng để nhận về callback sau khi gọi các function của FB
        if (facebookCallbackManager == null) {
            // The null check keeps a second instance from replacing the manager that earlier
            // callback registrations were made on.
            facebookCallbackManager = CallbackManager.Factory.create();
        }
    }

    /**
     * A non-null, unexpired current token is returned at once under the "token" key with no UI;
     * otherwise fbLogin shows the Facebook login. Both branches store an AccessToken under
     * "token", which every caller casts back from params.
     */
    @Override
    public void login(final SocialListener<HashMap<String, Object>> listener) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if ((accessToken == null) || accessToken.isExpired()) {
            fbLogin(listener);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", accessToken);
            if (listener != null) {
                listener.onSuccess(params);
            }
        }
    }

    /**
     * Clearing the current token as well means the next login() finds null and goes through
     * fbLogin again, not the fast path.
     */
    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * The host activity must call this from its own onActivityResult; without it the login and
     * share dialogs finish but the callbacks registered on the shared manager are not invoked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Works only after GTSocialManager has created the module, since it uses that registered
     * instance. The activity is stored first because the private methods read it back with
     * Utils.getActivity() for login and dialogs, and the profile call is deferred until
     * MainActivity is ready.
     */
    public static void getProfile(Activity activity, final SocialListener<SocialUserInfo> listener) {
        final SocialModule module = GTSocialManager.getModule(GTFacebookSocial.class);
        if (module != null) {
            Utils.setActivity(activity);
            MainActivity.show(activity, new MainActivity.MainActivityStatus() {
                @Override
                public void onReady() {
                    ((GTFacebookSocial) module).getProfile(listener);
                }
            });
        } else {
            // On this path the listener is not called; the missing module is reported through
            // doNotSupportModule instead.
            SocialModule.doNotSupportModule(GTFacebookSocial.class);
        }
    }

    /**
     * Logs in, then asynchronously requests the me node with id, name, picture, birthday and email
     * fields. The hub shown here is closed in the Graph callback after any outcome; login failure
     * or cancel skips the request and closes from onFail or onCancel.
     */
    private void getProfile(final SocialListener<SocialUserInfo> listener) {
        login(new SocialListener<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> params) {
                GTSDK.shared.showHub();

                AccessToken accessToken = (AccessToken) params.get("token");
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,picture,birthday,email");
                GraphRequest request = new GraphRequest(accessToken, "me", parameters, HttpMethod.GET, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            // Only HTTP 200 counts as success; any other code reports the Graph
                            // error message when the response has one, otherwise a network error
                            // message with the NETWORK_ERROR_CODE prefix.
                            if (response.getConnection().getResponseCode() == 200) {
                                JSONObject mObject = response.getJSONObject();

                                //userInfo
                                SocialUserInfo socialUserInfo = new SocialUserInfo();
                                // id, name and picture.data.url are required: getString throws
                                // JSONException when any is missing, and the catch turns that into
                                // onFail. optString leaves a missing email or birthday as an empty
                                // string instead of failing.
                                socialUserInfo.userID = mObject.getString("id");
                                socialUserInfo.name = mObject.getString("name");
                                socialUserInfo.email = mObject.optString("email");
                                socialUserInfo.birthday = mObject.optString("birthday");
                                //Picture of user
                                socialUserInfo.avatarImageURL = mObject.getJSONObject("picture").getJSONObject("data").getString("url");
                                if (listener != null) {
                                    listener.onSuccess(socialUserInfo);
                                }
                            } else if (listener != null) {
                                FacebookRequestError error = response.getError();
                                if (error != null) {
                                    listener.onFail(error.getErrorMessage());
                                } else {
                                    String msg = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(
                                            Utils.getString(R.string.networkErrorMessage));

                                    listener.onFail(msg);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from reading the response code or parsing the JSON
                            // ends up here, reported with its message, and control still falls
                            // through to close().
                            if (listener != null) {
                                listener.onFail(e.getMessage());
                            }
                        }
                        // Sits after the whole try/catch, so the hub is closed whichever branch
                        // ran and whether or not a listener was given.
                        GTSDK.shared.close();
                    }
                });
                // executeAsync returns at once; the outcome is handled only in onCompleted above.
                request.executeAsync();
            }

            // Login failure or cancel is passed through unchanged and ends the flow with close().
            @Override
            public void onFail(String error) {
                if (listener != null) {
                    listener.onFail(error);
                }
                GTSDK.shared.close();
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
                GTSDK.shared.close();
            }
        });
    }

    /**
     * Same lookup and ready-wait pattern as getProfile; offset and count are carried unchanged to
     * the friends request.
     */
    public static void getFriends(Activity activity, final int offset, final int count, final SocialListener<SocialUserInfo[]> listener) {
        final SocialModule module = GTSocialManager.getModule(GTFacebookSocial.class);
        if (module != null) {
            Utils.setActivity(activity);
            MainActivity.show(activity, new MainActivity.MainActivityStatus() {
                @Override
                public void onReady() {
                    ((GTFacebookSocial) module).getFriend(offset, count, listener);
                }
            });
        } else {
            SocialModule.doNotSupportModule(GTFacebookSocial.class);
        }
    }

    /**
     * Logs in, then asynchronously requests me/friends with the same fields as the profile call
     * plus paging values, mapping each entry to a SocialUserInfo.
     */
    private void getFriend(final int offset, final int count, final SocialListener<SocialUserInfo[]> listener) {
        login(new SocialListener<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> params) {
                GTSDK.shared.showHub();

                AccessToken accessToken = (AccessToken) params.get("token");
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,picture,birthday,email");
                // Both numbers are sent as decimal strings; for example offset 20 and count 10
                // send limit "10" and offset "20".
                parameters.putString("limit", count + "");
                parameters.putString("offset", offset + "");
                GraphRequest request = new GraphRequest(accessToken, "me/friends", parameters, HttpMethod.GET, new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            if (response.getConnection().getResponseCode() == 200) {
                                JSONObject mObject = response.getJSONObject();
                                // The result array is sized from data, so an empty friends list
                                // gives a zero-length array to onSuccess, not a failure.
                                JSONArray arrayFriend = mObject.getJSONArray("data");
                                int len = arrayFriend.length();
                                SocialUserInfo[] arrayReturn = new SocialUserInfo[len];
                                for (int i = 0; i < len; i++) {
                                    JSONObject mObjectFriends = arrayFriend.getJSONObject(i);
                                    SocialUserInfo socialUserInfo = new SocialUserInfo();
                                    //get userID
                                    socialUserInfo.userID = mObjectFriends.getString("id");

                                    //get name
                                    socialUserInfo.name = mObjectFriends.getString("name");

                                    //get email
                                    socialUserInfo.email = mObjectFriends.optString("email");

                                    //birthday
                                    socialUserInfo.birthday = mObjectFriends.optString("birthday");

                                    //Picture of user
                                    socialUserInfo.avatarImageURL = mObjectFriends.getJSONObject("picture").getJSONObject("data").getString("url");
                                    // One friend missing id, name or picture.data.url throws
                                    // inside the loop and the whole call fails through onFail; no
                                    // partial array reaches the listener.
                                    arrayReturn[i] = socialUserInfo;
                                }

                                if (listener != null) {
                                    listener.onSuccess(arrayReturn);
                                }
                            } else if (listener != null) {
                                FacebookRequestError error = response.getError();
                                if (error != null) {
                                    listener.onFail(error.getErrorMessage());
                                } else {
                                    String msg = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(
                                            Utils.getString(R.string.networkErrorMessage));

                                    listener.onFail(msg);
                                }
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onFail(e.getMessage());
                            }
                        }
                        // Runs after every branch, closing the hub shown before the request.
                        GTSDK.shared.close();
                    }
                });
                request.executeAsync();
            }

            @Override
            public void onFail(String error) {
                if (listener != null) {
                    listener.onFail(error);
                }
                GTSDK.shared.close();
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
                GTSDK.shared.close();
            }
        });
    }

    /**
     * friendType chooses which friends the invite dialog offers; it is passed unchanged to the
     * private inviteFriends.
     */
    public static void inviteFriends(Activity activity, final String message, final SocialModule.SocialFriendType friendType, final SocialListener<String[]> listener) {
        final SocialModule module = GTSocialManager.getModule(GTFacebookSocial.class);
        if (module != null) {
            Utils.setActivity(activity);
            MainActivity.show(activity, new MainActivity.MainActivityStatus() {
                @Override
                public void onReady() {
                    ((GTFacebookSocial) module).inviteFriends(message, friendType, listener);
                }
            });
        } else {
            SocialModule.doNotSupportModule(GTFacebookSocial.class);
        }
    }

    /**
     * After login, shows a GameRequestDialog with the message. No hub is shown here, but every
     * dialog outcome and every login failure or cancel still calls close().
     */
    private void inviteFriends(final String message, final SocialModule.SocialFriendType friendType, final SocialListener<String[]> listener) {
        login(new SocialListener<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> params) {
                GameRequestDialog requestDialog = new GameRequestDialog(Utils.getActivity());
                // The callback is registered on the shared manager before show, because the
                // dialog's result is delivered through onActivityResult into that manager.
                requestDialog.registerCallback(facebookCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        // The recipient ids come from the library's result list; toArray(new
                        // String[0]) gives an array sized to that list, empty when it is empty.
                        String[] recipients = result.getRequestRecipients().toArray(new String[0]);
                        if (listener != null) {
                            listener.onSuccess(recipients);
                        }
                        GTSDK.shared.close();
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        GTSDK.shared.close();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        if (listener != null) {
                            listener.onFail(error.getMessage());
                        }
                        GTSDK.shared.close();
                    }
                });
                // friendType must not be null, since equals is called on it. APP_NON_USERS and
                // APP_USERS map to the matching GameRequestContent filter; any other value builds
                // content with only the message and no filter.
                GameRequestContent content = (friendType.equals(SocialModule.SocialFriendType.APP_NON_USERS)) ?
                        (new GameRequestContent.Builder().
                                setMessage(message).
                                setFilters(GameRequestContent.Filters.APP_NON_USERS).
                                build()) : ((friendType.equals(SocialModule.SocialFriendType.APP_USERS)) ?
                        (new GameRequestContent.Builder().
                                setMessage(message).
                                setFilters(GameRequestContent.Filters.APP_USERS).
                                build()) : (new GameRequestContent.Builder().
                                setMessage(message).
                                build()));
                requestDialog.show(content);
            }

            @Override
            public void onFail(String error) {
                if (listener != null) {
                    listener.onFail(error);
                }
                GTSDK.shared.close();
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
                GTSDK.shared.close();
            }
        });

    }

    /**
     * Builds the SharePhoto here from the bitmap and caption, so the private sharePhoto receives a
     * ready model.
     */
    public static void sharePhoto(Activity activity, final Bitmap bitmap, final String captionPhoto, final SocialListener<Object> listener) {
        final SocialModule module = GTSocialManager.getModule(GTFacebookSocial.class);
        if (module != null) {
            Utils.setActivity(activity);
            MainActivity.show(activity, new MainActivity.MainActivityStatus() {
                @Override
                public void onReady() {
                    if (bitmap != null) {
                        SharePhoto sharePhoto = new SharePhoto.Builder()
                                .setBitmap(bitmap)
                                .setCaption(captionPhoto)
                                .build();
                        ((GTFacebookSocial) module).sharePhoto(sharePhoto, listener);
                    } else {
                        // A null bitmap fails at once, before any login, with the fixed message
                        // "Your bitmap is null", and the flow is closed.
                        if (listener != null) {
                            listener.onFail("Your bitmap is null");
                        }
                        GTSDK.shared.close();
                    }
                }
            });
        } else {
            SocialModule.doNotSupportModule(GTFacebookSocial.class);
        }
    }

    /**
     * After login, shares the photo through ShareDialog in AUTOMATIC mode. If SharePhotoContent
     * cannot be shown, an alert with the install message appears instead, and dismissing it closes
     * the SDK.
     */
    private void sharePhoto(final SharePhoto model, final SocialListener<Object> listener) {
        login(new SocialListener<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> params) {
                // canShow is checked before anything is built, so when photo sharing is
                // unavailable no hub is shown and only the alert appears.
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    // The hub is shown only on the share path; each share callback closes it.
                    GTSDK.shared.showHub();

                    // Tao dialog dung de share photo tren facebook
                    ShareDialog shareDialog = new ShareDialog(Utils.getActivity());

                    // Tao photo dua tren shared photo
                    SharePhoto photo = new SharePhoto.Builder()
                            .readFrom(model)
                            .build();

                    // Tao photo content de share
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                    // Registered before show so that the share result reaches this callback
                    // through the shared manager.
                    shareDialog.registerCallback(facebookCallbackManager, new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result sharerResult) {
                            if (listener != null) {
                                listener.onSuccess(sharerResult);
                            }
                            GTSDK.shared.close();
                        }

                        @Override
                        public void onCancel() {
                            if (listener != null) {
                                listener.onCancel();
                            }
                            GTSDK.shared.close();
                        }

                        @Override
                        public void onError(FacebookException error) {
                            if (listener != null) {
                                listener.onFail(error.getMessage());
                            }
                            GTSDK.shared.close();
                        }
                    });
                    // AUTOMATIC mode leaves the choice of share presentation to the Facebook SDK.
                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                } else {
                    // On this branch the flow ends only when the user dismisses the alert, whose
                    // action calls close().
                    String message = Utils.getString(R.string.facebookInstallMessage);
                    Utils.showAlert(message, R.string.ignore, new GTDialog.GTDialogAction() {
                        @Override
                        public void handle() {
                            GTSDK.shared.close();
                        }
                    });
                }
            }

            @Override
            public void onFail(String error) {
                if (listener != null) {
                    listener.onFail(error);
                }
                GTSDK.shared.close();
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
                GTSDK.shared.close();
            }
        });
    }

    /**
     * Builds a share URL on the SDK's server from the link fields and the current user, then
     * shares that URL through the private shareLink.
     */
    public static void shareLink(Activity activity, final String redirectLink,
                                 final String imageLink, final String captionLink,
                                 final String captionDescription, final SocialListener<Object> listener) {
        final SocialModule module = GTSocialManager.getModule(GTFacebookSocial.class);
        if (module != null) {
            Utils.setActivity(activity);
            MainActivity.show(activity, new MainActivity.MainActivityStatus() {
                @Override
                public void onReady() {
                    // The hub shown here is closed later by the callbacks in the private
                    // shareLink, or by the dismissal of the alert there.
                    GTSDK.shared.showHub();
                    String appID = FacebookSdk.getApplicationId();
                    String uid;
                    String session;
                    UserInfo user = UserInfo.currentUser();
                    // With no current user, uid and session are empty strings, so the map still
                    // gets every key and decodeArray still receives six values.
                    if (user == null) {
                        uid = "";
                        session = "";
                    } else {
                        uid = user.userId;
                        session = user.sessionId;
                    }
                    // nH.decodeArray receives the redirect link, caption, description, image link,
                    // uid and session in this order, and its return value is sent as the sig
                    // parameter.
                    String mSgi = nH.decodeArray(new String[]{redirectLink, captionLink, captionDescription, imageLink, uid, session});
                    HashMap<String, String> mapParam = new HashMap<String, String>();
                    // Each key below carries one input: url, title, img and desc are the caller's
                    // strings, app_id comes from the Facebook SDK, and uid, session and sig come
                    // from the steps above.
                    mapParam.put("device_os", "ANDROID");
                    mapParam.put("url", redirectLink);
                    mapParam.put("title", captionLink);
                    mapParam.put("img", imageLink);
                    mapParam.put("desc", captionDescription);
                    mapParam.put("app_id", appID);
                    mapParam.put("uid", uid);
                    mapParam.put("session", session);
                    mapParam.put("sig", mSgi);

                    // The string from generateShareParam is appended after /api-v2/share.php/, so
                    // the shared URL is the root URL, then that path, then the encoded parameters.
                    String params = Utils.generateShareParam(mapParam);
                    String urlShare = Utils.getRootURL() + "/api-v2/share.php/" + params;
                    // The parameters carry the session id, so only the base is logged
                    Utils.printLog("share link: " + Utils.getRootURL() + "/api-v2/share.php/");
                    ((GTFacebookSocial) module).shareLink(urlShare, listener);
                }
            });
        } else {
            SocialModule.doNotSupportModule(GTFacebookSocial.class);
        }
    }

    /**
     * Shares customLink exactly as given, skipping the parameter map, user data and sig that
     * shareLink builds.
     */
    public static void customShareLink(Activity activity, final String customLink, final SocialListener<Object> listener) {
        final SocialModule module = GTSocialManager.getModule(GTFacebookSocial.class);
        if (module != null) {
            Utils.setActivity(activity);
            MainActivity.show(activity, new MainActivity.MainActivityStatus() {
                @Override
                public void onReady() {
                    GTSDK.shared.showHub();
                    ((GTFacebookSocial) module).shareLink(customLink, listener);
                }
            });
        } else {
            SocialModule.doNotSupportModule(GTFacebookSocial.class);
        }
    }

    /**
     * After login, shares a single content URL through ShareDialog in AUTOMATIC mode, or shows the
     * install alert when link sharing cannot be shown.
     */
    private void shareLink(final String redirectLink, final SocialListener<Object> listener) {
        login(new SocialListener<HashMap<String, Object>>() {
            @Override
            public void onSuccess(HashMap<String, Object> params) {
                if (ShareDialog.canShow(ShareLinkContent.class)) {

                    // The link is parsed without validation here; Uri.parse accepts any string and
                    // the ShareDialog works with the result.
                    Uri mRedirectURL = Uri.parse(redirectLink);
                    ShareLinkContent mContent = new ShareLinkContent.Builder().setContentUrl(mRedirectURL).build();
                    ShareDialog shareDialog = new ShareDialog(Utils.getActivity());
                    // Registered on the shared manager before show, like the photo share, so the
                    // result comes back through onActivityResult.
                    shareDialog.registerCallback(facebookCallbackManager, new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result sharerResult) {
                            if (listener != null) {
                                listener.onSuccess(sharerResult);
                            }
                            GTSDK.shared.close();
                        }

                        @Override
                        public void onCancel() {
                            if (listener != null) {
                                listener.onCancel();
                            }
                            GTSDK.shared.close();
                        }

                        @Override
                        public void onError(FacebookException error) {
                            if (listener != null) {
                                listener.onFail(error.getMessage());
                            }
                            GTSDK.shared.close();
                        }
                    });
                    shareDialog.show(mContent, ShareDialog.Mode.AUTOMATIC);
                } else {
                    // As in sharePhoto, this branch closes only when the user dismisses the alert.
                    String message = Utils.getString(R.string.facebookInstallMessage);
                    Utils.showAlert(message, R.string.ignore, new GTDialog.GTDialogAction() {
                        @Override
                        public void handle() {
                            GTSDK.shared.close();
                        }
                    });
                }
            }

            @Override
            public void onFail(String error) {
                if (listener != null) {
                    listener.onFail(error);
                }
                GTSDK.shared.close();
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
                GTSDK.shared.close();
            }
        });

    }

    /**
     * Requests public_profile, user_friends and email read permissions through the shared
     * LoginManager, using the stored activity. Unlike the feature methods, these callbacks do not
     * call close(), because each caller's own SocialListener does that.
     */
    private void fbLogin(final SocialListener<HashMap<String, Object>> listener) {
        List<String> permissionNeeds = Arrays.asList("public_profile", "user_friends", "email");
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                // The token goes under "token", the same key login() uses on its fast path, so
                // callers read it the same way either way.
                data.put("token", loginResult.getAccessToken());
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (listener != null) {
                    // The localized message is used here, where the share callbacks use
                    // getMessage().
                    listener.onFail(error.getLocalizedMessage());
                }
            }
        });
        // The login result reaches the callback above only after the host forwards
        // onActivityResult into facebookCallbackManager.
        loginManager.logInWithReadPermissions(Utils.getActivity(), permissionNeeds);
    }

    /**
     * Shows the hub, then calls shareFeed without a login step; the hub is closed by shareFeed's
     * callbacks or by its fallback branch.
     */
    public static void shareFacebookFeed(Activity activity, final String contentURL, final String contentTitle, final String imageURL, final String contentDescription, final SocialListener<Sharer.Result> listener) {
        final SocialModule module = GTSocialManager.getModule(GTFacebookSocial.class);
        if (module != null) {
            Utils.setActivity(activity);
            MainActivity.show(activity, new MainActivity.MainActivityStatus() {
                @Override
                public void onReady() {
                    GTSDK.shared.showHub();
                    ((GTFacebookSocial) module).shareFeed(contentURL, contentTitle, imageURL, contentDescription, listener);
                }
            });
        } else {
            SocialModule.doNotSupportModule(GTFacebookSocial.class);
        }
    }

    /**
     * Shares a link in FEED mode with title, description, URL and image, all turned into Uris by
     * Uri.parse. It uses the stored activity directly and does not call login() first.
     */
    private void shareFeed(final String contentURL, final String contentTitle, final String imageURL, final String contentDescription, final SocialListener<Sharer.Result> listener) {
        ShareDialog shareDialog = new ShareDialog(Utils.getActivity());
        // The dialog is created before this check, but it is shown only when ShareLinkContent can
        // be shown.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(contentTitle)
                    .setContentDescription(contentDescription)
                    .setContentUrl(Uri.parse(contentURL))
                    .setImageUrl(Uri.parse(imageURL))
                    .build();
            // Registered before show so the feed result is delivered through the shared manager.
            shareDialog.registerCallback(facebookCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result sharerResult) {
                    if (listener != null) {
                        listener.onSuccess(sharerResult);
                    }
                    GTSDK.shared.close();
                }

                @Override
                public void onError(FacebookException error) {
                    if (listener != null) {
                        listener.onFail(error.getMessage());
                    }
                    GTSDK.shared.close();
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    GTSDK.shared.close();
                }
            });
            shareDialog.show(linkContent, ShareDialog.Mode.FEED);
        } else {
            // When the share cannot be shown, the listener gets a fixed message and the hub from
            // shareFacebookFeed is closed at once.
            if (listener != null) {
                listener.onFail("Cannot use share function!Please update Facebook application.");
            }
            GTSDK.shared.close();
        }
    }

}
