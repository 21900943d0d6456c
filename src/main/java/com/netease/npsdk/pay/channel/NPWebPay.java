package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.PayWebViewActivity;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;

/**
 * Payments made on a web page: 2 Alipay, 4 WeChat web pay, 256 Gash, 512 Coda (the web pay used
 * for config type 2000). As for MyCard, the server registers the current order (device, base and
 * order chunks) and answers with the page address, which PayWebViewActivity then shows. The page
 * reports the result through the JS bridge (CommonJSAPI.finishGashView); closing the page fails
 * the payment.
 */
public class NPWebPay {
    private static final String TAG = "NPWebPay";
    private static NPWebPay instance;

    private NPWebPay() {
    }

    public static synchronized NPWebPay instance() {
        if (instance == null) {
            instance = new NPWebPay();
        }
        return instance;
    }

    /**
     * Request body: the config pay type as U16 (as MyCard sends 15). Reply: U16 code, message,
     * then the page address.
     */
    public void pay(final Activity activity, final int payType, final NPPayListener listener) {
        int reqId;
        int respId;
        int configType;
        if (payType == 256) {
            reqId = NPSdkProtocol.GASH_PAY_REQ;
            respId = NPSdkProtocol.GASH_PAY_RESP;
            configType = 14;
        } else if (payType == 512) {
            reqId = NPSdkProtocol.CODA_PAY_REQ;
            respId = NPSdkProtocol.CODA_PAY_RESP;
            configType = 2000;
        } else if (payType == 2) {
            reqId = NPSdkProtocol.APLIPAY_GET_ORDERID_REQ;
            respId = NPSdkProtocol.APLIPAY_GET_ORDERID_RESP;
            configType = 2;
        } else {
            // 4: WeChat pay on a web page; no config pay type names it, so the channel value goes.
            reqId = NPSdkProtocol.WEIXIN_GET_PREPAYID_REQ;
            respId = NPSdkProtocol.WEIXIN_GET_PREPAYID_RESP;
            configType = payType;
        }
        IPW w = new IPW();
        w.writeU16(configType);
        ComReq comReq = new ComReq();
        comReq.request(activity, ComReq.INFO_DEVICE | ComReq.INFO_BASE | ComReq.INFO_ORDER, false, w,
                reqId, respId, new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR r, String notes) {
                        LogHelper.log(TAG, "pay " + payType + " result = " + result);
                        if (!result) {
                            listener.payFail(-1, ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
                            return;
                        }
                        int code = r.readU16();
                        String msg = r.readUTF8AsStringWithULEB128Length();
                        String url = r.readUTF8AsStringWithULEB128Length();
                        LogHelper.log(TAG, "pay " + payType + " code = " + code + " msg = " + msg);
                        if (code != 0 || TextUtils.isEmpty(url)) {
                            listener.payFail(code, msg);
                            return;
                        }
                        Intent intent = new Intent(activity, PayWebViewActivity.class);
                        intent.putExtra("pay_type", payType);
                        intent.putExtra("url", url);
                        activity.startActivityForResult(intent, 0);
                    }
                });
    }
}
