/*
 * Runs on the worker's looper thread and turns message codes into actions. Code 0 starts one
 * heartbeat query on a new thread, and its callback posts the next message. Codes 1 and 2, posted
 * for result codes 140009 and 140010, add a UserCaisFragment to the activity held in
 * CaisWorker.context. Each dialog gets a fixed tag and a string resource name as targetContent,
 * and it is skipped when a fragment with that tag is already present. For code 2,
 * CaisWorker.inCais picks between two dialogs.
 */
package com.netease.nusdk.plugin.cais;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class CaisHandler extends Handler {
    /**
     * Read by CaisHeartbeatCallback for the delay between heartbeat rounds.
     */
    CaisWorker worker;

    CaisHandler(CaisWorker worker, Looper looper) {
        super(looper);
        this.worker = worker;
    }

    @Override
    public final void handleMessage(Message message) {
        // CaisWorker.context must be an Activity, or this cast throws for every message, heartbeat
        // ones included.
        Activity activity = (Activity) CaisWorker.context;
        // Opened before the switch; only the dialog branches add to it and commit it.
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();

        switch (message.what) {
            case 0:
                // The query runs off this looper, so waiting on the network does not hold back
                // later messages.
                Log.e(CaisWorker.TAG, "heartBeat>>>");
                (new Thread(new HeartBeatTask(this.worker, new CaisHeartbeatCallback(this))))
                    .start();
                break;
            case 1:
                String tag = "NeUserOutTime";
                if (((Activity) CaisWorker.context).getFragmentManager().findFragmentByTag(
                    tag) == null) {
                    UserCaisFragment fragment = new UserCaisFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("targetContent", "nusdk_cais_user_cais_time_period_content");
                    bundle.putBoolean("loginState", true);
                    fragment.setArguments(bundle);

                    transaction.add(fragment, tag);
                    // commitAllowingStateLoss avoids the exception a plain commit throws after the
                    // activity has saved its state.
                    transaction.commitAllowingStateLoss();
                } else {
                    Log.e(CaisWorker.TAG, new StringBuilder().append(tag).append(
                        " fragment is not null.").toString());
                }
                break;
            case 2:
                // When inCais is true the method returns after the first dialog, so the
                // not-real-name dialog is never added in that case.
                if (CaisWorker.inCais) {
                    String tag2 = "NeUserInCais";
                    if (((Activity) CaisWorker.context).getFragmentManager().findFragmentByTag(
                        tag2) == null) {
                        UserCaisFragment fragment = new UserCaisFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("targetContent", "nusdk_cais_in_cais_content");
                        bundle.putBoolean("loginState", true);
                        fragment.setArguments(bundle);

                        transaction.add(fragment, tag2);
                        transaction.commitAllowingStateLoss();
                    } else {
                        Log.e(CaisWorker.TAG, new StringBuilder().append(tag2).append(
                            " fragment is not null.").toString());
                    }
                    return;
                }
                String tag3 = "NeUserTimeUp";
                if (((Activity) CaisWorker.context).getFragmentManager().findFragmentByTag(
                    tag3) == null) {
                    UserCaisFragment fragment = new UserCaisFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("targetContent", "nusdk_cais_not_real_name_auth_content");
                    bundle.putBoolean("loginState", true);
                    fragment.setArguments(bundle);

                    transaction.add(fragment, tag3);
                    transaction.commitAllowingStateLoss();
                } else {
                    Log.e(CaisWorker.TAG, new StringBuilder().append(tag3).append(
                                " fragment is not null.").toString());
                }
                break;
        }
    }
}
