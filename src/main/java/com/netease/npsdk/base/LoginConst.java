/*
 * Integer codes for login methods, with a check for which codes are supported and a lookup of
 * short names for a few of them.
 */
package com.netease.npsdk.base;

public class LoginConst {
    /**
     * Sentinel and custom codes are negative; login channels use small positive codes, while 101
     * stands apart as a custom type.
     */
    public static final int LOGIN_TYPE_INVALID = -99;
    public static final int LOGIN_TYPE_GAME_CUSTOM = -2;

    @Deprecated
	public static final int LOGIN_TYPE_CCF = -1;
    public static final int LOGIN_TYPE_DEFAULT = 0;

    public static final int LOGIN_TYPE_CUSTOM_WELSALIX_LOGIN = 101;

    public static final int LOGIN_TYPE_PHONE_SMS = 1;
    public static final int LOGIN_TYPE_PHONE_PSWD = 2;
    public static final int LOGIN_TYPE_EMAIL_PSWD = 3;
    public static final int LOGIN_TYPE_URS_EMAIL = 4;

    public static final int LOGIN_TYPE_VISITOR = 5;
    public static final int LOGIN_TYPE_VG = 6;
    @Deprecated
    public static final int LOGIN_TYPE_WX = 7;

    public static final int LOGIN_TYPE_FACEBOOK = 8;
    public static final int LOGIN_TYPE_GOOGLE = 9;
    public static final int LOGIN_TYPE_QQ = 10;

    public static final int LOGIN_TYPE_ONEKEY = 11;

    public static final int LOGIN_TYPE_TAKEOVER = 15;

    public static final int LOGIN_TYPE_TWITTER = 16;

    /**
     * Accepts exactly eight codes: phone SMS, phone password, email password, visitor, Facebook,
     * Google, takeover and Twitter. Every other constant here is rejected, including QQ, URS
     * email, one-key and the deprecated ones.
     */
    public static final boolean isSupportType(int loginType) {
        return loginType == LoginConst.LOGIN_TYPE_PHONE_SMS
                || loginType == LoginConst.LOGIN_TYPE_PHONE_PSWD
                || loginType == LoginConst.LOGIN_TYPE_EMAIL_PSWD
                || loginType == LoginConst.LOGIN_TYPE_VISITOR
                || loginType == LoginConst.LOGIN_TYPE_FACEBOOK
                || loginType == LoginConst.LOGIN_TYPE_GOOGLE
                || loginType == LoginConst.LOGIN_TYPE_TAKEOVER
                || loginType == LoginConst.LOGIN_TYPE_TWITTER
                ;
    }

    /**
     * Names only four codes, with phone SMS mapped to "phone"; any other, e.g. 2 for phone
     * password, returns the empty string rather than null.
     */
    public static String getLoginTypeName(int loginType) {
        String loginTypeName = "";
        if(loginType == LoginConst.LOGIN_TYPE_FACEBOOK)
            loginTypeName = "facebook";
        else if(loginType == LoginConst.LOGIN_TYPE_GOOGLE)
            loginTypeName = "google";
        else if(loginType == LoginConst.LOGIN_TYPE_PHONE_SMS)
            loginTypeName = "phone";
        else if(loginType == LoginConst.LOGIN_TYPE_EMAIL_PSWD)
            loginTypeName = "email";
        return loginTypeName;
    }
}
