/*
 * Describes one purchase as an immutable record, made through Builder and turned into JSON by
 * toJsonString for storage. PurchaseDataManager saves that JSON under an order id. It later reads
 * the fields back into a new Builder to rebuild the record as a make-up order. Unset Builder
 * fields serialize as empty strings or 0 rather than being left out.
 */
package com.netease.npsdk.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于描述当前购买的信息
 */
public class PurchaseData {

    private String orderId;

    private int payType;

    private int orderType;

    private String productId;

    private String productTitle;

    /**
     * Price in the smallest currency unit, kept as a long; for example 199 stands for 1.99 in a
     * currency with cents.
     */
    private long productPrice;

    private String productCurrency;

    private String callbackUrl;

    private String callbackInfo;

    private String passThroughParam;

    /**
     * 0 for a normal order, 1 for a make-up order; PurchaseDataManager sets 1 on every record it
     * rebuilds from history.
     */
    private int makeUpFlag;

    /**
     * 请使用Builder的方法进行创建
     * @param builder
     */
    private PurchaseData(Builder builder) {
        this.orderId = builder.orderId;
        this.payType = builder.payType;
        this.orderType = builder.orderType;
        this.productId = builder.productId;
        this.productTitle = builder.productTitle;
        this.productPrice = builder.productPrice;
        this.productCurrency = builder.productCurrency;
        this.callbackUrl = builder.callbackUrl;
        this.callbackInfo = builder.callbackInfo;
        this.passThroughParam = builder.passThroughParam;
        this.makeUpFlag = builder.makeUpFlag;
    }

    /**
     * Keys match the names PurchaseDataManager reads back with optInt, optLong and optString, so
     * renaming one here stops that field from being restored.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null value passed to put removes the key, so a field the caller set to null is
            // left out of the JSON and reads back as an empty string.
            jsonObject.put("orderId", this.orderId);
            jsonObject.put("payType", this.payType);
            jsonObject.put("orderType", this.orderType);
            jsonObject.put("productId", this.productId);
            jsonObject.put("productTitle", this.productTitle);
            jsonObject.put("productPrice", this.productPrice);
            jsonObject.put("productCurrency", this.productCurrency);
            jsonObject.put("callbackUrl", this.callbackUrl);
            jsonObject.put("callbackInfo", this.callbackInfo);
            jsonObject.put("passThroughParam", this.passThroughParam);
            jsonObject.put("makeUpFlag", this.makeUpFlag);
        } catch (JSONException e) {
            // On JSONException the fields put before the failure are still returned.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * 获取订单号
     * @return 订单号
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 获取支付的类型
     * @return 支付的类型
     */
    public int getPayType() {
        return payType;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    /**
     * 获取订单类型
     * @return *订单类型  0 non_consumable_product (非消耗品) 1 consumable_product(消耗品) 2 subscribe(订阅)
     */
    public int getOrderType() {
        return orderType;
    }

    /**
     * 获取商品的ID
     * @return  商品的ID
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 获取商品的标题
     * @return  商品的标题
     */
    public String getProductTitle() {
        return productTitle;
    }

    /**
     * 获取商品的价格（最小货币单位）
     * @return  商品的价格（最小货币单位）
     */
    public long getProductPrice() {
        return productPrice;
    }

    /**
     * 获取商品的币种
     * @return 商品的币种
     */
    public String getProductCurrency() {
        return productCurrency;
    }

    /**
     * 获取商品的回调地址
     * @return 商品的回调地址
     */
    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * 获取商品的回调
     * @return 商品的回调信息
     */
    public String getCallbackInfo() {
        return callbackInfo;
    }

    /**
     * 获取订单的补单信息 0 非补单，1 补单
     * @return  0 非补单，1 补单
     */
    public int getMakeUpFlag() {
        return makeUpFlag;
    }

    /**
     * 便于构建PurchaseData的构建者类
     */
    public static class Builder {
        /**
         * Defaults make an unset text field an empty string rather than null, and an unset number
         * 0.
         */
        private String orderId = "";
        private int payType = 0;
        private int orderType = 0;
        private String productId = "";
        private String productTitle = "";
        private long productPrice = 0;
        private String productCurrency = "";
        private String callbackUrl = "";
        private String callbackInfo = "";
        private String passThroughParam = "";
        private int makeUpFlag = 0; // 0 非补单，1 补单

        /**
         * The order id is the only value the builder requires; every other field keeps its default
         * unless set.
         */
        public Builder(String orderId) {
            this.orderId = orderId;
        }

        public Builder setPayType(int payType) {
            this.payType = payType;
            return this;
        }

        public Builder setOrderType(int orderType) {
            this.orderType = orderType;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductTitle(String productTitle) {
            this.productTitle = productTitle;
            return this;
        }

        public Builder setProductPrice(long productPrice) {
            this.productPrice = productPrice;
            return this;
        }

        public Builder setProductCurrency(String productCurrency) {
            this.productCurrency = productCurrency;
            return this;
        }

        public Builder setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
            return this;
        }

        public Builder setCallbackInfo(String callbackInfo) {
            this.callbackInfo = callbackInfo;
            return this;
        }

        public Builder setPassThroughParam(String passThroughParam) {
            this.passThroughParam = passThroughParam;
            return this;
        }

        public Builder setMakeUpFlag(int makeUpFlag) {
            this.makeUpFlag = makeUpFlag;
            return this;
        }

        /**
         * Copies the current builder values into a new record, so the builder can be reused.
         */
        public PurchaseData build() {
            return new PurchaseData(this);
        }
    }
}
