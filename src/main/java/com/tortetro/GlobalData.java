/*
 * Fixed string constants; LogoActivity compares channelName with the channel name read from app
 * metadata.
 */
package com.tortetro;

public class GlobalData {
    static final public String channelID = "5403";
    static final public String gameID = "54";
    static final public String partnerID = "007";
    static final public String pushOn = "true";
    static final public String channelName = "android_overseas_en";
}
