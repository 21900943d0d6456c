/*
 * Generic callback that delivers either a typed success result or a failure message.
 */
package com.netease.npsdk.usercenter.thirdlogin;

public interface ThirdPartyCallback<T> {
    void onSuccess(T model);
    void onFailure(String msg);
}
