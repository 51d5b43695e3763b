/*
 * Maps the names of secure channels for account linking onto each channel's button ID, layout
 * resource and ISecure implementation class. Name lookups ignore case and fall back to UNKNOWN,
 * whose layout is -1 and whose class is null.
 */
package vng.com.gtsdk.core.login.SecureAccount;

import vng.com.gtsdk.R;
import vng.com.gtsdk.core.login.LinkingEmail.EmailSecure;
import vng.com.gtsdk.core.login.LinkingZing.ZingSecure;

public enum  SecureChannel {
    UNKNOWN("unknown", SecureChannelEnum.OTHER_ID.value(), -1, null),
    EMAIL("email", SecureChannelEnum.EMAIL_ID.value(), R.layout.pass_linking_email_view_controller, EmailSecure.class),
    ZING("zing", SecureChannelEnum.ZING_ID.value(), R.layout.pass_linking_zing_view_controller, ZingSecure.class)
    ;

    public Class<? extends ISecure> secure;
    public String name;
    public int buttonID;
    public int layoutID;

    SecureChannel(String channelName, int buttonID, int layoutID, Class<? extends ISecure> secure) {
        this.secure = secure;
        this.name = channelName;
        this.buttonID = buttonID;
        this.layoutID = layoutID;
    }

    /**
     * Scans values() in declaration order and returns the first name that matches ignoring case.
     * Null or unmatched input yields UNKNOWN, so callers must handle its null secure class.
     */
    public static SecureChannel create(String channelName) {
        SecureChannel channel = SecureChannel.UNKNOWN;
        for (int i = 0; i < SecureChannel.values().length; i++) {
            SecureChannel sc = SecureChannel.values()[i];
            if (sc.name.equalsIgnoreCase(channelName)) {
                channel = sc;
                break;
            }
        }
        return channel;
    }

    /**
     * Does the same lookup as create but returns only the button ID: "Email" gives EMAIL_ID's 2,
     * and anything unmatched gives OTHER_ID's 1000.
     */
    public static int getButtonID(String channelName) {
        SecureChannel channel = SecureChannel.UNKNOWN;
        for (int i = 0; i < SecureChannel.values().length; i++) {
            SecureChannel sc = SecureChannel.values()[i];
            if (sc.name.equalsIgnoreCase(channelName)) {
                channel = sc;
                break;
            }
        }
        return channel.buttonID;
    }
}
