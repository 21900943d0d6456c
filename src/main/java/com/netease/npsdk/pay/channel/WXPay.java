package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.widget.Toast;

import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat in-app pay (config pay type 5). The server registers the current order and answers with
 * a WeChat prepay order, which goes to the WeChat app. WeChat reports the outcome to the app's own
 * WeChat pay callback; this class fails the payment only when it cannot hand it to WeChat.
 */
public class WXPay {
    private static final String TAG = "WXPay";
    private static WXPay instance;

    private WXPay() {
    }

    public static synchronized WXPay instance() {
        if (instance == null) {
            instance = new WXPay();
        }
        return instance;
    }

    /**
     * Request body: config pay type 5 as U16. Reply: U16 code, message, prepay id, nonce,
     * timestamp and signature.
     */
    public void wxPay(final Activity activity, final NPPayListener listener) {
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, WXfg.APPID, true);
        if (!api.isWXAppInstalled()) {
            String msg = ResourceUtils.getString(activity, "np_a_toastmsg_wechatpay_notinstalled");
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            listener.payFail(3, msg);
            return;
        }
        api.registerApp(WXfg.APPID);
        IPW w = new IPW();
        w.writeU16(5);
        ComReq comReq = new ComReq();
        comReq.request(activity, ComReq.INFO_DEVICE | ComReq.INFO_BASE | ComReq.INFO_ORDER, false, w,
                NPSdkProtocol.WEIXIN_GET_PREPAYID_REQ, NPSdkProtocol.WEIXIN_GET_PREPAYID_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR r, String notes) {
                        LogHelper.log(TAG, "prepay result = " + result);
                        if (!result) {
                            listener.payFail(-1, ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
                            return;
                        }
                        int code = r.readU16();
                        String msg = r.readUTF8AsStringWithULEB128Length();
                        if (code != 0) {
                            listener.payFail(code, msg);
                            return;
                        }
                        PayReq req = new PayReq();
                        req.appId = WXfg.APPID;
                        req.partnerId = WXfg.MCHID;
                        req.prepayId = r.readUTF8AsStringWithULEB128Length();
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = r.readUTF8AsStringWithULEB128Length();
                        req.timeStamp = r.readUTF8AsStringWithULEB128Length();
                        req.sign = r.readUTF8AsStringWithULEB128Length();
                        if (!api.sendReq(req)) {
                            listener.payFail(3, "wechat pay request not sent");
                        }
                    }
                });
    }
}
