// Stand-in for the WeChat Open SDK's WXAPIFactory. The API it makes sends a request only when the WeChat
// app (com.tencent.mm) is installed and the request is complete; each request sent is recorded in
// sentRequests and the call returns true. The supported API level is the one the installed app declares
// in its meta-data (com.tencent.mm.BuildInfo.OPEN_SDK_VERSION), 0 when it is not installed.
// WeChat answers a sign-in as the app does: it starts the app's callback, <package>.wxapi.WXEntryActivity,
// with a fresh authorisation code for the local user (an id made once per process, which the code
// carries before its dot) and the request's state; code among the tests may make the user cancel or
// deny instead, or make a new local user. handleIntent reads that answer.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.security.SecureRandom;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static String localOpenId;
    private static volatile int authErrCodeForTests = BaseResp.ErrCode.ERR_OK;

    /** Every request sent to the WeChat app. */
    public static final List<BaseReq> sentRequests = new ArrayList<>();

    /**
     * Test hook, called by tests only: BaseResp.ErrCode.ERR_USER_CANCEL or ERR_AUTH_DENIED makes the
     * next sign-ins end so; ERR_OK restores them.
     */
    public static void setAuthErrCodeForTests(int errCode) {
        authErrCodeForTests = errCode;
    }

    /** Test hook, called by tests only: the sign-ins after it are of another local user. */
    public static synchronized void newUserForTests() {
        localOpenId = null;
    }

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId;

            @Override
            public boolean isWXAppInstalled() {
                return installedApp(context) != null;
            }

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return installedApp(context) != null;
            }

            @Override
            public void unregisterApp() {
                registeredAppId = null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registeredAppId == null || installedApp(context) == null || !req.checkArgs()) {
                    return false;
                }
                synchronized (sentRequests) {
                    sentRequests.add(req);
                }
                if (req instanceof SendAuth.Req) {
                    answerSignIn(context, (SendAuth.Req) req);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != 1) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
                resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                resp.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
                handler.onResp(resp);
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                ApplicationInfo app = installedApp(context);
                return app != null && app.metaData != null ? app.metaData.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0) : 0;
            }
        };
    }

    private static synchronized void answerSignIn(Context context, SendAuth.Req req) {
        if (localOpenId == null) {
            localOpenId = "o" + randomText(27);
        }
        int errCode = authErrCodeForTests;
        Intent answer = new Intent()
                .setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_baseresp_errcode", errCode)
                .putExtra("_wxapi_baseresp_transaction", req.transaction)
                .putExtra("_wxapi_sendauth_resp_state", req.state);
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            answer.putExtra("_wxapi_sendauth_resp_token", localOpenId + "." + randomText(24));
        }
        context.startActivity(answer);
    }

    private static String randomText(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(Character.forDigit(RANDOM.nextInt(36), 36));
        }
        return text.toString();
    }

    private static ApplicationInfo installedApp(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
