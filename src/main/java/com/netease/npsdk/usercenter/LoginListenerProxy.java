/*
 * Forwards each login callback to a listener that can be swapped at any time, so callers can hold
 * one fixed NPLoginListener while the real target changes. When no target is set, the callback is
 * dropped and only a log line is written.
 */
package com.netease.npsdk.usercenter;

import com.netease.npsdk.utils.LogHelper;

/**
 * 代理模式，方便替换loginListener
 *
 */
class LoginListenerProxy implements NPLoginListener {
    /**
     * Null until proxy is called; it is read on every callback, so setting it again redirects all
     * later events.
     */
    NPLoginListener realObject;

    public LoginListenerProxy() {

    }

    /**
     * Passing null makes every later callback log a message instead of forwarding it.
     */
    public void proxy(NPLoginListener loginListener) {
        realObject = loginListener;
    }

    @Override
    public void loginSuccess(NPUserInfo userInfo) {
        // The null check runs on each call, so callbacks that arrive before proxy are lost, not
        // queued.
        if (realObject != null) {
            realObject.loginSuccess(userInfo);
        } else {
            LogHelper.log("loginSuccess failed, loginListener is null");
        }
    }

    @Override
    public void loginFail(String extra) {
        if (realObject != null) {
            realObject.loginFail(extra);
        } else {
            LogHelper.log("loginFail failed, loginListener is null");
        }
    }

    @Override
    public void logoutSuccess(int retCode, String message) {
        if (realObject != null) {
            realObject.logoutSuccess(retCode, message);
        } else {
            LogHelper.log("logoutSuccess invoke failed, loginListener is null");
        }
    }


    @Override
    public void changeAccount(NPUserInfo userInfo) {
        if (realObject != null) {
            realObject.changeAccount(userInfo);
        } else {
            LogHelper.log("changeAccount invoke failed, loginListener is null");
        }

    }

    @Override
    public void loginUiClose() {
        if (realObject != null) {
            realObject.loginUiClose();
        } else {
            LogHelper.log("loginUiClose failed, loginListener is null");
        }
    }


}
