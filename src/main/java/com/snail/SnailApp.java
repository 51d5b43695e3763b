/*
 * Application subclass that gives itself to MobileSDK as soon as its base context is attached. It
 * also offers static accessors that read or lazily set the SDK context, and forwards trim-memory
 * levels to the SDK call listener when one is registered.
 */
package com.snail;

import android.app.Application;
import android.content.Context;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

public class SnailApp extends Application {
    private static final String TAG = "SnailApp";

    public static Context getContext() {
        return MobileSDK.getContext();
    }

    @Deprecated
    public static void setContext(Context mContext) {
        initialize(mContext);
    }

    /**
     * Initializes only while MobileSDK holds no context, so a call after attachBaseContext has run
     * changes nothing.
     */
    public static void initialize(Context mContext) {
        if (MobileSDK.getContext() == null) {
            MobileSDK.initialize(mContext);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MobileSDK.initialize(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtil.d(TAG, "SnailApp onTrimMemory " + level);
        if (MobileSDK.getCallListener() != null) {
            MobileSDK.getCallListener().componentCallbacks(level);
        }
    }


}
