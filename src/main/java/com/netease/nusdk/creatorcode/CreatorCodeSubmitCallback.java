/*
 * Turns a submit result into a handler message. Success shows a toast and the supported state with
 * the submitted code, 1 shows the invalid-code toast, and -2 and 2 show the failure toast.
 */
package com.netease.nusdk.creatorcode;

import android.os.Message;

final class CreatorCodeSubmitCallback implements CreatorCodeCallback {

    private CreatorCodeFragment fragment;

    CreatorCodeSubmitCallback(CreatorCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int errorCode, String detail) {
        Message msg = fragment.handler.obtainMessage();

        if (errorCode == 0) {
            //提交成功，进入已支持状态
            msg.what = 102;
            msg.obj = detail;
        } else if (errorCode == -2) {
            //助力失败
            msg.what = 105;
        } else if (errorCode == 1) {
            //ShortID不合法
            msg.what = 104;
        } else if (errorCode == 2) {
            //助力失败
            msg.what = 105;
        }

        // Any other code leaves what at 0, which the handler's default branch ignores.
        fragment.handler.sendMessage(msg);
    }

}
