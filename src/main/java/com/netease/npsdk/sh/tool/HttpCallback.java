package com.netease.npsdk.sh.tool;

/**
 * Callback for the account agent requests of HttpUtils. Both methods are called on the main
 * thread with the response body, or with "networkerror" when no body came back.
 */
public interface HttpCallback {

    void onNetworkSuccess(String result);

    void onNetworkFailure(String result);
}
