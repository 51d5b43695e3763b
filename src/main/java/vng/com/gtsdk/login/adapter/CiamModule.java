/*
 * Runs the OpenID Connect authorization-code flow with the AppAuth library and hands the resulting
 * token response to a listener. One shared instance, built from the first activity passed in,
 * keeps the redirect URI, discovery configuration, auth state and authorization service between
 * calls. login fetches the discovery document and launches the browser request. The host must pass
 * the activity result into onActivityResult, which exchanges the code for tokens and calls the
 * listener saved by the last login. logout can only start after a login has fetched the
 * configuration.
 */
package vng.com.gtsdk.login.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.EndSessionRequest;
import net.openid.appauth.EndSessionResponse;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenResponse;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;

public class CiamModule {
    private static CiamModule INSTANCE;
    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell the sign-in
     * result from the sign-out result.
     */
    private static final int RC_AUTH = 9589;
    private static final int RC_END_SESSION = 9590;
    private Activity rootActivity;
    private Uri redirectUri;
    private AuthState authState;
    private AuthorizationServiceConfiguration serviceConfig;
    private AuthorizationService authService;
    private CIAMModuleListener mListener;
    private AuthorizationRequest.Builder authRequestBuilder;

    /**
     * Later calls return the existing instance and ignore their activity argument, so the
     * constructor's checks and rootActivity come only from the first caller.
     */
    public static synchronized CiamModule getInstance(Activity activity){
        if (INSTANCE == null){
            INSTANCE = new CiamModule(activity);
        }
        return INSTANCE;
    }

    private CiamModule(Activity activity){
        rootActivity = activity;

        // When the client ID or redirect URL is empty, the constructor returns early and leaves
        // redirectUri null. A later login then fails with a not-supported message once the
        // configuration has been fetched.
        if (TextUtils.isEmpty(GTSDK.shared.gameInfo.ciamClientId)) {
            Utils.printLog("ciamClientId is empty");
            return;
        }

        if (TextUtils.isEmpty(GTSDK.shared.gameInfo.ciamRedirectUrl)) {
            Utils.printLog("ciamRedirectUrl is empty");
            return;
        }

        redirectUri = Uri.parse(GTSDK.shared.gameInfo.ciamRedirectUrl);
    }

    public void login(final Activity activity, final CIAMModuleListener loginListener){
        // Each call replaces the listener, so only the most recent caller is told the outcome.
        mListener = loginListener;
        Uri issuerUri = Uri.parse("https://auth.example:443/oauth2/token/.well-known/openid-configuration");
        AuthorizationServiceConfiguration.fetchFromUrl(issuerUri, new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
            @Override
            public void onFetchConfigurationCompleted(AuthorizationServiceConfiguration serviceConfiguration, AuthorizationException ex) {
                serviceConfig = serviceConfiguration;
                if (serviceConfig != null){
                    authRequestBuilder = redirectUri == null ? null : new AuthorizationRequest.Builder(
                            serviceConfig,
                            GTSDK.shared.gameInfo.ciamClientId,
                            ResponseTypeValues.CODE,
                            redirectUri
                    );
                    authState = new AuthState(serviceConfig);
                    // A service left by an earlier login is disposed before a new one is built on
                    // rootActivity.
                    if (authService != null) {
                        authService.dispose();
                    }
                    authService = new AuthorizationService(rootActivity);

                    if(authRequestBuilder != null){
                        AuthorizationRequest authRequest = authRequestBuilder
                                .setScope("openid email profile")
                                .build();
                        Intent authIntent = authService.getAuthorizationRequestIntent(authRequest);
                        // The result comes back to the given activity, not to rootActivity, and
                        // reaches this module only through onActivityResult.
                        activity.startActivityForResult(authIntent, RC_AUTH);
                    }else{
                        Utils.printLog("Example ID is not supported");
                        loginListener.onFailed("Example ID is not supported");
                    }
                }else{
                    Utils.printLog("Can’t connect to Example ID");
                    loginListener.onFailed("Can’t connect to Example ID");
                }
            }
        });
    }

    public void logout(Activity activity) {
        // serviceConfig is set only by a completed login fetch, so before that point sign-out just
        // logs; the end-session request uses the ID token held in authState.
        if (serviceConfig != null) {
            EndSessionRequest request = new EndSessionRequest.Builder(serviceConfig)
                    .setIdTokenHint(authState.getIdToken())
                    .setPostLogoutRedirectUri(redirectUri)
                    .build();
            Utils.printLog("id "+(authState.getIdToken() != null ? "<redacted>" : "null"));
            activity.startActivityForResult(authService.getEndSessionRequestIntent(request), RC_END_SESSION);
        }else {
            Utils.printLog("CIAM channel is not supported");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Utils.printLog("onActivityResult "+ requestCode + " | "+ RC_AUTH);
        if(requestCode == RC_AUTH){
            // A null response, as when the returned intent carries no authorization response, is
            // reported as a cancel-coded failure message.
            AuthorizationResponse resp = AuthorizationResponse.fromIntent(data);
            if(resp != null){
                authService.performTokenRequest(resp.createTokenExchangeRequest(), new AuthorizationService.TokenResponseCallback() {
                    @Override
                    public void onTokenRequestCompleted(TokenResponse resp, AuthorizationException ex) {
                        if (resp != null) {
                            // authState keeps the latest tokens, which logout reads for its ID
                            // token hint.
                            authState.update(resp, ex);
                            Utils.printLog("token: "+(resp.accessToken != null ? "<redacted>" : "null"));
                            Utils.printLog("token expired: "+resp.accessTokenExpirationTime);
                            mListener.onSuccess(resp);
                        } else {
                            Utils.printLog("Authorization flow failed: " + ex.getMessage());
                            mListener.onFailed(ex.getMessage());
                        }
                    }
                });
            }else {
                Utils.printLog("Authorization resp: null");
                mListener.onFailed(ErrorCode.CANCEL_LOGIN_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.skipLoginMessage, "Example ID")));
            }
        }else if(requestCode == RC_END_SESSION){
            // The sign-out result is only logged; no listener is told.
            EndSessionResponse resp = EndSessionResponse.fromIntent(data);
            AuthorizationException.fromIntent(data);

            if (resp != null){
                Log.d("DEMODEMO", resp.getState());
            }else {
                Log.d("DEMODEMO", "resp is null");
            }
        }
    }
    public interface CIAMModuleListener{
        void onSuccess(TokenResponse data);
        void onFailed(String err);
    }
}
