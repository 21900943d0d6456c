/*
 * Runs the periodic stats heartbeat on a looper thread. Message 1 on WorkerHandler reschedules
 * itself every heartbeatTimeSec seconds and sends one HeartbeatRequestTask on a new thread. The
 * interval, lastId and user are static, so the worker built last sets what every request sends.
 */
package com.netease.nusdk.plugin.stats;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.netease.nusdk.account.CurrentUserHolder;
import com.netease.nusdk.helper.NEOnlineUser;

public final class StatsWorker {

	static int heartbeatTimeSec;
	static int heartbeatRequestType = 0x0301;
	static int heartbeatResponseType = 0x0302;
	static String TAG = "NUSDK_NeStatsWorker";
	static String lastId = "0";

	static NEOnlineUser user;

	Handler handler;
	Context context;

	public StatsWorker(Context context, int heartbeatTime, String lastHeartbeatId) {
		this.context = context;
		// Intervals under 3 seconds are raised, so 1 becomes 3, while 10 stays 10.
		if (heartbeatTime < 3) {
			heartbeatTimeSec = 3;
		} else {
			heartbeatTimeSec = heartbeatTime;
		}
		lastId = lastHeartbeatId;
		user = CurrentUserHolder.getInstance().user;

		startLooper();
	}

	// Each worker gets its own looper thread for the heartbeat loop; stopping the heartbeat quits it.
	private void startLooper() {
		HandlerThread handlerThread = new HandlerThread("com.netease.nusdk.plugin.stats.NeStatsWorker", 5);
		handlerThread.start();
		handler = new WorkerHandler(this, handlerThread.getLooper());
	}

	public final void startStatsHeartbeat() {
		Log.e(TAG, "startStatsHeartbeat>>>");
		if (handler != null) {
			// sendEmptyMessage returns false when the looper has quit, as it has after
			// stopStatsHeartbeat, so a new looper thread is started and the message is sent again.
			if (!handler.sendEmptyMessage(1)) {
				startLooper();
				handler.sendEmptyMessage(1);
			}
		}
	}

	public final void stopStatsHeartbeat() {
		Log.e(TAG, "stopStatsHeartbeat>>>");
		if (handler != null) {
			// Pending messages are removed first, so no further heartbeat round is scheduled.
			handler.removeCallbacksAndMessages(null);
			handler.getLooper().quit();
		}
	}

	public static void sendStatsRequest(Context context) {

		// With no context nothing is sent.
		if (context == null) {
			return;
		}

		Thread thread = new Thread(new HeartbeatRequestTask(context));
		thread.start();
	}
}
