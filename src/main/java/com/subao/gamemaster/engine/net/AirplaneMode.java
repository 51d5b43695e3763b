/*
 * Reports whether airplane mode is on by reading the system settings through a ContentResolver. On
 * API levels below JELLY_BEAN_MR1, and when the setting is missing, it reports off.
 */
package com.subao.gamemaster.engine.net;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 按静态调用，检查当前飞行模式是否开启
 */
class AirplaneMode {

    private static boolean isOn(ContentResolver cr) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return false;
        try {
            return Settings.System.getInt(cr, Settings.Global.AIRPLANE_MODE_ON) != 0;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public static boolean isOn(Context context) {
        return isOn(context.getContentResolver());
    }
}
