/*
 * Checks local notifications from end to end under Robolectric. Most tests open the game screen,
 * send a scheduling call and read the next alarm from the shadow AlarmManager to check its trigger
 * time and repeat interval. fire() then sends that alarm's PendingIntent and reads the one
 * notification that was posted. setUp takes the shared alarms shadow afresh for each test. The
 * boot test does not open the game: it saves a push with Utils and lets the boot broadcast re-arm
 * it.
 */
package com.sdk.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.sdk.utils.CVarList;
import com.tortetro.LaunchTest;
import com.tortetro.message.CProjectToAndroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.BootInfo;

/** Local notifications: the game's timed ones (STARTANOTFI*) and the GT SDK's saved ones. */
@RunWith(RobolectricTestRunner.class)
public class NxPushSystemTest {

    Application app;
    ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow of the application's AlarmManager; every test reads its scheduled alarms from
        // here.
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    static void openTheGameScreen() throws Exception {
        // The OBB goes in before launch, because without the main expansion file the launcher
        // opens the download screen instead of the game, as LaunchTest.missingObbOpensTheDownload
        // shows.
        LaunchTest.installObb();
        LaunchTest.launch();
    }

    /** Fires the alarm as AlarmManager would and returns the notification that was posted. */
    Notification fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        // Idling the main looper runs the receiver that the PendingIntent reaches; without this
        // step no notification would have been posted yet.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification must be showing, so each test can fire only one alarm.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void timedNotificationFiresAfterTheGivenSeconds() throws Exception {
        openTheGameScreen();
        CVarList args = new CVarList();
        args.addString("energy");
        // The call passes a name, 150 seconds and the body text; the alarm below is expected 2
        // whole minutes (120000 ms) from now, within 1000 ms.
        args.addInt(150);
        args.addString("Energy is full");
        NxGameSystemTest.async(CProjectToAndroid.PLATFORM_FUNC_STARTANOTFI, args);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(System.currentTimeMillis() + 2 * 60000L, alarm.getTriggerAtMs(), 1000);

        Notification shown = fire(alarm);
        assertEquals("Energy is full", shown.extras.getString(Notification.EXTRA_TEXT));
        // The title is the app's label from its manifest, not a value passed in the call.
        assertEquals(app.getString(app.getApplicationInfo().labelRes), shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void dailyNotificationKeepsOnlyTheTimeOfDay() throws Exception {
        openTheGameScreen();
        // The date part of this string lies years in the past; only the time of day, 21:05, is
        // expected to count.
        NxGameSystemTest.async(CProjectToAndroid.PLATFORM_FUNC_STARTANOTFIWITHDAY,
                NxGameSystemTest.strings("daily", "2001-02-03 21:05:00", "Boss at 21:05"));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The first trigger falls within the next 24 hours: after now and at most one interval
        // ahead. If 21:05 has already passed today, the trigger can only be 21:05 tomorrow.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis()
                && alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void weeklyNotificationIsSetForTheGivenDatesWeekday() throws Exception {
        openTheGameScreen();
        // Today's date with a fixed time, so the expected weekday is today's.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        NxGameSystemTest.async(CProjectToAndroid.PLATFORM_FUNC_STARTANOTFIWITHWEEK,
                NxGameSystemTest.strings("weekly", today + " 21:05:00", "Guild war"));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm repeats every 7 days.
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Only the weekday is compared, so the test holds whether 21:05 today is still ahead or
        // already past.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), at.get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void weeklyNotificationForTomorrowIsSetOnTomorrowsWeekday() throws Exception {
        openTheGameScreen();
        // A date one day ahead has a different weekday from today, so the alarm must follow the
        // given date and not the current day.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
        NxGameSystemTest.async(CProjectToAndroid.PLATFORM_FUNC_STARTANOTFIWITHWEEK,
                NxGameSystemTest.strings("weekly", date + " 21:05:00", "Guild war"));

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(tomorrow.get(Calendar.DAY_OF_WEEK), at.get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void savedServerPushIsReArmedAfterBootAndShown() throws Exception {
        // Stores an alarm ID and its content through Utils; no game screen is opened in this test.
        Utils.saveAlarmID(app, 100001);
        Utils.saveAlarmContent(app, new BootInfo.LocalPush("Daily gift is ready", System.currentTimeMillis()));
        // setPackage limits the boot broadcast to this app's own receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Runs the boot receiver, which is what re-arms the saved push.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The re-armed push repeats daily, and firing it shows the saved text.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals("Daily gift is ready", fire(alarm).extras.getString(Notification.EXTRA_TEXT));
    }
}
