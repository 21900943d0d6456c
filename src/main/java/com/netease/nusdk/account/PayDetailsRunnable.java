/*
 * Performs a payment prepared by NEOnlineHelperImpl.pay on the UI thread. It logs every PayInfo
 * field, then passes the PayInfo to the adapter factory's charger().pay. Any exception, including
 * one caused by a null adapter factory, is caught and logged, so run never throws to the UI
 * thread.
 */
package com.netease.nusdk.account;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.LuaBridgeNames;

final class PayDetailsRunnable implements Runnable {
    private NEOnlineHelperImpl helper;
    private final PayInfo payInfo;
    private final Context context;

    PayDetailsRunnable(NEOnlineHelperImpl helper, PayInfo payInfo, Context context) {
        super();
        this.helper = helper;
        this.payInfo = payInfo;
        this.context = context;
    }

    @Override
    public final void run() {
        Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY));

        // The field logging sits inside the try, so a failure there also skips the pay call and is
        // reported with the exception text.
        try {
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": call charger(ctx).pay(ctx, payUnitData).");
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": payUnitData ->");
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": itemName = " + this.payInfo.itemName);
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": unitPrice = " + this.payInfo.unitPrice);
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": defaultCount = " + this.payInfo.defaultCount);
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": callbackUrl = " + this.payInfo.callbackUrl);
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": productId = " + this.payInfo.mProductId);
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": currencyType = " + this.payInfo.mCurrentcyType);
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": callbackInfo = " + this.payInfo.callbackInfo);
            // After the first successful lookup, getAdapterFactory returns the cached factory. If
            // the lookup failed, it returns null and this chained call throws into the catch.
            helper.getAdapterFactory(this.context).charger().pay(this.context, this.payInfo);
        } catch (Exception e) {
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + " e = " + e.toString());
        }

    }
}
