package com.tortetro;

import android.content.Context;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The manifest's application, started as on a device, with shared storage mounted and free space
 * on it before it starts (Robolectric starts without either). robolectric.properties names it for every test.
 */
public class MountedStorageApplication extends MainApplication {
    @Override
    protected void attachBaseContext(Context base) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir("sdcard"), Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // A device's platform handler ends the app after the app's own crash handler has run; here
        // the test JVM has none, so one that only prints the crash stands for it.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        super.attachBaseContext(base);
    }
}
