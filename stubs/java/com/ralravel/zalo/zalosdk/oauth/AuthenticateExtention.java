/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): its protect-guest-
 * account dialog. Without the Zalo service a guest account can't be protected, so the dialog is
 * skipped.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.app.Dialog;

public class AuthenticateExtention {
    public void openProtectGuestDialog(Activity activity, OAuthCompleteListener listener) {
        listener.onSkipProtectAcc(new Dialog(activity));
    }
}
