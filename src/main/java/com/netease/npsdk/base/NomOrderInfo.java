/*
 * Keeps the current order in one static slot that pay code shares: init swaps in a new OrderInfo
 * and each getter reads through to it, so all values reflect the order passed last.
 */
package com.netease.npsdk.base;

import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

public class NomOrderInfo {
    private static String mJsonString = "";

    /**
     * Read once when the class loads, so a later change in what IUtils.getMiddleAppid returns is
     * not picked up.
     */
    private static long gameId = IUtils.getMiddleAppid();

    private static OrderInfo mOrderInfo = new OrderInfo();

    public static void init(OrderInfo info){
        // A null order is ignored and the previous one kept, which at first is an empty OrderInfo.
        if(info == null){
            return;
        }
        mOrderInfo = info;
        LogHelper.e("NomOrderInfo json " + getJsonString());
    }

    public static String getJsonString(){
        return mOrderInfo.toJsonString();
    }

    public static String getProductName() {
        return mOrderInfo.getProductName();
    }

    public static long getTotalFee() {
        return mOrderInfo.getTotalFee();
    }

    public static String getOrderId() {
        return mOrderInfo.getOrderId();
    }

    public static String getCallbackInfo() {
        return mOrderInfo.getCallbackInfo();
    }

    public static String getCallbackUrl() {
        return mOrderInfo.getCallbackUrl();
    }

    public static int getOrderType() {
        return mOrderInfo.getOrderType();
    }

    public static long getGameId(){
        return gameId;
    }

    public static String getProductId() {
        return mOrderInfo.getProductId();
    }

    public static String getCurrentcyType(){return mOrderInfo.getCurrentcyType();}

    public static OrderInfo getOrderInfo (){ return mOrderInfo;}
}
