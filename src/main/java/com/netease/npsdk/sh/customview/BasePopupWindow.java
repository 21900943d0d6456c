package com.netease.npsdk.sh.customview;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow whose dismiss() can be switched off, so outside touches and the back key do not
 * close it. close() always closes it.
 */
public class BasePopupWindow extends PopupWindow {

    private boolean customDismiss = true;

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * false makes dismiss() do nothing until close() is called.
     */
    public void setCustomDissmiss(boolean customDismiss) {
        this.customDismiss = customDismiss;
    }

    @Override
    public void dismiss() {
        if (customDismiss) {
            super.dismiss();
        }
    }

    public void close() {
        super.dismiss();
    }
}
