/*
 * Checks that a dump-log call from the game sets Breakpad up so that a crash dump names the game's
 * log file. The test starts the game, sends the call at debug log level and forces a crash. It
 * then reads the single .dmp file as text.
 */
package com.snail.mobilesdk.collect.crash;

import static com.sdk.collect.DataActionCollectTest.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.gl2jni.GL2JNILib;
import com.pelverel.googlebreakpad.GoogleBreakpad;
import com.sdk.utils.CVarList;
import com.sdk.utils.SDCardScanner;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.tortetro.message.CProjectInvokeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void dumpLogCallHandsTheDumpDirectoryAndGameLogToBreakpad() throws Exception {
        startGame();
        // The global level is saved here and restored in finally, so the change does not outlast
        // this test even if a step throws.
        int level = LogUtil.LEVEL;
        try {
            LogUtil.LEVEL = LogUtil.DEBUG; // dumps are written at debug level only
            CVarList args = new CVarList();
            args.addString("game.log");
            // The first argument is a file name; the dump is expected to hold it joined to the
            // disk directory.
            args.addString("log-1");
            GL2JNILib.InvokePlatFuncSync(CProjectInvokeMessage.PLATFORM_SYNC_CALL_UPLOAD_DUMP_LOG_FILE.ordinal(), CVarList.encodeByteArray(args));
            GoogleBreakpad.testCrash();
        } finally {
            LogUtil.LEVEL = level;
        }

        File[] dumps = new File(CommonUtil.getDirPath("dump")).listFiles((dir, name) -> name.endsWith(".dmp"));
        // Exactly one dump is expected, so the dump directory must hold no earlier .dmp files.
        assertEquals(1, dumps.length);
        String dump = new String(Files.readAllBytes(dumps[0].toPath()), StandardCharsets.UTF_8);
        // The game log is handed to Breakpad as the product file, not in the url's place.
        assertTrue(dump, dump.contains(SDCardScanner.getDiskDir() + "/game.log"));
    }
}
