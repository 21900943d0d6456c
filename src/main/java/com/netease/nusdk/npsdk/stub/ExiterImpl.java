package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.util.Log;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.nusdk.base.IExiter;
import com.netease.nusdk.helper.NEOnlineExitListener;

/**
 * NPSDK shows no exit screen of its own, so after telling it about the exit the game is answered
 * with onNoExiterProvide and shows its own exit dialog.
 */
public class ExiterImpl implements IExiter {
    private static final String TAG = "NUSDK_npsdk_abroad";

    @Override
    public void exit(Activity activity, NEOnlineExitListener listener) {
        Log.e(TAG, "exit");
        NPSDKHelper.exit(activity);
        listener.onNoExiterProvide();
    }
}
