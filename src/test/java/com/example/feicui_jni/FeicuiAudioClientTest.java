/*
 * Drives feicui_Audio_Client through release, then init with a lambda that records event, error
 * and user, then login, room start, adding bob to the speak list and making him speaker. After one
 * main-looper pass the test checks the three events in order, and then it reads back the speaking
 * user.
 */
package com.example.feicui_jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older voice client: log in, enter a room; the event handler is told of the speak list. */
@RunWith(RobolectricTestRunner.class)
public class FeicuiAudioClientTest {

    @Test
    public void eventHandlerIsToldOfTheSpeakList() {
        feicui_Audio_Client client = new feicui_Audio_Client();
        // The release comes before IO_Init, so the client starts from a released state.
        client.IO_Release();
        List<String> events = new ArrayList<>();
        client.SetEventCallback((event, error, user) -> events.add(event + " " + error + " " + user));
        client.IO_Init(RuntimeEnvironment.getApplication(), "voice.example");

        assertTrue(client.IO_Login(0));
        client.IO_Start(1, "room-7", "token");
        assertTrue(client.IO_AddToSpeakList("bob"));
        assertTrue(client.IO_SetUserSpeaking("bob"));
        // Events reach the handler only when the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();

        // The login event carries no user, so it prints null; IO_Start adds no event of its own.
        assertEquals(Arrays.asList("event_logined 0 null", "event_miclist_user_join 0 bob",
                "event_miclist_speaking_user_changed 0 bob"), events);
        object_user user = new object_user();
        assertTrue(client.IO_GetUserSpeaking(user));
        assertEquals("bob", user.get_userid());
        // bob is the first and only user on the speak list, so his speak order is 1.
        assertEquals(1, user.get_speakorder());
    }
}
