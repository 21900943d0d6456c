/*
 * Holds the head of a login-processing chain together with the activity, user info and optional
 * Params that each link reads back through the manager. process() starts the head link, and each
 * link then decides whether to continue. getLoginChains builds the standard post-login order:
 * config request, privacy agreement, account restore, customer message, Google Play tip, welcome
 * view and finally the success callback.
 */
package com.netease.npsdk.sh.login.chain;

import android.app.Activity;

import com.netease.npsdk.sh.login.chain.base.BaseChainManager;
import com.netease.npsdk.sh.login.chain.base.BaseLoginProcessChain;
import com.netease.npsdk.usercenter.NPUserInfo;

public class LoginSuccessChainManager extends BaseChainManager {

    protected BaseLoginProcessChain chains;

    public LoginSuccessChainManager(BaseLoginProcessChain chains, Activity mActivity, NPUserInfo userInfo) {
        this.chains = chains;
        this.activity = mActivity;
        this.userInfo = userInfo;
    }

    /**
     * Only this constructor sets params, which links such as UploadSaveAccountChain read through
     * getParams().
     */
    public LoginSuccessChainManager(BaseLoginProcessChain chains, Activity mActivity, NPUserInfo userInfo, Params params) {
        this.chains = chains;
        this.activity = mActivity;
        this.userInfo = userInfo;
        this.params = params;
    }

    public void process() {
        // A null head makes process() a no-op, so no link and no callback runs.
        if (chains != null) {
            chains.disposeChain(this);
        }
    }

    /**
     * 第三方登录成功 或者 官方账号登录成功 处理后续流程的链条
     *
     * @return 头 chain
     */
    public static BaseLoginProcessChain getLoginChains() {
        // Every call builds new link objects, so chains returned by separate calls share no
        // instances.
        RequestLoginConfigChain requestLoginConfigChain = new RequestLoginConfigChain();
        CustomerMessageChain loginPromptChain = new CustomerMessageChain();
        PrivacyProtocolChain protocolSureChain = new PrivacyProtocolChain();
        RestoreAccountChain restoreAccountChain = new RestoreAccountChain();
        GooglePayTipChain googlePayTipChain = new GooglePayTipChain();
        WelcomeChain welcomeChain = new WelcomeChain();
        ProcessCallbackChain giveCallbackChain = new ProcessCallbackChain();

        requestLoginConfigChain.setNextChain(protocolSureChain);
        protocolSureChain.setNextChain(restoreAccountChain);
        restoreAccountChain.setNextChain(loginPromptChain);
        loginPromptChain.setNextChain(googlePayTipChain);
        googlePayTipChain.setNextChain(welcomeChain);
        welcomeChain.setNextChain(giveCallbackChain);
        return requestLoginConfigChain;
    }

    /**
     * Returns the same sequence as getLoginChains, built from new instances.
     */
    public static BaseLoginProcessChain getPageLoginChains() {
        return getLoginChains();
    }
}
