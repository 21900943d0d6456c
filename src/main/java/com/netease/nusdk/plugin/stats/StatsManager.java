/*
 * Lazily created singleton that polls for heartbeat configuration. init stores the context and
 * starts a single-thread timer that fires at once and then every heartbeatIntervalMs, and each
 * tick starts a ConfigRequestTask. When a config answer succeeds, its listener stops this timer
 * and creates the StatsWorker that runs the heartbeat.
 */
package com.netease.nusdk.plugin.stats;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StatsManager {

    public static String TAG = "NUSDK_NeStatsManager";

    /**
     * 3 * 60 * 1000 = 180000 ms between config requests while no answer has succeeded.
     */
    private volatile static long heartbeatIntervalMs = 3 * 60 * 1000;

    static int configRequestType = 0x0303;

    static int configResponseType = 0x0304;

    private static StatsManager instance;

    private ScheduledThreadPoolExecutor timerExecutor;

    public static StatsManager getInstance() {

        if (instance == null) {
            instance = new StatsManager();
        }

        return instance;
    }

    public StatsWorker worker;

    static Context context;

    public final void init(Context context) {
        Log.e(TAG, "prepareHeartbeat");

        // A null context leaves the earlier context and timer as they were.
        if (context == null) {
            return;
        }

        StatsManager.context = context;
        startTimer();
    }

    public final void stopHeartbeat() {
        Log.e(TAG, "stopHeartbeatTimer");
        if (worker != null) {
            worker.stopStatsHeartbeat();
        }
    }

    private void startTimer() {
        Log.e(TAG, "startTimer");
        // Stopping the old worker and timer first means repeated init calls leave one timer and no
        // running heartbeat.
        stopHeartbeat();
        stopTimer();
        worker = null;

        timerExecutor = new ScheduledThreadPoolExecutor(1);
        timerExecutor.scheduleAtFixedRate(new TimerRunnable(this), 0, heartbeatIntervalMs,
                TimeUnit.MILLISECONDS);
    }

    final void stopTimer() {
        Log.e(TAG, "stopTimer");
        if (timerExecutor != null) {
            try {
                // shutdownNow also cancels the pending periodic run, and any exception from it is
                // ignored.
                timerExecutor.shutdownNow();
            } catch (Exception e) {
            }
            timerExecutor = null;
        }
    }
}
