/*
 * Maps a verify attempt count from 1 to 6 to a retry delay in seconds, from 10 seconds up to 12
 * hours; getTime returns -1 for any other count.
 */
package vng.com.gtsdk.gtpaymentkit.config;

import java.util.HashMap;

public class TimeVerify {
    private static final HashMap<Integer, Long> hashMap = new HashMap<Integer, Long>() {{
        put(1, 10L);
        put(2, 1 * 60L);
        put(3, 1 * 60 * 15L);
        put(4, 1 * 60 * 60L);
        put(5, 3 * 60 * 60L);
        put(6, 12 * 60 * 60L);
    }};

    public static int length() {
        return hashMap.size();
    }

    public static long getTime(int count) {
        Long time = hashMap.get(count);
        if (time != null) {
            return time;
        }
        return -1;
    }
}
