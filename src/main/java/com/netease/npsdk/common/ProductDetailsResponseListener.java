/*
 * Callback interface that delivers the list of product details from a product query.
 */
package com.netease.npsdk.common;

import com.netease.npsdk.pay.ProductDetails;

import java.util.ArrayList;

public interface ProductDetailsResponseListener {
    /**
     * 商品详情查询结果回调
     *
     * @param productDetailsList 商品详情列表
     */

     void onProductDetailsResponse(ArrayList<ProductDetails> productDetailsList);

}
