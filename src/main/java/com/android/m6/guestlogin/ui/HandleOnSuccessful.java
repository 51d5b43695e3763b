/*
 * Completes a successful login. It logs and stores the login data through FileUtils, then sends a
 * tracking POST from an off-screen WebView and reports an AppsFlyer registration event. Last, it
 * asks the server whether a promotion popup should be shown. Observers in
 * M6_LoginManager.observers receive onLoginSuccessful right away when there is no popup, the
 * response cannot be parsed or the request fails. When a popup is shown, that call is deferred
 * until the promotion dialog closes, through the static mPromotionListener that
 * AbstractWebView.returnCallBack invokes. isFinish decides whether the activity is finished after
 * observers are notified.
 */
package com.android.m6.guestlogin.ui;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.GlobalData;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.listener.M6_PromotionListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.utils.DialogManager;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.LogIUtils;
import com.appsflyer.AppsFlyerLib;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

import vng.com.gtsdk.core.helper.GTInstallation;

public class HandleOnSuccessful {
    /**
     * Static and shared with AbstractWebView.returnCallBack; handle() sets it only when a popup is
     * shown, and its onCancel resets it to null.
     */
    public static M6_PromotionListener mPromotionListener = null;
    private Activity mActivity;
    private String mUserName = "";
    private String mUserID = "";
    private String mSocialType = "";
    private String mSessionID = "";
    private String mOauthCode = "";
    private String mExpiratedTime = "";
    private String mSocialID = "";

    public HandleOnSuccessful(Activity activity, String userName, String userID, String socialType, String sessionID, String oauthCode, String socialID, String expiratedTime) {
        mActivity = activity;
        mUserName = userName;
        mUserID = userID;
        mSocialType = socialType;
        mSessionID = sessionID;
        mOauthCode = oauthCode;
        mSocialID = socialID;
        mExpiratedTime = expiratedTime;
    }

    public void setUserName(String username) {
        this.mUserName = username;
    }

    /**
     * Writes the static field, so it affects every instance, and handle() overwrites it whenever
     * the server asks for a popup.
     */
    public void setPromotionListener(M6_PromotionListener listener) {
        mPromotionListener = listener;
    }

    public void handle(final boolean isFinish) {
        // Logging and storage failures are printed and ignored, so the login flow always continues
        // to the network steps.
        try {
            LogIUtils.sendLog(mUserID, mSocialType, mActivity.getApplicationContext(), false);
            FileUtils.storeLastestSocial(mActivity, mSocialType, mOauthCode, mUserID, mSocialType);
            JSONObject data = new JSONObject();
            // If building the JSON fails, neither NEWEST_LOGIN_DATA_CHANNEL nor
            // THE_LASTEST_LOGIN_TYPE is written, but the tracking keys below still are.
            try {
                data.put("SessionID", mSessionID);
                data.put("UserID", mUserID);
                data.put("OauthCode", mOauthCode);
                data.put("channel", mSocialType);
                FileUtils.set(mActivity, data.toString(), "NEWEST_LOGIN_DATA_CHANNEL");
                FileUtils.set(mActivity, mSocialType, "THE_LASTEST_LOGIN_TYPE");
            } catch (Exception e) {
            }

            FileUtils.set(mActivity, mUserID, "MTO_TRACKING_UID");
            FileUtils.set(mActivity, mSocialType, "MTO_TRACKING_SOCIALTYPE");
        } catch (Exception e1) {
            System.out.println("Error in SendLog: " + e1.getMessage());
        }

        // The progress dialog is closed before the tracking and popup requests, so the user is not
        // blocked while they run.
        DialogManager.closeProcessDialog();
        // Store the session ID under the user ID, both with every character shifted by 256
        char[] ses = mSessionID.toCharArray();

        for (int i = 0; i < ses.length; i++) {
            // Each char gains 256, e.g. 'A' (65) becomes 321; char arithmetic wraps modulo 65536,
            // so values of 65280 and above wrap to small ones.
            ses[i] += 256;
        }

        char[] uID = mUserID.toCharArray();

        for (int i = 0; i < uID.length; i++) {
            uID[i] += 256;
        }

        FileUtils.set(mActivity, new String(ses), new String(uID));

        // Never added to a layout; it exists only to send the tracking POST below.
        WebView webview = new WebView(mActivity);

        webview.setWebViewClient(new WebViewClient() {
            // Reloads on error -6 (WebViewClient.ERROR_CONNECT), counting consecutive failures of
            // the same URL: failures 1 to 5 reload, the sixth gives up, and a different failing
            // URL restarts the count at 1.
            int MAX_RETRIES = 5;
            int retryCount;
            String lastFailingUrl;

            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                if (errorCode == -6) {
                    if (lastFailingUrl != null && lastFailingUrl.equals(failingUrl))
                        retryCount++;
                    else
                        retryCount = 1;

                    if (retryCount <= MAX_RETRIES) {
                        System.out.println("onReceivedError --> reload");
                        view.reload();
                    } else {
                        System.out.println("Too many reload attempts. Giving up.");
                    }
                }
                // Updated for every error code, so an earlier non-connect error on the same URL
                // still lets a following -6 increment the count.
                this.lastFailingUrl = failingUrl;
            }
        });

