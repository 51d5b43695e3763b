/*
 * Java front for the native googlebreakpad library. Each public entry point checks the enable
 * switch, loads the library on first use, and calls native code only if loading succeeded. The two
 * public static flags are shared state: after a successful load libraryLoadSucceed stays true and
 * later calls skip loading, while a failed load is retried on the next call.
 */
package com.pelverel.googlebreakpad;

import android.util.Log;

public class GoogleBreakpad {
    /**
     * google breakpad是否可用
     */
    public static boolean enable = true;

    private GoogleBreakpad() {
        throw new AssertionError();
    }

    public static native boolean nativeInitGoogleBreakpad(String dumpPath,
                                                          String serverUrl, String product, boolean enableDump);

    public static native void nativeAddUploadParameter(String key,
                                                       String parameterValue);

    public static native void nativeCrash();

    /**
     * Only loadGooglebreakpad sets this to true; being public, other code can also read or change
     * it.
     */
    public static boolean libraryLoadSucceed = false;

    /**
     * Does nothing when disabled or when the library cannot be loaded.
     */
    public static void addUploadParameter(String key, String parameterValue) {
        if (enable) {
            if (!libraryLoadSucceed) {
                loadGooglebreakpad();
            }
            if (libraryLoadSucceed) {
                nativeAddUploadParameter(key, parameterValue);
            }
        }

    }

    /**
     * Returns false when disabled or when loading fails; otherwise returns the native init result.
     */
    public static boolean initGoogleBreakpad(String dumpPath, String serverUrl,
                                             String product, boolean enableDump) {
        if (!enable) {
            return false;
        }
        if (!libraryLoadSucceed) {
            loadGooglebreakpad();
        }
        if (libraryLoadSucceed) {
            return nativeInitGoogleBreakpad(dumpPath, serverUrl, product,
                    enableDump);
        } else {
            return false;
        }
    }

    public static void testCrash() {
        if (!enable) {
            return;
        }
        if (!libraryLoadSucceed) {
            loadGooglebreakpad();
        }
        if (libraryLoadSucceed) {
            nativeCrash();
        }
    }

    /**
     * UnsatisfiedLinkError is logged and swallowed, leaving the flag false so callers skip the
     * native call.
     */
    private static void loadGooglebreakpad() {
        try {
            System.loadLibrary("googlebreakpad");
            libraryLoadSucceed = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e("googlebreakpad", e.getMessage(), e);
        }
    }
}
