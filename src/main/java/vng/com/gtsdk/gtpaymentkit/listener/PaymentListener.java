package vng.com.gtsdk.gtpaymentkit.listener;

/**
 * Outcome of a purchase flow.
 */
public interface PaymentListener {
    void onSuccess();

    /**
     * Mua thất bại
     *
     * @param message mota loi
     */
    void onFail(String message);

    void onProcessing();

    /**
     * Khi người dùng ấn huy
     */
    void onCancel();
}
