package com.tortetro.anysdklib.sub;

import android.app.Application;
import android.content.Context;

public class AnySDKApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Set here so appContext exists before any Activity runs; initActivity later replaces it
		// with the activity's application context.
		AnySDKSubBase.appContext = this;
	}
}
