package vng.com.gtsdk.core.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

import vng.com.gtsdk.GTSDK;

/**
 * Keeps the app's live activities, the last created or resumed one last, so the SDK can find the
 * one on top (to show an alert) and the game's own top activity (to return to from a
 * notification). An activity created before registration is listed once it resumes.
 */
public class ActivityProvider implements Application.ActivityLifecycleCallbacks {
    private static final String SDK_PACKAGE = GTSDK.class.getPackage().getName() + ".";

    private final ArrayList<Activity> activities = new ArrayList<>();

    /**
     * The most recently created or resumed activity that is still alive, or null when there is
     * none.
     */
    public Activity topActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /**
     * The topmost live activity that does not belong to the SDK, or null.
     */
    public Activity activityNotOfSDK() {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (!activity.getClass().getName().startsWith(SDK_PACKAGE)) {
                    return activity;
                }
            }
            return null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    private void moveToTop(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
            activities.add(activity);
        }
    }
}
