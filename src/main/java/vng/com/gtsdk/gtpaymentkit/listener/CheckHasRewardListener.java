/*
 * Reports whether a reward is available, or an error message.
 */
package vng.com.gtsdk.gtpaymentkit.listener;

public interface CheckHasRewardListener {
    void onSuccess(boolean hasReward);
    void onError(String message);
}
