/*
 * Turns a user-manager response into a login success event. It ignores the result code and message
 * and passes the account's online user, with the stored data, to sdk.loginListener; user must be
 * non-null.
 */
package com.netease.nusdk.account;

import com.netease.nusdk.helper.NEOnlineCurrentAccount;
import com.netease.nusdk.helper.NEOnlineUserListener;

/**
 * 登录成功监听
 */
final class LoginSuccessListener implements NEOnlineUserListener {
    private NEOnlineHelperImpl sdk;
    private final Object data;

    LoginSuccessListener(NEOnlineHelperImpl sdk, Object data) {
        this.sdk = sdk;
        this.data = data;
    }

    @Override
    public final void onResponse(int resultCode, String msg,
                                 NEOnlineCurrentAccount user) {
        sdk.loginListener.onLoginSuccess(user.getOnlineUser(), this.data);
    }
}
