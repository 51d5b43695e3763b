/*
 * Checks SDDevice through its public calls on a plain SurfaceView. Listeners record each report as
 * a string, and the parameters of a new device are read and then set back.
 */
package com.superd.sdsdk;

import static org.junit.Assert.assertEquals;

import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SD 3D display: listeners learn the tracking and raster state; switching 3D reports it. */
@RunWith(RobolectricTestRunner.class)
public class SDDeviceTest {

    @Test
    public void listenersHearTheStateAndTheSwitch() {
        SDDevice device = SDDevice.createSDDevice(new SurfaceView(RuntimeEnvironment.getApplication()), 1);
        List<String> got = new ArrayList<>();
        device.registerTrackingListener((tracked, x, y, z) -> got.add("tracking " + tracked + " " + x + " " + y + " " + z));
        device.registerRasterListener((status, depth) -> got.add("raster " + status + " " + depth));

        assertEquals(0, device.enable3D(true));
        assertEquals(0, device.disable3D());
        // Each listener reports once when it is registered, tracking first. enable3D then reports
        // raster 1 true and disable3D reports raster 0 false, and both calls return 0.
        assertEquals(Arrays.asList("tracking false 0.0 0.0 0.0", "raster 0 false", "raster 1 true", "raster 0 false"), got);
    }

    @Test
    public void emptyParametersReadAsTheDefaults() {
        // A device just created. Its parameters are read without being set first, and zero is
        // expected exactly.
        SDDevice device = SDDevice.createSDDevice(new SurfaceView(RuntimeEnvironment.getApplication()), 1);
        SDDevice.Parameters parameters = device.getParameters();
        assertEquals(0.0f, parameters.f(), 0.0f);
    }

    @Test
    public void emptyParametersCanBeSetBack() {
        SDDevice device = SDDevice.createSDDevice(new SurfaceView(RuntimeEnvironment.getApplication()), 1);
        // Setting the read-back parameters returns 0, and they still flatten to an empty string.
        assertEquals(0, device.setParameters(device.getParameters()));
        assertEquals("", device.getParameters().flatten());
    }
}
