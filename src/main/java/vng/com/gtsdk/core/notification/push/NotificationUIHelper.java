/*
 * Builds and posts one system notification from a title and a message, set through fluent setters
 * and then show(). show picks the tap target: the launcher intent, MainActivity carrying the
 * current non-SDK activity's class name, or an intent set by the caller. It resolves icon and
 * sound names against the app's drawable and raw resources, creates a notification channel keyed
 * by the sound, and posts under an id held in a static field. Every failure inside show is logged
 * and swallowed.
 */
package vng.com.gtsdk.core.notification.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.helper.Utils;

public class NotificationUIHelper {
    private static final String TAG = "NotificationUIHelper";
    /**
     * Static, so setNotificationId changes the id for every later notification from any instance.
     * Posting again with the same id replaces the notification already shown.
     */
    private static int NOTIFICATION_ID = 100;
    private String mTitle;
    private String mMessage;
    /**
     * Used only as the preferences key of the counter kept in show.
     */
    private String CHANNEL_ID = "CHANNEL_ID";

    private String mSmallIcon = "";
    private String mLargeIcon = "";
    private Uri mUriLargeIcon = null;
    private String mSound = "";
    private boolean mBigText = false;
    private Intent mNotificationIntent = null;

    /**
     * Title and message are stored as given; show checks only the message.
     */
    public NotificationUIHelper(String title, String message) {
        mTitle = title;
        mMessage = message;
    }

    public NotificationUIHelper setSmallIcon(String smallIcon) {
        mSmallIcon = smallIcon;
        return this;
    }

    public NotificationUIHelper setLargeIcon(String largeIcon) {
        mLargeIcon = largeIcon;
        return this;
    }

    public NotificationUIHelper setLargeIcon(Uri largeIcon) {
        mUriLargeIcon = largeIcon;
        return this;
    }

    public NotificationUIHelper setSound(String sound) {
        mSound = sound;
        return this;
    }

    public NotificationUIHelper setNotificationIntent(Intent notifyIntent) {
        mNotificationIntent = notifyIntent;
        return this;
    }

    public NotificationUIHelper setBigTextStyle(boolean bigText) {
        mBigText = bigText;
        return this;
    }

    public NotificationUIHelper setNotificationId(int id) {
        NOTIFICATION_ID = id;
        return this;
    }

    public void show(Context context) {
        try {
            // An empty message, or the literal text null, shows nothing.
            if (TextUtils.isEmpty(mMessage) || mMessage.equalsIgnoreCase("null")) return;
            Activity notifyActivity = null;
            if (null != GTSDK.shared && null != GTSDK.shared.activityProvider) {
                notifyActivity =  GTSDK.shared.activityProvider.activityNotOfSDK();
            }

            Intent resultIntent;
            // With no tracked activity, the app's launch intent is used. That intent can be null,
            // which ends show at the check below.
            if (notifyActivity == null) {
                //mở màn hình game khi click vào notification
                String packageName = context.getPackageName();
                resultIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                //Lưu vào biến CurrentAct tên của activity vào package của MainActivity
                resultIntent = new Intent(context, MainActivity.class);
                // MainActivity receives the class name of the game's current activity under the
                // CurrentAct extra.
                resultIntent.putExtra("CurrentAct", notifyActivity.getClass().getName());
            }

            if(resultIntent == null) return;

            // NEW_TASK is needed because the context may not be an activity. CLEAR_TOP and
            // SINGLE_TOP bring an existing instance forward instead of stacking a new one.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT makes notifications reuse one PendingIntent
            // per matching target, so extras such as CurrentAct are overwritten by the latest
            // notification.
            int pendingFlag = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists from API 23, so it is only added there.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                pendingFlag |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent;
            // An intent set through setNotificationIntent replaces the computed target, which is
            // then only used for the null check above.
            if (mNotificationIntent == null) {
                pendingIntent = PendingIntent.getActivity(context, 0,
                        resultIntent, pendingFlag);
            } else {
                //Mở 1 màn hình khác
                pendingIntent = PendingIntent.getActivity(context, 0,
                        mNotificationIntent, pendingFlag);
            }

            Bitmap smallIcon = null;

            // The large-icon name is looked up as a drawable and decoded to a bitmap. An unknown
            // name gives id 0 and no large icon.
            if (!TextUtils.isEmpty(mLargeIcon)) {
                int smallIconId = context.getResources().getIdentifier(mLargeIcon, "drawable", context.getPackageName());
                if (smallIconId != 0) {
                    smallIcon = BitmapFactory.decodeResource(context.getResources(), smallIconId);
                }
            }

            // Built-in small icon, replaced only when mSmallIcon names an existing drawable.
            int icon_vn = R.drawable.gt_ic_vng;
            if (!TextUtils.isEmpty(mSmallIcon)) {
                int smallIconId = context.getResources().getIdentifier(mSmallIcon, "drawable", context.getPackageName());
                if (smallIconId != 0) {
                    icon_vn = smallIconId;
                }
            }

            // The sound defaults to the system notification sound. A name found under raw becomes
            // an android.resource URI built from the package name and the numeric resource id.
            Uri mp3_uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (!TextUtils.isEmpty(mSound)) {
                int mp3Id = context.getResources().getIdentifier(mSound, "raw", context.getPackageName());
                if (mp3Id != 0) {
                    mp3_uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + mp3Id);
                }
            }

            NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotifyManager == null) return;
            String channelId = context.getString(R.string.default_notification_channel_id);
            // A stored counter is still kept; the channel id itself is built from the sound
            int notifyId = 1;
            // A stored 0 (or nothing stored) starts at 1; otherwise previous+1, e.g. 5 gives 6.
            if (Utils.loadInt(context, CHANNEL_ID) != 0) {
                notifyId = Utils.loadInt(context, CHANNEL_ID);
                notifyId = notifyId + 1;
            }
            Utils.saveInt(context, notifyId, CHANNEL_ID);
            channelId = channelId + "_" + mp3_uri;

            // Channel sound is fixed when the channel is created, which is why each sound
            // gets its own channel, reused by later notifications with the same sound.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Create the channel for the notification
                NotificationChannel mChannel =
                        new NotificationChannel(channelId, mTitle, NotificationManager.IMPORTANCE_HIGH);
                // Set the Notification Channel for the Notification Manager.
                mChannel.setDescription(mMessage);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                if (mp3_uri != null) {
                    mChannel.setSound(mp3_uri,
                            new AudioAttributes.Builder()
                                    .build());
                }
                mNotifyManager.createNotificationChannel(mChannel);
            }
            // The small icon is a resource id while the large icon is a bitmap. Auto-cancel clears
            // the notification once it is tapped.
            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(icon_vn)
                    .setWhen(System.currentTimeMillis())
                    .setContentText(mMessage)//should not be null
                    .setColor(ContextCompat.getColor(context, R.color.colorNotification))
                    .setContentTitle(mTitle)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            if (smallIcon != null)
                notifyBuilder.setLargeIcon(smallIcon);

            // The builder's sound applies before API 26; from then on the channel's sound is used.
            if (mp3_uri != null) {
                notifyBuilder.setSound(mp3_uri);
            }
            // build the notification
            Notification notification = notifyBuilder.build();

            //push the notification
            mNotifyManager.notify(NOTIFICATION_ID, notification);
        } catch (Exception ex) {
            Log.w(TAG, "NotificationUIHelper failed to show notification. Message: " + ex.getMessage());
        }
    }

}
