/*
 * Runs an extended payment through the channel's IPayExtend, which the helper resolves lazily by
 * reflection.
 */
package com.netease.nusdk.account;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.PayExtendInfo;
import com.netease.nusdk.utils.LuaBridgeNames;

public final class PayExtendRunnable implements Runnable {
    private final Context context;
    private final PayExtendInfo payExtendInfo;
    private NEOnlineHelperImpl helper;

    public PayExtendRunnable(NEOnlineHelperImpl helper, Context context, PayExtendInfo payExtendInfo) {
        this.helper = helper;
        this.context = context;
        this.payExtendInfo = payExtendInfo;
    }

    @Override
    public final void run() {
        try {

            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY_EXTEND));
            // The inner catch covers a missing pay-extend class, where getPayExtend returns null
            // and the call throws, as well as failures inside payExtend. In both cases it logs a
            // fixed failure label.
            try {
                helper.getPayExtend(context).payExtend(context, payExtendInfo);
            } catch (Exception e) {
                Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY_EXTEND_FAILED));
            }
        } catch (Exception e) {
            // Reached only when the first log call itself throws, because the inner try handles
            // everything after it.
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.PAY_EXTEND) + " e = " + e.toString());

        }

    }
}
