/*
 * Carries an order number; CreateOrderCallback delivers it on success.
 */
package vng.com.gtsdk.gtpaymentkit.model;

public class OrderEntity {
    public long orderNumber;
}
