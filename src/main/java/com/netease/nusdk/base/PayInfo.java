/*
 * Carries one payment request as public mutable fields. OrderRequestRecord writes these fields
 * into the order record sent to the server, and payCallback is the listener the game receives pay
 * results on.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

/**
 * One payment request. isCharge is set by the charger to tell charge from pay.
 */
public class PayInfo {
    public String itemName;
    /**
     * Product id and currency type start as empty strings, and the six-argument constructor leaves
     * them that way. The eight-argument constructor replaces them with whatever it is given,
     * including null.
     */
    public String mProductId = "";
    public String mCurrentcyType = "";
    public int unitPrice;
    public int defaultCount;
    public String callbackUrl;
    public String callbackInfo;
    public NEOnlinePayResultListener payCallback;
    public boolean isCharge = false;

    public PayInfo(String itemName, int unitPrice, int count, String callbackUrl, String callbackInfo, NEOnlinePayResultListener payCallback) {
        this.itemName = itemName;
        this.unitPrice = unitPrice;
        this.defaultCount = count;
        this.callbackUrl = callbackUrl;
        this.callbackInfo = callbackInfo;
        this.payCallback = payCallback;
    }

    public PayInfo(String itemName, String productId, String currencyType, int unitPrice, int count, String callbackUrl, String callbackInfo,
                   NEOnlinePayResultListener payCallback) {
        this(itemName, unitPrice, count, callbackUrl, callbackInfo, payCallback);
        this.mProductId = productId;
        this.mCurrentcyType = currencyType;
    }
}
