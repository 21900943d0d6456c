/*
 * Each callback carries a message string from the registration attempt.
 */
package com.netease.npsdk.usercenter;

/**
 * Outcome of realNameRegister.
 */
public interface NPRealNameRegListener {
    void realNameRegSuccess(String msg);

    void realNameRegFail(String msg);
}
