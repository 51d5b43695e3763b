/*
 * Checks that an event passed to GTSDK.sendLog after INIT reaches the analytics socket as JSON,
 * with the game's IDs, the platform and the device's Wi-Fi address added. The Wi-Fi shadow gets
 * its DHCP info before INIT runs with GTSDKInitTest's Result listener. The resulting message is
 * then picked out of DataIngestionSocket.received() by a language value unique to the run.
 */
package vng.com.gtsdk.core.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.vng.cuuam.standin.DataIngestionSocket;
import com.vng.cuuam.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.GTSDKInitTest;

@RunWith(RobolectricTestRunner.class)
public class GTWebSocketTest {

    @Test
    public void sdkLogAfterInitArrivesOverTheAnalyticsSocket() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The device is on Wi-Fi at 192.168.0.1 (the DHCP address int is little-endian).
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100A8C0;
        // The DHCP info goes on the application context's WifiManager before INIT, so anything
        // reading the address during INIT or sendLog sees it.
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        GTSDK.shared = null;
        GTSDK.INIT(activity, new ArrayList<String>(), new GTSDKInitTest.Result());
        // System.nanoTime() makes the value unique to this run, so arrived() can't match a message
        // an earlier test sent to the same socket.
        String language = "vi-" + System.nanoTime();
        HashMap<String, String> event = new HashMap<>();
        event.put("EventType", "Translate");
        event.put("TranslateLanguage", language);

        GTSDK.sendLog(event);

        JSONObject message = arrived(language);
        assertEquals("Translate", message.getString("EventType"));
        // The event held only EventType and TranslateLanguage, so GameID, vng_ge_GameID, Platform
        // and IPClient must all be added on the way to the socket.
        assertEquals("54", message.getString("GameID"));
        assertEquals("54", message.getString("vng_ge_GameID"));
        assertEquals("Android", message.getString("Platform"));
        assertEquals("192.168.0.1", message.getString("IPClient"));
    }

    /** Waits up to ten seconds for a socket message holding text. */
    private static JSONObject arrived(String text) throws Exception {
        // Polls 100 times at 100 ms without idling the main looper. It returns the first message
        // containing the text, parsed as JSON, and fails the test once time runs out.
        for (int i = 0; i < 100; i++) {
            for (String message : DataIngestionSocket.received()) {
                if (message.contains(text)) {
                    return new JSONObject(message);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no socket message holds " + text);
    }
}
