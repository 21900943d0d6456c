/*
 * Persists pending payment orders in the "orderInfo" SharedPreferences file, storing each order's
 * JSON under its order id and rebuilding an OrderInfo from it on read. One lazily created instance
 * shares a single Editor for every write. Each add or remove commits at once, so a later get sees
 * the change.
 */
package com.netease.npsdk.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoManager {
    private static final String TAG = OrderInfoManager.class.getSimpleName();
    public static volatile OrderInfoManager instance;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private OrderInfoManager(Context context) {
        mSharedPreferences = context.getSharedPreferences("orderInfo",
                32768);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Double-checked locking on the volatile field; the application context is kept rather than
     * the caller's context.
     */
    public static OrderInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OrderInfoManager.class) {
                if (instance == null) {
                    instance = new OrderInfoManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void addOrderInfoToSP(String orderId, String callbackInfo){
        LogHelper.log("addOrderInfoToSP" + callbackInfo);
        // Empty payloads are skipped, since a read treats an empty stored value as no order at
        // all.
        if (TextUtils.isEmpty(callbackInfo)) {
            return;
        }
        mEditor.putString(orderId, callbackInfo);
        mEditor.commit();
    }

    public void removeOrderInfoFromSP(String orderId){
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        mEditor.remove(orderId);
        mEditor.commit();
    }

    public OrderInfo getOrderInfoFromSP(String orderId){
        String callbackInfo = mSharedPreferences.getString(orderId, "");
        LogHelper.log("getOrderInfoFromSP" + callbackInfo);
        OrderInfo orderInfo = new OrderInfo();
        // A missing key yields "", so the caller gets a blank OrderInfo on which init was never
        // called.
        if (!TextUtils.isEmpty(callbackInfo)) {
            try {
                JSONObject json = new JSONObject(callbackInfo);
                String jsonOrder = json.optString("orderId");
                // A mismatch is only logged; the order is still built using the key's id.
                if (!orderId.equals(jsonOrder)) {
                    LogHelper.e(TAG, "orderId is not match!!!!" + " orderId in key="+orderId + " orderId in sp = "+json.optString("orderId"));
                }
                // Absent numeric keys read as 0.
                int orderType= json.optInt("orderType");
                String sProductId = json.optString("sProductId");
                String itemName = json.optString("itemName");
                long totalFee = json.optLong("totalFee");
                String callbackInfoInSP = json.optString("callbackInfo");
                String callbackUrl = json.optString("callbackUrl");
                String sCurrentcyType = json.optString("sCurrentcyType");
                orderInfo.init(orderType, sProductId, itemName, totalFee, orderId, callbackInfoInSP, callbackUrl, sCurrentcyType);
                orderInfo.setPayType(json.optInt("payType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return orderInfo;

    }
}
