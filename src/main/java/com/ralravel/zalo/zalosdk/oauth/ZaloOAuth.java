/*
 * Declares the abstract contract for an OAuth login and open-API client, where subclasses supply
 * authentication, profile and friend queries, device ids and activity-result handling. The base
 * class itself keeps only a replaceable LocalizedString and a public static slot for one shared
 * instance.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ralravel.zalo.devicetrackingsdk.BaseAppInfo;

public abstract class ZaloOAuth {

	/**
	 * Starts as a fresh default object, so getLocalizedString never returns null unless
	 * setLocalizedString is given null.
	 */
	private LocalizedString mLocalizedString = new LocalizedString();
	/**
	 * Public, static and mutable; nothing in this class assigns it, so it stays null until other
	 * code stores an instance.
	 */
	public static ZaloOAuth Instance;

	/**
	 * Protected, so only subclasses or same-package code can construct one.
	 */
	protected ZaloOAuth() {
	}

	protected abstract void initialize(Application context);

	public LocalizedString getLocalizedString(){
		return mLocalizedString;
	}

	/**
	 * Replaces the held object with no null check; every later getLocalizedString call returns
	 * exactly what was passed.
	 */
	public void setLocalizedString(LocalizedString mLocalizedString) {
		this.mLocalizedString = mLocalizedString;
	}

	public abstract void setLogLevel(int logLevel);

	public abstract long getAppID();

	public abstract String getPrivateKey();

	public abstract void authenticate(Activity activity, OAuthCompleteListener oAuthCompleteListener);

	public abstract void authenticate(Activity activity, LoginVia loginVia, OAuthCompleteListener oAuthCompleteListener);

	public abstract String getZaloDisplayname();

	public abstract long getZaloId();

	@Deprecated
	public abstract void getProfile(Context context, ZaloOpenAPICallback callback);

	public abstract void getProfile(Context context, ZaloOpenAPICallback callback, String[] fields);

	@Deprecated
	public abstract void getFriendList(Context context, int offset, int count, ZaloOpenAPICallback callback);

	public abstract void getFriendListUsedApp(Context context, int offset, int count, ZaloOpenAPICallback callback, String[] fields);

	public abstract void getFriendListInvitable(Context context, int offset, int count, ZaloOpenAPICallback callback, String[] fields);

	public abstract void inviteFriendUseApp(Context context, String[] userIds, String message, ZaloOpenAPICallback callback);

	public abstract void unauthenticate();

	public abstract boolean isAuthenticate(ValidateOAuthCodeCallback callback);

	public abstract boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public abstract String getVersion();

	public abstract void requestPermissions(Activity activity, Enum<Permissions> permissions, OAuthCompleteListener listener);

	public abstract String getOAuthCode();

	public abstract String getDeviceId();

	public abstract String getDeviceId(BaseAppInfo.GetInfoListener listener);

	public abstract String getLastestLoginChannel();

	public abstract String getSDKId();


}
