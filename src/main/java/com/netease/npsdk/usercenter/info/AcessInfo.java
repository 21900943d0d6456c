/*
 * Deprecated holder of a private static Context plus private names for a user info directory, its
 * info file and the keys of the stored user fields; it declares no methods.
 */
package com.netease.npsdk.usercenter.info;

import android.content.Context;

@Deprecated
public class AcessInfo {
    private static Context mContext;
    private static String USER_INFO_DIR_NAME = "usersys";
    private static final String USER_INFO_FILE_NAME = "info.dat";
    private static String USER_ID = "userid";
    private static String EXTEND = "extend";
    private static String USER_NAME = "username";
    private static String SESSION_ID = "sessionid";
    private static String EXPIRE_AT = "expireat";
    private static String LOGIN_TYPE = "logintype";
    private static String TICKET = "ticket";
    private static String ACCOUNT = "account";
    private static String AVATAR = "avatar";
}
