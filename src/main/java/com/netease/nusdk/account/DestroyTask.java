/*
 * Forwards an activity's destroy event to the stub from sdk.getActivityStub and then logs a fixed
 * message. An exception from either call is caught and logged with that message plus " e=" and the
 * exception text.
 */
package com.netease.nusdk.account;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.EncodedStrings;

/**
 * 销毁任务
 */
public final class DestroyTask implements Runnable {
	private NEOnlineHelperImpl sdk;
	private final Activity activity;

    public DestroyTask(NEOnlineHelperImpl sdk, Activity activity) {
        this.sdk = sdk;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            this.sdk.getActivityStub(this.activity).onDestroy(this.activity);
            Log.w(this.sdk.logTag, IUtils.bytesToString(EncodedStrings.DESTROY_LOG));
        } catch (Exception e) {
            Log.w(this.sdk.logTag, new StringBuilder(String.valueOf(IUtils.bytesToString(EncodedStrings.DESTROY_LOG))).append(" e=").append(e.toString()).toString());
        }
    }
}
