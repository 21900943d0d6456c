package com.netease.npsdk.pay;

/**
 * 商品的类型接口
 */
public interface ProductType {
    /**
     * @see ProductType#CONSUMABLE
     * @see ProductType#SUBSCRIPTION
     */
    int NON_CONSUMABLE = 0;
    /**
     * @see ProductType#NON_CONSUMABLE
     * @see ProductType#SUBSCRIPTION
     */
    int CONSUMABLE = 1;
    /**
     * @see ProductType#NON_CONSUMABLE
     * @see ProductType#CONSUMABLE
     */
    int SUBSCRIPTION = 2;
}
