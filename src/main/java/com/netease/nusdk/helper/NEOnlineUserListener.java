/*
 * A callback that receives an action code, a message and the current account.
 */
package com.netease.nusdk.helper;

public interface NEOnlineUserListener {
    void onResponse(int action, String message, NEOnlineCurrentAccount account);
}
