/*
 * Callback pair reporting that a customer-support action completed or failed.
 */
package vng.com.gtsdk.core.customersupport;

public interface CustomerSupportListener {
    void onComplete();
    void onError(Error error);
}
