/*
 * Each check compares Build.VERSION.SDK_INT with a platform version code, and is true on that
 * version and any later one.
 */
package com.snail.mobilesdk.core.util;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public class AndroidVersion {

    public static boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
