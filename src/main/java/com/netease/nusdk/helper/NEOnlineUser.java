/*
 * Holds one logged-in channel user as a value object with getters. The identity fields are final,
 * while most profile fields have setters so they can change after construction. caisInfo is the
 * one profile field with a getter but no setter, so only the constructor sets it.
 */
package com.netease.nusdk.helper;

/**
 * The logged-in channel user handed to the game. The first five values are fixed at creation; the
 * profile values (nickname, avatar, country, masked account, real-name result, new-user flag and
 * login type) are filled in later by the login and NPL auth code.
 */
public class NEOnlineUser {
    /**
     * These five are final, so a different token or channel user means building a new NEOnlineUser
     * rather than updating this one.
     */
    private final String productCode;
    private final String channelId;
    private final String channelUserId;
    private final String userName;
    private final String token;
    private String nickName;
    private String userAvatar;
    private String country;
    private String maskAccount;
    /**
     * caisInfo has no setter, so it keeps whatever the constructor received.
     */
    private String caisInfo;
    /**
     * These ints are stored exactly as given, with no range check or default of their own.
     */
    private int realNameResult;
    private int isNewUser;
    private int loginType;

    /**
     * Takes all thirteen values in field order and stores each as given with no null checks, so
     * any string getter may return null if the caller passed null.
     */
    public NEOnlineUser(String productCode, String channelId, String channelUserId, String userName, String token,
                        String nickName, String userAvatar, String country, String maskAccount, String caisInfo,
                        int realNameResult, int isNewUser, int loginType) {
        this.productCode = productCode;
        this.channelId = channelId;
        this.channelUserId = channelUserId;
        this.userName = userName;
        this.token = token;
        this.nickName = nickName;
        this.userAvatar = userAvatar;
        this.country = country;
        this.maskAccount = maskAccount;
        this.caisInfo = caisInfo;
        this.realNameResult = realNameResult;
        this.isNewUser = isNewUser;
        this.loginType = loginType;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMaskAccount() {
        return maskAccount;
    }

    public void setMaskAccount(String maskAccount) {
        this.maskAccount = maskAccount;
    }

    public String getCaisInfo() {
        return caisInfo;
    }

    public int getRealNameResult() {
        return realNameResult;
    }

    public void setRealNameResult(int realNameResult) {
        this.realNameResult = realNameResult;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
