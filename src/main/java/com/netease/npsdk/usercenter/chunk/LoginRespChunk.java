/*
 * Holds a login response as public mutable fields. Parsers fill these fields in wire order, and
 * UserInfo.setCurrentUser copies most of them into the current user. toString prints the fields
 * from result through cancelApply, but leaves out the face-check fields and loginType.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.Chunk;

/**
 * 登录返回数据包
 */

public class LoginRespChunk extends Chunk {
    /**
     * Starts at -1, a value an unsigned 16-bit read would not yield, so -1 means no response has
     * been parsed into this chunk. 0 is the success code that the early-return parsers test for.
     */
    public int result = -1;
    public String msg;

    public String userName;

    public long userId;

    public String sessionId;

    public long expireAt;

    public int verified;

    public String ticket;

    public String account;

    public String avatar;

    public int adult;
    public String userTag;
    /**
     * Also starts at -1 and keeps it whenever a parser returns before reaching it, e.g. on a
     * non-zero result or in parseRegisterAuth. UserInfo.HAS_PASSWORD is 1.
     */
    public int hasPswd = -1;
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
     * These face-check counts, like faceCheckFlag, are read as single unsigned bytes.
     */
    public int faceCheckTimes;
    public int faceCheckTimesMax;

    //账号注销
    public long accountRemainTime;
    public int cancelApply;
    public int loginType;

    public LoginRespChunk(int type) {
        super(type);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("LoginRespChunk{");
        sb.append("result=").append(result);
        sb.append(", msg='").append(msg).append('\'');
        sb.append(", userName='").append(userName).append('\'');
        sb.append(", userId=").append(userId);
        sb.append(", sessionId='").append(sessionId).append('\'');
        sb.append(", expireAt=").append(expireAt);
        sb.append(", verified=").append(verified);
        sb.append(", ticket='").append(ticket).append('\'');
        sb.append(", account='").append(account).append('\'');
        sb.append(", avatar='").append(avatar).append('\'');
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
        sb.append(", accountRemainTime=").append(accountRemainTime);
        sb.append(", cancelApply=").append(cancelApply);
        sb.append('}');
        return sb.toString();
    }
}
