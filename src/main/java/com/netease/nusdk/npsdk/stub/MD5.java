package com.netease.nusdk.npsdk.stub;

/**
 * Request signing: the MD5 hex digest of the content followed by the app secret.
 */
public class MD5 {
    public static String sign(String content, String appSecurity) {
        return com.netease.nusdk.utils.Utils.MD5(content + appSecurity);
    }
}
