/*
 * Forwards an activity's restart to the stub from sdk.getActivityStub. Nothing is caught here, so
 * an exception from the stub leaves run.
 */
package com.netease.nusdk.account;

import android.app.Activity;

/**
 * 再次启动任务
 */
public final class RestartTask implements Runnable {
	private NEOnlineHelperImpl sdk;
	private final Activity activity;

    public RestartTask(NEOnlineHelperImpl sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.sdk.getActivityStub(this.activity).onRestart(this.activity);
    }
}
