/*
 * At most one LoadingDialog is kept, in a static field. showProgress dismisses any earlier dialog
 * before showing a new one on GlobalData's current activity, and closeProcessDialog dismisses the
 * dialog and forgets it; with nothing shown, closing does nothing.
 */
package com.android.m6.guestlogin.utils;

import android.app.Activity;

import com.android.m6.guestlogin.helper.GlobalData;
import com.android.m6.guestlogin.helper.LoadingDialog;

/**
 * The one progress spinner of the login flow, shown over the SDK's current activity.
 */
public class DialogManager {

    private static LoadingDialog progress;

    public static void showProgress() {
        // Closing first means that a second showProgress never leaves an earlier dialog open with
        // no reference to dismiss it.
        closeProcessDialog();
        Activity activity = GlobalData.getCurrentActivity();
        // With no current activity, or one that is finishing, nothing is shown, and progress stays
        // null from the close above.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progress = new LoadingDialog(activity, false, false, 1);
        progress.show();
    }

    public static void closeProcessDialog() {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // The reference is cleared even when the dialog was no longer showing.
            progress = null;
        }
    }
}
