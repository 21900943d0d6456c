/*
 * Holds SDK-wide state and codes as static fields: mutable flags that other classes read and write
 * at run time, fixed codes for verification, login, error, pay and page values, and endpoint
 * address fields. init fills the address fields by reading the server and web environments from
 * NPEnvironment, choosing a base address for each and appending fixed paths to it. Until init (or
 * initServerUrl and initWebUrl) has run, every address field is null, so it must be called before
 * any request or web page uses them, and called again if the environment changes.
 */
package com.netease.npsdk.base;

public class NPConst {
    // SDK 版本号
    public static String NPSDK_VERSION = "2.2.5";

    public static boolean INIT_SUCCESS = false;

    // web地址 debug
    public static boolean WEB_DEBUG = false;

    // 是否用户中心
    public static boolean IS_USER_CENTER = true;
    // 是否邮件登录
    public static boolean IS_EMAIL_LOGIN = true;
    //是否点击了邮件登录按钮
    public static boolean IS_CLICK_EMAIL_LOGIN = false;

    // web支付是否完成
    public static boolean IS_WEB_PAY_COMPLETE = false;

    public static String LOGIN_TYPE_DEFAULT = "";

    //是否未登录
    public static boolean IS_CCF_VISITOR = false;

    public static String PACKAGE_ID = "";

    /**
     * 判断权限
     */
    public static boolean IS_PERMISSION = false;


    public static boolean IS_SHOW_FLOAT = true;

    public static String LANG = "";

    public static boolean IS_GOOGLE_PAY_SETUP = true;

    // 检测验证码类型
    // 手机注册
    public static final int CHECK_CODE_BY_PHONE_REG = 1;
    // 手机绑定
    public static final int CHECK_CODE_BY_PHONE_BIND = 2;
    // 手机找回密码
    public static final int CHECK_CODE_BY_PHONE_FIND_PASSWD = 3;
    // 邮箱绑定
    public static final int CHECK_CODE_BY_EMAIL_BIND = 4;
    // 邮箱找回密码
    public static final int CHECK_CODE_BY_EMAIL_FIND_PASSWD = 5;

    // 获取验证码类型
    // 手机
    public static final int GET_VERITY_CODE_BY_PHONE = 1;
    // 邮箱
    public static final int GET_VERITY_CODE_BY_EMAIL = 2;

    // 登录类型
    // 手机
    public static final String LOGIN_TYPE_MOBILE = "mobile";
    // 手机+密码
    public static final String LOGIN_TYPE_MOBILE_PASSWORD = "mobile_pass";
    // Facebook
    public static final String LOGIN_TYPE_FACEBOOK = "facebook";
    // 邮箱
    public static final String LOGIN_TYPE_EMAIL = "email";
    // Google
    public static final String LOGIN_TYPE_GOOGLE = "google";
    // wechat
    public static final String LOGIN_TYPE_WECHAT = "wechat";
    // 游客
    public static final String LOGIN_TYPE_VISITOR = "visitor";

    public static final int COMMON_ERROR_CODE_SUCCESS = 0;
    public static final int COMMON_ERROR_CODE_FAIL_1 = 1;
    /**
     * Failure codes passed to the pay listener build on COMMON_ERROR_CODE_FAIL_2: cancel reports
     * 2, failure 2 + 1 = 3 and pending 2 + 2 = 4.
     */
    public static final int COMMON_ERROR_CODE_FAIL_2 = 2;
    public static final int COMMON_ERROR_CODE_MISSING_PARAMS = 10000;
    public static final int COMMON_ERROR_CODE_INVALID_PARAMS = 10001;

    public static final String CCF_VISITOR = "ccf_visitor";
    public static final String CANCLE_USERPROTOCOL = "cancle_user_protocol";
    public static final String CHANGE_ACCOUNT_SUCCESS = "CHANGE_ACCOUNT_SUCCESS";

    public static final int PAY_WECHAT_PREPAY_FAIL = 30100;
    public static final int PAY_SAVE_ORDERNUM_FAIL = 30200;

