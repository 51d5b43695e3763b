/*
 * Declares two no-argument callbacks, onLoginLine and onLoginGuest, for a caller to implement.
 */
package vng.com.gtsdk.core.line.listener;

public interface WarningLoginDialogListener {
    void onLoginLine();
    void onLoginGuest();
}
