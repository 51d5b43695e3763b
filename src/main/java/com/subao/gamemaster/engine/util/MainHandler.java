/*
 * A singleton Handler created when the class initializes, bound to the looper of that thread. It
 * shows long toasts with the context stored by init(), which must be called before any posted
 * toast runs. The constructor only logs an error when it is off the UI thread.
 */
package com.subao.gamemaster.engine.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

public class MainHandler extends Handler {

    private static final String TAG = "MainHandler";

    private static Context mContext;
    private static final MainHandler instance;
    static {
        instance = new MainHandler();
    }

    public static void init(Context context) {
        mContext = context;
    }

    public static MainHandler getInstance() {
        return instance;
    }

    private MainHandler() {
        if (!ThreadUtils.isInAndroidUIThread()) {
            Log.e(TAG, "MainHandler must be called in main thread");
        }
    }

    /**
     * The toast is built and shown later on the handler's thread, using mContext as it is when the
     * runnable runs.
     */
    public void showToast(final CharSequence message) {
        this.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        });
    }

}
