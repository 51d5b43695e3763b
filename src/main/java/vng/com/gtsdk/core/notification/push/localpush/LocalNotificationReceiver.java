/*
 * Handles two kinds of broadcast. After boot it re-registers every saved local push alarm. For an
 * alarm broadcast it shows the push content as a notification titled with the app name, but only
 * if it arrives in the same hour and minute as its scheduled time. Each notification shown gets
 * the next id from a stored counter.
 */
package vng.com.gtsdk.core.notification.push.localpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.BootInfo;
import vng.com.gtsdk.core.model.GameInfo;
import vng.com.gtsdk.core.notification.push.NotificationUIHelper;

public class LocalNotificationReceiver extends BroadcastReceiver {

    // Key of the stored notification counter
    private String NUMBER_NOTIFY = "Number_Notify";
    // Counter restarts at 1 after this value
    private int MAX_NOTIFY = 1000;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(Intent.ACTION_BOOT_COMPLETED.equals(action)){
            // return back all the alarm you cancel when rebooting
            List<Integer> listID=Utils.loadListAlarmID(context);
            ArrayList<BootInfo.LocalPush>listLocalPush= Utils.loadAlarmContent(context);
            // Saved ids and contents are paired by index, so both lists must keep the same order
            // and length.
            for (int i = 0; i <listLocalPush.size() ; i++) {
                Utils.setAlarmManager(context,listLocalPush.get(i).content,listLocalPush.get(i).timer,listID.get(i));
            }
        } else {
            Bundle data = intent.getExtras();
            if(data != null){
                String content = data.getString("content");
                long timer = data.getLong("timer");
                if (TextUtils.isEmpty(content)) return;
                Calendar current = Utils.getDateTime(System.currentTimeMillis());
                int hourCurrent = current.get(Calendar.HOUR_OF_DAY);
                int minuteCurrent = current.get(Calendar.MINUTE);
                Calendar localCalendar = Utils.getDateTime(timer);
                int hour = localCalendar.get(Calendar.HOUR_OF_DAY);
                int minute = localCalendar.get(Calendar.MINUTE);
                // A late alarm outside its scheduled minute, for example 10:31 for a 10:30 timer,
                // is dropped.
                if(hourCurrent == hour && minuteCurrent == minute) {
                    String tittle = GameInfo.getAppName(context);
                    int number = Utils.loadInt(context, NUMBER_NOTIFY);
                    // A stored 1000 gives 1001 and a stored 1001 gives 1, so ids run from 1 to
                    // 1001.
                    if(number > MAX_NOTIFY) {
                        number = 1;
                    } else {
                        number += 1;
                    }
                    Utils.saveInt(context, number, NUMBER_NOTIFY);
                    // setNotificationId writes the helper's static id, so repeated pushes get
                    // distinct ids instead of replacing each other.
                    NotificationUIHelper notifyHelper = new NotificationUIHelper(tittle, content).setNotificationId(number);
                    notifyHelper.show(context);
                }
            }
        }
    }
}
