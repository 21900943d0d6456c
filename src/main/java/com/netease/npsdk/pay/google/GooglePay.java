/*
 * Runs one purchase for an order through the shared MyBillingImpl singleton. launchPay checks the
 * billing connection, then queries existing purchases for the order's product type. Only when that
 * query returns false does it cache the order and start the billing flow. Results reach the
 * caller's NPPayListener through callbackToPay, either at once on failure or later through the
 * purchase listener set just before the flow starts.
 */
package com.netease.npsdk.pay.google;

import android.app.Activity;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.sh.tool.GoogleUtils;
import com.netease.npsdk.utils.LogHelper;

public class GooglePay {

    private Activity mActivity;
    private OrderInfo mOrderInfo;
    private NPPayListener mPayInterface;
    final String TAG = GooglePay.class.getName();
    private MyBillingImpl billingImpl;

    public GooglePay(Activity activity, OrderInfo orderInfo) {
        this.mActivity = activity;
        this.mOrderInfo = orderInfo;
        billingImpl = MyBillingImpl.getInstance();
    }

    /**
     * 调用库存的查询
     */
    public boolean checkInventory() {
        // Starts true so a disconnected service gives the same result as a blocking query, which
        // launchPay treats as failure.
        boolean queryFromCache = true;
        if (!MyBillingImpl.getInstance().isServiceConnected()) {
            GoogleUtils.showPayErrorToast(mActivity, MyBillingImpl.getInstance().initResponseCode);
        } else {
            // product type 2 is a subscription
            if (mOrderInfo.getProductType() == 2) {
                queryFromCache = billingImpl.querySubsPurchases();
            } else {
                queryFromCache = billingImpl.queryInAppPurchases();
            }
        }
        return queryFromCache;
    }

    public void launchPay(NPPayListener payInterface) {
        mPayInterface = payInterface;
        if (!MyBillingImpl.getInstance().isServiceConnected()) {
            // A reconnect is started, but this call still reports failure, so the caller has to
            // pay again once connected.
            MyBillingImpl.getInstance().connectToBillingServer(false, null);
            GoogleUtils.showPayErrorToast(mActivity, MyBillingImpl.getInstance().initResponseCode);
            callbackToPay(false);
        } else {
            if (checkInventory()) {
                GoogleUtils.showPayErrorToast(mActivity, MyBillingImpl.getInstance().initResponseCode);
                callbackToPay(false);
            } else {
                pay(mActivity);
            }
        }
    }

    private void pay(final Activity activity) {
        // Set before the flow is launched so the result has a listener; it replaces any earlier
        // listener on the shared singleton.
        billingImpl.setPurchaseListener(new MyBillingImpl.PurchaseComposeListener() {
            @Override
            public void onPurchase(boolean isSuccess) {
                callbackToPay(isSuccess);
            }
        });
        GoogleConfigs.getInstance(activity).addOrderToCache(mOrderInfo.toJsonString(), mOrderInfo.getProductType());
        LogHelper.log("mOrderInfo" + mOrderInfo.toJsonString());
        billingImpl.launchBillingFlow(mOrderInfo.getProductId(), mOrderInfo.getOldProductId(),
                mOrderInfo.getProductType(), activity);
    }

    /**
     * With a null listener the result is dropped; failures always report code -1 with an empty
     * message.
     */
    private void callbackToPay(boolean isSuccess) {
        if (isSuccess) {
            if (mPayInterface != null) {
                mPayInterface.paySuccess("");
            }
        } else {
            if (mPayInterface != null) {
                mPayInterface.payFail(-1, "");
            }
        }
    }
}
