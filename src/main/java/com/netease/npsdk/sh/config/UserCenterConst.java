/*
 * Show values a user-center menu carries, which UserCenter.isMenuShouldShow checks against the
 * login flag.
 */
package com.netease.npsdk.sh.config;

public class UserCenterConst {

    public static final int NO_SHOW = 0;

    /**
     * 仅在登录状态下显示
     */
    public static final int SHOW_IN_LOGIN = 1;

    /**
     * 仅在未登录状态下显示
     */
    public static final int SHOW_IN_UN_LOGIN = 2;

    /**
     * 登录或未登录状态下都显示
     */
    public static final int SHOW_IN_ALL = 3;

}
