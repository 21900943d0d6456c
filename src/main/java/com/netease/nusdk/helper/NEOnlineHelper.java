/*
 * Static entry points a game calls into the SDK. Each method fetches the shared NEOnlineHelperImpl
 * singleton and either calls it directly or wraps the work in a task object posted through
 * Activity.runOnUiThread. Lifecycle calls, exit, login, logout, charge, the first pay overload,
 * the extended pay path and activity results are posted. Listener setup, the music query, the
 * three-argument-style pay overload, role data, data access, extend calls and common APIs run on
 * the caller's thread. setData, getData and callCommonApi handle a few keys or names themselves
 * and send every other one to the adapter factory's extend() object.
 */
package com.netease.nusdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.netease.nusdk.account.ActivityResultTask;
import com.netease.nusdk.account.ChargeRunnable;
import com.netease.nusdk.account.CreatorCodeQueryCallback;
import com.netease.nusdk.account.CreatorCodeSubmitCallback;
import com.netease.nusdk.account.DelayedStartRunnable;
import com.netease.nusdk.account.DestroyTask;
import com.netease.nusdk.account.ExitTask;
import com.netease.nusdk.account.InitRunnable;
import com.netease.nusdk.account.InitTask;
import com.netease.nusdk.account.LogoutTask;
import com.netease.nusdk.account.NEOnlineHelperImpl;
import com.netease.nusdk.account.PauseTask;
import com.netease.nusdk.account.PayExtendRunnable;
import com.netease.nusdk.account.PayRunnable;
import com.netease.nusdk.account.ResumeTask;
import com.netease.nusdk.account.RestartTask;
import com.netease.nusdk.account.StartTask;
import com.netease.nusdk.account.StopTask;
import com.netease.nusdk.account.WithdrawSupportCallback;
import com.netease.nusdk.base.IPayResultExpand;
import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.PayExtendInfo;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.creatorcode.CreatorCodeManager;
import com.netease.nusdk.usercenter.NeProfileActivity;
import com.netease.nusdk.utils.EncodedStrings;
import com.netease.nusdk.utils.Utils;

import java.lang.reflect.Method;
import java.util.Map;

public class NEOnlineHelper {
    /**
     * 初始化
     */
    public static void onCreate(Activity activity) {
        NEOnlineHelperImpl sInstance = NEOnlineHelperImpl.getInstance();
        // runOnUiThread runs the task at once when called on the UI thread and otherwise queues
        // it. This method can therefore return before initialization has run.
        activity.runOnUiThread(new InitRunnable(sInstance, activity));
    }

    /**
     * 开始
     */
    public static void onStart(Activity activity) {
        NEOnlineHelperImpl sInstance = NEOnlineHelperImpl.getInstance();
        activity.runOnUiThread(new StartTask(sInstance, activity));
    }

    /**
     * 停止
     */
    public static void onStop(Activity activity) {
        NEOnlineHelperImpl sInstance = NEOnlineHelperImpl.getInstance();
        activity.runOnUiThread(new StopTask(sInstance, activity));
    }

    /**
     * 恢复
     */
    public static void onResume(Activity activity) {
        NEOnlineHelperImpl sInstance = NEOnlineHelperImpl.getInstance();
        activity.runOnUiThread(new ResumeTask(sInstance, activity));
    }

    /**
     * 暂停
     */
    public static void onPause(Activity activity) {
        NEOnlineHelperImpl sInstance = NEOnlineHelperImpl.getInstance();
        activity.runOnUiThread(new PauseTask(sInstance, activity));
    }

    /**
     * 重启
     */
    public static void onRestart(Activity activity) {
        NEOnlineHelperImpl sInstance = NEOnlineHelperImpl.getInstance();
        activity.runOnUiThread(new RestartTask(sInstance, activity));
    }

    /**
     * 销毁
     */
    public static void onDestroy(Activity activity) {
        NEOnlineHelperImpl sInstance = NEOnlineHelperImpl.getInstance();
        activity.runOnUiThread(new DestroyTask(sInstance, activity));
    }

    /**
     * 退出
     */
    public static void exit(Activity activity, NEOnlineExitListener listener) {
        NEOnlineHelperImpl sInstance = NEOnlineHelperImpl.getInstance();
        activity.runOnUiThread(new ExitTask(sInstance, activity, listener));
    }

    /**
     * 登录
     */
    public static void login(Activity activity, Object callBackParams) {
        NEOnlineHelperImpl sInstance = NEOnlineHelperImpl.getInstance();
        // Login is posted as a DelayedStartRunnable carrying callBackParams, so no login outcome
        // is available when this method returns.
        activity.runOnUiThread(new DelayedStartRunnable(sInstance, activity, callBackParams));
    }

