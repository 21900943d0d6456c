/*
 * Failures, network ones included, reach submitRoleFail through SummitRoleInfoProtocol's handler.
 */
package com.netease.npsdk.usercenter;

/**
 * Outcome of submitRoleInfo.
 */
public interface NPSubmitRoleListener {
    void submitRoleSuccess(String msg);

    void submitRoleFail(String msg);
}
