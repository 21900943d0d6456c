/*
 * Mutable holder for one region's configuration values: notice, agreement, privacy and children's
 * document versions and URLs, login and payment types, tips and child age limits, among others.
 * Each value has a getter and setter that read and write a field directly, with no validation or
 * copying, so lists handed in or returned are shared with the caller. Most fields are
 * package-private, so subclasses and other classes in this package can reach them without
 * accessors; PostLoginRegionConfig overrides some getters to take values from a pre-login instance
 * instead. toString prints a selection of the fields as text.
 */
package com.netease.npsdk.sh.config.bean;

import com.netease.npsdk.sh.config.UserCenter;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.bean.PayType;

import java.util.ArrayList;
import java.util.List;

public class RegionConfig {
    /**
     * result, errMsg and region are the only private fields, reachable only through their
     * accessors, and toString leaves all three out.
     */
    private int result;
    private String errMsg;
    private String region;
    /**
     * From here on fields are package-private; int settings default to 0 and Strings to null until
     * a setter runs.
     */
    int checkEnable;
    int payStatus;
    String prompt;
    String downloadUrl;
    int interval;
    int realNameAuth;
    int antiAddiction;
    int pubId;
    int noticeType;
    int noticeVersion;
    String noticeUrl;
    int noticeFlag;
    int loginStyle;
    int uiType;
    boolean mailAuthEnable;
    int agreementFlag;
    int privacyFlag;
    int childrenFlag;
    int protocolPopUpStyle;
    int protocolPopUpEnable;
    /**
     * Starts as an empty list rather than null, so getPayTypes returns a usable list until
     * setPayTypes is given null.
     */
    List<PayType> payTypes = new ArrayList<>();
    String phoneCode;
    int switchAccountEnable;
    int unBind;
    int takeoverCond;

    public void setSwitchAccountEnable(int switchAccountEnable) {
        this.switchAccountEnable = switchAccountEnable;
    }

