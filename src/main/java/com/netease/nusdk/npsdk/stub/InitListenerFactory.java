/*
 * Holds the NEOnlineInitListener from setInitListener in a static field so that other code can
 * read it through getInitListener. The field stays null until setInitListener has run.
 */
package com.netease.nusdk.npsdk.stub;

import android.content.Context;

import com.netease.nusdk.base.IInitListener;
import com.netease.nusdk.helper.NEOnlineInitListener;

/**
 * 如果SDK通过接口IInitListener来通知初始化成功与否，则需要在实现的类中提供setInitListener方法。
 */
public class InitListenerFactory implements IInitListener {
    private static NEOnlineInitListener mInitListener = null;
    public static NEOnlineInitListener getInitListener(){
        return mInitListener;
    }

    @Override
    public void setInitListener(Context context, NEOnlineInitListener initListener) {
        mInitListener = initListener;
    }
}
