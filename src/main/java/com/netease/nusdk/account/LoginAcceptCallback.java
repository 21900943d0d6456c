/*
 * Handles acceptance of the user-agreement dialog when the user center was already initialized,
 * and starts the adapter's login with the caller's data.
 */
package com.netease.nusdk.account;

import android.app.Activity;

import com.netease.nusdk.usercenter.WindowManager;

final class LoginAcceptCallback implements WindowManager.DialogCallback {
    private AgreementRunnable parent;
    private final Activity activity;
    private final Object data;

    LoginAcceptCallback(AgreementRunnable parent, Activity activity, Object data) {
        super();
        this.parent = parent;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onAccept(int code, String message) {
        // Reaches the helper through AgreementRunnable and DelayedStartRunnable. The dialog's code
        // and message are ignored.
        this.parent.parent.helper.getAdapterFactory(this.activity).userManager().login(this.activity, this.data);
    }

}
