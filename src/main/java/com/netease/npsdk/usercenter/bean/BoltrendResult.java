package com.netease.npsdk.usercenter.bean;

/**
 * Messages passed with login results.
 */
public class BoltrendResult {
    /**
     * Sent with logoutSuccess when the user switches account.
     */
    public static final String SWITCH_ACCOUNT_MSG = "SwitchAccount";
}
