/*
 * Keeps the current account and user in one shared instance that getInstance creates on its first
 * call. NplAuthReceiver reads the user field when an auth request arrives.
 */
package com.netease.nusdk.account;

import com.netease.nusdk.helper.NEOnlineCurrentAccount;
import com.netease.nusdk.helper.NEOnlineUser;

/**
 * 当前用户
 */
public final class CurrentUserHolder {
    private static CurrentUserHolder instance;

    public NEOnlineCurrentAccount currentAccount;
    public NEOnlineUser user;

    public static CurrentUserHolder getInstance() {
        if (instance == null) {
            instance = new CurrentUserHolder();
        }
        return instance;
    }
}
