/*
 * Contract for a payment entry point: init with a context, then pay with an activity, item and
 * listener.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.helper.NPPayInfo;

public interface PayManager {

  void init(Context mContext);
  void pay(Activity activity,NPPayInfo payItem, NPPayListener mListener);
}
