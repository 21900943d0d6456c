/*
 * Forwards generic events to the Facebook App Events logger. onCreate initializes the Facebook SDK
 * if needed and creates the logger that trackEvent uses, so onCreate must run first. trackEvent
 * reads an optional numeric valueToSum string and an optional parameters object from the extra
 * JSON. It then picks one of four logEvent overloads depending on which of the two are present.
 */
package com.netease.npsdk.tracker.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.netease.npsdk.tracker.BaseTracker;
import com.netease.npsdk.utils.LogHelper;

import java.util.Iterator;

import org.json.JSONObject;

public class FacebookTracker extends BaseTracker {
    private static final String TAG = "FacebookTracker";

    AppEventsLogger appEventsLogger;

    @Override
    public void onCreate(Activity activity) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity);
        }
        appEventsLogger = AppEventsLogger.newLogger(activity);
    }

    @Override
    public void trackEvent(String eventName, JSONObject extra) {
        try {
            String valueToSum = extra.optString("valueToSum");
            LogHelper.log(TAG, "eventName:" + eventName);
            JSONObject parameters = extra.optJSONObject("parameters");
            if (parameters == null) {//没有传参数
                if (TextUtils.isEmpty(valueToSum)) {
                    appEventsLogger.logEvent(eventName);
                } else {
                    // Example: extra {"valueToSum":"9.99"} with no parameters logs eventName with
                    // the value 9.99.
                    double valueToSumD = Double.valueOf(valueToSum);
                    appEventsLogger.logEvent(eventName, valueToSumD);
                }
            } else {
                Iterator<String> it = parameters.keys();
                Bundle params = new Bundle();
                while (it.hasNext()) {
                    String key = it.next();
                    // getString turns numbers and booleans into their text form, so every Bundle
                    // entry reaches the logger as a string.
                    String val = parameters.getString(key);
                    params.putString(key, val);
                    LogHelper.log(TAG, "[key=" + key + " val=" + val + "]");
                }

                if (TextUtils.isEmpty(valueToSum)) {
                    appEventsLogger.logEvent(eventName, params);
                } else {
                    double valueToSumD = Double.valueOf(valueToSum);
                    appEventsLogger.logEvent(eventName, valueToSumD, params);
                }
            }
        } catch (Exception e) {
            LogHelper.log(TAG, e.toString());
        }
    }
}
