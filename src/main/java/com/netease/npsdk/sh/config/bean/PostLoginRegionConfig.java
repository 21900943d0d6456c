/*
 * Region configuration whose notice and login-screen settings may be redirected to a separate
 * pre-login config. Each overridden getter returns preLogin's value when preLogin is set and this
 * object's inherited field otherwise; all other settings, such as agreement and payment data, come
 * from this object.
 */
package com.netease.npsdk.sh.config.bean;

import com.netease.npsdk.sh.login.bean.LoginType;

import java.util.List;

public class PostLoginRegionConfig extends RegionConfig {
    /**
     * Null until setPreLogin is called, so a fresh instance reads only its own fields.
     */
    PreLoginRegionConfig preLogin;

    /**
     * Inherited setters still write this object's fields, but while preLogin is non-null the
     * overridden getters ignore them; for example own noticeVersion 5 with preLogin's 3 reads 3,
     * and passing null here makes it read 5 again.
     */
    public void setPreLogin(PreLoginRegionConfig preLogin) {
        this.preLogin = preLogin;
    }

    public int getNoticeFlag() {
        return preLogin != null ? preLogin.getNoticeFlag() : super.getNoticeFlag();
    }

    public int getNoticeVersion() {
        return preLogin != null ? preLogin.getNoticeVersion() : super.getNoticeVersion();
    }

    public String getNoticeUrl() {
        return preLogin != null ? preLogin.getNoticeUrl() : super.getNoticeUrl();
    }

    public int getNoticeType() {
        return preLogin != null ? preLogin.getNoticeType() : super.getNoticeType();
    }

    public int getLoginStyle() {
        return preLogin != null ? preLogin.getLoginStyle() : super.getLoginStyle();
    }

    public boolean isMailAuthEnable() {
        return preLogin != null ? preLogin.isMailAuthEnable() : super.isMailAuthEnable();
    }

    public int getUiType() {
        return preLogin != null ? preLogin.getUiType() : super.getUiType();
    }

    public int getSwitchAccountEnable() {
        return preLogin != null ? preLogin.getSwitchAccountEnable() : super.getSwitchAccountEnable();
    }

    public List<LoginType> getLoginTypes() {
        return preLogin != null ? preLogin.getLoginTypes() : super.getLoginTypes();
    }

    public int getWestern() {
        return preLogin != null ? preLogin.getWestern() : super.getWestern();
    }

    public String getPhoneCode() {
        return preLogin != null ? preLogin.getPhoneCode() : super.getPhoneCode();
    }

    public List<LoginType> getOriginLoginTypes() {
        return preLogin != null ? preLogin.getOriginLoginTypes() : super.getOriginLoginTypes();
    }

    public int getProtocolPopUpStyle() {
        return preLogin != null ? preLogin.getProtocolPopUpStyle() : super.getProtocolPopUpStyle();
    }
}
