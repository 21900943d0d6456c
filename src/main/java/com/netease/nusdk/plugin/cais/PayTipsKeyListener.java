/*
 * Consumes the back key so the pay-tips dialog cannot be dismissed that way; every other key
 * returns false and keeps default handling.
 */
package com.netease.nusdk.plugin.cais;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PayTipsKeyListener implements DialogInterface.OnKeyListener {

    private PayTipsFragment fragment;

    PayTipsKeyListener(PayTipsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
