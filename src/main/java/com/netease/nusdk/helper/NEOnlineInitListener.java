package com.netease.nusdk.helper;

/**
 * Init result: msg is "success" or "fail".
 */
public interface NEOnlineInitListener {
    void onResponse(String msg, String data);
}
