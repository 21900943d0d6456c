package com.welsalix.tool.share.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsalix.tool.NeshShareTool;
import com.welsalix.tool.share.callback.WelsalixShareListener;

/**
 * Hears the tweet composer's upload result and reports it to the current share listener.
 */
public class TwitterShareReceiver extends BroadcastReceiver {

    static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";
    static final String UPLOAD_FAILURE = "com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE";

    @Override
    public void onReceive(Context context, Intent intent) {
        WelsalixShareListener listener = NeshShareTool.getInstance(context).getShareListener();
        if (listener == null) {
            return;
        }
        if (UPLOAD_SUCCESS.equals(intent.getAction())) {
            listener.onShareSuccess();
        } else if (UPLOAD_FAILURE.equals(intent.getAction())) {
            listener.onShareFail();
        }
    }
}
