/*
 * Reports verify success, or failure with a flag allowing retry.
 */
package vng.com.gtsdk.gtpaymentkit.listener;

public interface VerifyCallback {
    void verifySuccess();

    void verifyFail(String message, boolean retry);
}
