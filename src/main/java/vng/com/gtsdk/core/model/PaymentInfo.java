/*
 * Holds one purchase request: user, server, role, item, transaction IDs, extra info, amount,
 * display name and description. toJsonString lets Gson write it under the SerializedName keys.
 * toDeveloperPayload builds a separate hand-written JSON string that adds a timestamp. Both
 * constructors start every text field as empty text rather than null, and callers fill in the rest
 * through the setters.
 */
package vng.com.gtsdk.core.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class PaymentInfo {

    @SerializedName("UserID")
    String userID;
    @SerializedName("ServerID")
    String serverID;
    @SerializedName("ItemID")
    String itemID;
    @SerializedName("appTransID")
    String appTransID;
    @SerializedName("addInfo")
    String addInfo;
    @SerializedName("Amount")
    Double amount;
    @SerializedName("itemDisplayName")
    String itemDisplayName;
    @SerializedName("description")
    String description;
    @SerializedName("appTxID")
    String appTxID;
    @SerializedName("roleID")
    String roleID;

    public PaymentInfo() {
        userID = "";
        serverID = "";
        itemID = "";
        appTransID = "";
        addInfo = "";
        amount = 0.0;
        itemDisplayName = "";
        description = "";
        appTxID = "";
        roleID = "";
    }

    /**
     * initTransID is stored as appTransID. userID, description, appTxID and roleID start empty and
     * are meant to be set later through their setters.
     */
    public PaymentInfo(String serverID, String itemID, String initTransID, String addInfo, Double amount,
                       String itemDisplayName) {
        userID = "";
        this.serverID = serverID;
        this.itemID = itemID;
        this.appTransID = initTransID;
        this.addInfo = addInfo;
        this.amount = amount;
        this.itemDisplayName = itemDisplayName;
        description = "";
        appTxID = "";
        this.roleID = "";
    }

    public String getDescription() {
        return description;
    }

    /**
     * Null becomes empty text, so description is never null after this call.
     */
    public void setDescription(String description) {
        if (description == null) {
            this.description = "";
            return;
        }

        this.description = description;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getAppTransID() {
        return appTransID;
    }

    public void setAppTransID(String appTransID) {
        this.appTransID = appTransID;
    }

    public String getAddInfo() {
        return addInfo;
    }

    public void setAddInfo(String addInfo) {
        this.addInfo = addInfo;
    }

    /**
     * Returns the amount as text without a zero fraction, e.g. 12.0 gives "12", 12.5 gives "12.5"
     * and 1.0E7 gives "10000000". amount must be non-null, because it is unboxed here.
     */
    public String getAmount() {
        // plain notation, so large amounts are not written as 1.0E7
        String amountString = BigDecimal.valueOf(amount).toPlainString();
        // Splitting on the dot turns "12.0" into ["12","0"], and a fraction whose value is 0 is
        // dropped. A whole number with no dot gives a single part.
        String[] amountSplit = amountString.split("\\.");
        if (amountSplit.length > 1 && Long.valueOf(amountSplit[1]) > 0)
            return amountString;
        return amountSplit[0];
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getItemDisplayName() {
        return itemDisplayName;
    }

    public void setItemDisplayName(String itemDisplayName) {
        this.itemDisplayName = itemDisplayName;
    }

    public void setAppTxID(String appTxID) {
        this.appTxID = appTxID;
    }

    public String getAppTxID() {
        return appTxID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Builds the JSON by hand, with itemID under the key productID and the current time in
     * milliseconds as ts, so every call gives a different string. amount, description and display
     * name are left out.
     */
    public String toDeveloperPayload() {
        long ts = System.currentTimeMillis();
        String signData = "{";
        signData += "\"userID\" : " + "\"" + userID + "\",";
        signData += "\"serverID\" : " + "\"" + serverID + "\",";
        signData += "\"productID\" : " + "\"" + itemID + "\",";
        signData += "\"appTransID\" :" + "\"" + appTransID + "\",";
        signData += "\"addInfo\" : " + "\"" + addInfo + "\",";
        signData += "\"ts\" : " + ts + ",";
        signData += "\"roleID\" : " + "\"" + roleID + "\"";
        signData += "}";
        return signData;
    }
}
