/*
 * Starts and stops the push service through SnailPush and schedules local notifications through
 * TimerNotification. One lazily created instance is shared. Each scheduling method first builds
 * the notification from the app label and two drawable ids looked up by name. It then asks
 * TimerNotification to fire after a delay, at an hour and minute, or weekly on a day. The
 * notification methods all use the activity returned by PlatFromDefine.getmGameActivity. Date
 * strings are parsed with a fixed pattern, and only their time of day is kept.
 */
package com.sdk.push;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.SnailApp;
import com.snail.pushservice.SnailPush;
import com.snail.pushservice.TimerNotification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DevicePushManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(DevicePushManager.class);

    /**
     * Holder class: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class DevicePushSelf {
        private static final DevicePushManager INSTANCE = new DevicePushManager();
    }

    public static DevicePushManager getInstance() {
        return DevicePushSelf.INSTANCE;
    }

    /**
     * Arguments are reordered here: the API key goes first, then host and port.
     */
    public void submitPush(String pushHost, String pushPort, String pushApikey) {
        SnailPush.startPushService(pushApikey, pushHost, pushPort);
    }

    public void stopPush() {
        SnailPush.stopPushService();
    }

    /**
     * Uses the same TimerNotification, obtained from the activity's application context, as the
     * scheduling methods.
     */
    public void stopNotifyPush() {
        TimerNotification timerNotification = TimerNotification.getInstance(
                PlatFromDefine.getmGameActivity()
                        .getApplicationContext());
        timerNotification.cancelNotification();
    }

    /**
     * nTime is divided by 60 with integer division before scheduling, e.g. 150 becomes 2 minutes
     * and anything below 60 becomes 0.
     */
    public void AfterPush(String strPushTag, int nTime, String strContext) {
        LOGGER.debug("延时推送");
        TimerNotification timerNotification = TimerNotification.getInstance(
                PlatFromDefine.getmGameActivity()
                        .getApplicationContext());
        try {
            // The title is the app's own label; if its PackageInfo lookup throws
            // NameNotFoundException, the error is logged and nothing is scheduled.
            PackageInfo pkg = PlatFromDefine.getmGameActivity().getPackageManager()
                    .getPackageInfo(
                            PlatFromDefine.getmGameActivity().getPackageName(), 0);
            String title = pkg.applicationInfo.loadLabel(
                    PlatFromDefine.getmGameActivity().getPackageManager())
                    .toString();
            // getIdentifier returns 0 when no drawable named notification or notification_large
            // exists in the package, and that 0 is passed on unchanged.
            int notificationId = SnailApp
                    .getContext()
                    .getResources()
                    .getIdentifier("notification", "drawable",
                            SnailApp.getContext().getPackageName());
            int notificationLargeId = SnailApp
                    .getContext()
                    .getResources()
                    .getIdentifier("notification_large", "drawable",
                            SnailApp.getContext().getPackageName());
            timerNotification.setNotification(
                    notificationId, notificationLargeId, title, strContext);
            timerNotification.notifyAfterMinutes(nTime / 60);
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.error(e, "onAfterPush error.");
        }
    }

    public void AtPush(String strPushTag, String strDate, String strContext) {
        LOGGER.debug("每日推送");
        // An empty date schedules nothing; a null date throws NullPointerException here because
        // isEmpty is called on it.
        if (!strDate.isEmpty()) {
            TimerNotification timerNotification = TimerNotification.getInstance(
                    PlatFromDefine.getmGameActivity()
                            .getApplicationContext());
            try {
                // Text must match yyyy-MM-dd HH:mm:ss in the default locale; a mismatch is caught
                // below as ParseException.
                SimpleDateFormat bartDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                Date date = bartDateFormat.parse(strDate);
                calendar.setTime(date);
                LOGGER.debug("date", date.toString());
                PackageInfo pkg = PlatFromDefine.getmGameActivity().getPackageManager()
                        .getPackageInfo(
                                PlatFromDefine.getmGameActivity().getApplication()
                                        .getPackageName(), 0);
                String title = pkg.applicationInfo.loadLabel(
                        PlatFromDefine.getmGameActivity().getPackageManager())
                        .toString();
                int notificationId = SnailApp
                        .getContext()
                        .getResources()
                        .getIdentifier("notification", "drawable",
                                SnailApp.getContext().getPackageName());
                int notificationLargeId = SnailApp
                        .getContext()
                        .getResources()
                        .getIdentifier("notification_large", "drawable",
                                SnailApp.getContext().getPackageName());
                timerNotification.setNotification(
                        notificationId, notificationLargeId, title, strContext);
                // Only the hour and minute of the parsed value are used and its date part is
                // ignored, e.g. a time of 21:05 passes 21 and 5.
                timerNotification.notifyAt(
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
            } catch (ParseException e) {
                LOGGER.error(e, "onAtPush error.");
            } catch (PackageManager.NameNotFoundException e) {
                LOGGER.error(e, "onAtPush error.");
            }
        }
    }

    public void WeeklyAtPush(String strPushTag, String strDate, String strContext) {
        LOGGER.debug("周推送");
        if (!strDate.isEmpty()) {
            TimerNotification timerNotification = TimerNotification.getInstance(
                    PlatFromDefine.getmGameActivity()
                            .getApplicationContext());
            try {
                SimpleDateFormat bartDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                Date date = bartDateFormat.parse(strDate);
                calendar.setTime(date);
                LOGGER.debug("date", date.toString());
                LOGGER.debug("calendarWeek",
                        calendar.get(Calendar.DAY_OF_WEEK));
                PackageInfo pkg = PlatFromDefine.getmGameActivity().getPackageManager()
                        .getPackageInfo(
                                PlatFromDefine.getmGameActivity().getApplication()
                                        .getPackageName(), 0);
                String title = pkg.applicationInfo.loadLabel(
                        PlatFromDefine.getmGameActivity().getPackageManager())
                        .toString();
                int notificationId = SnailApp
                        .getContext()
                        .getResources()
                        .getIdentifier("notification", "drawable",
                                SnailApp.getContext().getPackageName());
                int notificationLargeId = SnailApp
                        .getContext()
                        .getResources()
                        .getIdentifier("notification_large", "drawable",
                                SnailApp.getContext().getPackageName());
                timerNotification.setNotification(
                        notificationId, notificationLargeId, title, strContext);
                timerNotification.notifyWeeklyAt(
                        calendar.get(Calendar.DAY_OF_WEEK),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE));
            } catch (ParseException e) {
                LOGGER.error(e, "onWeeklyAtPush error.");
            } catch (PackageManager.NameNotFoundException e) {
                LOGGER.error(e, "onWeeklyAtPush error.");
            }
        }
    }
}
