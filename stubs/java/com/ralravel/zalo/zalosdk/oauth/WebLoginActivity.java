/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): its web sign-in
 * screen, of which the register fragments use the confirm-dialog listener.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;

public class WebLoginActivity extends Activity {
    public interface OnDialogClickListener {
        void onClickOk();

        void onCancel();
    }
}
