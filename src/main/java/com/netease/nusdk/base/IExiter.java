/*
 * Channel exit step; the result comes back through the given NEOnlineExitListener.
 */
package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineExitListener;

public interface IExiter {
    void exit(Activity activity, NEOnlineExitListener listener);
}
