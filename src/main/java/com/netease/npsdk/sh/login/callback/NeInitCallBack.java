package com.netease.npsdk.sh.login.callback;

/**
 * Result of loading the pre-login config at init.
 */
public interface NeInitCallBack {

    void onInitSuccess();

    /**
     * msg is the server message, or "network_error" when the request failed.
     */
    void onInitFail(String msg);
}
