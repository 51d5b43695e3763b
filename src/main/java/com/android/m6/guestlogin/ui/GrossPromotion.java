/*
 * Opens a promotion URL in the shared web dialog with isLogin true, so closing it cancels the
 * pending promotion listener.
 */
package com.android.m6.guestlogin.ui;

import android.app.Activity;

import com.android.m6.guestlogin.listener.IFWebviewListener;

@SuppressWarnings("deprecation")
public class GrossPromotion extends AbstractWebView {

    public static void show(Activity context, String url, IFWebviewListener ifWebviewListener) {
        new GrossPromotion();
        AbstractWebView.show(context, url, true, ifWebviewListener);
    }
}
