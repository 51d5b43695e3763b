/*
 * Checks audio_engine_native under Robolectric. The test registers a sink that records each
 * Respond and Notify as a string and keeps the Notify payloads, then makes login, send, mute and
 * history calls. Each call returns 0 at once, and nothing reaches the sink until the main looper
 * has advanced 500 ms. The user list and single-user lookups are then read synchronously, and they
 * reflect the login and the mute.
 */
package com.dalravik.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalravik.debugger.debuger_native;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Voice chat: log in to a room, send a message; the results reach the sink through the poll. */
@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {

    @Test
    public void loginAndMessageResultsArriveThroughThePoll() {
        audio_engine_native.InitSDK(RuntimeEnvironment.getApplication(), null);
        audio_engine_native engine = new audio_engine_native();
        List<String> got = new ArrayList<>();
        List<object_msg_sheet> sheets = new ArrayList<>();
        engine.SetEventCallback(new audio_engine_sink() {
            public void Respond(int respondType, int error) { got.add("respond " + respondType + " " + error); }
            public void Notify(int notifyType, Object data) {
                got.add("notify " + notifyType);
                sheets.add((object_msg_sheet) data);
            }
        });

        assertEquals(0, engine.Login("room-7", "alice", "token"));
        assertEquals(0, engine.SendMsg(1, "room-7", "hello", "ext"));
        assertEquals(0, engine.DisableSpeaking("alice", true));
        assertEquals(0, engine.GetHistoryMsgList(1, 5));
        // No callback runs inside the calls themselves; the results wait on the main looper.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // The four calls produce three responds, all with error 0, and one notify of type 12; the
        // list keeps the order in which the poll delivered them.
        assertEquals(Arrays.asList("respond 1 0", "respond 2 0", "respond 4 0", "notify 12"), got);
        // The notify payload is an object_msg_sheet, and its first item is the message sent above,
        // with alice, the logged-in user, as sender.
        object_msg msg = sheets.get(0).GetItem(0);
        assertEquals(Arrays.asList(1, "alice", "hello", "ext"), Arrays.asList(msg.getMsgType(), msg.getFromUserId(), msg.getMsgContent(), msg.getMsgExtends()));
        object_user_sheet users = new object_user_sheet();
        // The return value is the number of users filled in; only alice has logged in, so it is 1.
        assertEquals(1, engine.GetUserList(users));
        assertEquals("alice", users.GetItem(0).getUserID());
        object_user user = new object_user();
        assertEquals(0, engine.GetUser("alice", user));
        // This flag was set by the DisableSpeaking("alice", true) call before the poll.
        assertTrue(user.getDisableSpeaking());
        assertEquals(0, new debuger_native(engine).EnableMonitorNet(true));
    }
}
