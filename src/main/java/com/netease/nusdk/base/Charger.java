/*
 * Starts a payment order for the current user, with a real-name pay check first when the cais
 * feature is on and the stored birthday does not mark the user as an adult. The user comes from
 * the CurrentUserHolder singleton, so INEOnlineUserHoloder.setOnlineUser or createUser must have
 * run before this. The actual OrderCreator.createOrder call sits inside a ResultCallback3. The
 * check either invokes that callback directly or hands it to a PayCheckTask on a new thread. When
 * the callback fires, it runs the order call on the main looper.
 */
package com.netease.nusdk.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.nusdk.account.CurrentUserHolder;
import com.netease.nusdk.account.OrderCreator;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.plugin.cais.CaisManager;
import com.netease.nusdk.plugin.cais.CaisResult;
import com.netease.nusdk.plugin.cais.CaisWorker;
import com.netease.nusdk.plugin.cais.NeCaisUtils;
import com.netease.nusdk.plugin.cais.PayCheckTask;
import com.netease.nusdk.plugin.cais.ResultCallback3;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值收银台方法入口
 */
public abstract class Charger implements ICharger{

    @Override
    public void createOrder(final Context context, final PayInfo info, final DoAfter before, final Map other) {
        final OrderCreator orderCreator = new OrderCreator();

        NEOnlineUser uuser = CurrentUserHolder.getInstance().user;
        // Without a user, the method reports through before.afterFailed and skips the cais check
        // entirely.
        if (uuser == null) {
            //没有登录，或用户信息没有设置
            before.afterFailed("user id is null", null);
            return;
        }
        // Final copy so the anonymous callback can capture it; the id and token are read only when
        // the callback fires.
        final NEOnlineUser user = uuser;

        //在实名制之后，回到主线程继续创建订单
        ResultCallback3 target = new ResultCallback3() {
            @Override
            public void onResult(CaisResult obj) {
                // Already on the main thread, as when called from the UI with the feature off or
                // an adult user, the order runs inline; a call from the PayCheckTask thread is
                // posted to the main looper instead.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    orderCreator.createOrder(context, before, info, user.getChannelUserId(), user.getToken(), other);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        orderCreator.createOrder(context, before, info, user.getChannelUserId(), user.getToken(), other);
                    }
                });

            }
        };

        CaisManager cm = CaisManager.getInstance();
        Log.e(CaisManager.TAG, "payCheck");

        // With the feature off, the order proceeds at once with a null result.
        if (!NeCaisUtils.isCaisTurnOn(context)) {
            Log.e(CaisManager.TAG, "cais function is not turned on.");
            target.onResult(null);
            return;
        }
        // Reads realBirthday from the user's cais JSON; JSON that fails to parse leaves an empty
        // birthday for isAdult to judge.
        String strUserCais = CurrentUserHolder.getInstance().user.getCaisInfo();
        String realBirthday;
        try {
            JSONObject userCaisObj = new JSONObject(strUserCais);
            realBirthday = userCaisObj.optString("realBirthday");
        } catch (JSONException e) {
            e.printStackTrace();
            realBirthday = "";
        }
        if (!NeCaisUtils.isAdult(realBirthday)) {
            Log.e(CaisManager.TAG, "current user is not adult.");
            // With no worker registered, the method returns without calling target, so no order is
            // created and before receives no callback.
            if (cm.worker == null) {
                return;
            }
            CaisWorker worker = cm.worker;
            Log.e(CaisWorker.TAG, "payCheck>>>");
            // The pay check runs off the main thread, and target is handed to the task.
            new Thread(new PayCheckTask(worker, info, target)).start();
        } else {
            target.onResult(null);
        }
    }
}
