/*
 * Hosts the login form, takes the OAuth result for a channel, optionally runs an age check, trades
 * the user id and OAuth code for a server session, caches that session, then fetches the profile
 * and hands off to HandleOnSuccessful. LoginListener receives the form's callbacks and calls
 * checkloginchannel, which calls requestSession and then persists the result through
 * storeLastestSocial and storeChannelLogin. A channel's cached JSON (UserID, SessionID,
 * ExpireTime) lets a repeat login by the same user within a day skip waiting for a new session.
 * The static loading and dialog fields are shared by every callback and are rebuilt in each
 * onCreate, where the three lookup maps are also filled.
 */
package com.android.m6.guestlogin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.GlobalData;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.IGuestLoginListener;
import com.android.m6.guestlogin.listener.M6_AgeRestrictedCompleted;
import com.android.m6.guestlogin.listener.M6_HTTPListener;
import com.android.m6.guestlogin.model.M6_HTTPModel;
import com.android.m6.guestlogin.model.M6_LicenseVersion;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.Utilities;
import com.appsflyer.AppsFlyerLib;
import com.loopj.android.http.RequestParams;
import com.vng.mb.sdk.R;
import com.ralravel.zalo.devicetrackingsdk.AppUserDataCallback;
import com.ralravel.zalo.zalosdk.core.exception.InitializedException;
import com.ralravel.zalo.zalosdk.oauth.LoginForm;
import com.ralravel.zalo.zalosdk.oauth.LoginVia;
import com.ralravel.zalo.zalosdk.oauth.OAuthCompleteListener;
import com.ralravel.zalo.zalosdk.oauth.OauthResponse;
import com.ralravel.zalo.zalosdk.oauth.ValidateOAuthCodeCallback;
import com.ralravel.zalo.zalosdk.oauth.ZaloOpenAPICallback;
import com.ralravel.zalo.zalosdk.oauth.ZaloSDK;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.HashMap;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener, ValidateOAuthCodeCallback {
	private static final String classname = "LoginActivity";
	private final String ACTION_CHECK_AGE = "Oauth.send";
	private static final String AGE_VALIDATION_VALUE = "766e672e6d746f2e74727565";
	private static final String ACTION_SEND_USERID = "Createv2.SendUserID";
	private static final String BAN = "4450544b2e42414e";

	private static LoadingDialog loading = null;
	private static MessageDialog dialog = null;

	private LoginForm loginForm;

	/**
	 * getCurrentActivity reads this stack and falls back to the owner activity while it is empty.
	 */
	private static Stack<LoginActivity> mZActivitiesStack = new Stack<LoginActivity>();

	private String agevalidate = "";
	private String agevalidate_errormgs = "";

	private boolean valid = true ;

	public static Activity getCurrentActivity() {
		synchronized (mZActivitiesStack) {
			// peek returns the top activity without removing it, so repeated calls give the same
			// result until the stack changes.
			return mZActivitiesStack == null ? GlobalData.getOwnerActivity() : (mZActivitiesStack.size() == 0 ? GlobalData.getOwnerActivity() : mZActivitiesStack.peek());
		}
	}

	/**
	 * Builds HandleOnSuccessful from the stored token and socialID, then asks ZaloSDK for the
	 * profile. Every branch of the callback ends in handle(true), so success is reported even
	 * without a profile; only the user name differs, falling back to an empty string.
	 */
	private void onSucessful(String userID, String sessionID, String socialType) {
		String token = FileUtils.getLastestSupport(this, "token");
		// A null token becomes an empty string, so HandleOnSuccessful never receives null here.
		token = token == null ? "" : FileUtils.getLastestSupport(this, "token");
		String socialID = FileUtils.get(this, "socialID");
		String expirateTime = "";
		// Only a FACEBOOK login passes the expiry saved by onGetOAuthComplete(OauthResponse);
		// every other channel passes an empty string.
		if ("FACEBOOK".equals(FileUtils.get(this, Constants.LOGIN_CHANNEL)))
			expirateTime = FileUtils.get(this, Constants.FB_EXPIRE_TIME);
		final HandleOnSuccessful mHandleOnSuccessful = new HandleOnSuccessful(this, "", userID, socialType, sessionID, token, socialID, expirateTime);
		// Goi ham get profile
		String[] getDataString = { "id", "birthday", "gender", "picture", "name", "displayName" };
		ZaloSDK.Instance.getProfile(this, new ZaloOpenAPICallback() {
			public void onResult(JSONObject result) {
				try {
					if (result != null) {
						String username = result.getString("name");
						// The key is suffixed with the short channel code, e.g. KEY_DISPLAY_NAME +
						// "ZL" for a Zalo login, so each channel keeps its own display name.
						FileUtils.set(LoginActivity.this, username, Constants.KEY_DISPLAY_NAME + socialType);
						mHandleOnSuccessful.setUserName(username);
						mHandleOnSuccessful.handle(true);
					} else {
						Log.d("VNG_LOG", "ZaloSDK.Instance.getProfile is not response");
						mHandleOnSuccessful.setUserName("");
						mHandleOnSuccessful.handle(true);
					}
				} catch (JSONException e) {
					Log.e(Constants.VNG_LOGTAG, e.getMessage());
					mHandleOnSuccessful.setUserName("");
					mHandleOnSuccessful.handle(true);
				}
			}
		}, getDataString);

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialogs are static, so each new instance replaces the ones every callback uses.
		loading = new LoadingDialog(this, false, false);
		dialog = new MessageDialog(LoginActivity.this, true, true, null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zalo_login_activity);
		// Cancelled stays the result unless later code sets another one before the activity
		// finishes.
		setResult(Activity.RESULT_CANCELED);

		// Maps a short channel code to the display name used in error messages, e.g. "FB" to
		// "Facebook".
		mapString.put("ZL", "Zalo");
		mapString.put("FB", "Facebook");
		mapString.put("ZM", "ZingMe");
		mapString.put("GG", "Google");
		mapString.put("GU_ZL", "Guest");

		// Maps the SDK channel string to the short code sent to the server as "type", e.g.
		// "FACEBOOK" to "FB".
		mapZaloLogin.put("ZALO", "ZL");
		mapZaloLogin.put("GOOGLE", "GG");
		mapZaloLogin.put("FACEBOOK", "FB");
		mapZaloLogin.put("ZINGME", "ZM");
		mapZaloLogin.put("GUEST", "GU_ZL");

		// Maps a short code to the account-type number stored by storeLastestSocial. "GU" has no
		// entry in mapZaloLogin, so a GUEST login resolves through "GU_ZL" to 6.
		mapNumber.put("GU", 1);
		mapNumber.put("FB", 2);
		mapNumber.put("ZL", 3);
		mapNumber.put("ZM", 4);
		mapNumber.put("GG", 5);
		mapNumber.put("GU_ZL", 6);

		try {
			// The constructor arguments are stored but never read by the callbacks shown.
			listener = new LoginListener(this, "", "", "");
			loginForm = (LoginForm) findViewById(R.id.login_form_1);
			loginForm.setZaloLoginVia(LoginVia.APP_OR_WEB);
			loginForm.setOAuthCompleteListener(listener);
			loginForm.setOnShowProtectGuestAccountListener(new LoginForm.ShowProtectGuestAccountListener() {

				// Returns true once the guest login count reaches the limit stored as "counter" in
				// the JSON under the BAN key. The limit defaults to 1 when the key is missing or
				// fails to parse. Example: with a stored counter of 3, a count of 2 gives false
				// and 3 gives true. The other two arguments are ignored.
				public boolean onShowProtectGuestAccount(int guestlogin_count,
						int showprotect_count, Date lock_duration) {
					int counter = 1;
					if (FileUtils.checkKeyExist(LoginActivity.this, BAN)) {
						try {
							JSONObject jSonRefer = new JSONObject(
									FileUtils.get(LoginActivity.this, BAN));
							System.out.println("Get counter" + jSonRefer);
							counter = Integer.parseInt(jSonRefer
									.getString("counter"));

						} catch (Exception e) {
							System.out.println("Get counter: " + e.getMessage());
						}
					}
					return guestlogin_count >= counter;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	public void onValidateComplete(boolean isValidated, int errorCode, long userId, String oauthCode) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the user cannot leave the login screen that way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Dismisses a spinner left from an earlier step when the user returns from the SDK's login
		// screen.
		if (loading != null)
			loading.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onClick(View v) {
		int id = v.getId();

	}

	private LoginListener listener;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes to ZaloSDK first and then to the form, so both see every activity
		// result.
		ZaloSDK.Instance.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);

		if (loginForm != null) {
			loginForm.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private class LoginListener extends OAuthCompleteListener {

		private Activity ctx;
		private String uID;
		private String sessionID;
		private String logintype;

		public LoginListener(Activity ctx, String _uID, String _sessionID, String _logintype) {
			super();
			this.ctx = ctx;
			this.uID = _uID;
			this.sessionID = _sessionID;
			this.logintype = _logintype;
		}

		@Override
		public void onAuthenError(int errorCode, String message) {
			// Codes -1114 and -1111 return with no dialog and no call to super. Code -1023 swaps
			// in a localized message. Code -1004 clears the session and restarts authentication
			// but still shows the message it received. Any other code with an empty message gets
			// the generic retry text.
			switch (errorCode) {
				case -1114:
				case -1111:
					return;
				case -1023:
					message = getResources().getString(R.string.zalo_data_input_is_incorrect);
					break;
				case -1004:
					try {
						ZaloSDK.Instance.unauthenticate();
					} catch (InitializedException e) {
						e.printStackTrace();
					}
					ZaloSDK.Instance.authenticate(LoginActivity.this, listener);
					break;
				default:
					if (message == null || message.length() == 0) {
						message = getResources().getString(R.string.zalo_data_login_failed_and_relogin);
					}
					break;
			}
			LoginActivity.dialog.setText(message);
			LoginActivity.dialog.show();
			super.onAuthenError(errorCode, message);

		}

		@Override
		public void onGetOAuthComplete(OauthResponse response) {
			super.onGetOAuthComplete(response);
			String fbtoken = response.getFacebookAccessToken();
			long facebookExpireTime = response.getFacebookExpireTime();

			if (fbtoken != null) {
				FileUtils.set(LoginActivity.this, fbtoken, Constants.FB_LOGIN_TOKEN);
				FileUtils.set(LoginActivity.this, String.valueOf(facebookExpireTime), Constants.FB_EXPIRE_TIME);
			}

		}

		@Override
		public void onGetOAuthComplete(long uId, String oauthCode, final String channel) {
			FileUtils.set(LoginActivity.this, Long.toString(uId), "socialID");
			loading.show();
			final String userID = Long.toString(uId);
			FileUtils.set(LoginActivity.this, channel, Constants.LOGIN_CHANNEL);
			// Age checks run only when the stored flag matches AGE_VALIDATION_VALUE, ignoring
			// case; otherwise the session request goes out directly.
			final String agevalidation = FileUtils.get(LoginActivity.this, "MTO_AGE_VALIDATION");

			// A cache entry under the channel's short code marks a previous login through this
			// channel.
			if (FileUtils.checkKeyExist(LoginActivity.this, mapZaloLogin.get(channel))) {
				System.out.println("CACHED Login");
				if (agevalidation.equalsIgnoreCase(AGE_VALIDATION_VALUE)) {
					RequestParams params = new RequestParams();
					// The signature covers userID and oauthCode in that order.
					params.put("sig", nH.a(new String[] { userID, oauthCode }));
					params.put("userID", userID);
					params.put("oauthCode", oauthCode);
					params.put("do", ACTION_CHECK_AGE);
					M6_LicenseVersion.AgeRestricted(LoginActivity.this, params, new M6_AgeRestrictedCompleted() {
						public void isValid() {
							// False refreshes and stores the session without calling onSucessful;
							// the delayed runnable below decides whether to finish.
							checkloginchannel(channel, userID, oauthCode, false);
						}

						public void isNotValid(String errormgs) {
							try {
								// Clearing the cache sends the next attempt down the uncached
								// path. A ZINGME login is also signed out of the SDK.
								cleanChannelLogin(channel);
								if (loading != null)
									loading.dismiss();
								// Show message

								LoginActivity.dialog.setText(errormgs);
								LoginActivity.dialog.show();
								// revoke send logout

								if (channel.equals("ZINGME"))
									ZaloSDK.Instance.unauthenticate();
							} catch (Exception e) {
							}
						}
					});
				} else {
					checkloginchannel(channel, userID, oauthCode, false);
				}
				if (loading != null)
					loading.show();
				// After 2000 ms on the main thread the cache is read again, so it sees whatever
				// checkloginchannel may have written in the meantime.
				Handler handle = new Handler(Looper.getMainLooper());
				handle.postDelayed(new Runnable() {

					public void run() {
						String jsonStr = FileUtils.get(LoginActivity.this, mapZaloLogin.get(channel));
						try {
							JSONObject localJson = new JSONObject(jsonStr);
							// Age in seconds of the cached entry. Example: stored 1000 and now
							// 4600 gives 3600, which is below the 86400 limit.
							long deltaTime = System.currentTimeMillis() / 1000 - Long.parseLong(localJson.getString("ExpireTime"));
							System.out.println("delta time: " + deltaTime);

							// Reuses the cached session only when it is under a day old and
							// belongs to the same user. Otherwise the age check or session request
							// runs again with true, so that success calls onSucessful.
							if (deltaTime < 3600 * 24 && userID.equalsIgnoreCase(localJson.getString("UserID"))) {

								if (loading != null)
									loading.dismiss();

								System.out.println("onSucessful");
								onSucessful(localJson.getString("UserID"), localJson.getString("SessionID"), mapZaloLogin.get(channel));

							} else {
								if (agevalidation.equalsIgnoreCase(AGE_VALIDATION_VALUE)) {
									RequestParams params = new RequestParams();
									params.put("sig", nH.a(new String[] { userID, oauthCode }));
									params.put("userID", userID);
									params.put("oauthCode", oauthCode);
									params.put("do", ACTION_CHECK_AGE);
									M6_LicenseVersion.AgeRestricted(LoginActivity.this, params, new M6_AgeRestrictedCompleted() {
										public void isValid() {
											checkloginchannel(channel, userID, oauthCode, true);
										}

										public void isNotValid(String errormgs) {
											try {
												cleanChannelLogin(channel);
												if (loading != null)
													loading.dismiss();
												// Show message
												LoginActivity.dialog.setText(errormgs);
												LoginActivity.dialog.show();
												// revoke send logout
												if (channel.equals("ZINGME")) {
													ZaloSDK.Instance.unauthenticate();
												}

											} catch (Exception e) {
												if (loading != null)
													loading.dismiss();
											}
										}
									});
								} else {
									checkloginchannel(channel, userID, oauthCode, true);
								}
							}
						} catch (Exception e) {
							if (loading != null)
								loading.dismiss();

							LoginActivity.dialog.setText(getResources().getString(R.string.zalo_data_login_failed_and_json_error, mapString.get(mapZaloLogin.get(channel))));
							LoginActivity.dialog.show();
						}

					}
				}, 2000);

			} else { // Neu chua login lan nao
				// With no cache, the request runs with true, so onSucessful follows as soon as a
				// session arrives.
				System.out.println("NO CACHED LOGIN");
				if (agevalidation.equalsIgnoreCase(AGE_VALIDATION_VALUE)) {
					RequestParams params = new RequestParams();
					params.put("sig", nH.a(new String[] { userID, oauthCode }));
					params.put("userID", userID);
					params.put("oauthCode", oauthCode);
					params.put("do", ACTION_CHECK_AGE);
					M6_LicenseVersion.AgeRestricted(LoginActivity.this, params, new M6_AgeRestrictedCompleted() {
						public void isValid() {
							checkloginchannel(channel, userID, oauthCode, true);
						}

						public void isNotValid(String errormgs) {
							try {
								cleanChannelLogin(channel);
								if (loading != null)
									loading.dismiss();
								// Show message
								LoginActivity.dialog.setText(errormgs);
								LoginActivity.dialog.show();
								// revoke send logout
								if (channel.equals("ZINGME")) {
									ZaloSDK.Instance.unauthenticate();
								}
							} catch (Exception e) {
							}
						}
					});
				} else {

					checkloginchannel(channel, userID, oauthCode, true);
				}
			}

			// Runs on every path as soon as the OAuth result arrives, without waiting for the
			// session; the result is ignored.
			ZaloSDK.Instance.submitAppUserData(userID, FileUtils.get(LoginActivity.this, Constants.LOGIN_CHANNEL), "", "", new AppUserDataCallback() {
				public void onResult(int resultCode, final String resultMessage) {
				}
			});
		}
	}

	@SuppressLint("StringFormatMatches")
	private void checkloginchannel(final String channel, final String userID, final String oauthCode, final boolean _returnonSuccessful) {
		try {
			requestSession(mapZaloLogin.get(channel), userID, oauthCode, new IGuestLoginListener() {
				public void onComplete(final String uID, final String SessionID, final String AccountName, final String hasprotected) {
					if (loading != null)
						loading.dismiss();

					// Example: "ZALO" gives "ZL", which gives accType "3". The oauthCode is stored
					// under "token".
					storeLastestSocial(LoginActivity.this, Integer.toString(mapNumber.get(mapZaloLogin.get(channel))), oauthCode, userID, mapZaloLogin.get(channel));

					try {
						// Set customer user id
						AppsFlyerLib.getInstance().setCustomerUserId(userID);

					} catch (Exception e) {
					}

					// A fresh ExpireTime restarts the one-day window checked in
					// onGetOAuthComplete.
					storeChannelLogin(userID, SessionID, mapZaloLogin.get(channel));
					if (_returnonSuccessful) {

						if (channel.equals("GUEST")) {
							onSucessful(userID, SessionID, mapZaloLogin.get(channel));

						} else {
							onSucessful(userID, SessionID, mapZaloLogin.get(channel));
						}

					}
				}

				@SuppressLint("StringFormatMatches")
				public void onError(final String errorCode, final String description) {
					// Once the activity is finishing, no dialog is shown and the cache is left
					// alone.
					if (!isFinishing()) {
						if (loading != null)
							loading.dismiss();
						LoginActivity.dialog.setText(getResources().getString(R.string.zalo_data_login_failed_and_json_error, mapString.get(mapZaloLogin.get(channel)), description, errorCode));
						cleanChannelLogin(channel);

						LoginActivity.dialog.show();
					}
				}
			});

		} catch (Exception e) {
			if (loading != null)
				loading.dismiss();

			// Synchronous failures are reported with error code "1".
			dialog.setText(getResources().getString(R.string.zalo_data_login_failed_and_json_error, mapString.get(mapZaloLogin.get(channel)), e.getMessage(), "1"));
			System.err.println(e.getMessage());

			dialog.show();
			if (channel.equals("ZINGME"))
				ZaloSDK.Instance.unauthenticate();
		}
	}

	/**
	 * Posts the Createv2.SendUserID action to Constants.getURL and reports the outcome through the
	 * listener. The listener's onError receives either the server's returnCode, "-3" for an
	 * unreadable response, or the HTTP status for a transport failure.
	 */
	private void requestSession(final String type, final String userID, final String oauthcode, final IGuestLoginListener listener) {
		RequestParams params = new RequestParams();
		// The value is in milliseconds even though it is named unixTime.
		String unixTime = Long.toString(new Date().getTime());
		params.put("timestamp", unixTime);

		// The signature covers the timestamp, userID and type in that order, so the timestamp sent
		// must be the one signed.
		params.put("sig", nH.a(new String[] { unixTime, userID, type }));

		params.put("userID", userID);
		params.put("sessionID", "");
		params.put("type", type);
		params.put("device_id", Utilities.getIID(LoginActivity.this));
		params.put("oauthcode", oauthcode);
		params.put("do", ACTION_SEND_USERID);

		M6_HTTPModel.doPost(Constants.getURL(LoginActivity.this), params, new M6_HTTPListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String mResponse = new String(response);
				JSONObject localJson = null;
				try {
					localJson = new JSONObject(mResponse);
					// Only returnCode 1 counts as success. "data" is itself a JSON string that is
					// parsed a second time.
					if (Integer.parseInt(localJson.getString("returnCode")) == 1) {
						String strData = localJson.getString("data");
						JSONObject data = new JSONObject(strData);
						// Only the part before the first "-" is returned as the user id, e.g.
						// "123-abc" gives "123".
						String tmp[] = data.getString("userID").split("-");
						String storage = data.getString("userID") + "-" + data.getString("sessionID");
						char[] charArr = storage.toCharArray();
						for (int i = 0; i < charArr.length; i++) {
							char c = charArr[i];
							char d = (char) (c + 100);
							charArr[i] = d;
						}
						listener.onComplete(tmp[0], data.getString("sessionID"), "", "0");
					} else {
						listener.onError(localJson.getString("returnCode"), localJson.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onError("-3", getResources().getString(R.string.data_error));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				listener.onError(Integer.toString(statusCode), getResources().getString(R.string.network_error));
			}
		});
	}

	private HashMap<String, String> mapString = new HashMap<String, String>();
	private HashMap<String, String> mapZaloLogin = new HashMap<String, String>();

	private HashMap<String, Integer> mapNumber = new HashMap<String, Integer>();

	/**
	 * Writes four strings to the SOCIAL_LOGIN preferences with a synchronous commit. It returns
	 * false only if an exception is thrown.
	 */
	private boolean storeLastestSocial(final Context ctx, final String accType, final String token, final String userId, final String channel) {
		boolean stored = false;
		try {
			SharedPreferences settings = ctx.getSharedPreferences(Constants.SOCIAL_LOGIN(this), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("accType", accType);
			editor.putString("token", token);
			editor.putString("userId", userId);
			editor.putString("channel", channel);
			editor.commit();
			stored = true;
		} catch (Exception e) {

		}
		return stored;
	}

	/**
	 * Caches the session as JSON under the key passed in. checkloginchannel passes the short code,
	 * e.g. "ZL".
	 */
	private void storeChannelLogin(final String userID, final String sessionID, final String channel) {
		try {

			JSONObject localJson = new JSONObject();
			localJson.put("UserID", userID);
			localJson.put("SessionID", sessionID);
			// Seconds, matching the currentTimeMillis() / 1000 comparison in the delayed runnable.
			localJson.put("ExpireTime", System.currentTimeMillis() / 1000);
			FileUtils.set(LoginActivity.this, localJson.toString(), channel);

		} catch (Exception e) {
		}

	}

	/**
	 * Removes the cached session stored under the given key.
	 */
	private void cleanChannelLogin(String channel) {
		FileUtils.remove(LoginActivity.this, mapZaloLogin.get(channel));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
