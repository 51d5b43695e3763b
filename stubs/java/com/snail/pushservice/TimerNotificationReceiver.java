/**
 * Stand-in for the snail push SDK's alarm receiver (not on any registry): shows the notification
 * that TimerNotification scheduled, opening the app when tapped.
 */
package com.snail.pushservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class TimerNotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "snail_timer_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(TimerNotification.EXTRA_TITLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(intent.getIntExtra(TimerNotification.EXTRA_ICON, 0))
                .setContentTitle(title)
                .setContentText(intent.getStringExtra(TimerNotification.EXTRA_TEXT))
                .setAutoCancel(true);
        int largeIcon = intent.getIntExtra(TimerNotification.EXTRA_LARGE_ICON, 0);
        if (largeIcon != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        }
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(intent.getIntExtra(TimerNotification.EXTRA_ID, 0), builder.build());
    }
}
