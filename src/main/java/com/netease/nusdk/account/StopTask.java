/*
 * On stop, logs a fixed message and forwards onStop to the activity stub. An exception from the
 * stub is caught and logged with that message plus " e = " rather than leaving run.
 */
package com.netease.nusdk.account;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.EncodedStrings;

/**
 * 停止任务
 */
public final class StopTask implements Runnable {
	private NEOnlineHelperImpl sdk;
	private final Activity activity;

	public StopTask(NEOnlineHelperImpl sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Log.w(this.sdk.logTag,
					IUtils.bytesToString(EncodedStrings.STOP_LOG));
			sdk.getActivityStub(activity).onStop(activity);
		} catch (Exception e) {
			Log.w(sdk.logTag, new StringBuilder(String.valueOf(IUtils.bytesToString(EncodedStrings.STOP_LOG))).append(" e = ").append(e.toString()).toString());
		}
	}
}