    public static final int USER_LOGIN_SESSION_EXPIRE = 20100; //session过期
    public static final int USER_LOGIN_ACCOUNT_FREEZE = 20101; //账号被冻结
    public static final int URS_TOKEN_VALIDATION_FAILED = 20102; //token验证失败
    public static final int URER_BIND_ACCOUNT_INEXISTENT = 20103; //待绑定账号不存在
    public static final int URER_BIND_ACCOUNT_LOGINED = 20104; //待绑定账号已登录
    public static final int URER_BIND_ACCOUNT_BINDED = 20105; //账号已被绑定
    public static final int USER_LOGIN_SYSTEM_ERROR = 20200;//服务器错误

    public static final int URS_BIND = 2; //urs账户参数
    public static final int URS_LOGIN = 1;

    // 解绑类型
    public static final int UNBIND_PHONE = 1;
    public static final int UNBIND_EMAIL = 2;

    public static String SYNCHROKEY = "12345678";


    public static class RespCode {
    /**
     * 被后台封号
     */
        public static final int BE_BANNED = 3113;
    }

    /**
     * Tracker type values; getTrackerTypeByTarget maps a target name to FACEBOOK here, while a
     * result of 0 means the event is not reported.
     */
    public interface TrackerConstants {
        int FACEBOOK = 1;

        int START = 1;
        int END = 1;
    }

    public interface TargetConstants {
        String FACEBOOK = "facebook";
    }

    /**
     * Compares the target case-insensitively with TargetConstants.FACEBOOK, so "Facebook" or
     * "FACEBOOK" gives 1, and any other string, null included, gives 0.
     */
    public static int getTrackerTypeByTarget(String target) {
        int trackerType;
        if (TargetConstants.FACEBOOK.equalsIgnoreCase(target)) {
            trackerType = TrackerConstants.FACEBOOK;
        } else {
            // will not report
            trackerType = 0;
        }
        return trackerType;
    }

    public static class Scene {
        public static final String PAGE_LOGIN = "page_login";
        public static final String DIALOG_LOGIN = "dialog_login";
        public static final String DIALOG_SILENT_LOGIN = "dialog_silent_login";
        public static final String DIALOG_UI_TOKEN_LOGIN = "dialog_ui_token_login";
    }

    public static final String INIT_FAIL = "init_fail";
    public static final String NETWORK_ERROR = "network_error";

    public static final String WX_HOME = "WX_HOME";
    public static final String WX_CLOSE = "CLOSE_WX";
    public static final String WX_SILENT_LOGIN_FAILED = "WX_SILENT_LOGIN_FAILED";
    public static final String WX_BIND_FAILED = "WX_BIND_FAILED";
    public static final String WX_CHANGE_LOGIN_FAILED = "WX_CHANGE_LOGIN_FAILED";
    public static final String WX_BIND_SUCCESS = "WX_BIND_SUCCESS";

    public static final String PAGE_LEVEL = "PageLevel";
    public static final int PAGE_LEVEL_FIRST = 1;
    public static final int Page_LEVEL_SECOND = 2;

    /**
     * Server base address, private so that only initServerUrl sets it; other code reaches it only
     * through the endpoint fields derived from it.
     */
    private static String BASE_URL;

    public static int SCREEN_ORI;

    public static String REQUEST_SERVER_URL;

    /**
     * 拉获msg, 拿消息具体内容
     */
    public static String MSG_DETAIL;
    public static String MSG_LOGIN;
    public static String GET_USER_AVATARS;

    public static String STATISTIC_URL;

    /**
     *获取账号信息API
     */
    public static String ACCOUNT_AGENT_GET_URL;

    /**
     * 账号操作API
     */
    public static String ACCOUNT_AGENT_POST_URL;

    public static String PUSH_TOKEN_URL;
    public static String PUSH_HOST_URL;

    /** ----- web 地址 -----  */

    /** 具体web地址看 {@link NPEnvironment} */
    public static String REGISTER_URL;
    public static String BIND_URL;
    public static String RESET_PASSWPRD_URL;
    public static String REAL_NAME_URL;
    public static String USER_MANNAGE;
    public static String USER_HELP;
    public static String SELECT_PAY_TYPE;
    public static String CLEAR_ACCOUNT;

