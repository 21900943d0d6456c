/*
 * Lets a channel adapter follow the host activity's life cycle. Each method mirrors the Activity
 * callback of the same name, plus there are calls at application start and end.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Receives the host activity's lifecycle.
 */
public interface IActivityStub {
    void applicationInit(Activity application);

    void applicationDestroy(Activity application);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * onNewIntent receives only the intent, with no activity.
     */
    void onNewIntent(Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
