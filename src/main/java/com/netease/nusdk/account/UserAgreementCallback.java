/*
 * Finishes init after the user agreement dialog: on accept, it reports "success" with empty data
 * to the init listener.
 */
package com.netease.nusdk.account;

import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.usercenter.WindowManager;

/**
 * 初始化用户协议回调
 */
final class UserAgreementCallback implements WindowManager.DialogCallback {

    private InitAgreementListener parent;
	private final boolean showDialog;
    private final NEOnlineInitListener listener;

	UserAgreementCallback(InitAgreementListener parent, boolean showDialog, NEOnlineInitListener listener) {
		this.parent = parent;
        this.showDialog = showDialog;
		this.listener = listener;
	}

	@Override
	public final void onAccept(int code, String msg) {
        // Code and msg are ignored. Nothing is reported when showDialog is false or the listener
        // is null, which matches the failure path in InitAgreementListener.
        if (this.showDialog && this.listener != null) {
            this.listener.onResponse("success", "");
        }
    }
}
