/*
 * Dialog key listener that consumes the back key, so the stop-support alert cannot be closed with
 * it.
 */
package com.netease.nusdk.creatorcode;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CreatorCodeAlertKeyListener implements DialogInterface.OnKeyListener {

    private CreatorCodeAlertFragment fragment;

    CreatorCodeAlertKeyListener(CreatorCodeAlertFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes both the down and up events of back. Any other key returns
            // false and gets default handling.
            return true;
        }
        return false;
    }

}