    /**
     * 注销
     */
    public static void logout(Activity activity, Object params) {
        NEOnlineHelperImpl sInstance = NEOnlineHelperImpl.getInstance();
        activity.runOnUiThread(new LogoutTask(sInstance, activity, params));
    }

    /**
     * 设置登录回调
     */
    public static void setLoginListener(Activity activity, NEOnlineLoginListener listener) {
        NEOnlineHelperImpl inst = NEOnlineHelperImpl.getInstance();
        // The listener is assigned immediately on the caller's thread rather than being queued
        // behind tasks posted earlier.
        inst.loginListener = listener;
        Log.i(inst.logTag, NEOnlineHelperImpl.class.getName() + ".setLoginListener");
        // A null listener is logged as the text null rather than causing an exception.
        Log.w(inst.logTag, IUtils.bytesToString(EncodedStrings.SET_LOGIN_LISTENER) + " lis = " + (listener == null ? "null" : listener));
    }

    /**
     * 游戏音乐是否允许播放
     */
    public static boolean isMusicEnabled(Activity activity) {
        NEOnlineHelperImpl inst = NEOnlineHelperImpl.getInstance();
        // Answered synchronously by queryActivityStub on the caller's thread, with no UI posting.
        boolean isMusicEnabled = inst.queryActivityStub(activity);
        return isMusicEnabled;
    }

    /**
     * 充值
     */
    public static void charge(Context context, String itemDesc, int unitPrice, int unitCount, String remain, String callbackUrl, NEOnlinePayResultListener payListener) {
        NEOnlineHelperImpl inst = NEOnlineHelperImpl.getInstance();
        Log.w(inst.logTag, IUtils.bytesToString(EncodedStrings.CHARGE) + " itemName = " + (itemDesc != null ? itemDesc : "null") + " price = " + unitPrice + " count = " + unitCount);
        Log.w(inst.logTag, IUtils.bytesToString(EncodedStrings.CHARGE) + " callBackInfo = " + (remain != null ? remain : "null") + " callBackUrl = " + (callbackUrl != null ? callbackUrl : "null"));

        // The PayInfo constructor takes callbackUrl before remain, the opposite of this method's
        // parameter order.
        PayInfo payInfo = new PayInfo(itemDesc, unitPrice, unitCount, callbackUrl, remain, payListener);
        // The cast throws ClassCastException for a non-Activity Context such as the application
        // context, so callers must pass an Activity.
        Activity activity = (Activity)context;
        activity.runOnUiThread(new ChargeRunnable(inst, context, payInfo));
    }

    /**
     * 支付
     */
    public static void pay(Context context, int price, String orderInfo, int patten, String remain, String productId, NEOnlinePayResultListener payListener) {
        NEOnlineHelperImpl inst = NEOnlineHelperImpl.getInstance();
        Log.w(inst.logTag, IUtils.bytesToString(EncodedStrings.PAY) + " price =" + price + " unitName = " + (orderInfo != null ? orderInfo : "null") + " count = " + patten);
        Log.w(inst.logTag, IUtils.bytesToString(EncodedStrings.PAY) + " callBackInfo = " + (remain != null ? remain : "null") + " callBackUrl = " + (productId != null ? productId : "null"));
        // orderInfo, price, patten and productId fill the same PayInfo slots that charge fills
        // with item description, unit price, unit count and callback URL. The log labels follow
        // those slot meanings.
        PayInfo payInfo = new PayInfo(orderInfo, price, patten, productId, remain, payListener);

        Activity activity = (Activity)context;
        // PayRunnable takes the PayInfo before the context, unlike ChargeRunnable.
        activity.runOnUiThread(new PayRunnable(inst, payInfo, context));
    }

    /**
     * 支付
     */
    public static void pay(Context context, int paymentType, String orderInfo, String callbackInfo, String callbackUrl, int pricetag, String cpInfo, String remain, NEOnlinePayResultListener payListener) {
        NEOnlineHelperImpl inst = NEOnlineHelperImpl.getInstance();
        // This overload is not posted. It calls the implementation directly on the caller's thread
        // and passes callbackInfo and callbackUrl ahead of orderInfo.
        inst.pay(context, paymentType, callbackInfo, callbackUrl, orderInfo, pricetag, cpInfo, remain, payListener);
    }

