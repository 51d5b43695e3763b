package com.sdk.collect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.gl2jni.GL2JNIActivity;
import com.android.gl2jni.GL2JNILib;
import com.sdk.utils.CVarList;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.tortetro.message.CProjectToAndroid;
import com.vng.cuuam.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DataActionCollectTest {

    /** Opens the game screen with the server stand-in running, and lets the start's messages run. */
    public static ActivityController<GL2JNIActivity> startGame() throws Exception {
        StandInServer.start();
        // Emptying the list means await sees only requests sent after this point.
        StandInServer.clear();
        ActivityController<GL2JNIActivity> game = Robolectric.buildActivity(GL2JNIActivity.class).setup();
        // Runs the messages posted on the main thread while the activity started.
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    /** What the game sends through the JNI bridge: an async message with its arguments. */
    public static void fromGame(CProjectToAndroid name, CVarList args) throws Exception {
        // The enum ordinal is the message id that crosses the bridge, so reordering
        // CProjectToAndroid changes which handler runs.
        GL2JNILib.MessageFromCProject(name.ordinal(), CVarList.encodeByteArray(args));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a request whose host and path end with hostAndPath and whose body holds text. */
    public static StandInServer.Request await(String hostAndPath, String text) throws InterruptedException {
        // At most 150 rounds of 100 ms each, about 15 seconds, before the test gives up.
        for (int i = 0; i < 150; i++) {
            for (StandInServer.Request request : StandInServer.received()) {
                // Returns the first match in received order, so an earlier matching request takes
                // precedence over a later one.
                if ((request.host + request.path).endsWith(hostAndPath) && request.text().contains(text)) {
                    return request;
                }
            }
            Thread.sleep(100);
        }
        // The request count in the message shows whether anything reached the server at all.
        throw new AssertionError("nothing arrived at " + hostAndPath + " with " + text + ": " + StandInServer.received().size() + " requests");
    }

    @Test
    public void gameScreenReportsLaunchActivationStartAndStop() throws Exception {
        ActivityController<GL2JNIActivity> game = startGame();
        // Read after the start, so it is the same life cycle id that the reports below must carry.
        String lifespan = CommonUtil.getLifeCycleId();

        // The & on both sides keeps act_id=32 from matching a longer id such as 320.
        String launch = await("stats.gamesdk.example/actionimp.json", "&act_id=32&").text();
        assertTrue(launch, launch.startsWith("game_id=54&server_id=0&act_id=32&act_result=0&"));
        assertTrue(launch, launch.contains("&c_type=19&") && launch.contains("&start_id=" + lifespan + "&"));
        // The channel id appears as one pipe-separated field of the report.
        assertTrue(launch, launch.contains("|5403|"));
        await("stats.gamesdk.example/actionimp.json", "&act_id=30&");
        await("stats.gamesdk.example/actionimp.json", "&act_id=10&act_result=1&");
        // In this JSON the gameId is a number and the channelId a string.
        String appStart = await("collect.cuuam.example/api/comm/appStart", "name=\"params\"").text();
        assertTrue(appStart, appStart.contains("\"gameId\":54") && appStart.contains("\"channelId\":\"5403\""));
        assertTrue(appStart, appStart.contains("\"lifespan\":\"" + lifespan + "\""));
        await("collect.cuuam.example/api/comm/activate", "\"ctype\":19");

        // Pausing and then stopping the activity is what triggers the stop report checked below.
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        String stop = await("stats.gamesdk.example/actionimp.json", "&act_id=20&").text();
        // (?s) lets . match across newlines; extend_data must start with |, contain |5403|, and
        // end with a field of the form text:digits followed by a final |.
        assertTrue(stop, stop.matches("(?s).*extend_data=\\|.*\\|5403\\|[^|]*:\\d+\\|$"));
    }
}
