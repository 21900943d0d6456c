/*
 * Holds one process-wide server environment choice behind a lazily created singleton. Callers set
 * it with setServerEnv and read it with getServerEnv, which falls back to FORMAL and logs an error
 * when nothing was set.
 */
package com.netease.datatracking.network;

import com.netease.datatracking.common.LogHelper;

public class Environment {

    public enum ServerEnv {
        DEV, QA, FORMAL
    }

    public enum WebEnv {
        DEV, QA, FORMAL
    }

    private final String TAG = getClass().getName();

    private ServerEnv serverEnv;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile Environment instance;

    private Environment() {
    }

    public static Environment getInstance() {
        if (instance == null) {
            synchronized (Environment.class) {
                if (instance == null) {
                    instance = new Environment();
                }
            }
        }
        return instance;
    }


    public void setServerEnv(ServerEnv serverEnv) {
        this.serverEnv = serverEnv;
    }

    public ServerEnv getServerEnv() {
        if (serverEnv == null) {
            serverEnv = ServerEnv.FORMAL;
            LogHelper.e(TAG, "serverEnv is not set , use ServerEnv.FORMAL instead");
        }
        return serverEnv;
    }
}
