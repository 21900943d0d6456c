/*
 * Lazily created singleton that holds the current CaisWorker and lets callers stop its heartbeat.
 * stopHeartbeatTimer does nothing until worker is set, and the stop itself is static and acts on
 * the shared handler.
 */
package com.netease.nusdk.plugin.cais;

import android.content.Context;
import android.util.Log;

public final class CaisManager {
    public static Context context;
    public static String TAG = "NUSDK_NeCaisManager";
    public CaisWorker worker;
    private static CaisManager instance;

    public static CaisManager getInstance() {
        if (instance == null) {
            instance = new CaisManager();
        }

        return instance;
    }

    public final void stopHeartbeatTimer() {
        Log.e(TAG, "stopHeartbeatTimer");
        if (worker != null) {
            CaisWorker.stopCaisHeartbeat();
        }
    }
}
