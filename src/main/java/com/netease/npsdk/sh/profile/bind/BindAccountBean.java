package com.netease.npsdk.sh.profile.bind;

/**
 * One entry of the bound-account list: the login type, its bind status (1 = bound) and the
 * account shown for it.
 */
public class BindAccountBean {

    private long type;
    private long status;
    private String account;

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
