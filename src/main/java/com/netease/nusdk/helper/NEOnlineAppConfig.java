/*
 * Keeps one shared set of policy page URLs, flags and version numbers for the whole process.
 * getInstance creates the object on its first call and returns that same object afterwards, so
 * every caller reads and writes the same fields. The string fields start empty and the int fields
 * start at 0 until a setter replaces them. Setters store their argument as given, so a null URL
 * can be stored and later returned.
 */
package com.netease.nusdk.helper;

public class NEOnlineAppConfig {
    /**
     * Stays null until the first getInstance call; after that it always holds the same object,
     * because nothing resets it.
     */
    private static NEOnlineAppConfig ins = null;
    private String privacyUrl = "";
    private String agreementUrl = "";
    private String childrenUrl = "";
    private String thirdSdkListUrl = "";
    /**
     * The three flags start at 0, and the code shows no other value for them. Their meaning
     * depends entirely on whoever calls the setters.
     */
    private int thirdSdkListFlag = 0;
    private int agreementPopupFlag = 0;
    private int closeAccountFlag = 0;
    /**
     * The version numbers start at 0 until a setter stores the value supplied by the caller.
     */
    private int privacyVersion = 0;
    private int agreementVersion = 0;
    private int childrenVersion = 0;

    public static NEOnlineAppConfig getInstance(){
        if(ins == null){
            ins = new NEOnlineAppConfig();
        }
        return ins;
    }

    public void setPrivacyUrl(String privacyUrl){
        this.privacyUrl = privacyUrl;
    }

    public String getPrivacyUrl(){
        return privacyUrl;
    }

    public void setAgreementUrl(String agreementUrl){
        this.agreementUrl = agreementUrl;
    }

    public String getAgreementUrl(){
        return agreementUrl;
    }

    public void setChildrenUrl(String childrenUrl){
        this.childrenUrl = childrenUrl;
    }

    public String getChildrenUrl(){
        return childrenUrl;
    }

    public void setThirdSdkListUrl(String thirdSdkListUrl){
        this.thirdSdkListUrl = thirdSdkListUrl;
    }

    public String getThirdSdkListUrl(){
        return thirdSdkListUrl;
    }

    public void setThirdSdkListFlag(int thirdSdkListFlag){
        this.thirdSdkListFlag = thirdSdkListFlag;
    }

    public int getThirdSdkListFlag(){
        return thirdSdkListFlag;
    }

    public void setAgreementPopupFlag(int agreementPopupFlag){
        this.agreementPopupFlag = agreementPopupFlag;
    }

    public int getAgreementPopupFlag(){
        return agreementPopupFlag;
    }

    public void setCloseAccountFlag(int closeAccountFlag){
        this.closeAccountFlag = closeAccountFlag;
    }

    public int getCloseAccountFlag(){
        return closeAccountFlag;
    }

    public void setPrivacyVersion(int privacyVersion){
        this.privacyVersion = privacyVersion;
    }

    public int getPrivacyVersion(){
        return privacyVersion;
    }

    public void setAgreementVersion(int agreementVersion){
        this.agreementVersion = agreementVersion;
    }

    public int getAgreementVersion(){
        return agreementVersion;
    }

    public void setChildrenVersion(int childrenVersion){
        this.childrenVersion = childrenVersion;
    }

    public int getChildrenVersion(){
        return childrenVersion;
    }
}
