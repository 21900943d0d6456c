/*
 * Asks the exiter from sdk.getAdapterFactory to run the exit flow for an activity, then logs a
 * fixed message. The exiter receives the caller's NEOnlineExitListener, which hears the outcome.
 */
package com.netease.nusdk.account;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.utils.EncodedStrings;

/**
 * 退出任务
 */
public final class ExitTask implements Runnable {
	private NEOnlineHelperImpl sdk;
	private final Activity activity;
    private final NEOnlineExitListener listener;

	public ExitTask(NEOnlineHelperImpl sdk, Activity activity, NEOnlineExitListener listener) {
		this.sdk = sdk;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // If exit throws, the plain log line is skipped, and the catch logs the same message with
        // " e=" and the exception text instead.
        try {
            this.sdk.getAdapterFactory(this.activity).exiter().exit(this.activity, this.listener);
            Log.w(this.sdk.logTag, IUtils.bytesToString(EncodedStrings.EXIT_LOG));
        } catch (Exception e) {
            Log.w(this.sdk.logTag, new StringBuilder(String.valueOf(IUtils.bytesToString(EncodedStrings.EXIT_LOG))).append(" e=").append(e.toString()).toString());
        }
    }
}
