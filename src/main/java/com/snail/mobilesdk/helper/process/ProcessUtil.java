package com.snail.mobilesdk.helper.process;

import com.snail.mobilesdk.core.util.CommonUtil;

/**
 * Memory figures of the device.
 */
public class ProcessUtil {

    /**
     * @return total memory of the device in bytes
     */
    public long getTotalMemory() {
        return CommonUtil.getTotalMemory();
    }
}
