/*
 * Entry step of the login flow. It schedules an AgreementRunnable 200 ms later on the helper's
 * shared Handler, and that runnable then chooses between initializing the user center and showing
 * the agreement dialog.
 */
package com.netease.nusdk.account;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.LuaBridgeNames;

public final class DelayedStartRunnable implements Runnable {
    private final Activity activity;
    private final Object data;
    final NEOnlineHelperImpl helper;

    public DelayedStartRunnable(NEOnlineHelperImpl helper, Activity activity, Object data) {
        super();
        this.helper = helper;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {

        try {
            // The Handler is created lazily and cached on the helper, bound to the Looper of
            // whichever thread first runs this. If that thread has no Looper, the constructor
            // throws and the catch below logs it.
            if (helper.handler == null) {
                helper.handler = new Handler();
            }

            helper.handler.postDelayed(new AgreementRunnable(this, this.activity, this.data), 200L);
        } catch (Throwable e) {
            Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.LOGIN) + " e = " + e.toString());
        }

    }
}
