package com.vng.mb.sdk.pushlocal;

/**
 * A bootstrap timer, in epoch seconds, as the epoch milliseconds an alarm takes.
 */
public class NotifyTimerConvert {

    public static long convert(long timer) {
        return timer * 1000L;
    }
}
