/*
 * Keeps the process-wide login state: a lazily created singleton owns the current UserEntity, an
 * optional archived one and a login flag. Every static getter and setter goes through
 * instance().user, so it acts on whichever entity is current at call time. setCurrentUser copies a
 * parsed login response into that entity, and loadLastLoginInfo restores a few fields from
 * AccountUtil. saveArchiveAndReset and recoverArchive swap the current entity out and back.
 */
package com.netease.npsdk.usercenter.info;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.utils.LogHelper;

/**
 * 该类的数据是SDK的最新用户信息
 */

public class UserInfo {
    public static final int HAS_PASSWORD = 1;
    public static final int REAL_NAME_SUCCESS = 1;
    public static final int REAL_NAME_FAIL = 0;
    /**
     * An instance field, unlike the static accessors, so it is reached as
     * instance().getLoginFlag(). reset and the archive methods leave it unchanged.
     */
    public boolean loginFlag;
    /**
     * Holds the entity put aside by saveArchiveAndReset until recoverArchive restores it; null
     * when no archive is pending.
     */
    public UserEntity lastUser;

    /**
     * Every shown assignment puts a non-null entity here, so the static accessors dereference it
     * without a check.
     */
    public UserEntity user;

    private UserInfo() {
        // 默认初始化
        this.user = new UserEntity();
    }

    /**
     * The JVM initialises the holder class on the first call, which creates the single instance
     * lazily with thread-safe initialisation.
     */
    public static UserInfo instance() {
        return InnerClass.INSTANCE;
    }

