/*
 * Performs SDK start-up for an activity in a fixed order. It stores the application context,
 * attaches the init listener, forwards onCreate to the activity stub, registers the sdk as user
 * listener on the adapter's user manager, logs, and then calls sdk.init.
 */
package com.netease.nusdk.account;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.utils.EncodedStrings;
import com.netease.nusdk.utils.Utils;

/**
 * 初始化任务
 */
public final class InitTask implements Runnable {
	private NEOnlineHelperImpl sdk;
	private final Activity activity;
	private final NEOnlineInitListener listener;

	public InitTask(NEOnlineHelperImpl sdk, final Activity activity, final NEOnlineInitListener listener) {
		this.sdk = sdk;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void run() {
		Utils.setApplicationContext(this.activity.getApplicationContext());
		// The flag from attachInitListener goes unchanged to sdk.init as useAgreement. Nothing is
		// caught here, so a failure in one step skips the later steps and propagates out of run.
		boolean useAgreement = this.sdk.attachInitListener(this.activity, this.listener);
		this.sdk.getActivityStub(this.activity).onCreate(this.activity);
		this.sdk.getAdapterFactory(this.activity).userManager().setUserListener(this.activity, this.sdk);
		Log.w(this.sdk.logTag, IUtils.bytesToString(EncodedStrings.INIT_LOG));
		this.sdk.init(this.activity, useAgreement, this.listener);
	}
}
