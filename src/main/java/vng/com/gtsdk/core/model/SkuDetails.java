/*
 * Describes one store product, built either from separate values or from the store's JSON text.
 * The JSON it was built from is kept in mJson and shown by toString.
 */
package vng.com.gtsdk.core.model;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String mItemType, mSku, mType, mPrice, mPriceMicros, mCurrency, mTitle, mDescription;
    String mJson;

    /**
     * Gson builds mJson from this object's own fields, so it uses field names like mSku rather
     * than the store's keys. mJson is still null while this runs, and Gson leaves null fields out.
     */
    public SkuDetails(String itemType, String sku, String type, String price, String priceMicros,
                      String currency, String title, String description) {
        mItemType = itemType;
        mSku = sku;
        mType = type;
        mPrice = price;
        mPriceMicros = priceMicros;
        mCurrency = currency;
        mTitle = title;
        mDescription = description;
        mJson = new Gson().toJson(this);
    }

    /**
     * The item type defaults to "inapp".
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this("inapp", jsonSkuDetails);
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        // Invalid JSON throws JSONException to the caller, while a missing key just gives empty
        // text from optString.
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mPriceMicros = o.optString("price_amount_micros");
        mCurrency = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() { return mSku; }
    public String getType() { return mType; }
    public String getPrice() { return mPrice; }
    public String getPriceMicros() { return mPriceMicros; }
    public String getCurrency() { return mCurrency; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
