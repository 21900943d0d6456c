/*
 * Bridges JavaScript in an SDK web view to the SDK: finishGashView turns a payment page's status
 * into a tracking event and a pay listener call, then closes the activity, and getConfig hands a
 * config query to NPJSAPIManager.
 */
package com.netease.npsdk.common;

import android.webkit.JavascriptInterface;

import com.netease.npsdk.base.BaseWebViewActivity;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.PayWebViewActivity;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.utils.LogHelper;

public class CommonJSAPI {


    private static final String TAG = CommonJSAPI.class.getSimpleName();
    BaseWebViewActivity webViewActivity;

    public CommonJSAPI(BaseWebViewActivity webViewActivity) {

        this.webViewActivity = webViewActivity;
    }

    @JavascriptInterface
    public void finishGashView(int status){
        LogHelper.log(TAG, "finishGashView,status :" + status);
        // Stays 0 unless the hosting activity is a PayWebViewActivity, which supplies the real pay
        // type for tracking.
        int payType = 0;
        if (webViewActivity instanceof PayWebViewActivity) {
            payType = ((PayWebViewActivity) webViewActivity).getPayType();
        }
        LogHelper.log(TAG, "payType :" + payType);

        // Status 0 reports success with the current order id; 2 reports code 2 (cancel), 4 reports
        // code 4 (pending) and any other value reports code 3 (failure).
        if (status == 0) {
            // 成功
            TrackingUtils.trackPayResult(payType, true);
            NPPayCenter.instance().getPayListener().paySuccess(NomOrderInfo.getOrderId());
        } else if (status == 2) {
            // 支付取消
            TrackingUtils.trackPayResult(payType, false);
            NPPayCenter.instance().getPayListener().payFail(NPConst.COMMON_ERROR_CODE_FAIL_2, "支付取消");
        } else if (status == 4) {
            TrackingUtils.trackPayResult(payType, false);
            NPPayCenter.instance().getPayListener().payFail(NPConst.COMMON_ERROR_CODE_FAIL_2 + 2, "支付处理中");
        }else {
            // 其他
            TrackingUtils.trackPayResult(payType, false);
            NPPayCenter.instance().getPayListener().payFail(NPConst.COMMON_ERROR_CODE_FAIL_2 + 1, "支付失败");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The completion flag is set only after the listener has been told the result,
                // just before the activity closes.
                NPConst.IS_WEB_PAY_COMPLETE = true;
                webViewActivity.finish();
            }
        }).start();

    }

    @JavascriptInterface
    public String getConfig(String configs) {
        return NPJSAPIManager.getInstance().getConifg(webViewActivity, configs);
    }

}
