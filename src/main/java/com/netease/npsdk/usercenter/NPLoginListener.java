package com.netease.npsdk.usercenter;

/**
 * Login results for the game.
 */
public interface NPLoginListener {
    void loginSuccess(NPUserInfo userInfo);

    void loginFail(String extra);

    void logoutSuccess(int retCode, String message);

    /**
     * A login made from a page inside the SDK (account change) instead of the login dialog.
     */
    void changeAccount(NPUserInfo userInfo);

    void loginUiClose();
}
