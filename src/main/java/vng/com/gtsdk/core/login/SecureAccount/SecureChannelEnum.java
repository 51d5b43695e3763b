/*
 * Numeric button IDs for secure channels, read through value() by SecureChannel.
 */
package vng.com.gtsdk.core.login.SecureAccount;

public enum SecureChannelEnum {
    ZING_ID(1), EMAIL_ID(2), OTHER_ID(1000);

    public int value() {return mValue;}

    private int mValue;

    SecureChannelEnum(int value) {
        mValue = value;
    }
}
