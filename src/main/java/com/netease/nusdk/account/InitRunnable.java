/*
 * Performs SDK start-up for an activity in a fixed order. It stores the application context, runs
 * the adapter's activity-stub onCreate, registers the helper as the user listener, then calls
 * helper.init with no game init listener.
 */
package com.netease.nusdk.account;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.LuaBridgeNames;
import com.netease.nusdk.utils.Utils;

public final class InitRunnable implements Runnable {
    private NEOnlineHelperImpl helper;
    private final Activity activity;

    public InitRunnable(NEOnlineHelperImpl helper, Activity activity) {
        super();
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Utils.setApplicationContext(activity.getApplicationContext());
        // getActivityStub also records this activity as the helper's context, which the later
        // login callbacks depend on.
        helper.getActivityStub(activity).onCreate(activity);
        helper.getAdapterFactory(activity).userManager().setUserListener(activity, helper);
        Log.w(helper.logTag, IUtils.bytesToString(LuaBridgeNames.ACTIVITY_CREATE));
        helper.init(activity, false, null);
    }
}
