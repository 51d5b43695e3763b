/*
 * Builds a signed URL for the server's WebView.show action from the last stored login (token,
 * userId, channel) and the caller's role data, then opens it through AbstractWebView.show.
 * LoadWebView opens a URL the caller supplies.
 */
package com.android.m6.guestlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.utils.FileUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShowWebView extends AbstractWebView {

	public static void show(Activity context, String roleName, String level, String guild, String serverID, String roleID, IFWebviewListener ifWebviewListener) {
		new ShowWebView();
		String token = FileUtils.getLastestSupport(context, "token");
		String userId = FileUtils.getLastestSupport(context, "userId");
		String channel = FileUtils.getLastestSupport(context, "channel");
		String url = "";
		// lang is never set, so its part of the signature is just "#".
		String lang = "";
		try {

			// The signature covers "#"-delimited fields ending with the payment secret key, e.g.
			// "#" + gameID + "#" followed by each role field and "#". Any change in field order
			// changes the signature. Role fields and the device model are URL-encoded, while
			// token, userId and channel are appended as stored.
			url = Constants.getURL(context) + "?do=WebView.show&sig=" + nH.a(new String[] { "#" + Constants.GAMEID(context) + "#", roleName + "#", level + "#", guild + "#", serverID + "#", userId + "#", channel + "#", lang + "#", roleID + "#", Constants.SECRETKEY_PAYMENT(context) }) + "&token=" + token + "&accType=" + channel + "&userId=" + userId + "&os=android&packageName=" + context.getApplicationContext().getPackageName() + "&deviceId=" + URLEncoder.encode(Build.MODEL, "UTF-8") + "&rolename=" + URLEncoder.encode(roleName, "UTF-8") + "&level=" + URLEncoder.encode(level, "UTF-8") + "&guild=" + URLEncoder.encode(guild, "UTF-8") + "&content" + "&serverid=" + URLEncoder.encode(serverID, "UTF-8") + "&roleID=" + URLEncoder.encode(roleID, "UTF-8") + "&gameID=" + Constants.GAMEID(context);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		AbstractWebView.show(context, url, false, ifWebviewListener);

	}

	public static void LoadWebView(Context context, String url, IFWebviewListener ifWebviewListener) {
		new ShowWebView();
		AbstractWebView.LoadWebView(context, url, false, ifWebviewListener);
	}

}
