/*
 * Permission requests run from static methods against any activity, not through this class's own
 * lifecycle. The grant state is read back by checking the permissions again when the calling
 * activity resumes after the system dialog, and an application-wide lifecycle callback watches for
 * that resume. The static listener fields hold the step the dialogs continue with, and each new
 * request replaces them. A retry asks again only for the permissions that are still denied.
 */
package com.android.m6.guestlogin;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.m6.guestlogin.helper.ExplanationPermissionDialog;
import com.android.m6.guestlogin.helper.PermissionDialog;
import com.android.m6.guestlogin.listener.IRequestPermisionListener;

import java.util.ArrayList;

import vng.com.gtsdk.core.view.ExplanationPermissionDialog.ExplanationListener;

/**
 * Runtime permissions for the SDK. ExecuteRequestRuntime explains the game's permissions that are
 * not granted yet (ExplanationPermissionDialog), asks the system for them and, when the game's
 * activity is back in front, checks them again: all granted gives onCompleted(true); otherwise
 * PermissionDialog offers a retry or a cancel. The dialogs answer through the static listeners.
 */
public class BaseActivity extends Activity {
    /**
     * This only tags the system request; the grant state is read back by checking again in
     * onActivityResumed.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1990;

    /**
     * The two choices PermissionDialog gives after a denial.
     */
    public interface PermissionListener {
        void onRetry();

        void onCancel();
    }

    /**
     * Static and overwritten by every request, so the dialogs answer the most recent request.
     */
    public static ExplanationListener explainationlistener;
    public static PermissionListener permissionlistener;

    /**
     * A null or fully granted list calls onCompleted(true) at once and shows no dialog; listener
     * must not be null.
     */
    public static void ExecuteRequestRuntime(final Activity activity, ArrayList<String> permissions, final IRequestPermisionListener listener) {
        final ArrayList<String> missing = notGranted(activity, permissions);
        if (missing.isEmpty()) {
            listener.onCompleted(true);
            return;
        }
        // The explanation comes first, and the system request only follows its onComplete,
        // covering just the missing permissions.
        explainationlistener = new ExplanationListener() {
            @Override
            public void onComplete() {
                request(activity, missing, listener);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        };
        new ExplanationPermissionDialog(activity).show();
    }

    private static ArrayList<String> notGranted(Activity activity, ArrayList<String> permissions) {
        ArrayList<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                // checkSelfPermission and requestPermissions exist only from API 23 on.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing;
    }

    private static void request(final Activity activity, final ArrayList<String> permissions, final IRequestPermisionListener listener) {
        final Application application = activity.getApplication();
        // The callback is registered before requestPermissions so that the resume after the system
        // dialog closes is caught.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                // Resumes of other activities are ignored.
                if (resumed != activity) {
                    return;
                }
                // It unregisters first so that later resumes don't run the check again; a retry
                // registers a fresh callback.
                application.unregisterActivityLifecycleCallbacks(this);
                // Only the permissions asked for are checked again. For example, if camera and
                // microphone were asked for and only camera was granted, denied holds the
                // microphone alone, and a retry asks only for that.
                final ArrayList<String> denied = notGranted(activity, permissions);
                if (denied.isEmpty()) {
                    listener.onCompleted(true);
                    return;
                }
                permissionlistener = new PermissionListener() {
                    @Override
                    public void onRetry() {
                        request(activity, denied, listener);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }
                };
                new PermissionDialog(activity).show();
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // If the activity is destroyed before it resumes, the callback is removed and the
                // listener gets no answer.
                if (a == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
    }
}
