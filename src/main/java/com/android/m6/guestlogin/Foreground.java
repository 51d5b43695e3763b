package com.android.m6.guestlogin;

import android.app.ActivityManager;

/**
 * Whether the app is in the foreground, from the importance the system gives its process.
 */
public class Foreground {
    private static final Foreground instance = new Foreground();

    public static Foreground get() {
        return instance;
    }

    public boolean isForeground() {
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(state);
        return state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
