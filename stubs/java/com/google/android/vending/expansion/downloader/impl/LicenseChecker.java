// Stand-in for the Play licensing (LVL) check that the expansion downloader runs before any
// download. A Play licensing server cannot be had here, so this stand-in ALWAYS refuses.
package com.google.android.vending.expansion.downloader.impl;

import android.os.Handler;
import android.os.Looper;

class LicenseChecker {

    interface Callback {
        void dontAllow();
    }

    private final String mPublicKey;
    private final byte[] mSalt;

    /**
     * @param publicKey the app's licence key, to verify the server's signed answer
     * @param salt      salt for keeping that answer on the device
     */
    LicenseChecker(String publicKey, byte[] salt) {
        mPublicKey = publicKey;
        mSalt = salt;
    }

    /** Answers later on the main thread, as an answer from the server would come. */
    void checkAccess(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow();
            }
        });
    }
}
