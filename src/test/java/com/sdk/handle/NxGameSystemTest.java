/*
 * Before each test, installs the OBB, launches the game and keeps its activity. sync sends a
 * message through InvokePlatFuncSync and decodes the CVarList reply, with null meaning the message
 * was refused. async pushes a message through MessageFromCProject and drains the main looper. sent
 * reads back the messages the SDK sent to the game from the jy_oversea log, where each
 * SendCallJNIMessage line is followed by a line holding its arguments. The tests cover device
 * queries, unknown ids, the update check and both exit paths.
 */
package com.sdk.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.gl2jni.GL2JNILib;
import com.sdk.define.PlatFromDefine;
import com.sdk.utils.CVarList;
import com.sdk.utils.SDCardScanner;
import com.tortetro.LaunchTest;
import com.tortetro.message.CProjectInvokeMessage;
import com.tortetro.message.CProjectToAndroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.List;

/** Device and system queries, exit and the update check, sent as the game sends them. */
@RunWith(RobolectricTestRunner.class)
public class NxGameSystemTest {

    /**
     * Set in openTheGameScreen, which runs before each test.
     */
    Activity game;

    @Before
    public void openTheGameScreen() throws Exception {
        // The OBB has to be installed before the launch.
        LaunchTest.installObb();
        LaunchTest.launch();
        game = PlatFromDefine.getmGameActivity();
    }

    static CVarList sync(CProjectInvokeMessage name, CVarList args) throws Exception {
        byte[] reply = (byte[]) GL2JNILib.InvokePlatFuncSync(name.ordinal(), CVarList.encodeByteArray(args));
        // A null reply passes through undecoded, so a caller can tell a refused call from an empty
        // answer.
        return reply == null ? null : CVarList.decodeByteArray(reply);
    }

    static void async(CProjectToAndroid name, CVarList args) throws Exception {
        // MessageFromCProject reports whether it accepted the message; the looper is drained
        // afterwards so the handler has run by the time async returns.
        assertTrue(GL2JNILib.MessageFromCProject(name.ordinal(), CVarList.encodeByteArray(args)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The arguments of each message of that name the game was sent, in order. */
    public static String sent(String name) {
        StringBuilder args = new StringBuilder();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("jy_oversea");
        // Stops one short of the end so that the argument line after a match always exists.
        for (int i = 0; i + 1 < logs.size(); i++) {
            if (logs.get(i).msg.equals("SendCallJNIMessage: msgName=" + name)) {
                // The arguments of repeated sends are appended end to end, so a message sent twice
                // can never equal a single expected value.
                args.append(logs.get(i + 1).msg);
            }
        }
        // Returns null when the message was never sent, which is how a test tells that apart from
        // a send with no arguments.
        return args.length() == 0 ? null : args.toString();
    }

    static CVarList strings(String... values) {
        CVarList list = new CVarList();
        for (String value : values) {
            list.addString(value);
        }
        return list;
    }

    @Test
    public void deviceInfoReachesTheGame() throws Exception {
        async(CProjectToAndroid.PLATFORM_FUNC_REQUEST_DEVICE_INFO, new CVarList());
        String info = sent("PLATFORM_CALLBACK_DEVICE_INFO");
        assertNotNull(info);
        // The expected text follows the CVarList print format, where a STRING entry is followed
        // directly by its data.
        assertTrue(info, info.contains("[2]=type:STRING,  data17.0.1;"));
        // Only the type of entry 11 is checked, not its value.
        assertTrue(info, info.contains("[11]=type:INT"));
    }

    @Test
    public void syncQueriesAnswerFromTheDevice() throws Exception {
        CVarList none = new CVarList();
        assertEquals("17.0.1", sync(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_APP_VER, none).getString(0));
        float battery = sync(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_BATTERY_LEVEL, none).getFloat(0);
        // The battery level comes back as a fraction from 0 to 1.
        assertTrue(battery >= 0 && battery <= 1);
        assertEquals(SDCardScanner.getDiskDir(), sync(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_WRITABLE_PATH, none).getString(0));
        assertTrue(new File(sync(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_SDROOT_PATH, none).getString(0)).isDirectory());
        assertEquals("", sync(CProjectInvokeMessage.PLATFORM_SYNC_CALL_GET_SO_FILE_PATH, none).getString(0));
        CVarList processes = sync(CProjectInvokeMessage.PLATFORM_SYNC_CALL_ANDROID_ENUMPROCESSES, none);
        // The first int is the count of the entries that follow it.
        assertEquals(processes.size() - 1, processes.getInt(0));
        // The manifest's IS_SHOW_USERCENTER_FORM_GAME is false: USER_CENTER_BTN_HIDE.
        assertEquals(com.sdk.define.ShowUsercenterFormGame.USER_CENTER_BTN_HIDE.ordinal(),
                sync(CProjectInvokeMessage.PLATFORM_SYNC_CALL_ANDROID_CHECK_USER_CENTER, none).getInt(0));

        async(CProjectToAndroid.PLATFORM_FUNC_SET_PAST_STRING, strings("copied text"));
        // The string set by the async call above is read back through the sync call.
        assertEquals("copied text", sync(CProjectInvokeMessage.PLATFORM_SYNC_CALL_IOS_PAST_STRING, none).getString(0));
    }

    @Test
    public void aSyncQueryWithAnUnknownNameIsRefused() throws Exception {
        // values().length is one past the last ordinal, so this id matches no message.
        int unknown = CProjectInvokeMessage.values().length;
        assertNull(GL2JNILib.InvokePlatFuncSync(unknown, CVarList.encodeByteArray(new CVarList())));
        // An async message outside CProjectToAndroid is dropped on the main thread as well.
        GL2JNILib.MessageFromCProject(CProjectToAndroid.values().length, CVarList.encodeByteArray(new CVarList()));
        // The test passes as long as running the dropped message does not throw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateCheckIsAnsweredOnce() throws Exception {
        async(CProjectToAndroid.PLATFORM_FUNC_CHECKAPPUPDATE, strings(""));
        // Exactly one callback with this printed value; a second send would make the string
        // longer.
        assertEquals("{null}", sent("PLATFORM_CALLBACK_CHECKAPPUPDATE"));
    }

    @Test
    public void exitTypeZeroLeavesTheRestartMarkerAndEndsTheProcess() throws Exception {
        File marker = new File(SDCardScanner.getDiskDir() + "so.tmp");
        // Deleting the marker first means the delete below proves the exit wrote it.
        marker.delete();
        CVarList type = new CVarList();
        type.addInt(0);
        async(CProjectToAndroid.PLATFORM_FUNC_EXITAPPLICATION, type);
        // delete returns true only if the file existed.
        assertTrue(marker.delete());
        assertTrue(game.isFinishing());
        // Robolectric's ShadowProcess records whether the process was killed.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void otherExitTypesFinishTheGameThroughTheSdk() throws Exception {
        CVarList type = new CVarList();
        type.addInt(1);
        async(CProjectToAndroid.PLATFORM_FUNC_EXITAPPLICATION, type);
        assertTrue(game.isFinishing());
        // This exit type finishes the activity but leaves the process alive.
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
