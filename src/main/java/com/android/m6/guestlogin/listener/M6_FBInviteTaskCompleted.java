/*
 * Facebook game request outcome: the dialog's result, a cancel, or the Facebook error.
 */
package com.android.m6.guestlogin.listener;

import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

public interface M6_FBInviteTaskCompleted {
    void onSuccess(GameRequestDialog.Result result);

    void onCancel();

    void onError(FacebookException error);
}
