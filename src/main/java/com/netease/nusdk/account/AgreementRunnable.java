/*
 * Runs after DelayedStartRunnable's 200 ms delay and decides how login proceeds. If the user
 * center is not yet initialized, it initializes it and InitResponseListener later shows the
 * agreement dialog. Otherwise it shows the dialog at once with LoginAcceptCallback. In both paths
 * the adapter's login starts only when the dialog's accept callback fires.
 */
package com.netease.nusdk.account;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.usercenter.NeUserCenterApi;
import com.netease.nusdk.usercenter.WindowManager;
import com.netease.nusdk.utils.LuaBridgeNames;

final class AgreementRunnable implements Runnable {
    /**
     * Package-visible so the callbacks created below can reach the helper through it.
     */
    DelayedStartRunnable parent;
    private final Activity activity;
    private final Object data;

    AgreementRunnable(DelayedStartRunnable parent, Activity activity, Object data) {
        this.parent = parent;
        this.activity = activity;
        this.data = data;
    }


    @Override
    public final void run() {

        Log.w(this.parent.helper.logTag, IUtils.bytesToString(LuaBridgeNames.LOGIN));

        if (!NeUserCenterApi.isInitialized()) {
            NeUserCenterApi.init(activity, new InitResponseListener(this, activity, data));
        } else {
            WindowManager.showUserAgreementDialog(activity, new LoginAcceptCallback(this, activity, data));
        }

    }
}
