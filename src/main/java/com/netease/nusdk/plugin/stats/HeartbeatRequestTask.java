/*
 * Sends one heartbeat request: app id, channel id, the user's id, name and token, then two 16-bit
 * values and the last heartbeat id, through ComReq with the heartbeat types. It reads the static
 * user, interval and lastId set by the newest StatsWorker. Its listener updates lastId for the
 * next run, and failures are only logged.
 */
package com.netease.nusdk.plugin.stats;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.ComReq;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.utils.Utils;

final class HeartbeatRequestTask implements Runnable {
	private final Context context;

	HeartbeatRequestTask(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			Log.e(StatsWorker.TAG, "onStartCommand: appId = "
					+ Utils.getAppId(this.context) + " channelId = "
					+ Utils.getChannelId(this.context) + " userId = "
					+ StatsWorker.user.getChannelUserId() + " userName = "
					+ StatsWorker.user.getUserName() + " configHeartBeatTime = "
					+ StatsWorker.heartbeatTimeSec + " lastId = "
					+ StatsWorker.lastId);

			IPW requestW = new IPW();
			requestW.writeUTF8WithLength(Utils.getAppId(this.context), 2);
			requestW.writeUTF8WithLength(Utils.getChannelId(this.context), 2);
			requestW.writeUTF8WithLength(StatsWorker.user.getChannelUserId(),
					2);
			requestW.writeUTF8WithLength(StatsWorker.user.getUserName(), 2);
			requestW.writeUTF8WithLength(StatsWorker.user.getToken(), 2);

			// The field order here is what the response side parses, so it must stay fixed;
			// heartbeatTimeSec goes out in seconds, already clamped to at least 3.
			requestW.writeU16(2);
			requestW.writeU16(StatsWorker.heartbeatTimeSec);
			// The config answer sets lastId first, and each response carrying a new id replaces
			// it.
			requestW.writeUTF8WithLength(StatsWorker.lastId, 2);

			new ComReq().request(this.context,
					requestW, StatsWorker.heartbeatRequestType,
					StatsWorker.heartbeatResponseType,
					new HeartbeatResponseListener(this));
		} catch (Exception e) {
			Log.e(StatsWorker.TAG, "heartbeat failed: " + e.toString());
			e.printStackTrace();
		}
	}
}
