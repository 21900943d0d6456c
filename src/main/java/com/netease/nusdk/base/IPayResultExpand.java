/*
 * Registers a listener, tied to an activity, for a channel's extended payment results.
 */
package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEPayResultExtendListener;

public interface IPayResultExpand {
    void setPayResultExtendListener(Activity activity, NEPayResultExtendListener listener);
}
