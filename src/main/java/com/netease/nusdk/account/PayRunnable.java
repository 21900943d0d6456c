/*
 * Logs the PayInfo and passes it to the adapter factory's charger().pay, catching and logging any
 * exception. It logs the same fields as PayDetailsRunnable except productId and currencyType.
 */
package com.netease.nusdk.account;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.LuaBridgeNames;

public final class PayRunnable implements Runnable {
    private NEOnlineHelperImpl helper;
    private final PayInfo payInfo;
    private final Context context;

    /**
     * Arguments come in the order helper, payInfo, context, unlike ChargeRunnable's helper,
     * context, payInfo.
     */
    public PayRunnable(NEOnlineHelperImpl helper, PayInfo payInfo, Context context) {
        super();
        this.helper = helper;
        this.payInfo = payInfo;
        this.context = context;
    }

    @Override
    public final void run() {
        Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY));

        try {
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": call charger(ctx).pay(ctx, payUnitData).");
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": payUnitData ->");
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": itemName = " + this.payInfo.itemName);
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": unitPrice = " + this.payInfo.unitPrice);
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": defaultCount = " + this.payInfo.defaultCount);
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": callbackUrl = " + this.payInfo.callbackUrl);
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": callbackInfo = " + this.payInfo.callbackInfo);
            // A null adapter factory from a failed reflective lookup makes this chained call
            // throw. The catch logs it, and nothing is reported back to the caller here.
            helper.getAdapterFactory(this.context).charger().pay(this.context, this.payInfo);
        } catch (Exception e) {
            Log.w(this.helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + " e = " + e.toString());
        }

    }
}
