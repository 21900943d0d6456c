/*
 * Link that shows a login prompt to visitor-type logins, with timing kept per user in the
 * "LoginPrompt" preferences, and otherwise continues the chain. While the prompt is shown, this
 * class does not continue.
 */
package com.netease.npsdk.sh.login.chain;

import android.app.Activity;
import android.content.SharedPreferences;

import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.sh.login.NeLoginPromptFragment;
import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;

public class VisitorTipChain extends BaseLoginProcessChain {

    @Override
    public void disposeChain(BaseChainManager chainManager) {
        super.disposeChain(chainManager);
        LogHelper.log("VisitorTipChain");
        Activity activity = chainManager.getActivity();
        chainManager.getUserInfo();
        SharedPreferences spLoginPrompt = activity.getSharedPreferences("LoginPrompt", 0);
        // The stored value is a time keyed by the user id string, and -1 means none was stored,
        // which counts as due. Otherwise ToolUtils.isLoginPrompt compares it with the current time
        // in milliseconds to decide.
        long LoginPromptTime = spLoginPrompt.getLong(String.valueOf(UserInfo.getUserId()), -1);

        if (UserInfo.getLoginType() == LoginConst.LOGIN_TYPE_VISITOR
                && (LoginPromptTime == -1 || ToolUtils.isLoginPrompt(LoginPromptTime, System.currentTimeMillis()))) {
            NeLoginPromptFragment loginPromptFragment = new NeLoginPromptFragment();
            loginPromptFragment.show(activity.getFragmentManager(), "NeAnnouncementFragment");
        } else {
            disposeNextChain(chainManager);
        }
    }
}
