/*
 * Pairs a receipt's verify parameters with a backoff schedule and is serialized by Gson under the
 * SerializedName keys. Each update call advances countVerified and moves timeCallVerify forward by
 * that count's TimeVerify delay. Ordering and equality use only the productID parameter.
 */
package vng.com.gtsdk.gtpaymentkit.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.ModelInfo;
import vng.com.gtsdk.gtpaymentkit.config.TimeVerify;
import vng.com.gtsdk.gtpaymentkit.helper.Constants;

public class ReceiptInfo extends ModelInfo implements Comparable<ReceiptInfo> {
    @SerializedName("receiptParams")
    private HashMap<String, String> receiptParams;
    @SerializedName("timeCallVerify")
    private long timeCallVerify = Long.valueOf(Utils.getTimeStamp());
    @SerializedName("countVerified")
    private int countVerified = -1;

    public ReceiptInfo(HashMap<String, String> paramsVerify) {
        this.receiptParams = paramsVerify;
    }

    /**
     * @return timeStamp seconds
     */
    public long getTimeUpdate() {
        return timeCallVerify;
    }

    /**
     * @return timeStamp mili seconds
     */
    public long getTimeUpdateWithMilisecond() {
        return timeCallVerify * 1000;
    }

    public void update() {
        // Pre-increment makes the first call use count 0, which TimeVerify lacks, so the time
        // stays unchanged; calls two to seven add 10 seconds up to 12 hours, and later calls get
        // -1 and leave it.
        long addTime = TimeVerify.getTime(++countVerified);
        Utils.printLog(Constants.TAG + "update Receipt itemID: " + this.getSkuID() + " timeAdd: " + addTime);
        if (addTime >= 0) {
            timeCallVerify = Long.parseLong(Utils.getTimeStamp()) + addTime;
        }
    }

    public int getCountVerified() {
        return countVerified;
    }

    public HashMap<String, String> getReceiptParams() {
        return receiptParams;
    }

    public void updateParams() {
        receiptParams.put("ts", Utils.getTimeStamp());
    }

    public String getSkuID() {
        // Without parameters the SKU is the empty string, so such receipts compare equal to each
        // other.
        if (receiptParams != null) {
            return receiptParams.get("productID");
        }
        return "";
    }

    @Override
    public int compareTo(ReceiptInfo o) {
        return getSkuID().compareTo(o.getSkuID());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ReceiptInfo && ((ReceiptInfo) obj).getSkuID().equals(this.getSkuID());
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }
}