    public static String TAKEOVER_ID;

    /**
     * 绑定解绑
     */

    public static String UNBIND_ACCOUNT;



    /**
     * Server addresses are set first, then web addresses; the two do not depend on each other, so
     * either helper can be re-run alone when only one environment changes.
     */
    public static void init() {
        // init urls
        initServerUrl();
        initWebUrl();
    }

    /**
     * Maps the server environment to a base address and a push host; a value matching none of
     * FORMAL, QA or DEV, null included, falls back to the formal addresses.
     */
    public static void initServerUrl() {
        NPEnvironment.ServerEnv serverEnv = NPEnvironment.getInstance().getServerEnv();
        if (serverEnv == NPEnvironment.ServerEnv.FORMAL) {
            BASE_URL = "https://api.pay-server.example/payserver";
            PUSH_HOST_URL = "https://push.pay-server.example";
        } else if (serverEnv == NPEnvironment.ServerEnv.QA) {
            BASE_URL = "http://qa.api.pay-server.example/payserver";
            PUSH_HOST_URL = "http://qa.push.pay-server.example";
        } else if (serverEnv == NPEnvironment.ServerEnv.DEV) {
            BASE_URL = "http://dev.api.pay-server.example/payserver";
            PUSH_HOST_URL = "http://dev.push.pay-server.example";
        } else {
            // default formal
            BASE_URL = "https://api.pay-server.example/payserver";
            PUSH_HOST_URL = "https://push.pay-server.example";
        }
        // Derived after the branch, so the push token endpoint always follows the chosen push
        // host, e.g. a QA push host yields the QA device save path.
        PUSH_TOKEN_URL = PUSH_HOST_URL + "/device/save";

        // Each remaining server endpoint is the base address plus a fixed path, so switching the
        // base in one branch moves all of them together.
        REQUEST_SERVER_URL = BASE_URL + "/fs/service";
        GET_USER_AVATARS = BASE_URL + "/bs/avatars";
        STATISTIC_URL = BASE_URL + "/statistic";
        ACCOUNT_AGENT_GET_URL = BASE_URL + "/bs/account/get";
        ACCOUNT_AGENT_POST_URL = BASE_URL + "/bs/account/post";
        MSG_LOGIN = BASE_URL + "/cmmsg/loginmsg";
        MSG_DETAIL = BASE_URL + "/cmmsg/detail";
    }

    /**
     * Maps the web environment to a web base address; unlike initServerUrl, a value matching none
     * of FORMAL, QA or DEV falls back to the QA base rather than the formal one.
     */
    public static void initWebUrl() {
        String BASE_WEB_URL;
        NPEnvironment.WebEnv webEnv = NPEnvironment.getInstance().getWebEnv();
        if (webEnv == NPEnvironment.WebEnv.FORMAL) {
            BASE_WEB_URL = "https://web.pay-server.example/pass/sdkos";
        } else if (webEnv == NPEnvironment.WebEnv.QA) {
            BASE_WEB_URL = "http://qa.web.pay-server.example/pass/sdkos";
        } else if (webEnv == NPEnvironment.WebEnv.DEV) {
            BASE_WEB_URL = "http://dev.web.pay-server.example/pass/sdkos";
        } else {
            BASE_WEB_URL = "http://qa.web.pay-server.example/pass/sdkos";
        }
        // Register and bind pages both get the bare base address, while each other page appends
        // its own path.
        REGISTER_URL = BASE_WEB_URL;
        BIND_URL = BASE_WEB_URL;
        RESET_PASSWPRD_URL = BASE_WEB_URL + "/resetpwd";
        REAL_NAME_URL = BASE_WEB_URL + "/realname";
        USER_MANNAGE = BASE_WEB_URL + "/manage";
        USER_HELP = BASE_WEB_URL + "/help";
        SELECT_PAY_TYPE = BASE_WEB_URL + "/codaPay";
        CLEAR_ACCOUNT = BASE_WEB_URL + "/cleanAccount";
        TAKEOVER_ID = BASE_WEB_URL + "/inheritance";
        UNBIND_ACCOUNT = BASE_WEB_URL + "/unbind";
    }

}
