/*
 * Empty interface with no members; AutoLoginViewType, DirectLoginViewType and
 * ShowFormLoginViewType implement it.
 */
package vng.com.gtsdk.core.login;

public interface ILoginViewType {
}
