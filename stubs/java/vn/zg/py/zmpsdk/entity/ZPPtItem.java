/*
 * Stand-in for the ZaloPay SDK's payment item (vn.zg.py.zmpsdk, not on any registry).
 */
package vn.zg.py.zmpsdk.entity;

public class ZPPtItem {
    public String itemID;
    public String itemName;
    public long itemPrice;
    public int itemQuantity;
}
