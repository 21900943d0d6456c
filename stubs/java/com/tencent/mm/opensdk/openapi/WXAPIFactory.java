// Stand-in for the WeChat Open SDK's WXAPIFactory. The API it makes sends a request only when the WeChat
// app (com.tencent.mm) is installed and the request is complete; each request sent is recorded in
// sentRequests and the call returns true. The supported API level is the one the installed app declares
// in its meta-data (com.tencent.mm.BuildInfo.OPEN_SDK_VERSION), 0 when it is not installed.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** Every request sent to the WeChat app. */
    public static final List<BaseReq> sentRequests = new ArrayList<>();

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
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                ApplicationInfo app = installedApp(context);
                return app != null && app.metaData != null ? app.metaData.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0) : 0;
            }
        };
    }

    private static ApplicationInfo installedApp(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
