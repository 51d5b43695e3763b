/*
 * Runs the accelerator the way an install would. A test copies its native library, writes
 * version.ini and a config.ini that turns the accelerator on, opens the game screen and sends a
 * login. waitFor then polls until logs, saved files and the requests recorded by StandInServer
 * show each stage. Pausing and resuming the activity switches the foreground state the accelerator
 * sees. After each test, restoreConfig puts the asset config.ini back and clears the open flag;
 * the second test checks saved user actions on their own.
 */
package com.sdk.utils.subao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.gl2jni.GL2JNIActivity;
import com.android.gl2jni.GL2JNILib;
import com.subao.gamemaster.GameMaster;
import com.subao.gamemaster.statistics.UserActionManager;
import com.subao.gamemaster.statistics.UserActionSerializer;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.CVarList;
import com.sdk.utils.SDCardScanner;
import com.tortetro.message.CProjectToAndroid;
import com.vng.cuuam.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The network accelerator: started at login when config.ini turns it on, then following the game screen. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAcceleratorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreConfig() throws Exception {
        // Rewrites the disk config.ini from the packaged asset, whose flag is off, so later tests
        // do not start the accelerator.
        Files.write(new File(SDCardScanner.getDiskDir(), "config.ini").toPath(), asset("config.ini").getBytes(StandardCharsets.UTF_8));
        PlatFromDefine.set_suBaoSDKIsOpend(false);
    }

    @Test
    public void loginStartsTheAcceleratorAndTheActivityDrivesIt() throws Exception {
        // As an install puts it: the engine's library beside the app's files, the game's files on disk.
        File lib = new File(app.getFilesDir().getParent(), "lib/libgamemaster.so");
        lib.getParentFile().mkdirs();
        // The library is taken from java.library.path, where the test JVM looks for native
        // libraries.
        Files.copy(new File(System.getProperty("java.library.path"), "libgamemaster.so").toPath(), lib.toPath(), StandardCopyOption.REPLACE_EXISTING);
        new File(SDCardScanner.getDiskDir()).mkdirs();
        Files.write(new File(SDCardScanner.getDiskDir(), "version.ini").toPath(), asset("version.ini").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(SDCardScanner.getDiskDir(), "config.ini").toPath(),
                asset("config.ini").replace("SuBaoSDKIsOpend=false", "SuBaoSDKIsOpend=true").getBytes(StandardCharsets.UTF_8));
        StandInServer.start();
        // Drops requests recorded earlier, so requested() sees only this test's requests.
        StandInServer.clear();

        ActivityController<GL2JNIActivity> game = Robolectric.buildActivity(GL2JNIActivity.class).setup();
        CVarList login = new CVarList();
        login.addString("player");
        // The IP goes in as the second argument, and the node list saved below must name the same
        // address.
        login.addString(System.getProperty("standin.ip", "127.0.0.1"));
        login.addString("1");
        // MessageFromCProject takes the message ordinal and the encoded list; here it is expected
        // to return true.
        assertTrue(GL2JNILib.MessageFromCProject(CProjectToAndroid.PLATFORM_FUNC_LOGIN.ordinal(), CVarList.encodeByteArray(login)));

        // Login waits for the accelerator: started, its node found, then the platform login runs.
        waitFor(() -> logged("jy_oversea", "doLogin:true"));
        // GameMaster.getLong(102) reads 1 after login and 0 once the activity has stopped.
        assertEquals(1, GameMaster.getLong(102));
        // The node list comes from its server: the version, then the list, kept for the next start.
        File saved = new File(app.getDir("cn.wsds.sdk.game.data", 0), "accel_nodes");
        // The IP must follow a comma and end a line, so a partial write or a different address
        // does not pass.
        waitFor(() -> saved.exists() && read(saved).contains("," + System.getProperty("standin.ip", "127.0.0.1") + "\n"));
        assertTrue(requested("nodes.example", "/get/version") && requested("nodes.example", "/nodelist"));

        game.pause();
        waitFor(() -> logged("TaskManager", "Game foreground changed: false"));
        // Clears the log so that the true entry waited for next comes from this resume, not from
        // the first resume during setup.
        ShadowLog.clear();
        game.resume();
        waitFor(() -> logged("TaskManager", "Game foreground changed: true"));
        game.pause().stop();
        assertEquals(0, GameMaster.getLong(102));

        // Its statistics: init, start and stop, uploaded to its server.
        UserActionManager.getInstance().onWiFiActivated();
        // Waits for the upload that follows onWiFiActivated. The pattern needs ids 1, 2 and 3 in
        // that order, and (?s) lets .* cross line breaks.
        waitFor(() -> StandInServer.received().stream().anyMatch(r -> r.host.equals("stats.example")
                && r.path.equals("/sdkAction") && r.text().matches("(?s).*\"id\":1,.*\"id\":2,.*\"id\":3,.*")));
    }

    @Test
    public void savedActionsWithoutVersionOrChannelReadBack() {
        // The name, version and channel fields are null. assertEquals on the lists passes only if
        // each action read back equals its original, nulls included.
        List<UserActionManager.UserAction> actions = Arrays.asList(
                new UserActionManager.UserAction(1, "start", 1000L, null, null),
                new UserActionManager.UserAction(2, null, 2000L, "1.0", null));
        UserActionSerializer serializer = new UserActionSerializer();
        byte[] saved = serializer.serializeUserActionList(actions, null, null, null, null);
        assertEquals(actions, serializer.unserializeUserActionList(saved));
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Runs at most 200 rounds of 50 ms, about 10 seconds. Each round idles the main looper so
        // posted work runs while other threads make progress. A condition that is already true
        // skips the loop.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checks once more, so a timeout fails as an assertion.
        assertTrue(condition.getAsBoolean());
    }

    private static boolean logged(String tag, String message) {
        // Only an exact message match under the given tag counts.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> message.equals(item.msg));
    }

    private static boolean requested(String host, String path) {
        return StandInServer.received().stream().anyMatch(r -> r.host.equals(host) && r.path.equals(path));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A missing or unreadable file reads as empty, so waitFor keeps polling instead of
            // throwing.
            return "";
        }
    }

    private String asset(String name) throws Exception {
        // Reads a packaged asset as UTF-8 text.
        try (InputStream in = app.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
