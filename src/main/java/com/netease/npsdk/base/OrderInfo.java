package com.netease.npsdk.base;

import com.netease.npsdk.utils.IUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One order as the pay channels send it. A new OrderInfo holds empty strings and zeros until init
 * fills it, so an empty order can still be written into a request. Serializable because the pay
 * chooser receives it in its arguments.
 */
public class OrderInfo implements Serializable {
    private int orderType;
    private String productId = "";
    private String productName = "";
    private long totalFee;
    private String orderId = "";
    private String callbackInfo = "";
    private String callbackUrl = "";
    private String currentcyType = "";
    /**
     * 1 is a consumable in-app product, 2 a subscription.
     */
    private int productType;
    private String oldProductId = "";
    private int payType;

    public OrderInfo() {
    }

    public void init(int orderType, String productId, String productName, long totalFee, String orderId,
                     String callbackInfo, String callbackUrl, String currentcyType) {
        this.orderType = orderType;
        this.productId = productId;
        this.productName = productName;
        this.totalFee = totalFee;
        this.orderId = orderId;
        this.callbackInfo = callbackInfo;
        this.callbackUrl = callbackUrl;
        this.currentcyType = currentcyType;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getOldProductId() {
        return oldProductId;
    }

    public void setOldProductId(String oldProductId) {
        this.oldProductId = oldProductId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getProductName() {
        return productName;
    }

    public long getTotalFee() {
        return totalFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public int getOrderType() {
        return orderType;
    }

    /**
     * The game id is the app id from the manifest meta-data.
     */
    public long getGameId() {
        return IUtils.getMiddleAppid();
    }

    public String getProductId() {
        return productId;
    }

    public String getCurrentcyType() {
        return currentcyType;
    }

    /**
     * Keys match what OrderInfoManager and GoogleConfigs read back.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("orderType", orderType);
            json.put("sProductId", productId);
            json.put("itemName", productName);
            json.put("totalFee", totalFee);
            json.put("callbackInfo", callbackInfo);
            json.put("callbackUrl", callbackUrl);
            json.put("sCurrentcyType", currentcyType);
            json.put("payType", payType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
