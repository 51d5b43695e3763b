/*
 * Stand-in for the snail statistic SDK's account-registration web service client (not on any
 * registry; the registration service is not rebuilt). It keeps the server address and debug flag
 * it is given, and answers every request through onError, as no registration service is served.
 */
package com.snail.statistic.register;

import android.content.Context;
import android.util.Log;

public class RegWebServiceNewClient {
	private static final String TAG = "RegWebServiceNewClient";

	private boolean debug;
	private String serverAddress = "";

	public void setDebugModel(boolean isDebug) {
		debug = isDebug;
	}

	public void initRegisterServerAddress(String address) {
		serverAddress = address;
	}

	public void OneKeyRegisterServlet(Context context, String channelId, String accessId, String accessPasswd,
			String accessType, String accessKey, String gameId, RegisterCallback callback) {
		refuse("one key register", callback);
	}

	public void accountActive(String account, String actKey, String gameId, String serverId, RegisterCallback callback) {
		refuse("account active " + account, callback);
	}

	public void commonRegister(Context context, String mobile, String password, String accessId, String accessPassword,
			String accessType, String accessSeed, String gameId, String channelId, String mobileNo,
			RegisterCallback callback) {
		refuse("common register " + mobile, callback);
	}

	public void mobileRegister(Context context, String mobile, String password, String smsCode, String accessId,
			String accessPassword, String accessType, String accessSeed, String gameId, String channelId,
			RegisterCallback callback) {
		refuse("mobile register " + mobile, callback);
	}

	private void refuse(String request, RegisterCallback callback) {
		if (debug) {
			Log.d(TAG, request + " -> " + serverAddress);
		}
		callback.onError("registration service not available: " + request);
	}
}
