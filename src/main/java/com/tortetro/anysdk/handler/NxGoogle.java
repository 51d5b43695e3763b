/*
 * Gives the game Activity-based entry points for push registration start, stop and id lookup, plus
 * achievement display and reporting.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;

public class NxGoogle {

    //region GCM
    public String regIdGCM(Activity activity)
    {
        return "";
    }

    public void startGCM(Activity activity,Class<?> activityClass)
    {

    }

    public void stopGCM(Activity activity)
    {
    }

	public void GoogleShowAchievement(Activity unityPlayerActivity) {
	}

	public void GoogleReportAchievement(Activity unityPlayerActivity,
			String achivement_id) {

	}

	//endregion
}
