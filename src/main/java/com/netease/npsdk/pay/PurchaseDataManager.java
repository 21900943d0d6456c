/*
 * Keeps purchase records in the private "orderInfo" SharedPreferences file as one JSON string per
 * order id, and keeps the last saved record in memory. A process-wide instance is created lazily
 * from the application context. savePurchaseData sets the in-memory record and stores its JSON,
 * and removePurchaseData deletes a stored entry. getHistoryPurchaseData rebuilds an order as a
 * make-up record, from storage when present.
 */
package com.netease.npsdk.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.npsdk.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseDataManager {
    private static final String TAG = PurchaseDataManager.class.getSimpleName();

    private SharedPreferences mSharedPreferences;
    /**
     * One editor is reused for every write; each write calls commit, which writes to disk
     * synchronously on the calling thread.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile PurchaseDataManager instance;

    private PurchaseData purchaseData;

    private PurchaseDataManager(Context context) {
        mSharedPreferences = context.getSharedPreferences("orderInfo", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public static PurchaseDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PurchaseDataManager.class) {
                if (instance == null) {
                    // The application context is used so the singleton does not hold on to the
                    // Activity that first asked for it.
                    instance = new PurchaseDataManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void savePurchaseData(String orderId, PurchaseData purchaseData) {
        LogHelper.log("addOrderInfoToSP" + purchaseData);
        // Set before storing, so getCurrentPurchaseData returns this record; it lives only in
        // memory and is not read back from disk.
        this.purchaseData = purchaseData;
        String jsonStr = purchaseData.toJsonString();
        if (!TextUtils.isEmpty(jsonStr)) {
            mEditor.putString(orderId, jsonStr);
            mEditor.commit();
        }
    }

    public void removePurchaseData(String orderId) {
        // Empty or null ids are ignored.
        if (!TextUtils.isEmpty(orderId)) {
            mEditor.remove(orderId);
            mEditor.commit();
        }
    }

    public PurchaseData getCurrentPurchaseData() {
        return purchaseData;
    }

    public PurchaseData getHistoryPurchaseData(String orderId, String passThroughParam) {
        String jsonStr = mSharedPreferences.getString(orderId, "");
        LogHelper.log("getHistoryPurchaseData:" + jsonStr);
        PurchaseData purchaseData = null;
        // Unknown order: a minimal make-up record holding only the id and pass-through value, with
        // every other field at its default.
        if (TextUtils.isEmpty(jsonStr)) {
            purchaseData = new PurchaseData.Builder(orderId)
                    .setMakeUpFlag(1).setPassThroughParam(passThroughParam).build();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Known order: stored fields are restored, but the id comes from the argument, the
                // pass-through value from the caller, and makeUpFlag is forced to 1; missing keys
                // read as 0 or an empty string.
                purchaseData = new PurchaseData.Builder(orderId)
                        .setPayType(jsonObject.optInt("payType"))
                        .setOrderType(jsonObject.optInt("orderType"))
                        .setProductId(jsonObject.optString("productId"))
                        .setProductTitle(jsonObject.optString("productTitle"))
                        .setProductPrice(jsonObject.optLong("productPrice"))
                        .setProductCurrency(jsonObject.optString("productCurrency"))
                        .setCallbackUrl(jsonObject.optString("callbackUrl"))
                        .setCallbackInfo(jsonObject.optString("callbackInfo"))
                        .setPassThroughParam(passThroughParam)
                        .setMakeUpFlag(1).build();
            } catch (JSONException e) {
                // Stored text that is not valid JSON leaves purchaseData null, so null is
                // returned.
                e.printStackTrace();
            }
        }

        return purchaseData;
    }
}
