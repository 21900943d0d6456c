/*
 * Registers a fresh lifecycle callback on the given Application for each monitor call, so each
 * call keeps its own count and reports to its own listener; the listener hears only the two edge
 * events, never every start or stop.
 */
package com.netease.datatracking.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells foreground from background by counting started activities: the first start means the app
 * came to the foreground, the last stop means it went to the background.
 */
public class AppStateMonitor {

    public interface AppStateChangeListener {
        void appTurnIntoForeground();

        void appTurnIntoBackGround();
    }

    public static void monitor(Application application, final AppStateChangeListener listener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Rises with each start and falls with each stop, so it only reaches 0 when no
            // activity of the app remains started.
            private int startedCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // Only the step from 0 to 1 reports foreground; a start while another activity is
                // already started, say 1 to 2, reports nothing.
                if (startedCount == 1) {
                    listener.appTurnIntoForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                // Likewise only the step from 1 to 0 reports background, so a stop that leaves
                // another activity started, say 2 to 1, stays silent.
                if (startedCount == 0) {
                    listener.appTurnIntoBackGround();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
