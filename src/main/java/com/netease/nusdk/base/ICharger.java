/*
 * Payment entry points of a channel adapter. createOrder reports its outcome through DoAfter
 * rather than a return value.
 */
package com.netease.nusdk.base;

import android.content.Context;

import java.util.Map;

public interface ICharger {
    void charge(Context context, PayInfo payInfo);

    void pay(Context context, PayInfo payInfo);

    void createOrder(Context context, PayInfo payInfo, DoAfter after, Map other);
}
