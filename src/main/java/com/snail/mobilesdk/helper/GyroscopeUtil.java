/*
 * Adds up raw gyroscope readings on the three axes into static totals while a listener is
 * registered. registerListener resets the totals and starts sampling at game rate, and
 * unregisterListener stops it. getGyroscopeData returns the current sums as a new array in x, y, z
 * order.
 */
package com.snail.mobilesdk.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * 累计陀螺仪三个轴的数据
 */
public class GyroscopeUtil {

    private static float totalX;
    private static float totalY;
    private static float totalZ;

    private static SensorManager sensorManager;
    private static SensorEventListener sensorListener = new SensorEventListener() {

        // Each event's per-axis rate values are added as they are, without scaling by the time
        // between events, so the totals grow with the number of samples.
        public void onSensorChanged(SensorEvent event) {
            //观察x、y、z轴的变化值
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            totalX += x;
            totalY += y;
            totalZ += z;
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * 注册陀螺仪
     */
    public static void registerListener() {
        clearData();
        sensorManager = (SensorManager) MobileSDK.getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        // getDefaultSensor returns null on devices without a gyroscope.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * 注销陀螺仪
     */
    public static void unregisterListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorManager = null;
        }
    }

    public static float[] getGyroscopeData() {
        // Once unregistered, a read resets the totals and returns zeros, so the sums are only
        // visible while sampling is active.
        if (sensorManager == null) {
            clearData();
        }
        return new float[]{totalX, totalY, totalZ};
    }

    private static void clearData() {
        totalX = 0;
        totalY = 0;
        totalZ = 0;
    }

}
