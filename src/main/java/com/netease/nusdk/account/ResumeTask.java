/*
 * On resume, logs, forwards onResume to the activity stub, and then registers a new
 * NplAuthReceiver with sdk.intentFilter. The receiver is kept in sdk.stateHolder so that PauseTask
 * can unregister it.
 */
package com.netease.nusdk.account;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.EncodedStrings;

/**
 * 恢复任务
 */
public final class ResumeTask implements Runnable {
	private NEOnlineHelperImpl sdk;
	private final Activity activity;

	public ResumeTask(NEOnlineHelperImpl sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Log.w(this.sdk.logTag,
					IUtils.bytesToString(EncodedStrings.RESUME_LOG));
			sdk.getActivityStub(activity).onResume(activity);
			// The receiver is registered only after onResume returns without throwing. A failure
			// skips registration and is logged with " e = ".
			sdk.stateHolder = new NplAuthReceiver(sdk);
			activity.registerReceiver(sdk.stateHolder, sdk.intentFilter);
		} catch (Exception e) {
			Log.w(sdk.logTag, new StringBuilder(String.valueOf(IUtils.bytesToString(EncodedStrings.RESUME_LOG))).append(" e = ").append(e.toString()).toString());
		}
	}
}
