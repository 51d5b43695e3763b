/*
 * Lists the two app stores this code can distinguish.
 */
package vng.com.gtsdk.core.enums;

public enum Store {
    GOOGLE,HUAWEI
}
