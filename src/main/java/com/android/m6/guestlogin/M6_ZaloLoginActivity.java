/*
 * The activity only hosts the Zalo SDK's authentication: authentication starts as soon as the
 * activity is created, and results coming back from other activities are passed on to the SDK. On
 * success or error the activity finishes first and then notifies the listener M6_LoginManager
 * holds at that moment; a back press finishes it and reports a cancel instead.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.m6.guestlogin.listener.M6_ZaloTaskCompleted;
import com.ralravel.zalo.zalosdk.oauth.OAuthCompleteListener;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

/**
 * Zalo sign-in for M6_LoginManager: authenticates through the Zalo SDK, reports the user id and
 * OAuth code, the error, or the user's back press to M6_LoginManager.zalotaskcompleted, and
 * closes.
 */
public class M6_ZaloLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation of this activity starts a new authentication.
        ZaloSDK.Instance.authenticate(this, new OAuthCompleteListener() {
            @Override
            public void onGetOAuthComplete(long uId, String oauthCode, String channel) {
                // The listener is read before finish and notified afterwards, so the caller reacts
                // with this screen already closing.
                M6_ZaloTaskCompleted listener = M6_LoginManager.zalotaskcompleted;
                finish();
                if (listener != null) {
                    listener.onComplete(uId, oauthCode);
                }
            }

            @Override
            public void onAuthenError(int errorCode, String message) {
                M6_ZaloTaskCompleted listener = M6_LoginManager.zalotaskcompleted;
                finish();
                if (listener != null) {
                    listener.onError(errorCode, message);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the result of the sign-in screen opened by the SDK never reaches
        // the OAuth listener above.
        ZaloSDK.Instance.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, and then the cancel is reported if a listener is set.
        super.onBackPressed();
        if (M6_LoginManager.zalotaskcompleted != null) {
            M6_LoginManager.zalotaskcompleted.onCancel();
        }
    }
}
