/*
 * Receives either the full Response or a failure string from HttpUtils.get.
 */
package com.netease.npsdk.sh.tool;

public interface HttpCallback2 {

    void onNetworkSuccess(Response response);
    void onNetworkFailure(String result);
}
