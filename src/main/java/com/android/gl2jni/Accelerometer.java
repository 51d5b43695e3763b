/*
 * Forwards accelerometer readings to native code through GL2JNILib.accel, but only while
 * registered: the owning activity calls onResumeE to start listening and onPauseE to stop.
 */
package com.android.gl2jni;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class Accelerometer implements SensorEventListener {
    private SensorManager m_sensorManager;
    private Activity m_activity;

    public Accelerometer(Activity _activity) {
        m_activity = _activity;
        m_sensorManager = (SensorManager) _activity.getSystemService(Context.SENSOR_SERVICE);
    }

    protected void onResumeE() {
        // A device without an accelerometer yields null here and no listener is registered.
        Sensor accel = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accel != null) {
            m_sensorManager.registerListener(this, accel, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    protected void onPauseE() {
        m_sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float acc = (float) Math.sqrt(x * x + y * y + z * z);

        // Readings whose vector length is under 0.02 are dropped; for example (0.01, 0.01, 0.01)
        // has length about 0.017 and is skipped.
        if (acc < 0.02f) return;

        // SensorEvent timestamps are in nanoseconds, so dividing by 1000000 passes whole
        // milliseconds.
        GL2JNILib.accel(event.timestamp / 1000000, x, y, z);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
