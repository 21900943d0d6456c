/*
 * Carries the parameters of a product list request, the ids to query and their product type, and
 * can only be built through the nested Builder. build copies both values into a new instance. The
 * id list reference is stored as given, so a caller who changes that list afterwards changes what
 * the request holds.
 */
package com.netease.npsdk.pay;

import java.util.List;

/**
 * 请求商品列表的参数实体类
 */
public class ProductInfoReq {
    private List<String> productIdList;//需要请求的列表
    private int productType;//列表的类型，类型的值请参见 ProductType

    private ProductInfoReq() {
    }

    public List<String> getProductIdList() {
        return productIdList;
    }

    public int getProductType() {
        return productType;
    }

    /**
     * 便于构建ProductInfoReq 的建造者类
     */
    public static class Builder {
        private List<String> productIdList;//需要请求的列表
        /**
         * Defaults to 0, ProductType.NON_CONSUMABLE, when setProductType is not called.
         */
        private int productType;//列表的类型，类型的值请参见 ProductType

        /**
         * 设置需要请求的列表
         * @param productIdList 需要请求的列表
         * @return Builder对象
         */
        public Builder setProductIdList(List<String> productIdList) {
            this.productIdList = productIdList;
            return this;
        }

        /**
         * 设置列表的类型
         * @param productType 列表的类型，0 非消耗品，1消耗品，2订阅型服务
         * @return Builder对象
         */
        public Builder setProductType(int productType) {
            this.productType = productType;
            return this;
        }

        /**
         * 构建ProductInfoReq的方法
         * @return ProductInfoReq对象
         */
        public ProductInfoReq build() {
            ProductInfoReq productInfoReq = new ProductInfoReq();
            productInfoReq.productIdList = this.productIdList;
            productInfoReq.productType = this.productType;
            return productInfoReq;
        }
    }
}
