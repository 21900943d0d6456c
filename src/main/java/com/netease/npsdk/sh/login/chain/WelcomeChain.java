/*
 * Link that shows the welcome view, with the switch-account option when the region sets it to 1,
 * and then always continues to the next link.
 */
package com.netease.npsdk.sh.login.chain;

import android.app.Activity;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.usercenter.WelcomeView;
import com.netease.npsdk.utils.LogHelper;

public class WelcomeChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log("WelcomeChain");
        Activity activity = chainManager.getActivity();
        // The view is skipped for a null, finishing or destroyed activity, but disposeNextChain
        // still runs, so the chain continues either way.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            boolean openSwitchAccount = SDKConfig.getRegionConfig().getSwitchAccountEnable() == 1;
            WelcomeView wlc = new WelcomeView();
            wlc.show(activity, openSwitchAccount);
        }
        disposeNextChain(chainManager);
    }
}
