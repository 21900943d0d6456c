/*
 * Adapts a creator code query result into an NECommonApiListener response. The result code and
 * data pass through unchanged under the fixed name "queryCreatorCode", and the listener must be
 * non-null.
 */
package com.netease.nusdk.account;

import com.netease.nusdk.creatorcode.CreatorCodeCallback;
import com.netease.nusdk.helper.NECommonApiListener;

/**
 * 查询主播码回调
 */
public final class CreatorCodeQueryCallback implements CreatorCodeCallback {
    private NEOnlineHelperImpl sdk;
    private final NECommonApiListener listener;

    public CreatorCodeQueryCallback(NEOnlineHelperImpl sdk, NECommonApiListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public final void onResult(int resultCode, String data) {
        this.listener.onResponse(resultCode, "queryCreatorCode", data);
    }
}
