package com.netease.nusdk.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.helper.NERequestNplAuth;
import com.netease.nusdk.utils.Utils;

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
        // Actions are compared ignoring case, with the app id and channel id suffix the filter
        // registers; any other action is logged and then ignored.
        String action = intent.getAction();
        String suffix = "." + Utils.getAppId(context) + "." + Utils.getChannelId(context);
        Log.e(this.sdk.logTag, "NEOnlineBroadcastReceiver: action = " + action);
        if (action.equalsIgnoreCase("nplAuthRequest" + suffix)) {
            CurrentUserHolder userHolder = CurrentUserHolder.getInstance();
            // The user comes from CurrentUserHolder and stays null until something outside this
            // receiver stores one.
            NERequestNplAuth.doRequestNplAuth(context, userHolder.user, false, null);
        } else if (action.equalsIgnoreCase("nplReactivateRequest" + suffix)) {
            NERequestNplAuth.doReactivateNpl(context);
        }
    }
}
