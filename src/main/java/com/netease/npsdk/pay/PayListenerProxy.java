/*
 * Forwards pay results to whichever listener proxy last set and drops them while none is set, so
 * holders keep one object while the real listener changes.
 */
package com.netease.npsdk.pay;

public class PayListenerProxy implements NPPayListener {
    NPPayListener realObject;
    public void proxy(NPPayListener mListener) {
      this.realObject = mListener;
    }

    @Override
    public void paySuccess(String orderId) {
      if (realObject != null) {
        realObject.paySuccess(orderId);
      }
    }

    @Override
    public void payFail(int errorCode, String msg) {
      if (realObject != null) {
        realObject.payFail(errorCode, msg);
      }
    }

}
