/*
 * Application subclass whose onCreate runs the base setup first and then passes this application
 * to NPSDKHelper.initApplication.
 */
package com.netease.nusdk.helper;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.nusdk.base.IApplication;

public class NEOnlineApplication extends IApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        NPSDKHelper.initApplication(this);
    }
}
