package com.netease.nusdk.helper;

/**
 * Login events for the game. data is the custom object passed along with the request.
 */
public interface NEOnlineLoginListener {
    void onLoginSuccess(NEOnlineUser user, Object data);

    void onLoginFailed(String message, Object data);

    void onLogout(Object data);

    void onSwitchAccount(NEOnlineUser user, Object data);
}
