/*
 * Parses one product's JSON description into string fields read by the getters, and keeps the raw
 * JSON text for toString.
 */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String mSku;
    String mType;
    String mPrice;
    String mTitle;
    String mDescription;
    String mJson;
    String mPrice_currency_code;
    String mItemType;

    /**
     * Defaults the item type to "inapp".
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this("inapp", jsonSkuDetails);
    }
    /**
     * optString yields "" for any absent key, so only malformed JSON throws; itemType is stored as
     * given, separately from the JSON "type" field.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price_amount_micros");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
        mPrice_currency_code = o.optString("price_currency_code");
    }
    public String getSku() { return mSku; }
    public String getType() { return mType; }
    /**
     * Returns the text of the "price_amount_micros" field, not a formatted price.
     */
    public String getPrice() { return mPrice; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }
    public String getPriceCurrencyCode(){return mPrice_currency_code;}

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
