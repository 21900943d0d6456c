/*
 * Lets game code pass role and key-value data to a channel adapter and run named channel APIs.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.helper.NECommonApiListener;

/**
 * String-keyed data calls and common APIs of the channel.
 */
public interface IExtend {
    void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName);

    void setData(Context context, String key, Object data);

    /**
     * getData returns its answer directly, while callCommonApi reports through its listener.
     */
    String getData(Context context, String key, Object data);

    void callCommonApi(Context context, String apiName, String apiArgs, NECommonApiListener listener);
}
