/*
 * Queries the CAIS status for the current user, shows the matching limit dialog, and starts the
 * game session when play is allowed. run posts the same signed body as the heartbeat and
 * start-game requests, maps the reply into a CaisResult, and reports 140007 as 200. From the
 * mapped code it either opens a dialog through CaisWorker.showFragment or, for 200, calls
 * CaisWorker.startGame with a QueryResultCallback, which starts the heartbeat when that request
 * succeeds. The caller's callback receives a result in both the normal path and the JSONException
 * path. CaisWorker.context must be an Activity for the cast to succeed.
 */
package com.netease.nusdk.plugin.cais;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.utils.RequestSession;

import org.json.JSONException;
import org.json.JSONObject;

final class QueryCaisTask implements Runnable {

    /**
     * This field is package-visible so QueryResultCallback can reach manager.startCaisHeartbeat
     * through this task.
     */
    CaisWorker manager;

    private final ResultCallback3 callback;

    QueryCaisTask(CaisWorker manager, ResultCallback3 callback) {
        this.manager = manager;
        this.callback = callback;

    }

    @Override
    public final void run() {
        String url = NEConst.CAIS_URL + "/queryCais";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openId", CaisWorker.lastTimeMs);
            jsonObject.put("appId", CaisWorker.userState);
            jsonObject.put("launcherId", CaisWorker.realNameState);
            jsonObject.put("appSignature", RequestSession.sign(Long.valueOf(CaisWorker.lastTimeMs), CaisConfig.openId));
            String str = CaisHttpUtils.postRequest(url, CaisWorker.lastTimeMs, CaisWorker.userState,
                    CaisWorker.realNameState, jsonObject.toString());
            Log.e(CaisWorker.TAG, "queryHeart args: " + jsonObject.toString());
            Log.e(CaisWorker.TAG, "queryHeart result: " + str);
            CaisResult queryHeartResult = new CaisResult();
            if (!TextUtils.isEmpty(str)) {
                // A literal "error" reply, in any letter case, is treated as a failed request
                // rather than parsed.
                if (!str.equalsIgnoreCase("error")) {
                    JSONObject result = new JSONObject(str);
                    int status = result.optInt("status");
                    if (status == 200) {
                        queryHeartResult.code = status;
                        JSONObject data = result.optJSONObject("data");
                        if (data != null) {
                            queryHeartResult.remainingTime = data.optLong("playedTime");
                            queryHeartResult.totalTime = data.optLong("leftTime");
                            queryHeartResult.success = data.optBoolean("realName");
                        }
                    } else if (status == 140007) {
                        // 140007 is reported as a successful query
                        queryHeartResult.code = 200;
                        queryHeartResult.message = result.optString("message");
                    } else {
                        // Other statuses, such as 140009 and 140010, keep their code so the switch
                        // below can pick a dialog.
                        queryHeartResult.code = status;
                        queryHeartResult.message = result.optString("message");
                    }
                } else {
                    queryHeartResult.code = -1;
                    queryHeartResult.message = "error";
                }
            } else {
                queryHeartResult.code = -1;
                queryHeartResult.message = "error";
            }
            // CaisWorker.context is cast to Activity to get its fragment manager. A JSONException
            // thrown before this point skips every dialog.
            FragmentTransaction ft = ((Activity) CaisWorker.context).getFragmentManager().beginTransaction();
            switch (queryHeartResult.code) {
                case 140009:
                    CaisWorker.showFragment(ft, "nusdk_cais_user_cais_time_period_content", false, "NeUserOutTime");
                    break;
                case 140010:
                    // For 140010 the dialog text depends on CaisWorker.inCais: the in-CAIS string
                    // when it is set, and the real-name string when it is not.
                    if (CaisWorker.inCais) {
                        CaisWorker.showFragment(ft, "nusdk_cais_in_cais_content", false, "NeUserInCais");
                    } else {
                        CaisWorker.showFragment(ft, "nusdk_cais_not_real_name_auth_content", false, "NeUserTimeUp");
                    }
                    break;
                case 200:
                    // The game session is started, and the heartbeat starts only if that request
                    // also reports 200.
                    CaisWorker.startGame(manager, new QueryResultCallback(this));
                    break;
            }
            // The caller is told only after any dialog or start-game request has been issued, with
            // 140007 already reported as 200.
            callback.onResult(queryHeartResult);
        } catch (JSONException e1) {
            e1.printStackTrace();
            CaisResult errorResult = new CaisResult();
            errorResult.code = -1;
            errorResult.message = "error";
            callback.onResult(errorResult);
        }
    }
}
