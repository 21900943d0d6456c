package com.netease.nusdk.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.helper.NERequestNplAuth;

/**
 * 权限接收器
 */
public final class NplAuthReceiver extends BroadcastReceiver {
	private NEOnlineHelperImpl sdk;

    public NplAuthReceiver(NEOnlineHelperImpl sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Actions are compared ignoring case; any other action is logged and then ignored.
        String action = intent.getAction();
        Log.e(this.sdk.logTag, "NEOnlineBroadcastReceiver: action = " + action);
        if (action.equalsIgnoreCase("nplAuthRequest")) {
            CurrentUserHolder userHolder = CurrentUserHolder.getInstance();
            // The user comes from CurrentUserHolder and stays null until something outside this
            // receiver stores one.
            NERequestNplAuth.doRequestNplAuth(context, userHolder.user, false, null);
        } else if (action.equalsIgnoreCase("nplReactivateRequest")) {
            NERequestNplAuth.doReactivateNpl(context);
        }
    }
}
