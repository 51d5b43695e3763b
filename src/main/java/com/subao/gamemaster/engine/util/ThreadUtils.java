package com.subao.gamemaster.engine.util;

import android.os.Looper;

public class ThreadUtils {

    /**
     * @return true when the calling thread is the Android main (UI) thread
     */
    public static boolean isInAndroidUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
