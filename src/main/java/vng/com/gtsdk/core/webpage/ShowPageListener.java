/*
 * Callback for showing a page, reporting either completion or an Error.
 */
package vng.com.gtsdk.core.webpage;

public interface ShowPageListener {
    void onComplete();
    void onError(Error error);
}
