/*
 * Final outcome of a securing flow: linked successfully, or ended without linking.
 */
package vng.com.gtsdk.core.login.SecureAccount;

public interface SecureAccountListener {
    void onSuccess();
    void onCancel();
}
