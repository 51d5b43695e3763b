/*
 * Empty implementation of ILoginViewType that holds no state and adds no behavior.
 */
package vng.com.gtsdk.core.login;

public class AutoLoginViewType implements ILoginViewType {
}
