/*
 * Holds the SDK version string as a compile-time constant, inlined where referenced.
 */
package com.snail.mobilesdk.core.util;

public class SDKVersion{

    /************************
     * SDK version
     ************************/
    public static final String version = "2.2.2";
}
