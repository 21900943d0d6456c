/*
 * Runs a purchase in two stages. pay stores the activity, item and listener in fields, then
 * payCheck sends the price and currency to the server as a precheck, and only a zero result code
 * moves on to startPay. startPay publishes the order through NomOrderInfo, then picks web pay, one
 * direct channel via NPPayInterface, or a chooser fragment, based on the region's configured pay
 * types. Outcomes reach the caller through one PayListenerProxy that setPayListener retargets, so
 * the listener should be set before paying. The class is a lazily created singleton.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPPayType;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.bean.PayType;
import com.netease.npsdk.sh.pay.NePayAgeLimitFragment;
import com.netease.npsdk.sh.pay.NePayAgeSelectFragment;
import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.protocol.GiftInfoIml;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class NPPayCenter implements PayManager {
    public static final String ACCOUNT_NAME = "ACCOUNT_NAME";
    private static NPPayCenter instance;
    /**
     * Created once and never replaced, so inner callbacks and getPayListener callers keep a stable
     * target even after setPayListener swaps the real listener.
     */
    private PayListenerProxy mPayListener = new PayListenerProxy();
    /**
     * Used only by setPayInfo and getPayInfo, because the pay flow reads mPayItem instead.
     */
    private NPPayInfo mPayInfo;
    /**
     * Set by pay and read later by payCheck's asynchronous response. A second pay call before that
     * response arrives changes which activity and item the response uses.
     */
    private Activity mActivity;
    private NPPayListener mListener;
    private NPPayInfo mPayItem;

    private NPPayCenter() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized NPPayCenter instance() {
        if (instance == null) {
            instance = new NPPayCenter();
        }
        return instance;
    }

    @Override
    public void init(Context mContext) {
        NPPayInterface.instance().init(mContext);
    }

    /**
     * Retargets the shared proxy rather than replacing it, and passing null makes later results
     * get dropped.
     */
    public void setPayListener(NPPayListener mListener) {
        this.mPayListener.proxy(mListener);
    }

    @Override
    public void pay(Activity activity, NPPayInfo payItem, NPPayListener mListener) {
        // These fields must be set before payCheck, because its network callback reads them
        // instead of taking parameters.
        this.mActivity = activity;
        this.mPayItem = payItem;
        this.mListener = mListener;
        payCheck();
    }

    /**
     * The paths that report a result here go through the shared proxy, not through the listener
     * argument, and the chooser-fragment path reports nothing itself.
     */
    public void startPay(final Activity activity, NPPayInfo payItem, NPPayListener listener) {
        LogHelper.log("OrderInfo++++++++++++mProductId+++++++" + payItem.mProductId);
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.init(0,payItem.mProductId, payItem.productName, payItem.productPrice,
                payItem.orderid, payItem.callbackInfo, payItem.callbackURL, payItem.getCurrentcyType());
        orderInfo.setProductType(payItem.getProductType());
        orderInfo.setOldProductId(payItem.getOldProductId());
        // Publishes the order statically. NPPayInterface reads it back through NomOrderInfo for
        // purchase records and for GooglePay, so this must run before any channel starts.
        NomOrderInfo.init(orderInfo);

        // A single entry of type PAY_TYPE_CODAPAY switches the whole flow to web pay, however many
        // other types are listed.
        List<PayType> payTypeList = SDKConfig.getRegionConfig().getPayTypes();
        boolean isWebPay = false;
        for (PayType payType : payTypeList) {
            if (payType.getType() == NPPayType.PAY_TYPE_CODAPAY) {
                isWebPay = true;
                break;
            }
        }
        if (isWebPay) {
            LogHelper.i("going to do webpay");
            // Web pay accepts only USD. Any other currency shows a toast and returns without
            // calling the listener.
            if (payItem.getCurrentcyType().equals("USD")) {
                // Cleared here and set back to true in both callbacks below, and each change is
                // followed by a showFloatView call on the UI thread.
                NPConst.IS_SHOW_FLOAT = false;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NPUserCenter.instance().showFloatView(activity, 0);
                        }
                    });
                } else {
                    Log.d("nusdk", "activity is null");
                }
                // Type 512 is the branch that NPPayInterface.pay routes to NPWebPay.
                NPPayInterface.instance().pay(activity, 512, new NPPayListener() {
                    @Override
                    public void paySuccess(String orderId) {
                        NPConst.IS_SHOW_FLOAT = true;
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NPUserCenter.instance().showFloatView(activity, 0);
                                }
                            });
                        } else {
                            Log.d("nusdk", "activity is null");
                        }
                        LogHelper.i("web pay success.orderid = " + orderId);
                        NPPayCenter.this.mPayListener.paySuccess(orderId);
                    }

                    @Override
                    public void payFail(final int errorCode, final String msg) {
                        NPConst.IS_SHOW_FLOAT = true;
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NPUserCenter.instance().showFloatView(activity, 0);
                                    // Forwarded inside the UI-thread runnable, so the listener
                                    // hears the failure on the main thread, after the float view
                                    // refresh.
                                    NPPayCenter.this.mPayListener.payFail(errorCode, msg);
                                }
                            });
                        } else {
                            Log.d("npsdk", "activity is null");
                        }
                        LogHelper.e("web pay fail, errorCode = " + errorCode + "erroMsg = " + msg);
                    }
                });
            } else {
                Toast.makeText(activity, ResourceUtils.getString(activity, "np_a_currency_not_support"), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Exactly one configured type pays directly, while zero or several types open the
            // chooser fragment below.
            if (payTypeList.size() == 1) {
                int payType = payTypeList.get(0).getType();
                // Stays 0 when the server type has no case below. For example, a lone type 12
                // becomes channel 8192, which NPPayInterface.pay hands to GooglePay.
                int payChannelType = 0;
                // Map the server-side pay type to the client pay channel type.
                switch (payType) {
                    case 2:
                        payChannelType = 2;
                        break;
                    case 5:
                        payChannelType = 16;
                        break;
                    case 12:
                        payChannelType = 8192;
                        break;
                    case 14:
                        payChannelType = 256;
                        break;
                    case 15:
                        payChannelType = 2048;
                        break;
                    case 16:
                        payChannelType = 1024;
                        break;
                    case 19:
                        payChannelType = 4096;
                        break;
                    case 20:
                        payChannelType = 16384;
                        break;
                }
                // Copied into a final local so the anonymous listener can report the same channel
                // to tracking.
                final int finalPayChannelType = payChannelType;
                // The invoke is tracked before paying, and each callback then tracks the result
                // for the same channel.
                TrackingUtils.trackPayInvoke(payChannelType);
                NPPayInterface.instance().pay(activity, payChannelType, new NPPayListener() {
                    @Override
                    public void paySuccess(String orderId) {
                        TrackingUtils.trackPayResult(finalPayChannelType, true);
                        LogHelper.log("NePayFragment paySuccess. orderId = " + orderId);
                        NPPayCenter.instance().getPayListener().paySuccess(orderId);
                    }

                    @Override
                    public void payFail(int errorCode, String msg) {
                        TrackingUtils.trackPayResult(finalPayChannelType, false);
                        LogHelper.log("NePayFragment payFail. errorCode = " + errorCode + " errorMsg = " + msg);
                        NPPayCenter.instance().getPayListener().payFail(errorCode, msg);
                    }
                });
            } else {
                // The float view is hidden before the chooser opens, and the tag lookup keeps a
                // repeated call from stacking a second NePayFragment.
                NPSDKHelper.hideFloatView(activity);
                if ((activity.getFragmentManager().findFragmentByTag("NePayFragment")) == null) {
                    NePayFragment nePayFragment = new NePayFragment();
                    Bundle bundle = new Bundle();
                    // The fragment receives the same OrderInfo that NomOrderInfo now holds.
                    bundle.putSerializable("orderInfo", orderInfo);
                    nePayFragment.setArguments(bundle);
                    nePayFragment.showAllowingStateLoss(activity.getFragmentManager(), "NePayFragment");
                }
            }
        }
    }

    /**
     * The long price is cast to int and written as U32, followed by the currency as a
     * ULEB128-length-prefixed UTF-8 string.
     */
    public void payCheck() {
        long fee = mPayItem.productPrice;
        String currencyType = mPayItem.getCurrentcyType();
        IPW w = new IPW();
        w.writeU32((int) fee);
        w.writeUTF8WithULEB128Length(currencyType);
        ComReq comReq = new ComReq();
        comReq.request(mActivity, 2, false, w,
                NPSdkProtocol.PAY_CHECK_REQ, NPSdkProtocol.PAY_CHECK_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR r, String encoding) {
                        LogHelper.log("payCheck: response result =  " + result);
                        if (result) {
                            // The response holds a U16 code and a message, and code 30301 carries
                            // two more strings, so the reads must keep this order.
                            int ret = r.readU16();
                            String msg = r.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("payCheck: resultCode= " + ret + ", message = " + msg);
                            // Only code 0 continues to startPay. The other codes either open an
                            // age fragment or fail through the proxy.
                            if (ret == 0) {
                                startPay(mActivity, mPayItem, mListener);
                            } else if (ret == 30300) {
                                // Code 30300 opens the age selection fragment at most once, and
                                // the payment stops here without any listener call.
                                if ((mActivity.getFragmentManager().findFragmentByTag("NePayAgeSelectFragment")) == null) {
                                    NePayAgeSelectFragment nePayAgeSelectFragment = new NePayAgeSelectFragment();
                                    Bundle bundle = new Bundle();
                                    nePayAgeSelectFragment.setArguments(bundle);
                                    nePayAgeSelectFragment.showAllowingStateLoss(mActivity.getFragmentManager(), "NePayAgeSelectFragment");
                                }
                            } else if (ret == 30301) {
                                String tipKey = r.readUTF8AsStringWithULEB128Length();
                                String tipVar = r.readUTF8AsStringWithULEB128Length();
                                // Only these two tip keys show the limit fragment, which receives
                                // the key and variable in its bundle. Any other key fails with
                                // code 30301, and the message, saying the payment precheck failed,
                                // includes both strings.
                                if ("np_u_jp_pay_age_20_limit_tip".equals(tipKey) || "np_u_jp_pay_age_16_limit_tip".equals(tipKey)) {
                                    if ((mActivity.getFragmentManager().findFragmentByTag("NePayAgeLimitFragment")) == null) {
                                        NePayAgeLimitFragment nePayAgeFragment = new NePayAgeLimitFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("tipKey", tipKey);
                                        bundle.putString("tipVar", tipVar);
                                        nePayAgeFragment.setArguments(bundle);
                                        nePayAgeFragment.showAllowingStateLoss(mActivity.getFragmentManager(), "NePayAgeLimitFragment");
                                    }
                                } else {
                                    mPayListener.payFail(ret, "支付预检失败, tipKey = " + tipKey + ",tipVar = " + tipVar);
                                }
                            } else {
                                mPayListener.payFail(ret, "支付预检失败");
                            }
                        } else {
                            // A failed request, as opposed to a non-zero code, is reported with
                            // code -1.
                            mPayListener.payFail(-1, "支付预检失败");
                        }
                    }
                });
    }

    /**
     * Returns the proxy, so a reference taken here follows later setPayListener changes.
     */
    public NPPayListener getPayListener() {
        return mPayListener;
    }

    public void setPayInfo(NPPayInfo mPayInfo) {
        this.mPayInfo = mPayInfo;
    }

    public NPPayInfo getPayInfo() {
        return mPayInfo;
    }

    /**
     * Delegates gift-code checks to GiftInfoIml, with no use of the pay-flow fields above.
     */
    public void checkGiftCode(Activity activity, String giftcode, NPInfoListener listener) {
        GiftInfoIml.instance().checkGiftCode(activity, giftcode, listener);
    }
}
