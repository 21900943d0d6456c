/*
 * Mirrors activity creation and destruction into one list handed in from outside, so any code
 * holding that same list sees the live activities without asking this class.
 */
package com.netease.npsdk.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;

/**
 * Keeps the list of the app's live activities, in creation order. The list is set before this
 * callback is registered (NPSDKHelper.initApplication).
 */
public class NPActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so every instance of this callback writes to one list; until setActivityList runs it
     * is null and any create or destroy event throws.
     */
    private static List<Activity> activityList;

    public static void setActivityList(List<Activity> list) {
        activityList = list;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes by equality, so an activity absent from the list leaves it unchanged.
        activityList.remove(activity);
    }
}
