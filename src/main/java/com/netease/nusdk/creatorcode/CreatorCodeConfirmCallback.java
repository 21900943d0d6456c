/*
 * Connects the stop-support confirmation to the server and back to the UI. confirm submits an
 * empty creator code, and the result becomes a message for the creator code fragment's handler,
 * which updates the views on its looper.
 */
package com.netease.nusdk.creatorcode;

import android.os.Message;

final class CreatorCodeConfirmCallback implements CreatorCodeConfirmListener, CreatorCodeCallback {

    private CreatorCodeFragment fragment;

    CreatorCodeConfirmCallback(CreatorCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void confirm() {
        // Submitting an empty code is the stop request, and this same object receives its result.
        CreatorCodeManager.submitCreatorCode(fragment.getActivity(), "", this);
    }

    @Override
    public final void onResult(int errorCode, String detail) {
        //取消支持，清空创作者ShortID后的回调在此处执行

        Message msg = fragment.handler.obtainMessage();

        // Any code not listed here, such as -1, leaves what at 0. The handler's default branch
        // ignores 0, so no toast or state change follows.
        if (errorCode == 0) {
            //取消支持成功，进入未支持状态
            msg.what = 103;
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

        fragment.handler.sendMessage(msg);
    }

}
