/*
 * Asks the user manager from sdk.getAdapterFactory to log out with the caller's data object,
 * logging a fixed message first.
 */
package com.netease.nusdk.account;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.EncodedStrings;

/**
 * 退出任务
 */
public final class LogoutTask implements Runnable {
    private NEOnlineHelperImpl sdk;
    private final Activity activity;
    private final Object data;

    public LogoutTask(NEOnlineHelperImpl sdk, Activity activity, Object data) {
        this.sdk = sdk;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        try {
            Log.w(sdk.logTag, IUtils.bytesToString(EncodedStrings.LOGOUT_LOG));
            sdk.getAdapterFactory(activity).userManager().logout(activity, data);
        } catch (Throwable e) {
            Log.w(sdk.logTag, new StringBuilder(
					String.valueOf(IUtils
							.bytesToString(EncodedStrings.LOGOUT_LOG)))
					.append(" e = ").append(e.toString()).toString());
        }
    }
}
