/*
 * Relays Android activity lifecycle events to the NxChartboost and NxAppsflyer singletons so each
 * gets the current Activity. Only creation reaches both; back, start, stop, pause, resume and
 * destroy go to NxChartboost alone. Restart, new-intent, activity-result and the Application hooks
 * take their arguments and pass nothing on. GameCallExitApplication ends the game by finishing the
 * given activity.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tortetro.anysdk.third.NxAppsflyer;
import com.tortetro.anysdk.third.NxChartboost;

public class NxLifecycle {
	//activity lifecycle
	/***************Game Call************************/
	public void GameCallExitApplication(Activity activity)
	{
		// finish() closes this activity only; it does not end the process.
		activity.finish();
	}
    /******************Android Unity lifeCycle*******************/
	//AndroidHandler
	public void ActivityOnCreate(Activity activity)
	{
        // Chartboost is set up before AppsFlyer, so any AppsFlyer work done during creation runs
        // after the Chartboost setup.
        NxChartboost.getInstance().onCreate(activity);
        NxAppsflyer.getInstance().onCreate(activity);
	}
    public void ActivityOnBackPressed(Activity activity)
    {
        // Back presses are passed on without the activity.
        NxChartboost.getInstance().onBackPressed();
    }
	public void ActivityOnStart(Activity activity)
	{
        NxChartboost.getInstance().onStart(activity);
	}

    public void ActivityOnStop(Activity activity)
    {
        NxChartboost.getInstance().onStop(activity);

    }

    public void ActivityOnPause(Activity activity)
    {
        NxChartboost.getInstance().onPause(activity);
    }

    public void ActivityOnResume(Activity activity)
    {
        NxChartboost.getInstance().onResume(activity);
    }

    public void ActivityOnDestroy(Activity activity)
    {
        NxChartboost.getInstance().onDestroy(activity);
    }

    public void ActivityOnRestart(Activity activity) {

    }
    public void ActivityOnNewIntent(Intent intent) {
    }

    public void ActivityOnResult(int requestCode, int resultCode, Intent data) {
    }

    public void AppOnTerminate(Application application) {

    }

    public void AppOnAttachBaseContext(Application application, Context baseContext) {

    }

    public void AppOnCreate(Application application) {

    }

}
