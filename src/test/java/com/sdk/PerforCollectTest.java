package com.sdk;

import static com.sdk.collect.DataActionCollectTest.await;
import static com.sdk.collect.DataActionCollectTest.fromGame;
import static com.sdk.collect.DataActionCollectTest.startGame;
import static org.junit.Assert.assertTrue;

import com.sdk.utils.CVarList;
import com.tortetro.message.CProjectToAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PerforCollectTest {

    @Test
    public void uploadFileSendsTheZippedUpdateLog() throws Exception {
        startGame();
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update.log");
        Files.write(log.toPath(), "patch 17.0.1 -> 17.0.2 failed\n".getBytes(StandardCharsets.UTF_8));
        CVarList args = new CVarList();
        args.addString(log.getPath());
        args.addInt(8192);
        args.addString("");
        args.addString("");
        args.addString("");
        // fromGame only drains the main looper, and the upload arrives later, so await polls the
        // server for it.
        fromGame(CProjectToAndroid.PLATFORM_FUNC_UPLOAD_FILE, args);

        // The request must carry a part named params; the assertions check the JSON in it and a
        // file part holding the log, zipped as update.log.zip.
        String sent = await("collect.cuuam.example/api/comm/upgrade", "name=\"params\"").text();
        assertTrue(sent, sent.contains("\"type\":\"android\"") && sent.contains("\"gameId\":\"54\""));
        assertTrue(sent, sent.contains("name=\"file\"; filename=\"update.log.zip\""));
    }
}
