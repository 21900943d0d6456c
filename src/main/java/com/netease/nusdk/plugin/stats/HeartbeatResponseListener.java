/*
 * Reads the heartbeat answer and keeps the returned id in StatsWorker.lastId, which the next
 * request sends back.
 */
package com.netease.nusdk.plugin.stats;

import android.util.Log;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;

final class HeartbeatResponseListener implements IHttpListener {
	private HeartbeatRequestTask task;

	HeartbeatResponseListener(HeartbeatRequestTask task) {
		this.task = task;
	}

	@Override
	public final void response(boolean success, IPR reader,
			String errorMsg) {
		if (success) {
			int state = reader.readU8();
			String message = reader.readUTF8AsStringWithLength(2);

			if (state == 0) {
				// States 0 and 102 both carry a new lastId; any other state leaves the old one, so
				// the next heartbeat repeats it.
				StatsWorker.lastId = reader.readUTF8AsStringWithLength(2);
				Log.e(StatsWorker.TAG, "heartbeat success: lastId = "
						+ StatsWorker.lastId);
			} else if (state == 102) {
				StatsWorker.lastId = reader.readUTF8AsStringWithLength(2);
				Log.e(StatsWorker.TAG, "heartbeat exception: state = " + state
						+ " message = " + message + " lastId = " + StatsWorker.lastId);
			} else {
				Log.e(StatsWorker.TAG, "heartbeat failed: state = " + state + " message = "
						+ message);
			}
		} else {
			Log.e(StatsWorker.TAG, "heartbeat failed: result = false.");
		}
	}
}
