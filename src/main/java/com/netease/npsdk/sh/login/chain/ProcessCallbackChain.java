/*
 * Final link of the post-login chain: it reports login success for the manager's activity and user
 * info through WelsalixLoginUtils.
 */
package com.netease.npsdk.sh.login.chain;

import android.app.Activity;

import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.utils.LogHelper;

public class ProcessCallbackChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log("processCallbackChain");
        Activity mContext = chainManager.getActivity();
        NPUserInfo userInfo = chainManager.getUserInfo();
        // There is no disposeNextChain call, so any link set after this one would not run.
        WelsalixLoginUtils.getInstance().callbackToLoginSuccess(mContext, userInfo);
    }
}
