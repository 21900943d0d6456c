/*
 * Keeps a static registry that maps integer tracker types to tracker classes and fills it when the
 * class loads. It also acts as the component factory for its ComponentCenter base, which obtains
 * tracker instances through createComponent. Lifecycle calls go to each type the index loops
 * cover, and any type whose component is null is skipped. trackEvent instead targets one type
 * chosen by the caller.
 */
package com.netease.npsdk.tracker;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.npsdk.common.component.ComponentCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrackerCenter extends ComponentCenter<BaseTracker> {

    private static final Map<Integer, Class<? extends BaseTracker>> sTrackerMap = new HashMap<>();

    static {
        // Only type 1 is registered. If this class cannot be loaded, addClass prints the error and
        // the map stays empty, so createComponent(1) returns null.
        addClass(1, "com.netease.npsdk.tracker.facebook.FacebookTracker");
    }

    @Override
    protected BaseTracker createComponent(int componentType) {
        Class<? extends BaseTracker> clazz = sTrackerMap.get(componentType);
        if (clazz == null) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor; any failure is printed and
            // null is returned.
            return clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void addClass(int componentType, String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        try {
            // A missing class throws ClassNotFoundException, which the catch below prints, leaving
            // that type unregistered.
            Class<? extends BaseTracker> clazz = (Class<? extends BaseTracker>) Class.forName(className);
            if (clazz != null) {
                sTrackerMap.put(componentType, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Class<? extends BaseTracker> getTrackerClass(int trackerIndex) {
        return sTrackerMap.get(trackerIndex);
    }

    public void onCreate(Activity activity) {
        // The loop bound matches the single registered type 1. Registering another type in the
        // static block means raising this bound in all four lifecycle methods.
        for (int i = 1; i <= 1; i++) {
            BaseTracker dBaseTracker = getComponent(i);
            if (dBaseTracker != null) {
                dBaseTracker.onCreate(activity);
            }
        }
    }

    public void onResume(Activity activity) {
        for (int i = 1; i <= 1; i++) {
            BaseTracker dBaseTracker = getComponent(i);
            if (dBaseTracker != null) {
                dBaseTracker.onResume(activity);
            }
        }
    }

    public void onPause(Activity activity) {
        for (int i = 1; i <= 1; i++) {
            BaseTracker dBaseTracker = getComponent(i);
            if (dBaseTracker != null) {
                dBaseTracker.onPause(activity);
            }
        }
    }

    public void onDestroy() {
        for (int i = 1; i <= 1; i++) {
            BaseTracker dbt = getComponent(i);
            if (dbt != null) {
                dbt.onDestroy();
            }
        }
    }

    /**
     * Unlike the lifecycle methods, this goes to a single tracker chosen by componentType. A type
     * with no component is ignored without any log.
     */
    public void trackEvent(int componentType, String activityName, JSONObject extra) {
        BaseTracker dBaseTracker = getComponent(componentType);
        if (dBaseTracker != null) {
            dBaseTracker.trackEvent(activityName, extra);
        }
    }
}
