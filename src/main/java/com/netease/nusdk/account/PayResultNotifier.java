/*
 * Relays payment results to Unity as JSON through UnityPlayer.UnitySendMessage. The target game
 * object and method come from the two public fields, which must be set on the shared instance
 * before any result arrives.
 */
package com.netease.nusdk.account;

import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * 支付结果通知
 */
public final class PayResultNotifier implements NEOnlinePayResultListener {
    public String gameObjectName;
    public String callbackMethod;

    private static PayResultNotifier instance;

    public static PayResultNotifier getInstance() {
        if (instance == null) {
            instance = new PayResultNotifier();
        }
        return instance;
    }

    @Override
    public final void onFailed(String result) {
        // The status codes are "1" for failure, "0" for success and "2" for an order number.
        String resultData = buildResultJson("1", result);
        UnityPlayer.UnitySendMessage(this.gameObjectName, this.callbackMethod, resultData);
    }

    @Override
    public final void onSuccess(String result) {
        String resultData = buildResultJson("0", result);
        UnityPlayer.UnitySendMessage(this.gameObjectName, this.callbackMethod, resultData);
    }

    @Override
    public final void onOderNo(String result) {
        String resultData = buildResultJson("2", result);
        UnityPlayer.UnitySendMessage(this.gameObjectName, this.callbackMethod, resultData);
    }

    /**
     * Builds an object with the string fields "result" and "data"; for example, ("0","ok") gives
     * {"result":"0","data":"ok"}. With org.json, a null data leaves the "data" key out.
     */
    public static String buildResultJson(String status, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", status);
            jsonObject.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