    /**
     * switchAccountEnable is one of the values PostLoginRegionConfig redirects, and toString does
     * not print it.
     */
    public int getSwitchAccountEnable() {
        return switchAccountEnable;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Both login-type lists start empty, never null, until a setter replaces them; getLoginTypes
     * and getOriginLoginTypes return these same list objects.
     */
    List<LoginType> loginTypes = new ArrayList<>();

    List<LoginType> originLoginTypes = new ArrayList<>();


    /**
     * setUserCenter/getUserCenter and setCenterConfig/getCenterConfig are two names for the same
     * centerConfig field; a value set through either pair is read back by both.
     */
    public void setUserCenter(UserCenter centerConfig) {
        this.centerConfig = centerConfig;
    }

    public UserCenter getUserCenter() {
        return centerConfig;
    }

    UserCenter centerConfig;

    /**
     * Version and URL for the agreement, privacy and children documents are separate fields set
     * independently, and nothing here checks that a URL accompanies a version.
     */
    int agreementVersion;
    String agreementUrl;
    int privacyVersion;
    String privacyUrl;
    int western;
    int floatWindow;
    int childrenVersion;
    String childrenUrl;
    String cmccUrl;
    String ctccUrl;
    String cuccUrl;
    String tipsUrl;
    int tipsVersion;
    String tipsLang;
    int childLimitEnable; // 是否开启了游戏年龄限制
    int childLimitAge; // 限制年龄
    int cmMsgFlag;

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public int getAgreementVersion() {
        return agreementVersion;
    }

    public void setAgreementVersion(int agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public int getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyVersion(int privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    /**
     * getWestern is also redirected in PostLoginRegionConfig, while getFloatWindow below is not.
     */
    public int getWestern() {
        return western;
    }

    public void setWestern(int western) {
        this.western = western;
    }

    public int getFloatWindow() {
        return floatWindow;
    }

    public void setFloatWindow(int floatWindow) {
        this.floatWindow = floatWindow;
    }

    public String getChildrenUrl() {
        return childrenUrl;
    }

    public void setChildrenUrl(String childrenUrl) {
        this.childrenUrl = childrenUrl;
    }

    public int getChildrenVersion() {
        return childrenVersion;
    }

    public void setChildrenVersion(int childrenVersion) {
        this.childrenVersion = childrenVersion;
    }

    public int getAgreementFlag() {
        return agreementFlag;
    }

    public void setAgreementFlag(int agreementFlag) {
        this.agreementFlag = agreementFlag;
    }

    public int getPrivacyFlag() {
        return privacyFlag;
    }

    public void setPrivacyFlag(int privacyFlag) {
        this.privacyFlag = privacyFlag;
    }

    public int getChildrenFlag() {
        return childrenFlag;
    }

    public void setChildrenFlag(int childrenFlag) {
        this.childrenFlag = childrenFlag;
    }

    public int getProtocolPopUpEnable() {
        return protocolPopUpEnable;
    }

    public void setProtocolPopUpEnable(int protocolPopUpEnable) {
        this.protocolPopUpEnable = protocolPopUpEnable;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this config.
     */
    public List<PayType> getPayTypes() {
        return payTypes;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to it show up here;
     * passing null makes getPayTypes return null.
     */
    public void setPayTypes(List<PayType> payTypes) {
        this.payTypes = payTypes;
    }

    public int getCheckEnable() {
        return checkEnable;
    }

    public void setCheckEnable(int checkEnable) {
        this.checkEnable = checkEnable;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(int realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public int getAntiAddiction() {
        return antiAddiction;
    }

    public void setAntiAddiction(int antiAddiction) {
        this.antiAddiction = antiAddiction;
    }

    /**
     * The notice getters are among those PostLoginRegionConfig redirects to a pre-login config;
     * their setters are not, so setting them on a post-login object has no visible effect while a
     * pre-login config is attached.
     */
    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getNoticeVersion() {
        return noticeVersion;
    }

    public void setNoticeVersion(int noticeVersion) {
        this.noticeVersion = noticeVersion;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    /**
     * Returns the stored list itself; in PostLoginRegionConfig the override returns the pre-login
     * list instead when one is attached.
     */
    public List<LoginType> getLoginTypes() {
        return loginTypes;
    }

    public void setLoginTypes(List<LoginType> loginTypes) {
        this.loginTypes = loginTypes;
    }

    /**
     * originLoginTypes is kept apart from loginTypes, so the two lists can differ; setting one
     * leaves the other untouched.
     */
    public void setOriginLoginTypes(List<LoginType> originLoginTypes) {
        this.originLoginTypes = originLoginTypes;
    }

    public List<LoginType> getOriginLoginTypes() {
        return originLoginTypes;
    }

    public String getCmccUrl() {
        return cmccUrl;
    }

    public void setCmccUrl(String cmccUrl) {
        this.cmccUrl = cmccUrl;
    }

    public String getCtccUrl() {
        return ctccUrl;
    }

    public void setCtccUrl(String ctccUrl) {
        this.ctccUrl = ctccUrl;
    }

    public String getCuccUrl() {
        return cuccUrl;
    }

    public void setCuccUrl(String cuccUrl) {
        this.cuccUrl = cuccUrl;
    }

    public String getTipsUrl() {
        return tipsUrl;
    }

    public void setTipsUrl(String tipsUrl) {
        this.tipsUrl = tipsUrl;
    }

    public int getTipsVersion() {
        return tipsVersion;
    }

    public void setTipsVersion(int tipsVersion) {
        this.tipsVersion = tipsVersion;
    }

    public String getTipsLang() {
        return tipsLang;
    }

    public void setTipsLang(String tipsLang) {
        this.tipsLang = tipsLang;
    }


    /**
     * Redirected in PostLoginRegionConfig like the login settings; may be null since no default is
     * set.
     */
    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public int getPubId() {
        return pubId;
    }

    public void setPubId(int pubId) {
        this.pubId = pubId;
    }

    public int getLoginStyle() {
        return loginStyle;
    }

    public void setLoginStyle(int loginStyle) {
        this.loginStyle = loginStyle;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getNoticeFlag() {
        return noticeFlag;
    }

    public void setNoticeFlag(int noticeFlag) {
        this.noticeFlag = noticeFlag;
    }

    /**
     * The only boolean field; it defaults to false and is left out of toString.
     */
    public void setMailAuthEnable(boolean mailAuthEnable) {
        this.mailAuthEnable = mailAuthEnable;
    }

    public boolean isMailAuthEnable() {
        return mailAuthEnable;
    }

    public int getCmMsgFlag() {
        return cmMsgFlag;
    }

    public void setCmMsgFlag(int cmMsgFlag) {
        this.cmMsgFlag = cmMsgFlag;
    }

    /**
     * Same field as getUserCenter; see setUserCenter.
     */
    public UserCenter getCenterConfig() {
        return centerConfig;
    }

    public void setCenterConfig(UserCenter centerConfig) {
        this.centerConfig = centerConfig;
    }

    /**
     * Builds the text from the fields directly rather than through getters, so on a
     * PostLoginRegionConfig it shows the object's own values even where getters would return the
     * pre-login ones.
     */
    @Override
    public String toString() {
        // Starts with '{' and separates entries with ', '; String fields are wrapped in single
        // quotes, so a null String prints as 'null' inside quotes.
        final StringBuffer sb = new StringBuffer("{");
        sb.append("checkEnable=").append(checkEnable);
        sb.append(", payStatus=").append(payStatus);
        sb.append(", prompt='").append(prompt).append('\'');
        sb.append(", downloadUrl='").append(downloadUrl).append('\'');
        sb.append(", interval=").append(interval);
        sb.append(", realNameAuth=").append(realNameAuth);
        sb.append(", floatWindow=").append(floatWindow);
        sb.append(", antiAddiction=").append(antiAddiction);
        sb.append(", pubId=").append(pubId);
        sb.append(", noticeType=").append(noticeType);
        sb.append(", noticeVersion=").append(noticeVersion);
        sb.append(", noticeUrl='").append(noticeUrl).append('\'');
        sb.append(", noticeFlag=").append(noticeFlag);
        sb.append(", agreementUrl='").append(agreementUrl).append('\'');
        sb.append(", agreementVersion=").append(agreementVersion);
        sb.append(", agreementFlag=").append(agreementFlag);
        sb.append(", privacyUrl='").append(privacyUrl).append('\'');
        sb.append(", privacyVersion=").append(privacyVersion);
        sb.append(", privacyFlag=").append(privacyFlag);
        sb.append(", childrenUrl='").append(childrenUrl).append('\'');
        sb.append(", childrenVersion=").append(childrenVersion);
        sb.append(", childrenFlag=").append(childrenFlag);
        sb.append(", loginStyle=").append(loginStyle);
        sb.append(", uiType=").append(uiType);
        // Appends the list through its own toString, so the output depends on LoginType's
        // toString; originLoginTypes and payTypes are not printed.
        sb.append(", loginTypes=").append(loginTypes);
        sb.append(", cmccUrl='").append(cmccUrl).append('\'');
        sb.append(", ctccUrl='").append(ctccUrl).append('\'');
        sb.append(", cuccUrl='").append(cuccUrl).append('\'');
        sb.append(", tipsUrl='").append(tipsUrl).append('\'');
        sb.append(", tipsVersion=").append(tipsVersion);
        sb.append(", tipsLang='").append(tipsLang).append('\'');
        sb.append(", western=").append(western);
        sb.append(", floatWindow=").append(floatWindow);
        sb.append(", phoneCode='").append(phoneCode).append('\'');
        sb.append(", pubId=").append(pubId);
        sb.append(", childLimitEnable=").append(childLimitEnable);
        sb.append(", childLimitAge=").append(childLimitAge);
        sb.append(", cmMsgFlag=").append(cmMsgFlag);
        // Fields not printed anywhere here include mailAuthEnable, protocolPopUpEnable,
        // switchAccountEnable, unBind, takeoverCond and centerConfig, so the text cannot confirm
        // their values.
        sb.append(", protocolPopUpStyle=").append(protocolPopUpStyle);
        sb.append('}');
        return sb.toString();
    }

    public int getUnBind() {
        return unBind;
    }

    public void setUnBind(int unBind) {
        this.unBind = unBind;
    }

    public int getTakeoverCond() {
        return takeoverCond;
    }

    public void setTakeoverCond(int takeoverCond) {
        this.takeoverCond = takeoverCond;
    }

    /**
     * childLimitEnable and childLimitAge are independent ints; nothing here checks one against the
     * other or limits the age range.
     */
    public int getChildLimitEnable() {
        return childLimitEnable;
    }

    public void setChildLimitEnable(int childLimitEnable) {
        this.childLimitEnable = childLimitEnable;
    }

    public int getChildLimitAge() {
        return childLimitAge;
    }

    public void setChildLimitAge(int childLimitAge) {
        this.childLimitAge = childLimitAge;
    }

    /**
     * Overridden in PostLoginRegionConfig, which returns the pre-login value instead of this field
     * when a pre-login config is attached.
     */
    public int getProtocolPopUpStyle() {
        return protocolPopUpStyle;
    }

    public void setProtocolPopUpStyle(int protocolPopUpStyle) {
        this.protocolPopUpStyle = protocolPopUpStyle;
    }
}
