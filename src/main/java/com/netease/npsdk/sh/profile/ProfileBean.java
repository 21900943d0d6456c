/*
 * Holds a menu item code together with an unread flag, exposed through plain getters and setters.
 */
package com.netease.npsdk.sh.profile;

public class ProfileBean {
    int itemCode;
    boolean unRead;

    public int getItemCode() {
        return itemCode;
    }

    public void setItemCode(int itemCode) {
        this.itemCode = itemCode;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }
}
