/*
 * Runs queued push work off the main thread. Each intent carries a Firebase RemoteMessage under
 * FCM_REMOTE_MSG, which is unpacked and turned into a notification through NotificationUIHelper. A
 * notification payload is used first, with icons and sound taken from the data map. Otherwise a
 * data-only payload supplies the message, title, icons and sound, and a missing title falls back
 * to the app name. A message with neither payload, or a data-only message with an empty body,
 * shows nothing.
 */
package vng.com.gtsdk.core.notification.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.RemoteMessage;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.GameInfo;

public class GTNotificationJobIntentService extends JobIntentService {
    private static final String TAG = "GTNotificationJobIntent";
    /**
     * All work for this service is enqueued under this one job id.
     */
    private static final int JOB_ID = 1000;
    /**
     * Extra key under which GTFirebaseMessagingService stores the message, so the producer and
     * this reader must use the same value.
     */
    public static  String FCM_REMOTE_MSG = "fcm.remote.msg";

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, GTNotificationJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d("GTSDK", "onHandleWork() called with: intent = [" + intent + "]");
        RemoteMessage remoteMessage=intent.getParcelableExtra(FCM_REMOTE_MSG);
        handlePushMessage(remoteMessage);
    }

    private void handlePushMessage(RemoteMessage message) {
        if (message == null) return;
        Log.d("GTSDK", "From: " +message.getFrom());
        String title = "";
        String body = "";
        String largeIcon = "";
        String smallIcon = "";
        String sound = "";
        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            Log.d("GTSDK", "Message Notification Body: " + message.getNotification().getBody());
            body = message.getNotification().getBody();
            title = message.getNotification().getTitle();
            // Icon and sound keys are read only when the data map is non-empty. Otherwise they
            // stay empty and the helper falls back to its defaults.
            if (message.getData().size() > 0) {
                largeIcon = message.getData().get("large_icon");
                smallIcon = message.getData().get("small_icon");
                sound = message.getData().get("sound");
            }
            sendNotification(title, body, largeIcon, smallIcon, sound);
            return;
        }

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            Log.d("GTSDK", "Message data payload: " + message.getData());
            body = message.getData().get("message");
            title = message.getData().get("title");
            largeIcon = message.getData().get("large_icon");
            smallIcon = message.getData().get("small_icon");
            sound = message.getData().get("sound");

            //Nếu server không truyền title thì tự lấy tên app làm tittle
            if (TextUtils.isEmpty(title))
                title = GameInfo.getAppName(getApplicationContext());

            // A data message with no message text is dropped here.
            if (!TextUtils.isEmpty(body)) {
                sendNotification(title, body, largeIcon, smallIcon, sound);
            }
        }
    }

    private void sendNotification(String pTitle, String pMessage, String pLargeIcon, String pSmallIcon, String pSound) {
        String tittle = pTitle;
        // An empty title, or the literal text null, is replaced by the app name.
        if (TextUtils.isEmpty(tittle) || "null".equalsIgnoreCase(tittle)) {
            tittle = GameInfo.getAppName(Utils.getActivity());
        }
        try {
            // A null message throws here and is caught below, so no notification is shown and only
            // the error text is printed.
            if (!pMessage.equalsIgnoreCase("null")) {
                NotificationUIHelper notificationUIHelper = new NotificationUIHelper(tittle, pMessage)
                        .setSmallIcon(pSmallIcon)
                        .setLargeIcon(pLargeIcon)
                        .setSound(pSound);
                notificationUIHelper.show(getApplicationContext());
            } else {
                System.out.println("Push Notification Value: " + pMessage);
            }
        } catch (Exception e) {
            System.out.println("Error in push notification: " + e.getMessage());
        }
    }

}
