/*
 * Holds the static state of the check flow: the host context, a handler on its own looper thread,
 * and flags read by callbacks on other threads. Building a worker quits the previous handler's
 * looper and replaces the static handler, so only the newest worker's thread handles messages.
 * startCaisHeartbeat and stopCaisHeartbeat drive the heartbeat loop through that handler. Queries
 * and game starts run as tasks on new threads, and dialogs are added with state loss allowed.
 */
package com.netease.nusdk.plugin.cais;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.helper.NEOnlineCurrentAccount;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class CaisWorker {
    public static boolean inCais = false;
    /**
     * Static, so every worker and the static start and stop methods share the one most recently
     * created handler.
     */
    private static Handler handler = null;
    /**
     * Must be an Activity, because CaisHandler, showPayTips and showFragment cast it.
     */
    static Context context = null;
    public static String TAG = "NUSDK_NeCaisWorker";
    /** True between a start and a stop of the heartbeat; an answer that comes after a stop schedules no next one. */
    static volatile boolean heartbeatOn = false;
    public static int userState = -1;
    public static long lastTimeMs = -1L;
    public static int realNameState = -1;
    ScheduledThreadPoolExecutor timer = null;
    /**
     * Delay between heartbeat rounds, read by CaisHeartbeatCallback. heartbeatIntervalMs is
     * instead the period of the StartupCheckTask timer set by CaisCheckCallback. Both are 60000
     * ms.
     */
    int queryIntervalMs = 60000;
    int heartbeatIntervalMs = 1000 * 60;

    public NEOnlineCurrentAccount account = null;

    public static void startCaisHeartbeat() {
        // Until a worker has been built there is no handler, so both start and stop do nothing.
        if (handler != null) {
            Log.e(TAG, "startCaisHeartbeat>>>");
            heartbeatOn = true;
            handler.sendEmptyMessage(0);
        }
    }

    public static void stopCaisHeartbeat() {
        if (handler != null) {
            Log.e(TAG, "stopCaisHeartbeat>>>");
            heartbeatOn = false;
            // Removing every message also drops a queued dialog message, not only the next
            // heartbeat.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public CaisWorker(Context context) {
        CaisWorker.context = context;

        if (handler != null) {
            // Quitting the old looper ends its thread and discards messages still queued on it.
            handler.getLooper().quit();
        }

        HandlerThread handlerThread =
            new HandlerThread("com.netease.nusdk.plugin.cais.NeCaisWorker", 5);
        handlerThread.start();
        handler = new CaisHandler(this, handlerThread.getLooper());
    }

    public final void queryCais(ResultCallback3 callback3) {
        Log.e(TAG, "queryCais>>>");

        new Thread(new QueryCaisTask(this, callback3)).start();
    }

    final void stopTimer() {
        if (timer != null) {
            Log.e(CaisWorker.TAG, "stopTimer");
            try {
                // shutdown keeps the periodic task from running again, and a run already under way
                // finishes.
                timer.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            timer = null;
        }
    }

    /**
     * Adds a PayTipsFragment on each call without looking for an existing one under the tag. It
     * passes status and price as arguments and payInfo's callback as the listener.
     */
    static void showPayTips(int status, double price, PayInfo payInfo) {
        PayTipsFragment fragment = new PayTipsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putDouble("price", price);
        fragment.setArguments(bundle);
        fragment.payListener = payInfo.payCallback;
        FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
        transaction.add(fragment, "NePayTipsFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds the blocking dialog showing the string resource targetContent, unless one with this tag
     * is already there, as CaisHandler does.
     */
    static void showFragment(FragmentTransaction transaction, String targetContent, boolean loginState, String tag) {
        if (((Activity) context).getFragmentManager().findFragmentByTag(tag) == null) {
            UserCaisFragment fragment = new UserCaisFragment();
            Bundle bundle = new Bundle();
            bundle.putString("targetContent", targetContent);
            bundle.putBoolean("loginState", loginState);
            fragment.setArguments(bundle);
            transaction.add(fragment, tag);
            transaction.commitAllowingStateLoss();
        } else {
            Log.e(TAG, tag + " fragment is not null.");
        }
    }

    /**
     * Runs StartGameTask on a new thread, which reports through callback3.
     */
    static void startGame(CaisWorker worker, ResultCallback3 callback3) {
        Log.e(TAG, "startGame>>>");
        new Thread(new StartGameTask(worker, callback3)).start();
    }
}
