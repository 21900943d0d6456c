/*
 * Runs as a Runnable that forwards one activity result to the stub from sdk.getActivityStub. The
 * request code, result code and intent are the ones captured at construction, and a fixed message
 * is logged before the call.
 */
package com.netease.nusdk.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.EncodedStrings;

/**
 * 接受活动结果任务
 */
public final class ActivityResultTask implements Runnable {
	private NEOnlineHelperImpl sdk;
	private final Activity activity;
	private final int requestCode;
	private final int resultCode;
	private final Intent intent;

	public ActivityResultTask(NEOnlineHelperImpl sdk, Activity activity, int requestCode, int resultCode, Intent intent) {
		this.sdk = sdk;
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }

	@Override
	public final void run() {
		// An exception from the stub is caught and logged with the same message plus " e = " and
		// the exception text, so it never leaves run.
		try {
			Log.w(this.sdk.logTag,
					IUtils.bytesToString(EncodedStrings.ACTIVITY_RESULT_LOG));
			sdk.getActivityStub(activity)
					.onActivityResult(this.activity, this.requestCode,
							this.resultCode, this.intent);
		} catch (Exception e) {
			Log.w(this.sdk.logTag, new StringBuilder(
					String.valueOf(IUtils
							.bytesToString(EncodedStrings.ACTIVITY_RESULT_LOG)))
					.append(" e = ").append(e.toString()).toString());
		}
	}
}
