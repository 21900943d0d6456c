package com.netease.npsdk.sh.tool;

/**
 * Told when a login attempt fails. The text is the server message, "network_error" or "".
 */
public interface FailedCallback {

    void onFailed(String msg);
}
