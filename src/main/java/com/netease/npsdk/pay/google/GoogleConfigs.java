package com.netease.npsdk.pay.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.npsdk.base.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google sign-in client id (set from the login config) and the order cache for Google Play: the
 * order last sent to the billing flow is kept per product type until its purchase is verified, so
 * the verification can report it even after a restart.
 */
public class GoogleConfigs {
    public static String CLIENT_ID = "";

    private static final String PREFS_NAME = "google_pay_order";
    private static final String KEY_PREFIX = "order_";
    private static GoogleConfigs instance;

    private final SharedPreferences mSharedPreferences;

    private GoogleConfigs(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized GoogleConfigs getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleConfigs(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores the order JSON (OrderInfo.toJsonString) for this product type; an empty string
     * clears it.
     */
    public void addOrderToCache(String orderJson, int productType) {
        mSharedPreferences.edit().putString(KEY_PREFIX + productType, orderJson).commit();
    }

    /**
     * The cached order for this product type, or null when none is stored or it cannot be read.
     */
    public OrderInfo getOrderFromCache(int productType) {
        String orderJson = mSharedPreferences.getString(KEY_PREFIX + productType, "");
        if (TextUtils.isEmpty(orderJson)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(orderJson);
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.init(json.optInt("orderType"), json.optString("sProductId"), json.optString("itemName"),
                    json.optLong("totalFee"), json.optString("orderId"), json.optString("callbackInfo"),
                    json.optString("callbackUrl"), json.optString("sCurrentcyType"));
            orderInfo.setPayType(json.optInt("payType"));
            orderInfo.setProductType(productType);
            return orderInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
