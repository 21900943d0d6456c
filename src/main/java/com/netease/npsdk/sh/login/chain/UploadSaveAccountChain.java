/*
 * Link that finishes account bookkeeping after login. It uploads the FCM push token and other
 * info, optionally refreshes the saved account list, and records the latest account. It has no
 * disposeNextChain call, so it ends any chain it is placed in.
 */
package com.netease.npsdk.sh.login.chain;

import android.app.Activity;

import com.netease.npsdk.push.PushUtils;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.LogHelper;

public class UploadSaveAccountChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        Activity mContext = chainManager.getActivity();
        LogHelper.log("ProcessAccountChain");
        //登录成功 上传FCM Token
        PushUtils.pushFCMToken(mContext);
        // 上传信息
        ToolUtils.upLoadInfo(mContext);
        // Requires getParams() to return a Params object, as the four-argument
        // LoginSuccessChainManager constructor provides. Filtering runs before the history update.
        if (chainManager.getParams().isSaveToAccountList()) {
            //1 删除无效账号
            WelsalixLoginUtils.filterInvalidAccounts();
            //2 更新历史登录列表
            AccountUtil.updateHistoryAccount(mContext, NPUserCenter.instance().accountList);
        }
        //3 记录最新登录账号
        AccountUtil.recordAccount(mContext, true);
    }
}
