/*
 * Receives callbacks from the M6 login manager and the SO6 wallet and passes login and logout
 * outcomes on to SnailAnySDKMain._back. A successful login forwards the user ID, the session ID
 * and a composed login string. A failed login forwards false, and a finished logout forwards true.
 * Wallet events are only logged and a cancelled login is ignored, so nothing reaches _back for
 * them.
 */
package com.tortetro.anysdk.third;

import android.app.Activity;

import com.android.m6.guestlogin.M6_LoginManager;
import com.tortetro.anysdk.SnailAnySDKMain;
import com.tortetro.anysdk.utils.log.Logger;
import com.tortetro.anysdk.utils.log.LoggerFactory;

import vn.com.vng.so6wallet.SO6WalletListener;

public class PlatformSDKCallback extends Activity implements M6_LoginManager.OnLoginListener,
		M6_LoginManager.M6_LogoutListener, SO6WalletListener {

	private static Logger _logger;

	static {
		_logger = LoggerFactory.getLogger(PlatformSDKCallback.class);
	}

	@Override
	public void onLoginSuccessful(String userID, String userName,
			String sessionID, String extra3, String extra4, String extra5,
			String extra6, String extra7, String extra8) {
		_logger.debug("onLoginSuccessful");
		_logger.debug("userID", userID);
		_logger.debug("userName", userName);
		_logger.debug("sessionID", sessionID);

		// A fixed prefix, then sessionID, a comma and userID: sessionID "s9" with userID "42"
		// gives the prefix followed by "s9,42".
		String loginStr = "#cack_gmid" + sessionID + "," + userID;
		_logger.debug("loginStr", loginStr);
		SnailAnySDKMain._back.OnPlatformLoginResult(true, userID, sessionID,
				loginStr);
	}

	@Override
	public void onLoginFailed(int errorCode, String message) {
		_logger.debug("onLoginFailed");
		_logger.debug("errorCode", errorCode);
		_logger.debug("message", message);
		// On failure every string slot gets "1" instead of null or the error details.
		SnailAnySDKMain._back.OnPlatformLoginResult(false, "1", "1", "1");
	}

	@Override
	public void onLoginCanceled() {
	}
				

	@Override
	public void onComplete() {
		_logger.debug("logout","success");
		SnailAnySDKMain._back.OnPlatformLogoutResult(true, null);
	}

	@Override
	public void onWalletCancelled() {
		_logger.debug("onWalletCancelled");
	}

	@Override
	public void onWalletFailure() {
		_logger.debug("onWalletFailure");
	}

	@Override
	public void onWalletProcessing() {
		_logger.debug("onWalletProcessing");
	}

	@Override
	public void onWalletSuccess() {
		_logger.debug("onWalletSuccess");
	}

}
