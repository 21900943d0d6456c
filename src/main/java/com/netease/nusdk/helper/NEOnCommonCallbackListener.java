package com.netease.nusdk.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common API listener of the Unity bridge. The result code and data arrive in callbackMap as
 * "code" and "data"; the SDK reports no API version, custom params or params map, so those are
 * null.
 */
public abstract class NEOnCommonCallbackListener implements NECommonApiListener {
    public abstract void onCallback(String apiName, String apiVersion, String customParams, JSONObject paramsMap, JSONObject callbackMap);

    @Override
    public void onResponse(int code, String apiName, String data) {
        JSONObject callbackMap = new JSONObject();
        try {
            callbackMap.put("code", code);
            callbackMap.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onCallback(apiName, null, null, null, callbackMap);
    }
}
