package com.netease.npsdk.pay.channel;

import android.app.Activity;

import com.netease.npsdk.pay.NPPayListener;

/**
 * Alipay. The SDK pays Alipay on its web page (pay channel 2), so this goes the same way.
 */
public class ApliPay {
    private static ApliPay instance;

    private ApliPay() {
    }

    public static synchronized ApliPay instance() {
        if (instance == null) {
            instance = new ApliPay();
        }
        return instance;
    }

    public void pay(Activity activity, NPPayListener listener) {
        NPWebPay.instance().pay(activity, 2, listener);
    }
}
