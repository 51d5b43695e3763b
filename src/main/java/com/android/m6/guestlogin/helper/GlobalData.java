/*
 * Static holder for the owning activity and a web-view listener, shared across the SDK.
 * getActivityContext yields the owner's base context or null if none was set, while
 * getCurrentActivity asks LoginActivity instead, so the two can differ; callback fires the
 * listener only when one is registered.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.content.Context;

import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.ui.LoginActivity;

public class GlobalData {
	
	private static Activity mActivity = null;
	
	public static IFWebviewListener mIfWebviewListener = null;
	
	public static Context getActivityContext() {
		return (mActivity == null) ? null : mActivity.getBaseContext();
	}
	
	public static Activity getCurrentActivity() {
		return LoginActivity.getCurrentActivity();
	}
	
	public static Activity getOwnerActivity() {
		return mActivity;
	}
	
	public static void setActivityOwner(Activity pOwner) {
		mActivity = pOwner;
	}
	
	public static void callback() {
		if (mIfWebviewListener != null) mIfWebviewListener.onComplete();
	}
}
