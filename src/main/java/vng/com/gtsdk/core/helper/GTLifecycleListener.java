package vng.com.gtsdk.core.helper;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import vng.com.gtsdk.GTPaymentManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.analytic.GTAnalytics;
import vng.com.gtsdk.core.login.ViewController.BaseLoginViewController;
import vng.com.gtsdk.core.model.UserInfo;

/**
 * GTLifecycleListener component theo dõi vòng đời ứng dụng và có các callbacks đặc biệt khi ứng dụng quay trở lại màn hình/là ẩn đi
 */
public class GTLifecycleListener implements LifecycleObserver {
    public Activity activity;

    public GTLifecycleListener(Activity activity) {
        this.activity = activity;
    }

    /**
     * On each return to the foreground, re-sends the login log for a signed-in user and resumes
     * analytics and payments.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // app moved to foreground
        Log.d("GTSDK_LOG", "Returning to foreground…");
        UserInfo user = GTSDK.currentUserInfo();
        if (user != null) {
          BaseLoginViewController.sendLogLoginSuccess(user, user.userId, UserInfo.stringType(user.type), this.activity, true);
        }
        GTAnalytics.init(activity);
        // init is called before using shared, presumably so shared is ready even if the app
        // started elsewhere.
        GTPaymentManager.init();
        GTPaymentManager.shared.resume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        // app moved to background
        Log.d("GTSDK_LOG", "Moving to background…");
        // Stops analytics and pauses payments when the app goes to the background.
        GTAnalytics.getInstance().stop();

        GTPaymentManager.init();
        GTPaymentManager.shared.pause();
    }
}