    public void setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
    }

    public boolean getLoginFlag() {
        return loginFlag;
    }

    //从lastUser存档恢复当前用户
    public static void recoverArchive() {
        // Without an archive this does nothing. After restoring, it clears lastUser, so a second
        // call is a no-op and the entity that was current is dropped.
        if (instance().lastUser != null) {
            instance().user = instance().lastUser;
            instance().lastUser = null;
        }
    }

    public static void saveArchiveAndReset() {
        // Calling this twice in a row overwrites the archive. After save, save, lastUser is the
        // blank entity from the first call and the original user is lost.
        instance().lastUser = instance().user;
        instance().user = new UserEntity();
    }

    /**
     * Unlike saveArchiveAndReset, this leaves lastUser as it is, so a pending archive can still be
     * recovered.
     */
    public static void reset() {
        instance().user = new UserEntity();
    }

    /**
     * The face-check accessors act on whichever entity is current, so their values vanish after
     * reset or saveArchiveAndReset.
     */
    public static int getFaceCheckFlag() {
        return instance().user.faceCheckFlag;
    }

    public static void setFaceCheckFlag(int faceCheckFlag) {
        instance().user.faceCheckFlag = faceCheckFlag;
    }

    public static int getFaceCheckTimes() {
        return instance().user.faceCheckTimes;
    }

    public static int getFaceCheckTimesMax() {
        return instance().user.faceCheckTimesMax;
    }

    public static void setFaceCheckTimesMax(int faceCheckTimesMax) {
        instance().user.faceCheckTimesMax = faceCheckTimesMax;
    }

    public static void setFaceCheckTimes(int faceCheckTimes) {
        instance().user.faceCheckTimes = faceCheckTimes;
    }


    /**
     * Fills only loginType, userId, userName, sessionId and account from AccountUtil; other fields
     * keep whatever the current entity holds.
     */
    public static void loadLastLoginInfo(Activity activity) {
        setLoginType(AccountUtil.getLoginType(activity));
        String uid = AccountUtil.getLoginUid(activity);
        LogHelper.log("loadLastLoginInfo uid " + uid);
        // An empty or null uid gives 0. A non-numeric uid makes Long.parseLong throw
        // NumberFormatException out of this method.
        setUserId(TextUtils.isEmpty(uid) ? 0 : Long.parseLong(uid));
        // Both userName and account come from AccountUtil.getAccount.
        setUserName(AccountUtil.getAccount(activity));
        setSessionId(AccountUtil.getLoginToken(activity));
        setAccount(AccountUtil.getAccount(activity));
    }

    public static void setLoginType(int loginType) {
        instance().user.loginType = loginType;
    }

    public static int getLoginType() {
        return instance().user.loginType;
    }

    /**
     * Setters accept null. setSessionId(null) replaces the empty-string default, and the getter
     * then returns null.
     */
    public static void setSessionId(String sessionId) {
        instance().user.sessionId = sessionId;
    }

    public static String getSessionId() {
        return instance().user.sessionId;
    }

    public static void setUserId(long userId) {
        instance().user.userId = userId;
    }

    public static long getUserId() {
        return instance().user.userId;
    }

    public static void setUserName(String mUserName) {
        instance().user.userName = mUserName;
    }

    public static String getUserName() {
        return instance().user.userName;
    }

    public static void setPassWord(String password) {
        instance().user.password = password;
    }

    public static String getPassWord() {
        return instance().user.password;
    }

    public static void setExtend(String mExtend) {
        instance().user.extend = mExtend;
    }

    public static String getExtend() {
        return instance().user.extend;
    }

    /**
     * Stored in the entity's realAuth field, not in a field named verified.
     */
    public static void setVerified(int verified) {
        instance().user.realAuth = verified;
    }

    public static int getVerified() {
        return instance().user.realAuth;
    }

    public static void setExpireAt(long expireAt) {
        instance().user.expireAt = expireAt;
    }

    public static long getExpireAt() {
        return instance().user.expireAt;
    }

    public static void setLoginTime(long loginTime) {
        instance().user.loginTime = loginTime;
    }

    public static long getLoginTime() {
        return instance().user.loginTime;
    }

    public static void setTicket(String ticket) {
        instance().user.ticket = ticket;
    }

    public static String getTicket() {
        return instance().user.ticket;
    }

    public static void setAccount(String account) {
        instance().user.account = account;
    }

    public static String getAccount() {
        return instance().user.account;
    }

    public static void setAvatarUrl(String avatarUrl) {
        instance().user.avatarUrl = avatarUrl;
    }

    public static String getAvatarUrl() {
        return instance().user.avatarUrl;
    }

    public static int getAdult() {
        return instance().user.adult;
    }

    public static void setAdult(int Adult) {
        instance().user.adult = Adult;
    }

    public static void setUserTag(String mUserTag) {
        instance().user.userTag = mUserTag;
    }

    public static String getUserTag() {
        return instance().user.userTag;
    }

    public static void setHasPswd(int hasPswd) {
        instance().user.hasPswd = hasPswd;
    }

    public static int getHasPswd() {
        return instance().user.hasPswd;
    }

    public static String getCountry() {
        return instance().user.country;
    }

    public static void setCountry(String country) {
        instance().user.country = country;
    }

    public static String getMaskAccount() {
        return instance().user.maskAccount;
    }

    public static void setMaskAccount(String maskAccount) {
        instance().user.maskAccount = maskAccount;
    }

    public static long getAgreementVersion() {
        return instance().user.agreementVersion;
    }

    public static void setAgreementVersion(long agreementVersion) {
        instance().user.agreementVersion = agreementVersion;
    }

    public static long getPrivacyVersion() {
        return instance().user.privacyVersion;
    }

    public static void setPrivacyVersion(long privacyVersion) {
        instance().user.privacyVersion = privacyVersion;
    }

    public static long getChildrenVersion() {
        return instance().user.childrenVersion;
    }

    public static void setChildrenVersion(long childrenVersion) {
        instance().user.childrenVersion = childrenVersion;
    }

    public static int getIsNewUser() {
        return instance().user.isNewUser;
    }

    public static void setIsNewUser(int isNewUser) {
        instance().user.isNewUser = isNewUser;
    }

    public static int getRealCheckStatus(){
        return instance().user.realCheckStatus;
    }

    public static void setRealCheckStatus(int realCheckStatus){
        instance().user.realCheckStatus = realCheckStatus;
    }

    public static long getAccountRemainTime() {
        return instance().user.accountRemainTime;
    }

    public static void setAccountRemainTime(long accountRemainTime) {
        instance().user.accountRemainTime = accountRemainTime;
    }

    public static int getCancelApply() {
        return instance().user.cancelApply;
    }

    public static void setCancelApply(int cancelApply) {
        instance().user.cancelApply = cancelApply;
    }


    /**
     * Copies the response onto the current entity field by field. password, extend and the
     * face-check fields are not touched, so they keep their prior values unless reset ran first.
     */
    public static void setCurrentUser(LoginRespChunk login) {
        setLoginType(login.loginType);
        setSessionId(login.sessionId);
        setUserId(login.userId);
        setVerified(login.verified);
        setUserName(login.userName);
        setExpireAt(login.expireAt);
        setTicket(login.ticket);
        // The login time is the local clock in milliseconds since the epoch at the moment the
        // response is applied, not a value from the response.
        setLoginTime(System.currentTimeMillis());
        setAccount(login.account);
        setAvatarUrl(login.avatar);
        setAdult(login.adult);
        setUserTag(login.userTag);
        setHasPswd(login.hasPswd);
        setCountry(login.country);
        setMaskAccount(login.maskAccount);
        setAgreementVersion(login.agreementVersion);
        setPrivacyVersion(login.privacyVersion);
        setChildrenVersion(login.childrenVersion);
        setRealCheckStatus(login.realCheckStatus);
        setIsNewUser(login.isNewUser);
        setAccountRemainTime(login.accountRemainTime);
        setCancelApply(login.cancelApply);
        // The tracking call runs only after every field above has been set.
        TrackingUtils.login();
    }

    private static class InnerClass {
        private static UserInfo INSTANCE = new UserInfo();
    }
}
