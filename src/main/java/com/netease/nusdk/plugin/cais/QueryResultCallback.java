package com.netease.nusdk.plugin.cais;

/**
 * Starts the heartbeat once the start-game request reports 200; any other code does nothing.
 */
final class QueryResultCallback implements ResultCallback3 {

    private QueryCaisTask task;

    QueryResultCallback(QueryCaisTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(CaisResult result) {
        if (result.code == 200) {
            task.manager.startCaisHeartbeat();
        }
    }
}
