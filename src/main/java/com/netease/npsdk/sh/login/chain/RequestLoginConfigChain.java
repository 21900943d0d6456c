/*
 * First link of the post-login chain. It requests the post-login configuration and waits for the
 * callback. Success continues the chain, while failure closes all fragments and reports a login
 * failure, ending the chain.
 */
package com.netease.npsdk.sh.login.chain;

import android.app.Activity;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.utils.LogHelper;

public class RequestLoginConfigChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log(RequestLoginConfigChain.class.getSimpleName());
        Activity activity = chainManager.getActivity();
        chainManager.getUserInfo();
        SDKConfig.instance().requestPostLoginConfig(activity, new NeInitCallBack() {
            @Override
            public void onInitSuccess() {
                disposeNextChain(chainManager);
            }

            @Override
            public void onInitFail(String err) {
                // Fragments are closed before the failure is reported with the fixed message
                // "RequestLoginConfig failed".
                WelsalixLoginUtils.getInstance().closeAllFragment(activity);
                WelsalixLoginUtils.getInstance().callbackToLoginFailed(activity, "RequestLoginConfig failed");
            }
        });
    }
}
