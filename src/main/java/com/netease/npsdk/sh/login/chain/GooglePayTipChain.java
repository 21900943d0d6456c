/*
 * Link that checks whether Google Play billing is usable before login goes on. It is skipped when
 * the region's login style is 1, and the check runs only when Google Play is the only configured
 * pay type. initGooglePlay answers through a callback: status 3 shows GoogleServiceTipFragment and
 * does not continue the chain from this class, while status 0 or any other value continues.
 */
package com.netease.npsdk.sh.login.chain;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.base.NPPayType;
import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.GoogleServiceTipFragment;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.utils.LogHelper;

public class GooglePayTipChain extends BaseLoginProcessChain {
    @Override
    public void disposeChain(BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log("GooglePayTipChain");
        Activity activity = chainManager.getActivity();
        NPUserInfo userInfo = chainManager.getUserInfo();
        if (SDKConfig.getRegionConfig().getLoginStyle() == 1) {
            disposeNextChain(chainManager);
        } else {
            checkGooglePay(activity, chainManager, userInfo);
        }
    }

    /**
     * @brief 检查google play的可用状态
     */
    public void checkGooglePay(Context mContext, BaseChainManager absChainManager, NPUserInfo userinfo) {
        //仅在只有google play支付的时候，对google play进行检查
        if (SDKConfig.getRegionConfig().getPayTypes() != null && SDKConfig.getRegionConfig().getPayTypes().size() == 1 &&
                SDKConfig.getRegionConfig().getPayTypes().get(0).getType() == NPPayType.PAY_TYPE_GOOGLE) {
            // Reached only when all three conditions hold. A pay-type list of just [GOOGLE] starts
            // the check, while a null list, an empty list, or [GOOGLE, other] takes the else
            // branch and continues without checking.
            NPUserCenter.instance().initGooglePlay(new MyBillingImpl.initResponseListener() {
                @Override
                public void onResp(int status) {
                    if (status == 0) {//google play正常
                        disposeNextChain(absChainManager);
                    } else if (status == 3) {//google play服务不可用
                        GoogleServiceTipFragment fragment = new GoogleServiceTipFragment();
                        // mContext is cast to Activity, so callers must pass an Activity;
                        // disposeChain passes the manager's activity.
                        fragment.showAllowingStateLoss(((Activity) mContext).getFragmentManager(), GoogleServiceTipFragment.class.getSimpleName());
                    } else {//其他默认
                        disposeNextChain(absChainManager);
                    }
                }
            });
        } else {//不检查
            disposeNextChain(absChainManager);
        }
    }
}
