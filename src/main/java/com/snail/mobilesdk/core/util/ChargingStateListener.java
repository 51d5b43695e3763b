package com.snail.mobilesdk.core.util;

/**
 * Callback for charging-state changes; the status value is passed through as an int without being
 * checked here.
 */
public interface ChargingStateListener {

    /**
     * 充电状态改变时回调
     *
     * @param batteryStatus 手机电池充电状态
     */
    void onChargingStateChanged(int batteryStatus);
}
