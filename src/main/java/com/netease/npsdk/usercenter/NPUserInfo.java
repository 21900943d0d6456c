package com.netease.npsdk.usercenter;

import com.netease.npsdk.usercenter.info.UserInfo;

/**
 * The logged-in user as handed to the game. It is built right after a login has filled UserInfo,
 * so the fields the callers do not pass are taken from the current UserInfo.
 */
public class NPUserInfo {
    public long user_id;
    public String user_name;
    public String session_id;
    public String extend;
    public String country;
    public String maskAccount;
    public int isNewUser;
    public int loginType;

    public NPUserInfo(long userId, String userName, String sessionId, String extend) {
        this.user_id = userId;
        this.user_name = userName;
        this.session_id = sessionId;
        this.extend = extend;
        this.country = UserInfo.getCountry();
        this.maskAccount = UserInfo.getMaskAccount();
        this.isNewUser = UserInfo.getIsNewUser();
        this.loginType = UserInfo.getLoginType();
    }
}
