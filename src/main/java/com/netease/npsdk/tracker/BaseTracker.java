/*
 * Base class for analytics trackers in which every lifecycle and tracking hook is an empty method,
 * so a subclass overrides only the events its SDK handles and every other call does nothing.
 */
package com.netease.npsdk.tracker;

import android.app.Activity;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseTracker {
    public void onCreate(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onPause(Activity activity) {

    }

    public void onDestroy() {

    }

    public void trackRegister(String registerType, String account) {

    }

    public void trackLogin(String account) {

    }

    /**
     * 创建角色
     */
    public void trackCreateRole() {

    }

    /**
     * 等级升级
     */
    public void trackLevelUp(int level) {

    }

    public void trackCreateOrder(String transactionId, String currency, float amount, Map<String, String> parameters) {

    }

    /**
     * 应用内支付成功
     */
    public void trackPurchase(String transactionId, String payType, String currency, float amount, Map<String, String> parameters) {

    }

    /**
     * Takes an event name and a JSON object of extra data; each subclass decides which keys it
     * reads.
     */
    public void trackEvent(String event, JSONObject params) {

    }
}
