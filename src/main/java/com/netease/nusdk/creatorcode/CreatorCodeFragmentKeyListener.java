/*
 * Dialog key listener that consumes the back key, so the creator code dialog closes only through
 * its close button.
 */
package com.netease.nusdk.creatorcode;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CreatorCodeFragmentKeyListener implements DialogInterface.OnKeyListener {

    private CreatorCodeFragment fragment;

    CreatorCodeFragmentKeyListener(CreatorCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // true consumes back. false lets any other key through to default handling.
            return true;
        }
        return false;
    }

}
