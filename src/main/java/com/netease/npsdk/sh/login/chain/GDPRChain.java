/*
 * Link that shows a data-collection declaration to users in the EU region whose stored
 * collect-declare flag is 0, and otherwise passes straight to the next link. While the dialog is
 * shown, this class does not continue the chain.
 */
package com.netease.npsdk.sh.login.chain;

import android.app.Activity;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.sh.login.gdpr.ConfirmWithDrawFragment;
import com.netease.npsdk.sh.login.gdpr.dialog.CollectDeclareFragment;
import com.netease.npsdk.utils.LogHelper;

public class GDPRChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log("GDPRChain");
        Activity mContext = chainManager.getActivity();
        // equalsIgnoreCase matches "eu" or "EU" and returns false for a null region, so a missing
        // region falls through to disposeNextChain. A stored flag other than 0 also skips the
        // dialog.
        if ("EU".equalsIgnoreCase(SDKConfig.instance().getGlobalRegion()) && SpUtils.getCollectDeclareFlag(mContext) == 0) {
            showCollectDeclare(mContext);
        } else {
            disposeNextChain(chainManager);
        }
    }

    /**
     * 欧盟电子资料收集声明弹窗
     */
    public void showCollectDeclare(Activity activity) {
        CollectDeclareFragment collectDeclareFragment = new CollectDeclareFragment();
        collectDeclareFragment.showAllowingStateLoss(activity.getFragmentManager(), ConfirmWithDrawFragment.class.getName());
    }
}
