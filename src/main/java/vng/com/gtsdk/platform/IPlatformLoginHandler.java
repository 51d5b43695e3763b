/*
 * Empty marker interface that serves as the type bound for the handler passed to
 * IPlatform.authenticate.
 */
package vng.com.gtsdk.platform;

public interface IPlatformLoginHandler {
}
