/*
 * Gives each message type the SDK exchanges an integer code, covering device and app reports,
 * login and registration, binding, orders and payment verification, gifts, wallet, messages and
 * configuration. Nearly every request has a response whose code is the request code plus one, e.g.
 * GET_PAY_INFO_REQ 0x2b is answered by 0x2c. Chunk builders such as OrderInfoChunkBuilder hand one
 * of these codes to their superclass as the chunk tag. No two constants here share a value, so a
 * code alone identifies the message, and a new entry must pick a value not already used anywhere
 * in the class.
 */
package com.netease.npsdk.protocol;

public class NPSdkProtocol {
    /**
     * These six are final, so they are compile-time constants that the compiler inlines into
     * callers and that can label switch cases.
     */
    public final static int VERSION_REQ                         = 0x71;
    public final static int VERSION_RESP                        = 0x72;
    public final static int APP_CONFIG_REQ				        = 0x82;
    public final static int APP_CONFIG_RESP				        = 0x83;
    public final static int WEIXIN_GET_PAY_CONFIG_REQ			= 0x76;
    public final static int WEIXIN_GET_PAY_CONFIG_RESP			= 0x77;

    /**
     * From here on the fields are static but not final: they are not compile-time constants,
     * cannot be switch case labels, and an assignment at run time changes the code seen by every
     * later reader. DEVICE_INFO and BASE_INFO have no response code and are one-way reports.
     */
    public static int DEVICE_INFO = 1;
    public static int BASE_INFO = 2;

    /**
     * Password login and automatic login are both answered with LOGIN_RESP, code 5, the only place
     * where two requests share one response, so a handler of 5 cannot tell from the code alone
     * which request it answers.
     */
    public static int LOGIN_REQ = 3;
    public static int AUTO_LOGIN_REQ = 4;
    public static int LOGIN_RESP = 5;

    public static int USERNAME_REG_REQ = 6;
    public static int USERNAME_REG_RESP = 7;

    public static int GET_VERIFY_CODE_REQ = 8;
    public static int GET_VERIFY_CODE_RESP = 9;

    /**
     * Numbering jumps from decimal 9 to hexadecimal 0x10, which is 16, so values 10 to 15 carry no
     * name in this class; read every later value as hex when checking for clashes.
     */
    public static int CHECK_VERIFY_CODE_REQ = 0x10;
    public static int CHECK_VERIFY_CODE_RESP = 0x11;

    public static int LOGOUT_REQ = 0x12;
    public static int LOGOUT_RESP = 0x13;

    public static int UPDATE_PASSWORD_REQ = 0x14;
    public static int UPDATE_PASSWORD_RESP = 0x15;

    public static int UNBIND_REQ = 0x16;
    public static int UNBIND_RESP = 0x17;

    public static int THIRD_LOGIN_REQ = 0x18;
    public static int THIRD_LOGIN_RESP = 0x19;

    public static int GET_BIND_INFO_REQ = 0x1a;
    public static int GET_BIND_INFO_RESP = 0x1b;

    public static int GET_GAME_SERVICE_INFO_REQ = 0x1c;
    public static int GET_GAME_SERVICE_INFO_RESP = 0x1d;

    //防沉迷查询请求
    public static int ANTI_ADDICTION_QUERY_REQ = 0x1e;
    //防沉迷查询响应
    public static int ANTI_ADDICTION_QUERY_RESP = 0x1f;

    //实名认证上报
    public static int REAL_NAME_REG_REQ = 0x20;
    //实名认证上报返回
    public static int REAL_NAME_REG_RESP = 0x21;

    public static int SUMMIT_ROLE_INFO_REQ = 0x22;
    public static int SUMMIT_ROLE_INFO_RESP = 0x23;

    /**
     * ORDER_INFO, 0x24, is a one-way message with no response code; OrderInfoChunkBuilder uses it
     * as its chunk tag.
     */
    public static int ORDER_INFO = 0x24;

    public static int WEIXIN_GET_PREPAYID_REQ = 0x25;
    public static int WEIXIN_GET_PREPAYID_RESP = 0x26;

    public static int APLIPAY_GET_ORDERID_REQ = 0x27;
    public static int APLIPAY_GET_ORDERID_RESP = 0x28;

    public static int UPPAY_GET_ORDERID_REQ = 0x29;
    public static int UPPAY_GET_ORDERID_RESP = 0x2a;

