/*
 * Drives the QA handshake through real broadcasts. onOpenForm announces a form, and a GETUILIST
 * broadcast names the wanted controls. The test then reads back every broadcast the app sent to
 * find the PUTUILIST reply.
 */
package com.sdk.qc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tortetro.LaunchTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** QA UI automation: the game tells the QA client a form opened, the client asks for controls. */
@RunWith(RobolectricTestRunner.class)
public class QualityTestingTest {

    @Test
    public void qaClientGetsTheAskedControls() throws Exception {
        LaunchTest.installObb();
        LaunchTest.launch();
        // Clears the static manager left by the launch before onOpenForm runs.
        QualityTesting._qualityBroadcastManager = null;
        Application app = RuntimeEnvironment.getApplication();

        QualityTesting.onOpenForm();
        // Two comma-separated names are sent, so two controls are expected back.
        app.sendBroadcast(new Intent(QualityBroadcastManager.BROADCAST_NAME_GETUILIST).putExtra("ControlNameList", "btn_ok,btn_cancel"));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> actions = new ArrayList<>();
        Intent put = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            actions.add(sent.getAction());
            if (QualityBroadcastManager.BROADCAST_NAME_PUTUILIST.equals(sent.getAction())) {
                put = sent;
            }
        }
        // The open-form broadcast must be the first one the app sent. If no PUTUILIST went out,
        // put stays null and reading its list fails the test.
        assertEquals(QualityBroadcastManager.BROADCAST_NAME_ONOPENFORM, actions.get(0));
        ArrayList<QualityGameControl> controls = put.getParcelableArrayListExtra("uilist");
        assertEquals(2, controls.size());
    }
}
