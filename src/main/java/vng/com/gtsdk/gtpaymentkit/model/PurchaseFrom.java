/*
 * Where a purchase came from: app resume, inventory store, or owner.
 */
package vng.com.gtsdk.gtpaymentkit.model;

public enum PurchaseFrom {
    RESUME_APP,
    INVENTORY_STORE,
    OWNER
}
