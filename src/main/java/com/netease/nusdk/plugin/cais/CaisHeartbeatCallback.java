package com.netease.nusdk.plugin.cais;

final class CaisHeartbeatCallback implements ResultCallback3 {
    private CaisHandler handler;

    CaisHeartbeatCallback(CaisHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onResult(CaisResult result) {
        // 140009 and 140010 end the loop by showing a dialog instead of rescheduling. Other codes
        // repeat after queryIntervalMs, which is 60 s, unless the heartbeat was stopped meanwhile.
        switch (result.code) {
            case 140009:
                this.handler.sendEmptyMessage(1);
                break;
            case 140010:
                this.handler.sendEmptyMessage(2);
                break;
            default:
                if (CaisWorker.heartbeatOn) {
                    this.handler.sendEmptyMessageDelayed(0, handler.worker.queryIntervalMs);
                }
                break;
        }
    }
}
