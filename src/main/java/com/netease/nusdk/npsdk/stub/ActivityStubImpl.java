/*
 * Connects the host activity's lifecycle to NPSDKHelper. onCreate or onCreateWithOptions starts
 * SDK initialization, and the outcome goes to the listener held by InitListenerFactory as
 * "success" or "fail", but only when Utils reports that the activity supports it. Start, pause,
 * resume, stop and destroy pass straight to the helper. Activity results go to the Twitter login
 * platform. onStop also checks the running-process list to record whether the app has left the
 * foreground.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.netease.npsdk.helper.CallerConfig;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.usercenter.thirdlogin.TwitterPlatform;
import com.netease.nusdk.base.IActivityStub;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStubImpl implements IActivityStub {
	public String TAG = "NUSDK_npsdk_abroad";
	private boolean isAppForeground = true;
	public final static int OK = 1;

	/**
	 * Reads the app's visible label from its own package entry through the application-context
	 * package manager; flags 0 asks for no extra metadata.
	 */
	public static String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	@Override
	public void applicationDestroy(Activity application) {
		Log.e(TAG, "applicationDestroy");
	}

	@Override
	public void applicationInit(Activity application) {
		Log.e(TAG, "applicationInit");
	}

	@Override
	public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult");
		// Twitter sign-in returns through activity results, so the platform receives every result
		// whatever its request code.
		TwitterPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(final Activity activity) {
		Log.e(TAG, "onCreate");

		// A null config leaves the helper on its defaults; the callback reports only a fixed
		// status word with an empty message, so the failure msg is not passed on.
		NPSDKHelper.init(activity, null, new NeInitCallBack() {
			@Override
			public void onInitSuccess() {
				// Both checks must pass: the activity must support the init listener and a
				// listener must already be registered; otherwise the outcome is skipped and no
				// report is sent.
				if(Utils.isInitListenerSupport(activity)){
					if (InitListenerFactory.getInitListener() != null ) {
						InitListenerFactory.getInitListener().onResponse("success", "");
						Log.e(TAG, "init success");
					}
				}
			}

			@Override
			public void onInitFail(String msg) {
				if(Utils.isInitListenerSupport(activity)) {
					if (InitListenerFactory.getInitListener() != null ) {
						InitListenerFactory.getInitListener().onResponse("fail", "");
						Log.e(TAG, "init failed.");
					}
				}
			}
		});
	}

    /**
     * Works like onCreate but first builds a CallerConfig from a JSON string such as
     * {"country":"US","language":"en"}, with the language code mapped through LanguageItem. Empty,
     * null or malformed input falls back to a default-built config, so initialization still runs.
     */
    public void onCreateWithOptions(Activity activity, String initOptions)
    {
        Log.e(TAG, "onCreateWithOptions");
        // The anonymous callback below can only use final locals, so the activity is captured
        // here.
        final Activity fActivity = activity;
        CallerConfig config = null;
        if (!TextUtils.isEmpty(initOptions))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(initOptions);
                // optString returns an empty string for an absent key, so JSON missing either
                // field still builds a config instead of throwing.
                String country = jsonObject.optString("country");
                String language = jsonObject.optString("language");
                String lan =  LanguageItem.getLanguageByCode(language);
                config = new CallerConfig.Builder()
                        .setCountryCode(country)
                        .setLanguage(lan)
                        .build();
            }
            catch (JSONException e)
            {
                Log.e(TAG, "parse initOptions excption");
                config = new CallerConfig.Builder().build();
            }
        }
        else
        {
            config = new CallerConfig.Builder().build();
        }

        NPSDKHelper.init(activity, config, new NeInitCallBack() {

            @Override
            public void onInitSuccess() {
				if(Utils.isInitListenerSupport(fActivity)){
					if (InitListenerFactory.getInitListener() != null ) {
						InitListenerFactory.getInitListener().onResponse("success", "");
						Log.e(TAG, "init success");
					}
				}
            }

            @Override
            public void onInitFail(String msg) {
				if(Utils.isInitListenerSupport(fActivity)){
					if (InitListenerFactory.getInitListener() != null ) {
						InitListenerFactory.getInitListener().onResponse("fail", "");
						Log.e(TAG, "init failed.");
					}
				}
            }
        });
    }
	
	@Override
	public void onStart(Activity activity) {
		Log.e(TAG, "onStart");
		NPSDKHelper.onStart(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.e(TAG, "onDestroy");
		NPSDKHelper.onDestroy(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.e(TAG, "onNewIntent");
	}

	@Override
	public void onPause(Activity activity) {
		Log.e(TAG, "onPause");
		NPSDKHelper.onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		Log.e(TAG, "onRestart");
	}

	@Override
	public void onResume(Activity activity) {
		Log.e(TAG, "onResume");
		NPSDKHelper.onResume(activity);
	}

	@Override
	public void onStop(Activity activity) {
		Log.e(TAG, "onStop");
		// The flag is cleared only when no foreground process of this package remains; nothing in
		// this class sets it back to true.
		if (!this.isAppOnForeground(activity)) {
			isAppForeground = false;
		}
		NPSDKHelper.onStop(activity);
	}

	/**
	 * Returns true only when some running process has this app's package as its name and has
	 * foreground importance; a null process list counts as background.
	 */
	public boolean isAppOnForeground(Activity activity)
    {
            Log.e(TAG, "isAppOnForeground");
           ActivityManager activitymanager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
           String packageName = activity.getApplicationContext().getPackageName();
           List appProcesses = activitymanager.getRunningAppProcesses();
           if(appProcesses == null)
                return false;
           Iterator iterator = appProcesses.iterator();
            android.app.ActivityManager.RunningAppProcessInfo runningappprocessinfo;
            // The loop leaves through break once the iterator runs out and then falls through to
            // the false return.
            do
            {
                if (!iterator.hasNext())
                    break;
                runningappprocessinfo = (android.app.ActivityManager.RunningAppProcessInfo)iterator.next();
                // 100 = RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                if(runningappprocessinfo.processName.equals(packageName) && runningappprocessinfo.importance == 100)
                    return true;
            } while (true);
            return false;
    }

}
