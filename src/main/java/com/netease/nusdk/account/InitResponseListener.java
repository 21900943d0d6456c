/*
 * Receives the user-center init result during login. On success it shows the agreement dialog,
 * whose acceptance triggers login; otherwise it reports the description to the game as a login
 * failure.
 */
package com.netease.nusdk.account;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.usercenter.WindowManager;

final class InitResponseListener implements NEOnlineInitListener {
    AgreementRunnable parent;
    private final Activity activity;
    private final Object data;

    InitResponseListener(AgreementRunnable parent, Activity activity, Object data) {
        super();
        this.parent = parent;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onResponse(String status, String desc) {

        // Status is compared with "success" ignoring case, so any other value, including an empty
        // one, counts as failure.
        if (status.equalsIgnoreCase("success")) {
            WindowManager.showUserAgreementDialog(activity, new AgreementCallback(this, activity, data));
        } else {
            Log.e(parent.parent.helper.logTag, "NeUserAgreementSureFragment: " + desc);
            // Goes to the game's loginListener directly, rather than through
            // NEOnlineHelperImpl.onLoginFailed.
            parent.parent.helper.loginListener.onLoginFailed(desc, data);
        }
    }
}
