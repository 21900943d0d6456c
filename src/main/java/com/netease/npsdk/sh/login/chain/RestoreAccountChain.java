/*
 * Link that offers to restore an account that has a cancellation applied, and otherwise continues
 * normally. It reads the cancel flag and the remaining time from the static UserInfo and shows
 * RestoreAccountFragment. Login then ends through the fragment's button callback instead of
 * through the chain.
 */
package com.netease.npsdk.sh.login.chain;

import android.app.Activity;

import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.sh.login.gdpr.RestoreAccountFragment;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;

public class RestoreAccountChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log("RestoreAccountChain");
        // Only a cancel-apply value of 1 shows the restore dialog; any other value continues the
        // chain.
        if (UserInfo.getCancelApply() == 1) {
            final RestoreAccountFragment restoreAccountFragment = RestoreAccountFragment.newInstance(UserInfo.getAccountRemainTime());
            final Activity activity = chainManager.getActivity();
            final NPUserInfo userinfo = chainManager.getUserInfo();
            restoreAccountFragment.showAllowingStateLoss(activity.getFragmentManager(), RestoreAccountFragment.class.getSimpleName());
            restoreAccountFragment.setOnButtonCallback(new RestoreAccountFragment.OnButtonCallback() {
                @Override
                public void onConfirm() {
                    // Confirm reports success directly, so the later links (customer message,
                    // Google Play tip, welcome view) are not run on this path.
                    WelsalixLoginUtils.getInstance().callbackToLoginSuccess(activity, userinfo);
                }

                @Override
                public void onCancel() {
                    // Cancel closes the dialog first, then reports failure with the message
                    // "Cancel the recovery".
                    restoreAccountFragment.close();
                    WelsalixLoginUtils.getInstance().callbackToLoginFailed(activity, "Cancel the recovery");
                }
            });
        } else {
            disposeNextChain(chainManager);
        }
    }
}