    public static int GET_PAY_INFO_REQ = 0x2b;
    public static int GET_PAY_INFO_RESP = 0x2c;
    public static int GET_PAY_RECORD_REQ = 0x2d;
    public static int GET_PAY_RECORD_RESP = 0x2e;
    public static int GET_GIFT_INFO_REQ = 0x2f;
    public static int GET_GIFT_INFO_RESP = 0x30;
    public static int UPDATE_GIFT_STATE_REQ = 0x31;
    public static int UPDATE_GIFT_STATE_RESP = 0x32;
    public static int CHECK_GIFT_CODE_REQ = 0x33;
    public static int CHECK_GIFT_CODE_RESP = 0x34;
    public static int GET_CURRENCY_INFO_REQ = 0x35;
    public static int GET_CURRENCY_INFO_RESP = 0x36;
    public static int WX_LOGIN_GET_ACCESS_TOKEN_REQ = 0x37;
    public static int WX_LOGIN_GET_ACCESS_TOKEN_RESP = 0x38;
    public static int WX_LOGIN_REFRESH_TOKEN_REQ = 0x39;
    public static int WX_LOGIN_REFRESH_TOKEN_RESP = 0x3a;
    public static int PAY_CURRENCY_REQ = 0x3b;
    public static int PAY_CURRENCY_RESP = 0x3c;
    public static int GET_LOGIN_INFO_REQ = 0x3d;
    public static int GET_LOGIN_INFO_RESP = 0x3e;
    public static int QQ_LOGIN_GET_USERINFO_REQ = 0x3f;
    public static int QQ_LOGIN_GET_USERINFO_RESP = 0x40;
    public static int GET_CHARGE_CURRENCY_RECORD_REQ = 0x41;
    public static int GET_CHARGE_CURRENCY_RECORD_RESP = 0x42;
    public static int GET_CHARGE_WALLET_RECORD_REQ = 0x43;
    public static int GET_CHARGE_WALLET_RECORD_RESP = 0x44;


    /**
     * APP_INFO (0x4d), EXCEPTION_INFO (0x59) and APP_ORDER_INFO (0x4e) are likewise report-only
     * codes placed among the request/response pairs, so a gap such as 0x51 to 0x54 has to be
     * checked against them before it is used.
     */
    public static int APP_INFO = 0x4d;
    public static int EXCEPTION_INFO = 0x59;
    public static int EVENT_REQ = 0x45;
    public static int EVENT_RESP = 0x46;

    public static int GET_GAME_LIST_REQ = 0x47;
    public static int GET_GAME_LIST_RESP = 0x48;

    public static int GET_ALL_GIFT_INFO_REQ = 0x49;
    public static int GET_ALL_GIFT_INFO_RESP = 0x4a;

    public static int GET_INFORMATION_REQ = 0x4b;
    public static int GET_INFORMATION_RESP = 0x4c;
    public static int APP_ORDER_INFO = 0x4e;

    public static int GET_INFO_DETAILS_REQ = 0x4f;
    public static int GET_INFO_DETAILS_RESP = 0x50;

    public static int GET_MY_GIFT_INFO_REQ = 0x55;
    public static int GET_MY_GIFT_INFO_RESP = 0x56;

    public static int GET_APP_PAY_INFO_REQ = 0x57;
    public static int GET_APP_PAY_INFO_RESP = 0x58;

    public static int GET_WALLET_BALANCE_REQ = 0x5a;
    public static int GET_WALLET_BALANCE_RESP = 0x5b;

    public static int QUICK_REG_REQ = 0x5c;
    public static int QUICK_REG_RESP = 0x5d;
    public static int PHONE_LOGIN_REQ = 0x5e;
    public static int PHONE_LOGIN_RESP = 0x5f;

    public static int BIND_REQ = 0x61;
    public static int BIND_RESP = 0x62;

    public static int CERTIFICATION_REQ = 0x67;
    public static int CERTIFICATION_RESP = 0x68;

    public static int UPDATE_PROFILE_REQ = 0x84;
    public static int UPDATE_PROFILE_RESP = 0x85;

    public static int GOOGLEPAY_VERIFY_REQ = 0x86;
    public static int GOOGLEPAY_VERIFY_RESP = 0x87;

