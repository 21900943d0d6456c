/*
 * Holds a payment request on top of PayInfo with two extra fields, itemCode and remain; one
 * constructor fills both, the other fills remain and leaves itemCode as an empty string.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

public class PayExtendInfo extends PayInfo {
    public String itemCode = "";

    public String remain = "";

    public PayExtendInfo(int currentMoney, String productId, String itemCode,
                        String remain, int count, String callbackInfo, String callbackURL, NEOnlinePayResultListener listener) {
        // productId is passed as PayInfo's first argument here, while the other constructor passes
        // itemName first.
        super(productId, currentMoney, count, callbackInfo, callbackURL, listener);
        this.itemCode = itemCode;
        this.remain = remain;
    }

    public PayExtendInfo(int currentMoney, String productId,
                        String currency, String itemName, int count, String callbackInfo, String callbackURL,
                        String remain, NEOnlinePayResultListener listener) {
        super(itemName, productId, currency, currentMoney, count, callbackURL, callbackInfo, listener);
        this.remain = remain;
    }
}
