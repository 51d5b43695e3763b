/*
 * Checks the restart after a hot update: a so.tmp file is placed in the disk directory, and the
 * application's onCreate then runs twice. The first run must relaunch MainActivity in a new task
 * and delete the file. The second run, with the file gone, must start nothing.
 */
package com.tortetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sdk.utils.SDCardScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The restart after a hot update: the so.tmp marker that exit type 0 leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void restartMarkerIsHonouredOnce() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        File marker = new File(SDCardScanner.getDiskDir() + "so.tmp");
        // createNewFile throws an IOException when the parent directory is missing, so the
        // directories are made first.
        marker.getParentFile().mkdirs();
        marker.createNewFile();

        app.onCreate();
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // Only the NEW_TASK bit is compared, so other flags set on the relaunch intent do not fail
        // the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertFalse(marker.exists());

        app.onCreate();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
