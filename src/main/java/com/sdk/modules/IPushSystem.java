/*
 * Declares push scheduling by delay, time string or weekly time, each with a tag and text.
 */
package com.sdk.modules;

public interface IPushSystem {

    public void onAfterPush(String strPushTag, int nTime, String strContext);

    public void onAtPush(String strPushTag, String strDate, String strContext);

    public void onWeeklyAtPush(String strPushTag, String strDate, String strContext);

    public void onGooglePushRequest();
}
