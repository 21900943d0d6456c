/*
 * Adapts a withdraw permission result into an NECommonApiListener response. The result code and
 * data pass through unchanged under the fixed name "withdrawSupport", and the listener must be
 * non-null.
 */
package com.netease.nusdk.account;

import com.netease.nusdk.creatorcode.CreatorCodeCallback;
import com.netease.nusdk.helper.NECommonApiListener;

/**
 * 获取提现权限回调
 */
public final class WithdrawSupportCallback implements CreatorCodeCallback {
    private NEOnlineHelperImpl sdk;
    private final NECommonApiListener listener;

    public WithdrawSupportCallback(NEOnlineHelperImpl sdk, NECommonApiListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }
    
    @Override
    public final void onResult(int resultCode, String data) {
        this.listener.onResponse(resultCode, "withdrawSupport", data);
    }
}
