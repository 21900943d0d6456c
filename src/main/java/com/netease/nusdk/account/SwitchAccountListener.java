/*
 * Turns a user-manager response into a switch account event. It ignores the result code and
 * message and passes the account's online user and the stored data to sdk.loginListener; user must
 * be non-null.
 */
package com.netease.nusdk.account;

import com.netease.nusdk.helper.NEOnlineCurrentAccount;
import com.netease.nusdk.helper.NEOnlineUserListener;

/**
 * 切换账号回调
 */
final class SwitchAccountListener implements NEOnlineUserListener {
    private NEOnlineHelperImpl sdk;
    private final Object data;

    SwitchAccountListener(NEOnlineHelperImpl sdk, Object data) {
        this.sdk = sdk;
        this.data = data;
    }

    @Override
    public final void onResponse(int resultCode, String msg, NEOnlineCurrentAccount user) {
        this.sdk.loginListener.onSwitchAccount(user.getOnlineUser(), this.data);
    }
}
