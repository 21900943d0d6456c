/*
 * On start, logs, forwards onStart to the activity stub, and then starts the stats and CAIS
 * heartbeats that PauseTask stops.
 */
package com.netease.nusdk.account;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.plugin.cais.CaisManager;
import com.netease.nusdk.plugin.cais.CaisWorker;
import com.netease.nusdk.plugin.stats.StatsManager;
import com.netease.nusdk.utils.EncodedStrings;

/**
 * 启动任务
 */
public final class StartTask implements Runnable{
	private NEOnlineHelperImpl sdk;
	private final Activity activity;

	public StartTask(NEOnlineHelperImpl sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// An exception from onStart skips both heartbeat starts. Any exception here is logged with
		// the start message plus " e = " and not rethrown.
		try {
			Log.w(this.sdk.logTag,
					IUtils.bytesToString(EncodedStrings.START_LOG));
			sdk.getActivityStub(activity).onStart(activity);
			StatsManager statsManager = StatsManager.getInstance();
			Log.e(StatsManager.TAG, "startHeartbeatTimerNow");
			// Each heartbeat starts only if its manager already holds a worker.
			if (statsManager.worker != null) {
				statsManager.worker.startStatsHeartbeat();
			}
			CaisManager caisManager = CaisManager.getInstance();
			Log.e(CaisManager.TAG, "startHeartbeatTimer");
			if (caisManager.worker != null) {
				// The check reads the manager's worker, but the start goes through the static
				// CaisWorker method.
				CaisWorker.startCaisHeartbeat();
			}
		} catch (Exception e) {
			Log.w(sdk.logTag, new StringBuilder(String.valueOf(IUtils.bytesToString(EncodedStrings.START_LOG))).append(" e = ").append(e.toString()).toString());
		}
	}
}
