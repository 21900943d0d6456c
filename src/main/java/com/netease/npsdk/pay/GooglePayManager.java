/*
 * Exposes product-detail queries through the generic manager invoke entry point. The command
 * "queryProductDetails" with a String[] and an Integer forwards them, together with a listener, to
 * the MyBillingImpl singleton. The lifecycle hooks do nothing.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.app.Application;

import com.netease.npsdk.base.BaseManager;
import com.netease.npsdk.common.ProductDetailsResponseListener;
import com.netease.npsdk.pay.google.MyBillingImpl;

public class GooglePayManager extends BaseManager {
    private static final String TAG = GooglePayManager.class.getSimpleName();

    public GooglePayManager() {
    }

    @Override
    public void onAppCreate(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy() {

    }
    /**
     * Hands the lookup to the shared billing singleton, and results arrive only through the
     * listener, never as a return value.
     */
    private void queryProductDetails(String[] strings,int type,ProductDetailsResponseListener listener){
        MyBillingImpl.getInstance().queryProducts(strings,type,listener);
    }

    @Override
    public Object invoke(String s, Object... args) {
        if ("queryProductDetails".equals(s)) {
            if (args != null && args.length > 0 && args[0] instanceof String[]&&args[1] instanceof Integer) {
                queryProductDetails((String[]) args[0],(Integer)args[1],(ProductDetailsResponseListener) args[2]);
            }
        }

        // Reached for every command, handled or not, so callers always get the base class's result
        // back.
        return super.invoke(s, args);
    }
}
