/*
 * Application class that hands itself to Utils in onCreate, after super.onCreate, so static
 * helpers can reach the context.
 */
package com.netease.nusdk.base;

import androidx.multidex.MultiDexApplication;

import com.netease.nusdk.utils.Utils;

public class IApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.setApplicationContext(this);
    }
}
