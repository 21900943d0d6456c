/*
 * Handles the first step of init with an agreement. A "success" reply shows the user agreement
 * dialog, whose UserAgreementCallback reports success later; any other reply reports "fail" at
 * once.
 */
package com.netease.nusdk.account;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.usercenter.WindowManager;

/**
 * 初始化协议回调
 */
final class InitAgreementListener implements NEOnlineInitListener {
    private NEOnlineHelperImpl sdk;
    private final Activity activity;
    private final boolean showDialog;
    private final NEOnlineInitListener listener;

    InitAgreementListener(NEOnlineHelperImpl sdk, Activity activity, boolean showDialog, NEOnlineInitListener listener) {
        this.sdk = sdk;
        this.activity = activity;
        this.showDialog = showDialog;
        this.listener = listener;
    }

    @Override
    public final void onResponse(String msg, String data) {
        // msg must be non-null, and the match ignores case. When showDialog is false or the
        // listener is null, a failure is not reported.
        if (msg.equalsIgnoreCase("success")) {
            WindowManager.showUserAgreementDialog(activity, new UserAgreementCallback(this, showDialog, listener));
        } else if (showDialog && listener != null) {
            listener.onResponse("fail", "");
        }
    }
}
