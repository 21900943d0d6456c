/*
 * Consumes the back key so the CAIS notice dialog stays open; other keys return false and get
 * default handling.
 */
package com.netease.nusdk.plugin.cais;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class UserCaisKeyListener implements DialogInterface.OnKeyListener {

    private UserCaisFragment fragment;

    UserCaisKeyListener(UserCaisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
