package com.netease.npsdk.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push registration: after each login the device's Firebase Cloud Messaging token is saved on the
 * push server for the logged-in user.
 */
public class PushUtils {
    private static final String TAG = "PushUtils";

    /**
     * Asks Firebase for the token and posts {appId, userId, token, platform} as JSON to
     * NPConst.PUSH_TOKEN_URL. Without a token nothing is sent; the result is only logged.
     */
    public static void pushFCMToken(Context context) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                String token;
                try {
                    token = task.getResult(Exception.class);
                } catch (Exception e) {
                    LogHelper.log(TAG, "no FCM token: " + e);
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    LogHelper.log(TAG, "no FCM token");
                    return;
                }
                final JSONObject json = new JSONObject();
                try {
                    json.put("appId", IUtils.getMiddleAppid());
                    json.put("userId", UserInfo.getUserId());
                    json.put("token", token);
                    json.put("platform", "android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NPExecutor.networkIO.execute(new Runnable() {
                    @Override
                    public void run() {
                        String result = HttpUtils.postRequest(NPConst.PUSH_TOKEN_URL, json.toString());
                        LogHelper.log(TAG, "push token saved: " + result);
                    }
                });
            }
        });
    }
}
