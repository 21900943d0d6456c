/*
 * Lazily created, process-wide singleton that holds the Application. Double-checked locking on the
 * class with a volatile field ensures only one instance is built, even when threads race.
 */
package com.netease.datatracking;

import android.app.Application;

import com.netease.datatracking.common.Holder;

public class ApplicationHolder extends Holder<Application> {
    private static volatile ApplicationHolder sInstance = null;

    private ApplicationHolder() {
    }

    public static ApplicationHolder getInstance() {
        if (sInstance == null) {
            synchronized (ApplicationHolder.class) {
                if (sInstance == null) {
                    sInstance = new ApplicationHolder();
                }
            }
        }
        return sInstance;
    }
}
