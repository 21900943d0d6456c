package com.netease.npsdk.helper;

/**
 * Result of an information request: code 0 is success, any other code a failure, with the
 * message or result text.
 */
public interface NPInfoListener {
    void onCallBack(int resultCode, String msg);
}
