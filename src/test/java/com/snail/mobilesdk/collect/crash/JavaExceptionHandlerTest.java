/*
 * Checks the game's handling of uncaught exceptions. A recording default handler is put in place
 * before the game starts. An exception on a new thread must then reach that handler once, be sent
 * to /api/comm/sys with the current scene, and leave a flag file. restoreDefaultHandler puts back
 * the handler saved when the test object was built.
 */
package com.snail.mobilesdk.collect.crash;

import static com.sdk.collect.DataActionCollectTest.await;
import static com.sdk.collect.DataActionCollectTest.fromGame;
import static com.sdk.collect.DataActionCollectTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sdk.utils.CVarList;
import com.snail.mobilesdk.core.util.FileUtil;
import com.tortetro.message.CProjectToAndroid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JavaExceptionHandlerTest {
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreDefaultHandler() {
        // Without this step the recording handler would stay the process default for later tests.
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    @Test
    public void uncaughtExceptionIsWrittenSentAndHandedOn() throws Exception {
        // The handler the game screen's catcher chains to; without one it would end the process.
        final List<Throwable> handedOn = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        startGame();
        CVarList scene = new CVarList();
        scene.addString("town_3");
        // The scene set here is expected back as sceneid in the crash report.
        fromGame(CProjectToAndroid.PLATFORM_FUNC_ANDROID_ON_CHANGE_SCENEID, scene);

        final IllegalStateException boom = new IllegalStateException("boom in render");
        Thread render = new Thread(() -> {
            // The thread sets no handler of its own, so its exception goes to the default handler
            // chain.
            throw boom;
        }, "render");
        render.start();
        // Waits up to 15 seconds for the thread to end.
        render.join(15000);

        // The very same exception object must be handed on exactly once.
        assertEquals(Collections.singletonList(boom), handedOn);
        String sent = await("/api/comm/sys", "boom in render").text();
        assertTrue(sent, sent.contains("\"sceneid\":\"town_3\"") && sent.contains("\"gameId\":\"54\""));
        // The report carries an attachment whose name starts with java_crash_, and it includes the
        // thread's name.
        assertTrue(sent, sent.contains("filename=\"java_crash_") && sent.contains("thread: render"));
        // The next start asks the player for a phone number.
        assertEquals("0", FileUtil.readFrom(CrashLog.SC_PATH, CrashLog.SC_FILE));
    }
}