        try {
            // Form body naming the tracking action, the install ID from GTInstallation, the
            // package name and the user ID.
            String data = "do=Tracking.submitTracking&firstInstallTime=" + GTInstallation.id(mActivity) + "&" + "package=" + mActivity.getApplicationInfo().packageName + "&userID=" + mUserID;
            byte[] hmmm = EncodingUtils.getBytes(data, "BASE64");
            webview.postUrl(Constants.getURL(mActivity.getApplicationContext()), hmmm);
        } catch (Exception e) {
            GTInstallation.id(mActivity);
        }

        try {
            // The game ID is sent as the "registration" value; any AppsFlyer exception is
            // swallowed so tracking can never stop the login.
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("registration", Constants.GAMEID(mActivity));
            AppsFlyerLib.getInstance().trackEvent(mActivity, "registration", eventValue);
            AppsFlyerLib.getInstance().startTracking(mActivity.getApplication(), "registration");
        } catch (Exception e) {
        }

        RequestParams params = new RequestParams();
        params.put("do", "Popup.show");
        params.put("os", "android");
        params.put("userID", mUserID);
        params.put("package", mActivity.getPackageName());

        // Every path of this listener ends in notifying the observers, either at once or later
        // through the promotion dialog's close.
        M6_HTTPModel.doPostWithTimeOut(5, Constants.getURL(mActivity.getApplicationContext()), params, new M6_HTTPListener() {
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String mResponse = new String(response);
                try {
                    // For GU_ZL logins a stored counter goes up by one per successful popup
                    // request and stops at 99: reading 99 gives 100, which is not stored. A
                    // missing key starts it at "1", and a non-numeric value throws into the catch
                    // below.
                    if (mSocialType.equalsIgnoreCase("GU_ZL")) {
                        if (FileUtils.checkKeyExist(mActivity, "counter")) {
                            int counter = Integer.parseInt(FileUtils.get(mActivity, "counter"));
                            counter++;
                            if (counter < 100) {
                                FileUtils.set(mActivity, "" + counter, "counter");
                            }
                        } else {
                            FileUtils.set(mActivity, "1", "counter");
                        }
                    }
                    final JSONObject localJson = new JSONObject(mResponse);
                    // getString throws when "show" or "notify" is missing, which sends the flow to
                    // the catch branch and an immediate success callback.
                    String isShow = localJson.getString("show");
                    final String url = localJson.getString("notify");
                    // Only the exact text "true" shows the popup; any other value reports success
                    // right away.
                    if (isShow.equals("true")) {
                        // Deferred success: returnCallBack calls onCancel when the promotion
                        // dialog closes, which notifies the observers and then clears the static
                        // field.
                        mPromotionListener = new M6_PromotionListener() {
                            @Override
                            public void onCancel() {
                                for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers) {
                                    observer.onLoginSuccessful(mUserID, mUserName, mSessionID, mSocialType, "", mOauthCode, mExpiratedTime, "", mSocialID);

                                    if (isFinish)
                                        mActivity.finish();
                                }

                                try {
                                    mPromotionListener = null;
                                } catch (Exception e) {
                                }
                            }
                        };
                        // AbstractWebView.show overwrites GlobalData.mIfWebviewListener with
                        // whatever it receives, so the current listener is passed back in to keep
                        // it.
                        if (GlobalData.mIfWebviewListener != null) {
                            GrossPromotion.show(mActivity, url, GlobalData.mIfWebviewListener);

                        } else {
                            GrossPromotion.show(mActivity, url, null);
                        }
                    } else {
                        for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers)
                            observer.onLoginSuccessful(mUserID, mUserName, mSessionID, mSocialType, "", mOauthCode, mExpiratedTime, "", mSocialID);

                        if (isFinish)
                            mActivity.finish();
                    }
                } catch (Exception e) {
                    for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers)
                        observer.onLoginSuccessful(mUserID, mUserName, mSessionID, mSocialType, "", mOauthCode, mExpiratedTime, "", mSocialID);

                    if (isFinish)
                        mActivity.finish();

                    // Reached on any exception in the try block, including JSON parsing and
                    // counter errors; it also records "false" under pmShow.
                    FileUtils.set(mActivity, "false", "pmShow");
                }
            }

            // On request failure or timeout the login is still reported as successful, and no
            // popup is shown.
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                for (M6_LoginManager.OnLoginListener observer : M6_LoginManager.observers)
                    observer.onLoginSuccessful(mUserID, mUserName, mSessionID, mSocialType, "", mOauthCode, mExpiratedTime, "", mSocialID);

                if (isFinish)
                    mActivity.finish();
            }
        });
    }
}
