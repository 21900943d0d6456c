/*
 * Extra payment step of a channel, taking its own PayExtendInfo instead of PayInfo.
 */
package com.netease.nusdk.base;

import android.content.Context;

public interface IPayExtend {
    void payExtend(Context context, PayExtendInfo payExtendInfo);
}
