/*
 * Runs the CAIS query through the worker and routes its result to StartupCheckCallback's timer
 * decision.
 */
package com.netease.nusdk.plugin.cais;

final class StartupCheckTask implements Runnable {

    CaisWorker manager;

    StartupCheckTask(CaisWorker manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.queryCais(new StartupCheckCallback(this));
    }
}
