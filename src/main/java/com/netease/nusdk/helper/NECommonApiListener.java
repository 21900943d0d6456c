package com.netease.nusdk.helper;

/**
 * Result of NEOnlineHelper.callCommonApi: the result code, the API name and its data.
 */
public interface NECommonApiListener {
    void onResponse(int code, String apiName, String data);
}
