/*
 * Three outcomes of reward verification: success, retryable failure, final failure.
 */
package vng.com.gtsdk.gtpaymentkit.listener;

public interface VerifyRewardListener {
    void onFinishSuccess(String message);

    void onFinishFailToRetry(String message);

    void onFinishFailNonRetry(String message);
}
