// Stand-in for the Weibo SDK's WbSdk: keeps the app's AuthInfo; a share carries its app key.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    private WbSdk() {
    }

    public static synchronized void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static synchronized AuthInfo getAuthInfo() {
        return authInfo;
    }
}
