package com.netease.nusdk.base;

/**
 * Callback handed by name, in the map of NEOnlineHelper.extend, to the channel's IExpand. Each
 * engine bridge sends the result on to its engine.
 */
public interface NECallback {
    void execute(String result);
}
