package com.netease.nusdk.helper;

/**
 * Init listener of the Unity bridge. The init status ("success" or "fail") is handed on as the
 * description, so the game can tell the two apart.
 */
public abstract class NEOnCreateListener implements NEOnlineInitListener {
    public abstract void onCreateSuccess(String desc);

    public abstract void onCreateFailed(String desc);

    @Override
    public void onResponse(String msg, String data) {
        if ("success".equalsIgnoreCase(msg)) {
            onCreateSuccess(msg);
        } else {
            onCreateFailed(msg);
        }
    }
}
