/*
 * Extends MultiDexApplication so the application itself becomes AnySDKSubBase.appContext once its
 * base context is attached.
 */
package com.tortetro.anysdklib.sub;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

public class AnySDKApplication extends MultiDexApplication {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		AnySDKSubBase.appContext = this;
	}
}
