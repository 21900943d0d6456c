/*
 * Parses the config answer and, on success, hands over from config polling to the heartbeat
 * worker.
 */
package com.netease.nusdk.plugin.stats;

import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

final class ConfigResponseListener implements IHttpListener {
	private ConfigRequestTask task;

	ConfigResponseListener(ConfigRequestTask task) {
		this.task = task;
	}

	@Override
	public final void response(boolean success, IPR reader,
			String errorMsg) {

		if (success) {
			// Fields must be read in this order; the message is read on every answer so that later
			// reads start at the right place.
			int state = reader.readU8();
			String message = reader.readUTF8AsStringWithLength(2);

			if (state == 0) {
				int heartbeatTime = reader.readU8();
				String lastId = reader.readUTF8AsStringWithLength(2);

				Log.e(StatsManager.TAG, "Get heartbeat config success: heartbeatTime = "
								+ heartbeatTime + " lastHeartbeatId = " + lastId);

				// The first successful answer stops StatsManager's config timer, even when
				// heartbeatTime is 0 and no heartbeat starts.
				this.task.manager.stopTimer();

				if (heartbeatTime > 0) {
					// A new worker replaces the reference, and its constructor raises a
					// heartbeatTime below 3 to 3 seconds.
					task.manager.worker = new StatsWorker(StatsManager.context,
							heartbeatTime, lastId);

					task.manager.worker.startStatsHeartbeat();
				} else {
					Log.e(StatsManager.TAG,
							"heartbeatTime <= 0, do not start heartbeat.");
				}
			} else {
				Log.e(StatsManager.TAG, "Get heartbeat config failed: state = "
						+ state + " message = " + message);
			}
		} else {
			Log.e(StatsManager.TAG, "Get heartbeat config failed: result = false.");
		}
	}
}
