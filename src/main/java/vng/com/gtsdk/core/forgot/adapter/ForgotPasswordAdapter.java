/*
 * Strategy for submitting a forgot-password request for an account identifier.
 */
package vng.com.gtsdk.core.forgot.adapter;

public abstract class ForgotPasswordAdapter {

    public abstract void submit(String username);
}
