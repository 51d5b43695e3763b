package vng.com.gtsdk.core.model;

/**
 * Identifies the player and transaction a pre-registration reward is verified for; it carries the
 * same user, server, role and transaction ids as a PaymentInfo.
 */
public class RewardInfo extends PaymentInfo {
}
