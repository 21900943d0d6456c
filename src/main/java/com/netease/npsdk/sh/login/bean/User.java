/*
 * A plain serializable record of one logged-in account. obtainCurrentUser copies the session
 * values held by UserInfo into a new instance, and the getters and setters let other code read or
 * rebuild an entry field by field. Beyond that copy the class has no behavior, and nothing here
 * writes the record anywhere.
 */
package com.netease.npsdk.sh.login.bean;

import com.netease.npsdk.usercenter.info.UserInfo;

import java.io.Serializable;

/**
 * One entry of the login history, stored with the keys of neshhistoryaccounts.dat.
 */
public class User implements Serializable {

    /**
     * Fixed so that Java serialization can still read instances written before fields were added
     * or removed, instead of failing on a computed id mismatch.
     */
    private static final long serialVersionUID = 1L;

    private String userName;
    private int type;
    private String uid;
    private String token;
    /**
     * lastLoginTime and expireAt hold whatever UserInfo reports for login time and expiry; this
     * class does no unit conversion.
     */
    private long lastLoginTime;
    private long expireAt;
    private String ticket;
    private String account;
    private String avatarUrl;
    private int adult;
    private String userTag;
    private int hasPswd;
    private String maskAccount;

    /**
     * A history entry for the user now logged in, taken from UserInfo.
     */
    public static User obtainCurrentUser() {
        // Each call builds a fresh object, so later changes to UserInfo do not reach an entry
        // already taken.
        User user = new User();
        user.setUserName(UserInfo.getUserName());
        user.setType(UserInfo.getLoginType());
        // String.valueOf stores the user id as text, since uid is a String; an id of 1024 is
        // stored as "1024".
        user.setUid(String.valueOf(UserInfo.getUserId()));
        // The current session id is what this entry keeps as its token.
        user.setToken(UserInfo.getSessionId());
        user.setLastLoginTime(UserInfo.getLoginTime());
        user.setExpireAt(UserInfo.getExpireAt());
        user.setTicket(UserInfo.getTicket());
        user.setAccount(UserInfo.getAccount());
        user.setAvatarUrl(UserInfo.getAvatarUrl());
        user.setAdult(UserInfo.getAdult());
        user.setUserTag(UserInfo.getUserTag());
        user.setHasPswd(UserInfo.getHasPswd());
        user.setMaskAccount(UserInfo.getMaskAccount());
        return user;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public int getHasPswd() {
        return hasPswd;
    }

    public void setHasPswd(int hasPswd) {
        this.hasPswd = hasPswd;
    }

    public String getMaskAccount() {
        return maskAccount;
    }

    public void setMaskAccount(String maskAccount) {
        this.maskAccount = maskAccount;
    }
}
