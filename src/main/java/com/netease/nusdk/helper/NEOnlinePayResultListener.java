package com.netease.nusdk.helper;

/**
 * Pay results for the game: the order number once the order exists, then success or failure.
 */
public interface NEOnlinePayResultListener {
    void onSuccess(String result);

    void onFailed(String result);

    void onOderNo(String orderNo);
}
