package com.netease.nusdk.helper;

/**
 * Init listener of the Lua bridge: success carries the response data, failure the status and the
 * data.
 */
public abstract class NEOnlineCreateListener implements NEOnlineInitListener {
    public abstract void onCreateSuccess(Object obj);

    public abstract void onCreateFailed(String failMsg, Object obj);

    @Override
    public void onResponse(String msg, String data) {
        if ("success".equalsIgnoreCase(msg)) {
            onCreateSuccess(data);
        } else {
            onCreateFailed(msg, data);
        }
    }
}
