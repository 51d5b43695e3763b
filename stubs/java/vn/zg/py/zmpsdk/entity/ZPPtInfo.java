/*
 * Stand-in for the ZaloPay SDK's payment info (vn.zg.py.zmpsdk, not on any registry): the fields
 * Utilities.generateHMAC signs.
 */
package vn.zg.py.zmpsdk.entity;

import java.util.List;

public class ZPPtInfo {
    public long appID;
    public String appTransID;
    public String appUser;
    public long appTime;
    public String embedData;
    public List<ZPPtItem> items;
}
