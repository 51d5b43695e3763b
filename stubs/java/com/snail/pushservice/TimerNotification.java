/**
 * Stand-in for the snail push SDK's local notification timer (not on any registry). The
 * notification set by setNotification is scheduled with AlarmManager, after a delay, daily at an
 * hour and minute, or weekly on a day; TimerNotificationReceiver shows it when the alarm fires.
 * Each scheduled notification has its own request code, kept so that cancelNotification can
 * cancel them all.
 */
package com.snail.pushservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class TimerNotification {
    static final String EXTRA_ICON = "icon";
    static final String EXTRA_LARGE_ICON = "large_icon";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_TEXT = "text";
    static final String EXTRA_ID = "id";

    private static final String PREFS = "snail_timer_notification";
    private static final String KEY_IDS = "ids";
    private static final String KEY_NEXT_ID = "next_id";
    /** Past the ids 1 to 1001 that the GT SDK's LocalNotificationReceiver gives its notifications. */
    private static final int FIRST_ID = 2001;

    private static TimerNotification instance;

    private final Context context;
    private int icon;
    private int largeIcon;
    private String title;
    private String text;

    private TimerNotification(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TimerNotification getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TimerNotification(context);
        }
        return instance;
    }

    public void setNotification(int icon, int largeIcon, String title, String text) {
        this.icon = icon;
        this.largeIcon = largeIcon;
        this.title = title;
        this.text = text;
    }

    public void notifyAfterMinutes(int minutes) {
        alarms().set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + minutes * 60000L, schedule());
    }

    /** Daily at hour:minute, from the next time that comes. */
    public void notifyAt(int hour, int minute) {
        Calendar at = next(hour, minute);
        alarms().setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, schedule());
    }

    /** Weekly on dayOfWeek (Calendar.SUNDAY..SATURDAY) at hour:minute, from the next such time. */
    public void notifyWeeklyAt(int dayOfWeek, int hour, int minute) {
        Calendar at = next(hour, minute);
        while (at.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        alarms().setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7, schedule());
    }

    public synchronized void cancelNotification() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String id : prefs.getStringSet(KEY_IDS, new HashSet<String>())) {
            alarms().cancel(pendingIntent(Integer.parseInt(id), new Intent(context, TimerNotificationReceiver.class)));
        }
        prefs.edit().remove(KEY_IDS).apply();
    }

    private static Calendar next(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        return at;
    }

    /** Records a new request code and returns the alarm's intent carrying the notification. */
    private synchronized PendingIntent schedule() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int id = prefs.getInt(KEY_NEXT_ID, FIRST_ID);
        Set<String> ids = new HashSet<>(prefs.getStringSet(KEY_IDS, new HashSet<String>()));
        ids.add(String.valueOf(id));
        prefs.edit().putInt(KEY_NEXT_ID, id + 1).putStringSet(KEY_IDS, ids).apply();

        Intent intent = new Intent(context, TimerNotificationReceiver.class);
        intent.putExtra(EXTRA_ICON, icon);
        intent.putExtra(EXTRA_LARGE_ICON, largeIcon);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_ID, id);
        return pendingIntent(id, intent);
    }

    private PendingIntent pendingIntent(int id, Intent intent) {
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
