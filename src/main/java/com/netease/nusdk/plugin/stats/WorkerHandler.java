/*
 * Drives the heartbeat loop for one StatsWorker; only message 1 is handled.
 */
package com.netease.nusdk.plugin.stats;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class WorkerHandler extends Handler {

	private StatsWorker worker;

	WorkerHandler(StatsWorker nuSDKStatsWorker, Looper looper) {
		super(looper);

		this.worker = nuSDKStatsWorker;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			// The next round is queued before this one is sent, so a slow request does not shift
			// the schedule; heartbeatTimeSec 3 gives 3000 ms.
			this.worker.handler.sendEmptyMessageDelayed(1,
					StatsWorker.heartbeatTimeSec * 1000);

			StatsWorker.sendStatsRequest(this.worker.context);
		}
	}
}
