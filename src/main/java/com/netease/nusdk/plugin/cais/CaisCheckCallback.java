/*
 * Turns the result of a check query into a listener response. Codes 140009 and 140010 give no
 * response. Codes -1, 140011 and 140012 report status -1, stop the heartbeat and restart the
 * worker's timer with a StartupCheckTask every heartbeatIntervalMs. Any other code reports status
 * 0. The message is "caisCheck" followed by the code.
 */
package com.netease.nusdk.plugin.cais;

import android.util.Log;

import com.netease.nusdk.helper.NEOnlineUserListener;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CaisCheckCallback implements ResultCallback3 {
    private final NEOnlineUserListener listener;

    private CaisWorker worker;

    public CaisCheckCallback(CaisWorker worker, NEOnlineUserListener listener) {
        this.worker = worker;
        this.listener = listener;
    }

    @Override
    public final void onResult(CaisResult result) {
        int errorCode = result.code;

        if (errorCode != -1) {
            switch (errorCode) {
                case 140009:
                case 140010:
                    break;
                case 140011:
                case 140012:
                    listener.onResponse(-1,
                        new StringBuilder().append("caisCheck").append(errorCode).toString(),
                        worker.account);
                    // Static stop, acting on the shared handler of whichever CaisWorker was built
                    // last.
                    CaisWorker.stopCaisHeartbeat();
                    worker.stopTimer();

                    Log.e(CaisWorker.TAG, "startTimer");
                    // The old timer is shut down just before, so one periodic check runs; at 60000
                    // ms the first run comes one minute from now.
                    worker.timer = new ScheduledThreadPoolExecutor(1);
                    worker.timer.scheduleAtFixedRate(new StartupCheckTask(worker),
                        worker.heartbeatIntervalMs, worker.heartbeatIntervalMs,
                        TimeUnit.MILLISECONDS);
                    break;
                default:
                    // For example, code 0 gives onResponse(0, "caisCheck0", account).
                    listener.onResponse(0,
                        new StringBuilder().append("caisCheck").append(errorCode).toString(),
                        worker.account);
                    break;
            }
        } else {
            // Same steps as for 140011 and 140012: status -1, heartbeat stopped, check timer
            // restarted.
            listener.onResponse(-1,
                new StringBuilder().append("caisCheck").append(errorCode).toString(),
                worker.account);
            CaisWorker.stopCaisHeartbeat();
            worker.stopTimer();

            Log.e(CaisWorker.TAG, "startTimer");
            worker.timer = new ScheduledThreadPoolExecutor(1);
            worker.timer.scheduleAtFixedRate(new StartupCheckTask(worker),
                worker.heartbeatIntervalMs, worker.heartbeatIntervalMs,
                TimeUnit.MILLISECONDS);
        }
    }
}
