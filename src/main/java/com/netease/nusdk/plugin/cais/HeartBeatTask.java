/*
 * Posts one heartbeat request to the CAIS service and turns the reply into a CaisResult for the
 * caller. run builds a JSON body from static state in CaisWorker and CaisConfig, sends it through
 * CaisHttpUtils.postRequest, then reads the status and data fields of the reply. Both the parsed
 * path and a JSONException end in one callback.onResult call.
 */
package com.netease.nusdk.plugin.cais;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.utils.RequestSession;

import org.json.JSONException;
import org.json.JSONObject;

final class HeartBeatTask implements Runnable {

    private CaisWorker manager;

    private final ResultCallback3 callback;

    HeartBeatTask(CaisWorker manager, ResultCallback3 callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String url = NEConst.CAIS_URL + "/heartBeat";
        JSONObject jsonObject = new JSONObject();
        try {
            // The openId, appId and launcherId fields carry CaisWorker.lastTimeMs, userState and
            // realNameState, the same three values postRequest also receives as arguments.
            jsonObject.put("openId", CaisWorker.lastTimeMs);
            jsonObject.put("appId", CaisWorker.userState);
            jsonObject.put("launcherId", CaisWorker.realNameState);
            // RequestSession.sign computes the signature over lastTimeMs, boxed as a Long, and
            // CaisConfig.openId.
            jsonObject.put("appSignature", RequestSession.sign(Long.valueOf(CaisWorker.lastTimeMs), CaisConfig.openId));
            String str = CaisHttpUtils.postRequest(url, CaisWorker.lastTimeMs, CaisWorker.userState,
                    CaisWorker.realNameState, jsonObject.toString());
            // Both log lines are written after the request returns, so a request that never
            // returns leaves no args line in the log.
            Log.e(CaisWorker.TAG, "heartBeat args: " + jsonObject.toString());
            Log.e(CaisWorker.TAG, "heartBeat result: " + str);
            CaisResult heartBeatResult = new CaisResult();
            // Any non-empty body is parsed as JSON; a non-JSON reply throws and the callback gets
            // -1 and "error", as for an empty body.
            if (!TextUtils.isEmpty(str)) {
                JSONObject result = new JSONObject(str);
                int status = result.optInt("status");
                // Only status 200 fills the timing fields; any other status, including 0 when the
                // field is missing (the optInt default), is passed through as the code with the
                // server message.
                if (status == 200) {
                    heartBeatResult.code = status;
                    JSONObject data = result.optJSONObject("data");
                    if (data != null) {
                        // playedTime goes into remainingTime and leftTime into totalTime; a
                        // missing data object leaves both unset.
                        heartBeatResult.remainingTime = data.optLong("playedTime");
                        heartBeatResult.totalTime = data.optLong("leftTime");
                        heartBeatResult.success = data.optBoolean("realName");
                    }
                } else {
                    heartBeatResult.code = status;
                    heartBeatResult.message = result.optString("message");
                }
            } else {
                heartBeatResult.code = -1;
                heartBeatResult.message = "error";
            }
            callback.onResult(heartBeatResult);
        } catch (JSONException e1) {
            e1.printStackTrace();
            CaisResult errorResult = new CaisResult();
            errorResult.code = -1;
            errorResult.message = "error";
            callback.onResult(errorResult);
        }
    }
}