    /**
     * Codes in this region are not declared in numeric order: 0x143/0x144 comes before
     * 0x141/0x142, and the 0x8a to 0x9d entries are interleaved out of order, so search the whole
     * class for a value rather than its neighbouring lines.
     */
    public static int SAMSUNG_PAY_VERIFY_REQ = 0x101;
    public static int SAMSUNG_PAY_VERIFY_RESP = 0x102;

    public static int ONESTORE_PAY_VERIFY_REQ = 0x143;
    public static int ONESTORE_PAY_VERIFY_RESP = 0x144;

    public static int TRANSSION_PAY_VERIFY_REQ = 0x141;
    public static int TRANSSION_PAY_VERIFY_RESP = 0x142;

    public static int GASH_PAY_REQ = 0x8a;
    public static int GASH_PAY_RESP = 0x8b;

    public static int MYCARD_PAY_REQ = 0x8c;
    public static int MYCARD_PAY_RESP = 0x8d;

    public static int CODA_PAY_REQ = 0x94;
    public static int CODA_PAY_RESP = 0x95;

    public static int CODA_PAY_STATUS_REQ = 0x96;
    public static int CODA_PAY_STATUS_RESP = 0x97;

    public static int GET_BOUND_ACCOUNT_REQ = 0x90;
    public static int GET_BOUND_ACCOUNT_RESP = 0x91;

    public static int HAS_WELSALIX_ACCOUNT_REQ = 0x92;
    public static int HAS_WELSALIX_ACCOUNT_RESP = 0x93;
    public static int GET_ACCOUNT_GAMES_REQ = 0x98;
    public static int GET_ACCOUNT_GAMES_RESP = 0x99;

    public static int DELETE_ACCOUNT_REQ = 0x9a;
    public static int DELETE_ACCOUNT_RESP = 0x9b;

    public static int GET_SMS_CODE_REQ = 0x9c;
    public static int GET_SMS_CODE_RESP = 0x9d;

    /**
     * The push token pair sits alone at 0x601/0x602, far above every other code here, the next
     * highest being 0x158.
     */
    public static int PUSH_TOKEN_REQ = 0x601;
    public static int PUSH_TOKEN_RESP = 0x602;

    public static int PROTOCOL_DISPLAY_REQ = 0x112;
    public static int PROTOCOL_DISPLAY_RESP = 0x113;

    public static int PAY_CHECK_REQ = 0x122;
    public static int PAY_CHECK_RESP = 0x123;

    public static int UPDATE_OPENINFO_REQ = 0x124;
    public static int UPDATE_OPENINFO_RESP = 0x125;

    public static int DOWNLOAD_USER_INFO_REQ = 0x13a;
    public static int DOWNLOAD_USER_INFO_RESP = 0x13b;

    public static int DOWNLOAD_USER_INFO_PRE_REQ = 0x13c;
    public static int DOWNLOAD_USER_INFO_PRE_RESP = 0x13d;

    public static int GET_EMAIL_CODE_REQ = 0x13e;
    public static int GET_EMAIL_CODE_RESP = 0x13f;

    public static int VERIFY_EMAIL_CODE_REQ = 0x14a;
    public static int VERIFY_EMAIL_CODE_RESP = 0x14b;

    /**
     * The pre-login and post-login config pairs fill 0x145 to 0x148, directly after the
     * verification codes at 0x141 to 0x144.
     */
    public static int APP_PRE_LOGIN_CONFIG_REQ = 0x145;
    public static int APP_PRE_LOGIN_CONFIG_RESP = 0x146;

    public static int APP_POST_LOGIN_CONFIG_REQ = 0x147;
    public static int APP_POST_LOGIN_CONFIG_RESP = 0x148;

    //registe by mail
    public static int EMAIL_REGISTER_REQ = 0x14e;
    public static int EMAIL_REGISTER_RESP = 0x14f;

    //registe by mail
    public static int REGISTER_AUTH_MAIL_REQ = 0x151;
    public static int REGISTER_AUTH_MAIL_RESP = 0x152;

    public static int UN_READ_MSG_REQ = 0x153;
    public static int UN_READ_MSG_RESP = 0x154;

    public static int READ_MSG_REQ = 0x155;
    public static int READ_MSG_RESP = 0x156;

    public static int MSG_LIST_REQ = 0x157;
    public static int MSG_LIST_RESP = 0x158;

}
