/*
 * Plain record of one user's session and profile. Because the constructor is package-private, only
 * code in this package creates it. UserInfo keeps the current and archived instances, and its
 * static accessors read and write these fields.
 */
package com.netease.npsdk.usercenter.info;

/**
 * 用户信息实体
 */

public class UserEntity {
    /**
     * Most strings start empty rather than null. country and maskAccount, however, start null, so
     * a fresh entity can return null from those two.
     */
    public String sessionId = "";
    public long userId = 0;
    public String userName = "";
    public String extend = "";
    public String password = "";
    public long expireAt = 0;
    /**
     * Holds the value UserInfo.setVerified stores, which setCurrentUser takes from the response's
     * verified field.
     */
    public int realAuth = 0;
    /**
     * Set to System.currentTimeMillis() when setCurrentUser applies a login response.
     */
    public long loginTime = 0;
    public int loginType = 0;
    public String ticket = "";
    public String account = "";
    public String avatarUrl = "";
    public int adult;
    public String userTag = "";
    /**
     * Starts at 0 here, while LoginRespChunk starts hasPswd at -1.
     */
    public int hasPswd;
    public String country;
    public String maskAccount;

    public long agreementVersion;
    public long privacyVersion;
    public long childrenVersion;
    public int realCheckStatus;
    public int isNewUser;

    //人脸识别
    public int faceCheckFlag;
    /**
     * setCurrentUser does not fill the face-check fields; within UserInfo only the face-check
     * setters change them.
     */
    public int faceCheckTimes;
    public int faceCheckTimesMax;
    //账号注销
    public long accountRemainTime;
    public int cancelApply;

    UserEntity() {
    }

    /**
     * Lists every field of the entity in declaration order.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("UserEntity{");
        sb.append("sessionId='").append(sessionId).append('\'');
        sb.append(", userId=").append(userId);
        sb.append(", userName='").append(userName).append('\'');
        sb.append(", extend='").append(extend).append('\'');
        sb.append(", password='").append(password).append('\'');
        sb.append(", expireAt=").append(expireAt);
        sb.append(", realAuth=").append(realAuth);
        sb.append(", loginTime=").append(loginTime);
        sb.append(", loginType=").append(loginType);
        sb.append(", ticket='").append(ticket).append('\'');
        sb.append(", account='").append(account).append('\'');
        sb.append(", avatarUrl='").append(avatarUrl).append('\'');
        sb.append(", adult=").append(adult);
        sb.append(", userTag='").append(userTag).append('\'');
        sb.append(", hasPswd=").append(hasPswd);
        sb.append(", country='").append(country).append('\'');
        sb.append(", maskAccount='").append(maskAccount).append('\'');
        sb.append(", agreementVersion=").append(agreementVersion);
        sb.append(", privacyVersion=").append(privacyVersion);
        sb.append(", childrenVersion=").append(childrenVersion);
        sb.append(", realCheckStatus=").append(realCheckStatus);
        sb.append(", isNewUser=").append(isNewUser);
        sb.append(", faceCheckFlag=").append(faceCheckFlag);
        sb.append(", faceCheckTimes=").append(faceCheckTimes);
        sb.append(", faceCheckTimesMax=").append(faceCheckTimesMax);
        sb.append(", accountRemainTime=").append(accountRemainTime);
        sb.append(", cancelApply=").append(cancelApply);
        sb.append('}');
        return sb.toString();
    }
}
