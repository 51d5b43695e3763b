/*
 * Plain record of an account's security state: status, name, expiry, login type, secure channels,
 * whether OTP is needed, and the session id.
 */
package vng.com.gtsdk.core.model;

import java.util.ArrayList;

public class SecureAccountInfo {
    public String status;
    public String name;
    public String expired;
    public String loginType;
    public ArrayList<String> secureChannels;
    public String needVerifyOTP;
    public String secureSessionID;
}
