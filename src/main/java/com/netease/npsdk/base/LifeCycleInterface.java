/*
 * Callbacks for app creation, activity creation and teardown, which ManagerCenter forwards to each
 * payment manager.
 */
package com.netease.npsdk.base;

import android.app.Activity;
import android.app.Application;

public interface LifeCycleInterface{
	void onAppCreate(Application application);
	void onCreate(Activity activity);
	void onDestroy();
}
