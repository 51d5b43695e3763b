/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): its sign-in form
 * view. It shows no sign-in channels, since none can be reached, so nothing comes back through the
 * listeners the screen hands it.
 */
package com.ralravel.zalo.zalosdk.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Date;

public class LoginForm extends LinearLayout {
    public interface ShowProtectGuestAccountListener {
        boolean onShowProtectGuestAccount(int guestLoginCount, int showProtectCount, Date lockDuration);
    }

    public LoginForm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZaloLoginVia(LoginVia loginVia) {
    }

    public void setOAuthCompleteListener(OAuthCompleteListener listener) {
    }

    public void setOnShowProtectGuestAccountListener(ShowProtectGuestAccountListener listener) {
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
