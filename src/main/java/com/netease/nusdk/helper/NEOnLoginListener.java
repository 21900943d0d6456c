package com.netease.nusdk.helper;

/**
 * Login listener of the Unity bridge. The custom data comes through as its text, and a failure
 * as its message with code -1, since the SDK reports no failure code; a closed login window
 * comes through as a cancel.
 */
public abstract class NEOnLoginListener implements NEOnlineLoginListener {
    public abstract void onLoginSuccess(NEOnlineUser userinfo, String desc);

    public abstract void onSwitchAccount(NEOnlineUser userinfo, String desc);

    public abstract void onLoginFailed(int code, String desc);

    public abstract void onLoginCancelled(String desc);

    public abstract void onLogoutSuccess(String desc);

    public abstract void onLogoutFailed(int code, String desc);

    @Override
    public void onLoginSuccess(NEOnlineUser user, Object data) {
        onLoginSuccess(user, toDesc(data));
    }

    @Override
    public void onSwitchAccount(NEOnlineUser user, Object data) {
        onSwitchAccount(user, toDesc(data));
    }

    @Override
    public void onLoginFailed(String message, Object data) {
        // The platform layer reports a login window the player closed as the failure "UserCloseUI".
        if ("UserCloseUI".equals(message)) {
            onLoginCancelled(message);
        } else {
            onLoginFailed(-1, message);
        }
    }

    @Override
    public void onLogout(Object data) {
        onLogoutSuccess(toDesc(data));
    }

    private static String toDesc(Object data) {
        return data != null ? data.toString() : null;
    }
}
