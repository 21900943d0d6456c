/*
 * Link that shows the new-user agreement and privacy dialog when ProtocolManager says it is
 * needed, and otherwise continues to the next link.
 */
package com.netease.npsdk.sh.login.chain;

import android.app.Activity;

import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.sh.protocol.NewUserProtocolSureFragment;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.utils.LogHelper;

public class PrivacyProtocolChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log("PrivacyProtocolChain");
        Activity mContext = chainManager.getActivity();
        if (ProtocolManager.shouldShowAgreementPrivacy(mContext)) {
            NewUserProtocolSureFragment agreementPrivacyFragment = new NewUserProtocolSureFragment();
            // This branch has no disposeNextChain call, so the following links are not run from
            // this class.
            agreementPrivacyFragment.showDialogFragment(mContext.getFragmentManager());
        } else {
            disposeNextChain(chainManager);
        }
    }
}
