package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.helper.NEOnlineInitListener;

/**
 * Implemented by a channel that reports its init result. Loaded by this exact name to check for
 * support.
 */
public interface IInitListener {
    void setInitListener(Context context, NEOnlineInitListener initListener);
}
