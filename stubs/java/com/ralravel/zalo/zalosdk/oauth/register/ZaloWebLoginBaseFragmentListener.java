/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): what the activity
 * that hosts the web register screens does for them.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.app.Activity;

import com.ralravel.zalo.zalosdk.oauth.WebLoginActivity;

public interface ZaloWebLoginBaseFragmentListener {
    void showConfirmDialog(Activity activity, WebLoginActivity.OnDialogClickListener listener, String title,
                           String phone, String message, String cancelText, String okText);
}
