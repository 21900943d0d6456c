package com.welsalix.tool.share.callback;

/**
 * The game's callback for one share.
 */
public interface WelsalixShareListener {

    void onShareSuccess();

    void onShareFail();

    /**
     * The share flow closed, e.g. the picker was dismissed without a choice or the user came back
     * from the platform's page.
     */
    void onFinish();
}