    /**
     * 扩展支付
     */
    public static void payExtend(Context context, int price, String itemName, String patten, String unitName, int unitCount, String remain, String callBackUrl, String orderInfo, NEOnlinePayResultListener payListener) {
        NEOnlineHelperImpl inst = NEOnlineHelperImpl.getInstance();
        Log.w(inst.logTag, IUtils.bytesToString(EncodedStrings.PAY_EXTEND) + " price =" + price + " unitName = " + (unitName != null ? unitName : "null") + " count = " + unitCount + " remain = " + (orderInfo != null ? orderInfo : "null"));
        Log.w(inst.logTag, IUtils.bytesToString(EncodedStrings.PAY_EXTEND) + " callBackInfo = " + (remain != null ? remain : "null") + " callBackUrl = " + (callBackUrl != null ? callBackUrl : "null"));

        // A null from getPayExtend selects the nine-argument pay on the implementation, which runs
        // on the caller's thread and never receives orderInfo. Otherwise every argument, orderInfo
        // included, is bundled into PayExtendInfo and posted, which needs an Activity context.
        Object payExtend = inst.getPayExtend(context);
        if (payExtend == null) {
            // 兼容老接口
            inst.pay(context, price, itemName, patten, unitName, unitCount, remain, callBackUrl, payListener);
        } else {
            PayExtendInfo payExtendInfo = new PayExtendInfo(price, itemName, patten, unitName, unitCount, remain, callBackUrl, orderInfo, payListener);
            Activity activity = (Activity)context;
            activity.runOnUiThread(new PayExtendRunnable(inst, context, payExtendInfo));
        }
    }

    /**
     * 设置角色数据
     */
    public static void setRoleData(Context context, String playerId, String playerName, String levelValue, String levelId, String remain) {
        NEOnlineHelperImpl inst = NEOnlineHelperImpl.getInstance();
        // In the log, playerId, playerName, levelValue, levelId and remain appear as role id, role
        // name, role level, zone id and zone name.
        Log.w(inst.logTag, IUtils.bytesToString(EncodedStrings.SET_ROLE_DATA) + " roleId = " + (playerId != null ? playerId : "null")
                + " roleName = " + (playerName != null ? playerName : "null") + " roleLevel = " + (levelValue != null ? levelValue : "null")
                + " zoneId = " + (levelId != null ? levelId : "null") + " zoneName = " + (remain != null ? remain : "null"));
        // Forwarded synchronously to the adapter's extend object, with the arguments in the order
        // received.
        inst.getAdapterFactory(context).extend().setRoleData(context, playerId, playerName, levelValue, levelId, remain);
    }

