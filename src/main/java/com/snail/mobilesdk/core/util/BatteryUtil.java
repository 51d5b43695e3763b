/*
 * Keeps the last reported battery level, temperature and charging flag in static fields that
 * callers write through the setters. Until a setter runs, reads return 100, 30 and false.
 */
package com.snail.mobilesdk.core.util;

public class BatteryUtil {

    private static int batteryLevel = 100;

    private static float batteryTemp = 30;

    private static boolean isCharging;

    public static int getBatteryLevel() {
        return batteryLevel;
    }

    public static void setBatteryLevel(int batteryLevel) {
        BatteryUtil.batteryLevel = batteryLevel;
    }

    public static float getBatteryTemp() {
        return batteryTemp;
    }

    public static void setBatteryTemp(float batteryTemp) {
        BatteryUtil.batteryTemp = batteryTemp;
    }

    public static boolean isCharging() {
        return isCharging;
    }

    public static void setCharging(boolean charging) {
        isCharging = charging;
    }

}
