/*
 * Defines the SDK's error codes for login failures (9000–9004) and Google Play payment failures
 * (9006–9015). Each code holds a fixed number that getErrorCodeWithPrefix appends to a message.
 */
package vng.com.gtsdk.core.helper;

public enum ErrorCode {

    //auth
    NETWORK_ERROR_CODE(9000),
    WRONG_DATA_CODE(9001),
    CANCEL_LOGIN_CODE(9002),
    WRONG_SIG_APPLE_LOGIN_CODE(9003),

    SILENT_GOOGLE_CANCEL_CODE(9004),
    // google payment
    ITEM_NOT_FOUND_CHECK_ITEM_FROM_STORE_CODE(9006),
    ITEM_NOT_FOUND_PURCHASE_ITEM_FROM_STORE_CODE(9007),
    ITEM_IS_VERIFYING_CODE(9008),
    PAYMENT_CANCEL_CODE(9009),
    NOT_SIGN_IN_GOOGLE_PLAY_CODE(9010),
    NOT_REGISTER_ITEM_CODE(9011),
    HAS_SUBSCRIPTION_CODE(9012),
    PRODUCT_IS_PENDING_CODE(9013),

    PURCHASE_FAILED_WITH_BILLING_ERROR_CODE(9014),
    PURCHASE_FAILED_NOT_CONTAIN_PURCHASE_LIST_CODE(9015);

    private final int errorCode;

    ErrorCode(int errorCode){
        this.errorCode = errorCode;
    }

    /**
     * Example: prefix "Payment failed" with PAYMENT_CANCEL_CODE gives "Payment failed [sk-9009]".
     */
    public String getErrorCodeWithPrefix(String prefix) {
        return prefix + " " + "[sk-%1]".replace("%1", String.valueOf(errorCode));
    }
}
