package com.netease.npsdk.usercenter;

/**
 * Outcome of one bindAccount call.
 */
public interface NPBindAccountListener {
    void onSuccess(String msg);

    void onFailure(String msg);
}
