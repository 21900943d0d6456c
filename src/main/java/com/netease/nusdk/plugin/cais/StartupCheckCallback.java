/*
 * Stops CaisWorker's timer after the startup query for every code except 140011, 140012 and -1;
 * for example, a reply of 200 stops it.
 */
package com.netease.nusdk.plugin.cais;

final class StartupCheckCallback implements ResultCallback3 {

    private StartupCheckTask task;

    StartupCheckCallback(StartupCheckTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(CaisResult result) {
        // A failed request (-1) leaves the timer untouched
        if (result.code != -1) {
            switch (result.code) {
                case 140011:
                case 140012:
                    break;
                default:
                    task.manager.stopTimer();
            }
        }
    }
}
