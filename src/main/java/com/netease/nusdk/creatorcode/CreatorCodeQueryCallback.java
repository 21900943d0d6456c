/*
 * Turns a query result into a handler message. Code 0 shows the supported state with the returned
 * code. Any other code, including -1 for no supported creator and every error, shows the empty
 * input state.
 */
package com.netease.nusdk.creatorcode;

import android.os.Message;

final class CreatorCodeQueryCallback implements CreatorCodeCallback {

    private CreatorCodeFragment fragment;

    CreatorCodeQueryCallback(CreatorCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int errorCode, String detail) {
        Message msg = fragment.handler.obtainMessage();
        if (errorCode == 0) {
            msg.what = 101;
            msg.obj = detail;
        } else {
            msg.what = 100;
        }

        fragment.handler.sendMessage(msg);
    }

}
