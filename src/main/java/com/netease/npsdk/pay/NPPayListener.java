package com.netease.npsdk.pay;

/**
 * Outcome of one payment: paySuccess with the order id, or payFail with an error code and message.
 */
public interface NPPayListener {
    void paySuccess(String orderId);

    void payFail(int errorCode, String msg);
}
