/*
 * One step in a singly linked login chain: subclasses extend disposeChain, whose base version only
 * marks the step as current on the manager, and call disposeNextChain to advance, which stops
 * quietly at the end of the list.
 */
package com.netease.npsdk.sh.login.chain.base;

public abstract class BaseLoginProcessChain {
    protected BaseLoginProcessChain nextChain;

    public void setNextChain(BaseLoginProcessChain nextChain) {
        this.nextChain = nextChain;
    }

    public BaseLoginProcessChain getNextChain() {
        return nextChain;
    }

    protected void disposeNextChain(BaseChainManager absChainManager) {
        if (getNextChain() != null) {
            getNextChain().disposeChain(absChainManager);
        }
    }

    public void disposeChain(BaseChainManager absChainManager) {
        absChainManager.setCurrentChain(this);
    }
}
