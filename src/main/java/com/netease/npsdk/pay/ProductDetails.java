/*
 * Holds one product's details as a value object that can only be made through
 * ProductDetailsBuilder, since the constructor is private. The builder takes the product id and
 * type up front and the optional fields through chained setters. build copies them into a new
 * object that has getters only, so it does not change afterwards.
 */
package com.netease.npsdk.pay;

/**
 * 商品的详情
 * 请到对应的商品管理平台设置相关的值
 */
public class ProductDetails {
    private String productId; // id
    private int type; // 商品类型 0非消耗品、1消耗品、2订阅型服务
    private String price; //　价格
    private String title; //　标题
    private String description; //　描述
    private String currency; // 币种
    private String ext; // 扩展字段

    @Override
    public String toString() {
        // String fields are shown in single quotes; unset fields print as null.
        return "ProductDetails{" +
                "productId='" + productId + '\'' +
                ", type=" + type +
                ", price='" + price + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", currency='" + currency + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }

    /**
     * Copies every builder field at build time, so later setter calls on the same builder do not
     * change objects already built.
     */
    private ProductDetails(ProductDetailsBuilder builder) {
        this.productId = builder.productId;
        this.type = builder.type;
        this.price = builder.price;
        this.title = builder.title;
        this.description = builder.description;
        this.currency = builder.currency;
        this.ext = builder.ext;
    }

    public String getProductId() {
        return productId;
    }

    public int getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExt() {
        return ext;
    }

    /**
     * 便于构建ProductDetails的建造者类
     */
    public static class ProductDetailsBuilder {
        private String productId; // id
        private int type; // 商品类型 0非消耗品、1消耗品、2订阅型服务
        private String price; //　价格
        private String title; //　标题
        private String description; //　描述
        private String currency; // 币种
        private String ext; // 扩展字段
        /**
         * @param productId 商品ID
         * @param type 商品的类型  请到对应的商品管理平台设置
         *             0 非消耗品，1消耗品，2订阅型服务
         */
        public ProductDetailsBuilder(String productId, int type) {
            // Id and type are the only required values; price, title, description, currency and
            // ext stay null unless set.
            this.productId = productId;
            this.type = type;
        }

        /**
         *
         * @param price 商品的价格
         * @return builder
         */
        public ProductDetailsBuilder setPrice(String price) {
            this.price = price;
            return this;
        }

        public ProductDetailsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
        public ProductDetailsBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public ProductDetailsBuilder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public ProductDetailsBuilder setExt(String ext) {
            this.ext = ext;
            return this;
        }


        /**
         * Each call creates a new object, so one builder can produce several products that differ
         * in their optional fields.
         */
        public ProductDetails build() {
            return new ProductDetails(this);
        }
    }
}
