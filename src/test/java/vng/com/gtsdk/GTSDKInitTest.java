/*
 * Drives SDK initialization end to end under Robolectric in two ways: once through the game's
 * native INIT message, and once by calling GTSDK.INIT directly with the permission screen turned
 * off in manifest metadata. Each test starts StandInServer and clears Robolectric's log buffer
 * first. Results are then judged by draining the main looper and checking log lines under given
 * tags, activities started from the screen, and HTTP requests the server received. Result is
 * public, and GTWebSocketTest reuses it as its INIT listener.
 */
package vng.com.gtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.gl2jni.GL2JNIActivity;
import com.android.gl2jni.GL2JNILib;
import com.sdk.utils.CVarList;
import com.tortetro.message.CProjectToAndroid;
import com.vng.cuuam.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import vng.com.gtsdk.core.PermissionActivity;
import vng.com.gtsdk.core.view.ExplanationPermissionDialog;

@RunWith(RobolectricTestRunner.class)
public class GTSDKInitTest {

    /** Records what GTSDK.INIT tells its listener. */
    public static class Result implements GTSDK.GTSDKListener {
        /**
         * Holds one entry per callback in call order, either "complete" or "fail " plus the error
         * code. The message text is dropped, so tests can compare only codes.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void onComplete() {
            calls.add("complete");
        }

        @Override public void onFail(int errCode, String message) {
            calls.add("fail " + errCode);
        }
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Cleared per test so that logged(), which scans every line recorded under a tag, matches
        // only this test's output.
        ShadowLog.clear();
    }

    @Test
    public void gameInitMessageRunsTheSdkAndAnswersTheGame() throws Exception {
        GL2JNIActivity game = Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
        // Drains the work the game screen posted while starting, so its own INIT finishes before
        // the shared instance and request list are reset below.
        idle();
        // The game screen's own AnySDK.init already ran INIT; let the game's message run it again.
        GTSDK.shared = null;
        // Dropping the requests from that first INIT means arrived() below can only match requests
        // made by the message-driven run.
        StandInServer.clear();

        // The message is named by the enum constant's ordinal, and its payload is an empty
        // CVarList in its encoded byte form.
        GL2JNILib.MessageFromCProject(CProjectToAndroid.PLATFORM_FUNC_INIT.ordinal(), CVarList.encodeByteArray(new CVarList()));
        idle();

        // A non-null shared instance after the reset to null shows the message ran INIT again, and
        // "54" is the game ID the other tests also expect.
        assertNotNull(GTSDK.shared);
        assertEquals("54", GTSDK.shared.gameInfo.gameID);
        assertTrue(logged("jy_oversea", "SendCallJNIMessage: msgName=PLATFORM_CALLBACK_INIT"));

        // The permission screen opens with its explanation; accepting and being granted completes init.
        Intent next = startedScreen(game, PermissionActivity.class);
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExplanationPermissionDialog);
        // Pressing OK in the explanation dialog is what makes the screen request permissions,
        // which getLastRequestedPermission then reads back.
        dialog.findViewById(R.id.btnOK).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        assertTrue(logged("AnySDKSub_yuenan", "onInit success"));
        assertTrue(screen.isFinishing());

        // The latency config loop asked the stand-in for this game's targets.
        assertTrue(arrived("latency.example", "/config/v2/get", "\"code\":\"54\""));
    }

    @Test
    public void skipDearGamerCompletesWithoutThePermissionScreen() throws Exception {
        // Robolectric's mutable PackageInfo exposes the Bundle holding the app's manifest
        // meta-data, so the flag set here is visible to code that reads that metadata.
        Bundle meta = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        meta.putBoolean("vng.sdk.SkipDearGamer", true);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            GTSDK.shared = null;
            Result result = new Result();

            // Completion is asserted right after this call with no looper idle, so with the flag
            // set, INIT must report to the listener synchronously.
            GTSDK.INIT(activity, new ArrayList<String>(), result);

            assertEquals(List.of("complete"), result.calls);
            // No started activity means INIT opened no screen, the PermissionActivity included.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // Removing the flag in finally keeps the shared metadata unchanged for later tests
            // even when an assertion fails.
            meta.remove("vng.sdk.SkipDearGamer");
        }
    }

    static void idle() {
        // Runs the tasks currently due on the paused main looper; delayed tasks not yet due stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Compares the whole message for equality, not a prefix, against every line logged
            // under the tag.
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    static Intent startedScreen(Activity from, Class<?> type) {
        // Each getNextStartedActivity call removes the intent it returns, so intents skipped
        // before the match are lost to later callers. The method throws if no intent matches.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getName() + " was not started");
    }

    /** Waits up to ten seconds for a request to host and path whose body holds text. */
    private static boolean arrived(String host, String path, String text) throws InterruptedException {
        // 100 polls with 100 ms sleeps give the ten seconds. The main looper is not idled here, so
        // only work off the main thread can make the request arrive meanwhile.
        for (int i = 0; i < 100; i++) {
            for (StandInServer.Request request : StandInServer.received()) {
                if (request.host.equals(host) && request.path.equals(path) && request.text().contains(text)) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
