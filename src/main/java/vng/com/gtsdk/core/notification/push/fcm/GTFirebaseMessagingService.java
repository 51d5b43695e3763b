/*
 * Receives Firebase messages and forwards each one to GTNotificationJobIntentService. It packs the
 * RemoteMessage into an intent extra and enqueues it, so the notification work runs in that job
 * service.
 */
package vng.com.gtsdk.core.notification.push.fcm;

import android.content.ComponentName;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import vng.com.gtsdk.core.notification.push.GTNotificationJobIntentService;

public class GTFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        ComponentName componentName = new ComponentName(getApplication().getPackageName(), GTNotificationJobIntentService.class.getName());
        Intent intent=new Intent();
        intent.setComponent(componentName);
        intent.putExtra(GTNotificationJobIntentService.FCM_REMOTE_MSG, message);
        GTNotificationJobIntentService.enqueueWork(this.getApplicationContext(), intent);
    }

    @Override
    public void onNewToken(String s) {
        // A new token is passed only to the base class; nothing here stores or sends it.
        super.onNewToken(s);
    }
}
