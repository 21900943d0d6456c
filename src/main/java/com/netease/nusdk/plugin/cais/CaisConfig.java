/*
 * Holds the process-wide openId that CaisHttpUtils passes to RequestSession.sign on every request.
 */
package com.netease.nusdk.plugin.cais;

public final class CaisConfig {
    public static String openId = "";
}
