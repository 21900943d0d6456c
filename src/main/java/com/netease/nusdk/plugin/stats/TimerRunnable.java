/*
 * Each timer tick starts a ConfigRequestTask on a new thread, so a slow request does not delay the
 * timer thread and shutdownNow does not interrupt it.
 */
package com.netease.nusdk.plugin.stats;

import android.util.Log;

final class TimerRunnable implements Runnable {
	private StatsManager manager;

	TimerRunnable(StatsManager manager){
		this.manager = manager;
	}

	@Override
	public final void run() {
		Log.e(StatsManager.TAG, "timerTrigger");
		new Thread(new ConfigRequestTask(this.manager)).start();
	}
}
