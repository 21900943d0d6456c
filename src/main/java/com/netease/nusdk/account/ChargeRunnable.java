/*
 * Hands a PayInfo to the adapter factory's charger().charge and logs any exception instead of
 * propagating it.
 */
package com.netease.nusdk.account;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.LuaBridgeNames;

public final class ChargeRunnable implements Runnable {
    private NEOnlineHelperImpl helper;
    private final Context context;
    private final PayInfo payInfo;

    public ChargeRunnable(NEOnlineHelperImpl helper, Context context, PayInfo payInfo) {
        super();
        this.helper = helper;
        this.context = context;
        this.payInfo = payInfo;
    }

    @Override
    public final void run() {
        Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.CHARGE));

        // If the reflective factory lookup failed, getAdapterFactory returns null and the chained
        // call throws NullPointerException. The catch below only logs it, so the caller sees no
        // failure.
        try {
            this.helper.getAdapterFactory(this.context).charger().charge(this.context, this.payInfo);
        } catch (Exception e) {
            Log.w(this.helper.logTag, IUtils.bytesToString(LuaBridgeNames.CHARGE) + " e = " + e.toString());
        }

    }
}
