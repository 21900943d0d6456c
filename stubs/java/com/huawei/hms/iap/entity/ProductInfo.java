// Stand-in for Huawei IAP's ProductInfo: one product's id, name and price.
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String productId;
    private final String productName;
    private final long microsPrice;
    private final String currency;

    public ProductInfo(String productId, String productName, long microsPrice, String currency) {
        this.productId = productId;
        this.productName = productName;
        this.microsPrice = microsPrice;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getCurrency() {
        return currency;
    }
}
