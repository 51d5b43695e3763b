/*
 * Result codes for reward registration: delivery, receipt reused, receipt invalid, package already
 * received.
 */
package vng.com.gtsdk.gtpaymentkit.model;

public class RewardRegistrationCode {
    public static final int DELIVERY_PACKAGE = 1;
    public static final int RECEIPT_HAS_ALREADY_BEEN_USED = -21;
    public static final int RECEIPT_INVALID = -22;
    public static final int ACCOUNT_HAS_ALREADY_RECIEVED_PACKAGE = 432;
}
