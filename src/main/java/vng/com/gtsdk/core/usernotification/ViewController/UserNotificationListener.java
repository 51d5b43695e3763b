/*
 * Callback contract for reporting completion, or an Error, back to the caller.
 */
package vng.com.gtsdk.core.usernotification.ViewController;

public interface UserNotificationListener {
    public void onComplete();
    public void onError(Error error);
}
