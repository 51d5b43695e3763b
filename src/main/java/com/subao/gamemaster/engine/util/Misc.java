package com.subao.gamemaster.engine.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public class Misc {

    private static final String TAG = "Misc";

    /**
     * Closes the given stream, reader or writer; null is ignored and a failure is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.w(TAG, "close failed", e);
        }
    }

}