    /**
     * 设置数据
     */
    public static void setData(Context context, String key, Object obj) {
        NEOnlineHelperImpl inst = NEOnlineHelperImpl.getInstance();
        Log.w(inst.logTag, IUtils.bytesToString(EncodedStrings.SET_DATA) + " key = " + (key != null ? key : "null") + " value = " + (obj != null ? obj : "null"));
        // key must not be null: the log above tolerates null, but calling equalsIgnoreCase on it
        // throws. A userCenter key, in any letter case, opens the profile screen unless the
        // channel id equals the one fixed id. With that id, the key goes to the adapter like any
        // other key.
        if (key.equalsIgnoreCase("userCenter") && !Utils.getChannelId(context).equalsIgnoreCase("BC4D6C8AE94230CC")) {
            Intent intent = new Intent(context, NeProfileActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the
            // application context, which has no task of its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        } else {
            inst.getAdapterFactory(context).extend().setData(context, key, obj);
        }
    }

    /**
     * SDK初始化接口
     * @param activity 调用初始化接口的Activity
     * @param listener 初始化完成之后的回调
     */
    public static void onCreate(Activity activity, NEOnlineInitListener listener) {
        NEOnlineHelperImpl inst = NEOnlineHelperImpl.getInstance();
        // This overload posts an InitTask carrying the listener, whereas the one-argument onCreate
        // posts an InitRunnable without one.
        activity.runOnUiThread(new InitTask(inst, activity, listener));
    }

    /**
     * 扩展功能调用
     */
    public static String extend(Activity activity, String key, Map map) {
        NEOnlineHelperImpl sInstance = NEOnlineHelperImpl.getInstance();
        // Runs synchronously and returns whatever invokeExpand produces for the key and map.
        String extend = sInstance.invokeExpand(activity, key, map);
        return extend;
    }

    /**
     * 设置支付扩展回调
     */
    public static void setPayResultExtendListener(Activity activity, NEPayResultExtendListener payResultListener) {
        NEOnlineHelperImpl sInstance = NEOnlineHelperImpl.getInstance();
        IPayResultExpand payResultExpand = sInstance.payResultExpand;
        // An extension already loaded gets the listener first. The reflective lookup below then
        // runs on every call, replaces that extension with a fresh instance, and gives the
        // listener to the new one as well.
        if (payResultExpand != null) {
            payResultExpand.setPayResultExtendListener(activity, payResultListener);
        }
        try {
            // 通过反射取得支付扩展实现类的类名并实例化
            Class<?> cls = activity.getClassLoader().loadClass(IUtils.bytesToString(EncodedStrings.PAY_RESULT_EXPAND_PROVIDER_CLASS));
            Method declaredMethod = cls.getMethod(IUtils.bytesToString(EncodedStrings.PAY_RESULT_EXPAND_PROVIDER_METHOD));
            // The provider method is static and takes no arguments, so invoke gets null as its
            // target. Its result must be a String naming a class that implements IPayResultExpand,
            // or the casts below throw.
            Object payResultExpand2 = declaredMethod.invoke(null);
            // The field is replaced only after newInstance succeeds, so a failure before this
            // point keeps the previous extension.
            sInstance.payResultExpand = (IPayResultExpand) activity.getClassLoader().loadClass((String) payResultExpand2).newInstance();
            IPayResultExpand obj = sInstance.payResultExpand;
            if (obj != null) {
                obj.setPayResultExtendListener(activity, payResultListener);
            }
        } catch (Exception e) {
            // Any exception from loading, invoking, casting or instantiating ends here as a
            // warning instead of reaching the caller.
            Log.w(sInstance.logTag, IUtils.bytesToString(EncodedStrings.PAY_RESULT_EXPAND_PROVIDER_METHOD) + " not found");
        }
    }

    /**
     * 数据获取
     */
    public static String getData(Context context, String key, Object obj) {
        NEOnlineHelperImpl inst = NEOnlineHelperImpl.getInstance();
        Log.w(inst.logTag, String.valueOf(EncodedStrings.GET_DATA) + " key = " + (key != null ? key : "null") + " value = " + (obj != null ? obj : "null"));
        String result = null;
        // key must not be null, and keys are matched ignoring case. For example, isUserCenterExist
        // always yields YES, while getAppId and getChannelId are read from Utils. Every other key
        // goes to the adapter, and its result is returned as is.
        if (key.equalsIgnoreCase("isUserCenterExist")) {
            result = "YES";
        } else if (key.equalsIgnoreCase("getAppId")) {
            result = Utils.getAppId(context);
        } else if (key.equalsIgnoreCase("getChannelId")) {
            result = Utils.getChannelId(context);
        } else {
            result = inst.getAdapterFactory(context).extend().getData(context, key, obj);
        }
        return result;
    }

    /**
     * 转发 onActivityResult
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        NEOnlineHelperImpl sInstance = NEOnlineHelperImpl.getInstance();
        // Posted like the lifecycle calls, so the result is handled after this method may have
        // returned.
        activity.runOnUiThread(new ActivityResultTask(sInstance, activity, requestCode, resultCode, intent));
    }

    /**
     * 通用的api接口
     */
    public static void callCommonApi(Context context, String commonApiName, String apiArgs, NECommonApiListener commonApiListener) {
        NEOnlineHelperImpl sInstance = NEOnlineHelperImpl.getInstance();
        Log.w(sInstance.logTag, "callCommonApi: apiName = " + (commonApiName != null ? commonApiName : "null") + " apiArgs = " + (apiArgs != null ? apiArgs : "null"));
        // commonApiName must not be null and is matched ignoring case. The four creator-code names
        // need an Activity context because of the casts. Any other name goes to the adapter with
        // the Context passed uncast.
        if (commonApiName.equalsIgnoreCase("showCreatorCodeView")) {
            CreatorCodeManager.showCreatorCodeDialog((Activity) context);
        } else if (commonApiName.equalsIgnoreCase("queryCreatorCode")) {
            CreatorCodeManager.queryCreatorCode((Activity) context, new CreatorCodeQueryCallback(sInstance, commonApiListener));
        } else if (commonApiName.equalsIgnoreCase("submitCreatorCode")) {
            CreatorCodeManager.submitCreatorCode((Activity) context, apiArgs, new CreatorCodeSubmitCallback(sInstance, commonApiListener));
        } else if (commonApiName.equalsIgnoreCase("withdrawSupport")) {
            // withdrawSupport reuses the submit call with an empty code. It differs from
            // submitCreatorCode only in the code sent and in the callback that receives the
            // result.
            CreatorCodeManager.submitCreatorCode((Activity) context, "", new WithdrawSupportCallback(sInstance, commonApiListener));
        } else {
            sInstance.getAdapterFactory(context).extend().callCommonApi(context, commonApiName, apiArgs, commonApiListener);
        }
    }

    public static String getSdkVersion() {
        return "2.4.3";
    }
}
