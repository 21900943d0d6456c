/*
 * Receives a bind-list result as a JSON string, or a failure message.
 */
package com.netease.npsdk.usercenter;

public interface NPBindListListener {
    void onSuccess(String json);

    void onFailure(String msg);
}
