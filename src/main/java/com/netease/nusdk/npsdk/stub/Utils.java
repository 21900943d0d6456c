/*
 * Reports whether NUSDK's IInitListener interface can be loaded through the context's class
 * loader, so that callers use the optional init-listener route only when the running NUSDK
 * provides it.
 */
package com.netease.nusdk.npsdk.stub;

import android.content.Context;
import android.util.Log;

/**
 * NUSDK提供的部分接口是可选的，需要提供接口是否支持的判断方法。
 */
public class Utils {
    public static String TAG = "NUSDK_npsdk_abroad";

    public static boolean isInitListenerSupport(Context context) {
        try {
            String IINIT_LISTENER_CLASS_NAME="com.netease.nusdk.base.IInitListener";
            // A missing class throws ClassNotFoundException, which is caught below and turned into
            // false.
            Class loadClass = context.getClassLoader().loadClass(IINIT_LISTENER_CLASS_NAME);
            if (loadClass != null) {
                Log.e(TAG, "isInitListenerSupport true");
                return true;
            }
        } catch (Exception e) {
            Log.d(TAG, "com.netease.nusdk.base.IInitListener not found");
        }
        return false;
    }
}
