package com.netease.nusdk.base;

/**
 * The ids of a logged-in user, sent to the order server after login.
 */
public class LoginInfo {
    public String productCode;
    public String channelId;
    public String channelUserId;

    public LoginInfo(String productCode, String channelId, String channelUserId) {
        this.productCode = productCode;
        this.channelId = channelId;
        this.channelUserId = channelUserId;
    }
}
