package com.netease.npsdk.usercenter;

/**
 * Passed to LogoutProtocol; logout reports nothing back through it.
 */
public interface NPLogoutListener {
}
