package com.netease.npsdk.helper;

/**
 * What the game pays for, as passed to NPSDKHelper.pay. The price is in the smallest unit of the
 * currency.
 */
public class NPPayInfo {
    public String mProductId = "";
    public String productName = "";
    public long productPrice;
    public String orderid = "";
    public String callbackInfo = "";
    public String callbackURL = "";
    private String mCurrentcyType = "";
    /**
     * 1 is a consumable in-app product (the kind MyBillingImpl consumes), 2 a subscription.
     * Nothing sets it, so every payment is a consumable.
     */
    private int productType = 1;
    private String oldProductId = "";

    public String getCurrentcyType() {
        return mCurrentcyType;
    }

    public int getProductType() {
        return productType;
    }

    public String getOldProductId() {
        return oldProductId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setMoney(int money) {
        this.productPrice = money;
    }

    public void setOrderId(String orderid) {
        this.orderid = orderid;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public void setCurrentcyType(String currentcyType) {
        this.mCurrentcyType = currentcyType;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setCallBackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }
}
