/*
 * Channel account actions. login and logout return void, so the NEOnlineLoginListener given to
 * setUserListener is the interface's only way to send results back.
 */
package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineLoginListener;

public interface IUserManager {
    void login(Activity activity, Object customData);

    void logout(Activity activity, Object customData);

    void setUserListener(Activity activity, NEOnlineLoginListener loginListener);
}
