/*
 * Starts the game, sends an ad custom event with id 5 and account "acc 1", waits for the request
 * to the _event.gif pixel whose data begins with 5|, and checks chosen fields of the
 * pipe-separated data.
 */
package com.sdk.collect;

import static com.sdk.collect.DataActionCollectTest.await;
import static com.sdk.collect.DataActionCollectTest.fromGame;
import static com.sdk.collect.DataActionCollectTest.startGame;
import static org.junit.Assert.assertEquals;

import com.sdk.utils.CVarList;
import com.tortetro.message.CProjectToAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataAdCollectTest {

    @Test
    public void gameAdEventReachesTheAdPixel() throws Exception {
        startGame();
        CVarList args = new CVarList();
        args.addInt(5);
        args.addString("acc 1");
        fromGame(CProjectToAndroid.PLATFORM_FUNC_COLLECTADCUSTOMEVENT, args);

        // ADHandler's order: event id, media channel id (meta media_id), account, game id.
        String[] fields = await("collect-global.example/_event.gif", "data=5|").text().substring("data=".length()).split("\\|");
        assertEquals(11, fields.length);
        assertEquals("0", fields[1]);
        // The space in "acc 1" arrives form-encoded as +.
        assertEquals("acc+1", fields[5]);
        assertEquals("54", fields[6]);
        assertEquals("2", fields[10]);
    }
}
