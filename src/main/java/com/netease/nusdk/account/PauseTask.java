/*
 * On pause, forwards onPause to the activity stub, logs, stops the stats and CAIS heartbeats, and
 * unregisters the NplAuthReceiver that ResumeTask registered.
 */
package com.netease.nusdk.account;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.plugin.cais.CaisManager;
import com.netease.nusdk.plugin.stats.StatsManager;
import com.netease.nusdk.utils.EncodedStrings;

/**
 * 暂停任务
 */
public final class PauseTask implements Runnable {
	private NEOnlineHelperImpl sdk;
	private final Activity activity;

	public PauseTask(NEOnlineHelperImpl sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			this.sdk.getActivityStub(activity).onPause(activity);
			Log.w(this.sdk.logTag, IUtils.bytesToString(EncodedStrings.PAUSE_LOG));
			StatsManager.getInstance().stopHeartbeat();
			CaisManager.getInstance().stopHeartbeatTimer();
			// The receiver is unregistered only when stateHolder is set, and the field is cleared
			// afterwards. A second pause without a resume therefore skips it instead of
			// unregistering twice.
			if (this.sdk.stateHolder != null) {
				activity.unregisterReceiver(this.sdk.stateHolder);
				this.sdk.stateHolder = null;
			}
		} catch (Exception e) {
			Log.w(this.sdk.logTag, new StringBuilder(String.valueOf(IUtils
					.bytesToString(EncodedStrings.PAUSE_LOG))).append(" e=")
					.append(e.toString()).toString());
		}
	}
}
