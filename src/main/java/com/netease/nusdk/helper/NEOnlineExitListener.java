package com.netease.nusdk.helper;

/**
 * Exit result: onSDKExit when the channel showed its exit screen, onNoExiterProvide when it has
 * none and the game should show its own.
 */
public interface NEOnlineExitListener {
    void onSDKExit(boolean exited);

    void onNoExiterProvide();
}
