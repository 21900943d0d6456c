package com.netease.npsdk.pay.channel;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat settings. They arrive with the login config (login type 7, pay type 5), so they are
 * empty until the first config answer has been read.
 */
public class WXfg {
    public static String APPID = "";
    public static String APP_SECRET = "";
    public static String MCHID = "";
    public static String APIKEY = "";
    public static String NOTIFY_URL = "";

    /**
     * Runs at every SDK init. Once the app id is known it registers the app with WeChat, so WeChat
     * answers this app's login and pay requests.
     */
    public static void initWxConfig(Context context) {
        if (!TextUtils.isEmpty(APPID)) {
            WXAPIFactory.createWXAPI(context, APPID, true).registerApp(APPID);
        }
    }
}
