/*
 * Holds the shared state a login chain runs against: the activity, user info, option flags and the
 * step now running. Each step records itself here through setCurrentChain when it starts, and
 * continueProcess later hands control to that step's successor, so a step can pause for async work
 * and resume through the manager.
 */
package com.netease.npsdk.sh.login.chain.base;

import android.app.Activity;

import com.netease.npsdk.usercenter.NPUserInfo;

public abstract class BaseChainManager {
    protected Activity activity;
    protected NPUserInfo userInfo;
    protected Params params = new Params();
    protected BaseLoginProcessChain mCurrentChain;

    public Activity getActivity(){
        return activity;
    }

    public NPUserInfo getUserInfo() {
        return userInfo;
    }

    public Params getParams() {
        return params;
    }

    public void setCurrentChain(BaseLoginProcessChain currentChain) {
        mCurrentChain = currentChain;
    }
    public BaseLoginProcessChain getCurrentChain() {
        return mCurrentChain;
    }

    /**
     * Does nothing until a step has run or when the current step is the last one; otherwise the
     * successor's disposeChain makes it current.
     */
    public void continueProcess() {
        if (mCurrentChain != null && mCurrentChain.getNextChain() != null) {
            mCurrentChain.getNextChain().disposeChain(this);
        }
    }

    /**
     * Setters return this so flag calls can be chained.
     */
    public static class Params {
        public boolean saveToAccountList;
        public boolean isPageLogin;

        public Params setSaveToAccountList(boolean saveToAccountList) {
            this.saveToAccountList = saveToAccountList;
            return this;
        }

        public boolean isSaveToAccountList() {
            return saveToAccountList;
        }
        public Params setPageLogin(boolean pageLogin) {
            isPageLogin = pageLogin;
            return this;
        }
        public boolean isPageLogin(){
            return isPageLogin;
        }
    }
}
