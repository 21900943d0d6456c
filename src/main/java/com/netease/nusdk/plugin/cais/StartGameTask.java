/*
 * Sends the start-game request and hands the parsed reply to the callback. The body and the
 * postRequest arguments come from CaisWorker's static state, as in the heartbeat and query
 * requests. Status 200 copies playedTime into remainingTime, leftTime into totalTime and realName
 * into success. Other statuses pass through with the server message, and an empty body becomes -1.
 */
package com.netease.nusdk.plugin.cais;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.utils.RequestSession;

import org.json.JSONException;
import org.json.JSONObject;

final class StartGameTask implements Runnable {

    private CaisWorker manager;

    private final ResultCallback3 callback;

    StartGameTask(CaisWorker manager, ResultCallback3 callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String url = NEConst.CAIS_URL + "/startGame";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openId", CaisWorker.lastTimeMs);
            jsonObject.put("appId", CaisWorker.userState);
            jsonObject.put("launcherId", CaisWorker.realNameState);
            jsonObject.put("appSignature", RequestSession.sign(Long.valueOf(CaisWorker.lastTimeMs), CaisConfig.openId));
            String str = CaisHttpUtils.postRequest(url, CaisWorker.lastTimeMs, CaisWorker.userState,
                    CaisWorker.realNameState, jsonObject.toString());
            Log.e(CaisWorker.TAG, "startGameHeart args: " + jsonObject.toString());
            Log.e(CaisWorker.TAG, "startGameHeart result: " + str);
            CaisResult caisResult = new CaisResult();
            if (!TextUtils.isEmpty(str)) {
                // There is no "error" check here, so that reply, like any non-JSON body, throws
                // and goes to the catch.
                JSONObject result = new JSONObject(str);
                int status = result.optInt("status");
                if (status == 200) {
                    caisResult.code = status;
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        caisResult.remainingTime = data.optLong("playedTime");
                        caisResult.totalTime = data.optLong("leftTime");
                        caisResult.success = data.optBoolean("realName");
                    }
                } else {
                    caisResult.code = status;
                    caisResult.message = result.optString("message");
                }
            } else {
                caisResult.code = -1;
                caisResult.message = "error";
            }
            callback.onResult(caisResult);
        } catch (JSONException e1) {
            // Unlike the heartbeat and query tasks, a JSONException here is only printed and the
            // callback is not called. A QueryResultCallback waiting on this request therefore
            // never starts the heartbeat.
            e1.printStackTrace();
        }
    }
}
