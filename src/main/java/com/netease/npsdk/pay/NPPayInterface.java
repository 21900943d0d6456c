/*
 * Dispatches a payment to a concrete channel chosen by a numeric pay type. Branches go to web pay,
 * app-based or currency handlers, a web view activity, GooglePay, or pay managers loaded in
 * NPSdkImpl slots. pay records the activity and handler in fields that isSupportWXPay,
 * checkPackage and getPayListener read later, so those depend on a prior pay call. Channel code
 * reads the current order from NomOrderInfo, which NPPayCenter.startPay fills first.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.netease.npsdk.base.BaseManager;
import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.helper.NPSdkImpl;
import com.netease.npsdk.pay.channel.ApliPay;
import com.netease.npsdk.pay.channel.NPWebPay;
import com.netease.npsdk.pay.channel.WXPay;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.pay.google.GooglePay;
import com.netease.npsdk.protocol.CurrencyInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class NPPayInterface {
    public Activity payActivity;
    private NPPayListener resultListener = null;
    private static NPPayInterface instance;

    public static synchronized NPPayInterface instance() {
        if (instance == null)
            instance = new NPPayInterface();
        return instance;
    }

    /**
     * Initializes DeviceInfo, IUtils and WXfg with the given context, and NPPayCenter.init calls
     * this.
     */
    public void init(Context mContext) {
        DeviceInfo.init(mContext);
        IUtils.init(mContext);
        WXfg.initWxConfig(mContext);
    }

    /**
     * 根据传入的代表支付类型的function, 跳转到对应的支付页.
     */
    public void pay(Activity activity, int paytype, NPPayListener eventHandler) {
        // Stored before dispatch because isSupportWXPay and checkPackage use payActivity, and
        // getPayListener returns the handler of the latest call.
        payActivity = activity;
        resultListener = eventHandler;
        // A type that matches no branch, such as 0, returns without starting anything or calling
        // the handler.
        if (paytype == 8) {
            // Alipay
            ApliPay.instance().pay(activity, eventHandler);
        } else if (paytype == 2) {
            NPWebPay.instance().pay(activity, 2, eventHandler);
        } else if (paytype == 4) {
            // Web pay through WeChat, requires the WeChat app.
            if (isSupportWXPay()) {
                NPWebPay.instance().pay(activity, 4, eventHandler);
            } else {
                Toast.makeText(activity, ResourceUtils.getString(activity, "np_a_toastmsg_wechatpay_notinstalled"), Toast.LENGTH_LONG).show();
                // Fails with code 3 after the toast, the same code managerPay uses when no manager
                // is loaded.
                eventHandler.payFail(3, ResourceUtils.getString(activity, "np_a_toastmsg_wechatpay_notinstalled"));
            }
        } else if (paytype == 16) {
            WXPay.instance().wxPay(activity, eventHandler);
        } else if (paytype == 128) {
            CurrencyInfo.instance().payCurrency(payActivity, eventHandler);
        } else if (paytype == 256) {
            NPWebPay.instance().pay(activity, 256, eventHandler);
        } else if (paytype == 512) {
            NPWebPay.instance().pay(activity, 512, eventHandler);
        } else if (paytype == 1024) {
            // The purchase is saved under the order id before the manager runs, while type 4096
            // saves nothing.
            savePurchaseData(activity, 1024);
            managerPay(1, eventHandler);
        } else if (paytype == 2048) {
            Intent intent = new Intent(activity, PayWebViewActivity.class);
            intent.putExtra("pay_type", 2048);
            // This branch never calls eventHandler itself. The web view activity is started for a
            // result with request code 0.
            activity.startActivityForResult(intent, 0);
        } else if (paytype == 4096) {
            managerPay(2, eventHandler);
        } else if (paytype == 8192) {
            // GooglePay takes whatever order NomOrderInfo currently holds, so startPay must have
            // published it.
            GooglePay googlePay = new GooglePay(activity, NomOrderInfo.getOrderInfo());
            googlePay.launchPay(eventHandler);
        } else if (paytype == 16384) {
            savePurchaseData(activity, 16384);
            managerPay(3, eventHandler);
        }
    }

    /**
     * Pays through the pay manager in this slot. With no such manager loaded, the payment fails.
     */
    private void managerPay(int managerType, NPPayListener eventHandler) {
        // Slots 1, 2 and 3 serve types 1024, 4096 and 16384, and the manager receives only the
        // handler through its "doPay" command.
        BaseManager manager = NPSdkImpl.instance().getManager(managerType);
        if (manager == null) {
            eventHandler.payFail(3, "pay type not supported");
        } else {
            manager.invoke("doPay", eventHandler);
        }
    }

    private void savePurchaseData(Activity activity, int paytype){
        // For example, order "A1", app id "7", user "u", fee 100 and currency "USD" give
        // "A1|7|u|100|USD".
        String passThroughParam = NomOrderInfo.getOrderId() + "|"
                + IUtils.getMiddleAppid() + "|"
                + UserInfo.getUserId() + "|"
                + NomOrderInfo.getTotalFee() + "|"
                + NomOrderInfo.getCurrentcyType();
        PurchaseData data = new PurchaseData.Builder(NomOrderInfo.getOrderId())
                .setPayType(paytype)
                .setOrderType(NomOrderInfo.getOrderType())
                .setProductId(NomOrderInfo.getProductId())
                .setProductTitle(NomOrderInfo.getProductName())
                .setProductPrice(NomOrderInfo.getTotalFee())
                .setProductCurrency(NomOrderInfo.getCurrentcyType())
                .setCallbackUrl(NomOrderInfo.getCallbackUrl())
                .setCallbackInfo(NomOrderInfo.getCallbackInfo())
                .setPassThroughParam(passThroughParam)
                .setMakeUpFlag(0).build();
        // Keyed by order id, with make-up flag 0 set in the builder above.
        PurchaseDataManager.getInstance(activity).savePurchaseData(NomOrderInfo.getOrderId(), data);
    }

    public NPPayListener getPayListener() {
        return resultListener;
    }

    /**
     * Reports true only when the queried package is installed. A lookup failure is swallowed and
     * reads as not installed.
     */
    private boolean isSupportWXPay() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = payActivity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Null or empty names return false without a lookup, and GET_UNINSTALLED_PACKAGES also matches
     * packages removed with their data kept.
     */
    public boolean checkPackage(String uri) {
        if (uri == null || "".equals(uri)) {
            return false;
        }
        try {
            payActivity.getPackageManager().getApplicationInfo(uri,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
