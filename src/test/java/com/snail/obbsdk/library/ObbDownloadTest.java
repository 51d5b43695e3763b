/*
 * Runs the OBB download under Robolectric. setUp deletes the main OBB file and opens the launcher,
 * which starts the download screen for a result. openDownload binds a given service instance and
 * opens that screen with the same intent. Each test then drives the service or its registered
 * client Messenger. Where the screen finishes, the test hands its result back to the launcher and
 * checks what the launcher does next.
 */
package com.snail.obbsdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.widget.TextView;

import com.android.gl2jni.GL2JNIActivity;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.tortetro.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The OBB download as LogoActivity starts it: no main OBB file, the storage permission granted as a
 * user would, the download service bound the way Android binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class ObbDownloadTest {

    /** The download service, keeping the client and flags that ObbDownloadActivity registers. */
    public static class WatchedService extends ObbDownloaderService {
        /**
         * Set when the download screen registers its Messenger, so a test can send that client
         * messages.
         */
        Messenger client;
        /**
         * The last flags value the screen set.
         */
        int flags;

        @Override
        public void onClientUpdated(Messenger clientMessenger) {
            // super runs first, so the service keeps its own handling and the override only
            // records.
            super.onClientUpdated(clientMessenger);
            client = clientMessenger;
        }

        @Override
        public void setDownloadFlags(int flags) {
            // As above, the real flag handling runs before the value is kept.
            super.setDownloadFlags(flags);
            this.flags = flags;
        }
    }

    private Application app;
    private Activity launcher;
    private Intent download;

    @Before
    public void launchWithoutObb() {
        app = RuntimeEnvironment.getApplication();
        // Without the main OBB the launcher starts the download screen; delete just returns false
        // if the file is already absent.
        new File(app.getObbDir(), "main.1701.com.vng.cuuam.obb").delete();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is the intent the launcher started for a result; openDownload reuses it, and
        // receiveResult matches on it.
        download = shadowOf(launcher).getNextStartedActivityForResult().intent;
    }

    /** Binds ObbDownloaderService to service, then opens the requested download screen. */
    private ObbDownloadActivity openDownload(ObbDownloaderService service) {
        // Robolectric hands this binder to any bindService call for ObbDownloaderService, so the
        // screen talks to this very instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ObbDownloaderService.class), service.onBind(null));
        return Robolectric.buildActivity(ObbDownloadActivity.class, download).setup().get();
    }

    @Test
    public void refusedLicenceShowsTheFailureDialogThatClosesTheLauncher() {
        ObbDownloaderService service = Robolectric.buildService(ObbDownloaderService.class).create().get();
        ObbDownloadActivity activity = openDownload(service);
        // Opening the screen has started the service with a PendingIntent extra.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ObbDownloaderService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT));
        assertFalse(activity.isFinishing());

        // Delivers the start by hand with start id 1. In this environment it ends in the failure
        // case, which finishes the screen with RESULT_CANCELED.
        service.onStartCommand(started, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // Hands the cancelled result to the launcher, which shows the failure dialog; that
        // dialog's positive button closes the launcher.
        shadowOf(launcher).receiveResult(download, shadowOf(activity).getResultCode(), null);
        AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(failure.isShowing());
        failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void missingObbIsDownloadedWithoutTheStoragePermission() {
        // The service is expected to start even with the permission denied, so the download does
        // not depend on the permission.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ObbDownloadActivity activity = openDownload(Robolectric.buildService(ObbDownloaderService.class).create().get());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ObbDownloaderService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void progressAndCompletionReachTheGame() throws Exception {
        WatchedService service = Robolectric.buildService(WatchedService.class).create().get();
        ObbDownloadActivity activity = openDownload(service);
        assertNotNull(service.client);
        // Mobile data is allowed for the download: the flags must equal exactly
        // FLAGS_DOWNLOAD_OVER_CELLULAR.
        assertEquals(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR, service.flags);

        Message progress = Message.obtain(null, DownloaderClientMarshaller.MSG_ON_DOWNLOAD_PROGRESS);
        // 1 << 20 bytes is 1.00MB out of 1 << 22 bytes, or 4.00MB, in total, which gives 25%.
        progress.getData().putLong(DownloaderClientMarshaller.KEY_OVERALL_PROGRESS, 1 << 20);
        progress.getData().putLong(DownloaderClientMarshaller.KEY_OVERALL_TOTAL, 1 << 22);
        service.client.send(progress);
        shadowOf(Looper.getMainLooper()).idle();
        // The progress appears as the message of the latest AlertDialog.
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("1.00MB / 4.00MB (25%)", message.getText().toString());

        // STATE_COMPLETED travels in arg1 and finishes the screen with RESULT_OK.
        service.client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ON_DOWNLOAD_STATE_CHANGED,
                IDownloaderClient.STATE_COMPLETED, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        shadowOf(launcher).receiveResult(download, Activity.RESULT_OK, null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The launcher may start other activities first; they are skipped until GL2JNIActivity
        // turns up.
        while (next != null && !GL2JNIActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull(next);
        assertTrue(launcher.isFinishing());
    }
}
