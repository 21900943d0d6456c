package com.netease.npsdk.usercenter;

/**
 * Told the account type ("facebook", "google", "wechat", ...) each time an account gets bound.
 */
public interface NPBindStatusListener {
    void onSuccess(String msg);
}
