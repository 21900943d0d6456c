/*
 * Handles acceptance of the user-agreement dialog that appears after a fresh user-center init, and
 * starts the adapter's login with the caller's data.
 */
package com.netease.nusdk.account;

import android.app.Activity;

import com.netease.nusdk.usercenter.WindowManager;

final class AgreementCallback implements WindowManager.DialogCallback {
    private InitResponseListener parent;
    private final Activity activity;
    private final Object data;

    AgreementCallback(InitResponseListener parent, Activity activity, Object data) {
        super();
        this.parent = parent;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onAccept(int code, String message) {
        // Reaches the helper through InitResponseListener, AgreementRunnable and
        // DelayedStartRunnable. The dialog's code and message are not consulted before login
        // starts.
        parent.parent.parent.helper.getAdapterFactory(activity).userManager().login(activity, data);
    }

}
