/*
 * Callback for a social action that ends in cancellation, in success with a result, or in failure
 * with a message.
 */
package vng.com.gtsdk.core.social;

public interface SocialListener<T> {
    void onCancel();

    void onSuccess(T object);

    void onFail(String message);
}
