package com.vng.mb.sdk.pushlocal;

import android.content.Context;

import vng.com.gtsdk.core.helper.Utils;

/**
 * Schedules a local notification daily from its time, through the GT SDK's alarm and its
 * LocalNotificationReceiver. The same text and time keep one alarm, so a later bootstrap replaces
 * it rather than adding another.
 */
public class SetAlarmNextNotify {
    private static final SetAlarmNextNotify instance = new SetAlarmNextNotify();

    public static SetAlarmNextNotify getInstance() {
        return instance;
    }

    public static void run(Context context, LocalPushData data, long time) {
        if (time <= 0) {
            return;
        }
        Utils.setAlarmManager(context, data.getContent(), time, (data.getContent() + time).hashCode());
    }
}
