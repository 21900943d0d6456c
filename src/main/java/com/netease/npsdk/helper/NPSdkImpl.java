/*
 * A process-wide singleton facade for the SDK. It loads the native library, owns one ManagerCenter
 * and one TrackerCenter, and records a lifecycle status under a lock and condition so that
 * waitForCreate can block until initApplication marks the SDK created. Most account and UI calls
 * pass straight through to NPUserCenter, and payment calls go to NPPayCenter. The pay path checks
 * login and the region's real-name rule. When it has to, it opens a verification web view and
 * registers a receiver that resumes the stored payment when a "Pay" broadcast arrives. onDestroy
 * unregisters that receiver and marks the SDK destroyed.
 */
package com.netease.npsdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.netease.npsdk.base.BaseManager;
import com.netease.npsdk.base.ManagerCenter;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.common.ProductDetailsResponseListener;
import com.netease.nusdk.http.TlsSocketFactory;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.tracker.TrackerCenter;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.NPBindListListener;
import com.netease.npsdk.usercenter.NPBindStatusListener;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class NPSdkImpl {
    private static NPSdkImpl instance;
    private ManagerCenter managerCenter;
    private TrackerCenter trackerCenter;
    private NeInitCallBack neInitCallBack;
    // 是否已注册广播
    private boolean isInit = false;

    /**
     * Created lazily on the first call. Every later call returns the same object, so both centers
     * are shared by all callers.
     */
    public static NPSdkImpl instance() {
        if (instance == null) {
            instance = new NPSdkImpl();
        }
        return instance;
    }

    /**
     * The constructor is private, so instance() is the only way in. Both centers exist before any
     * lifecycle call reaches them.
     */
    private NPSdkImpl() {
        managerCenter = new ManagerCenter();
        trackerCenter = new TrackerCenter();
    }

    static {
        // Runs once when the class is first loaded. If the "NPSdk" native library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("NPSdk");
    }

    public ManagerCenter getManagerCenter() {
        // This check only logs. The manager center is still returned before creation.
        if (mStatus == STATUS_UNCREATED) {
            LogHelper.e("Can not find Manager Center before create!");
        }
        return managerCenter;
    }

    /**
     * Looks up a component by business type. In this class, type 0 is used as the Google pay
     * manager and type 2 as the Google statistics manager.
     */
    public BaseManager getManager(int bizType) {
        if (mStatus == STATUS_UNCREATED) {
            LogHelper.e("Can not find Manager before create!");
        }
        return managerCenter.getComponent(bizType);
    }

    /**
     * The lock guards status changes, and the condition is what waitForCreate sleeps on until the
     * status becomes STATUS_CREATED.
     */
    private final Lock mStatusLock = new ReentrantLock();
    private final Condition mStatusCreatedCondition = mStatusLock.newCondition();

    /**
     * The status starts at STATUS_UNCREATED. initApplication moves it to STATUS_CREATED and
     * onDestroy moves it to STATUS_DESTROYED.
     */
    public static final int STATUS_UNCREATED = 0;
    public static final int STATUS_CREATED = 1;
    public static final int STATUS_DESTROYED = 2;

    /* should sync */
    private volatile int mStatus = STATUS_UNCREATED;

    private void setState(int status) {
        // The status is written while holding the lock. A waiter that has just seen a non-created
        // status therefore cannot miss the signal before it starts to await.
        mStatusLock.lock();
        try {
            mStatus = status;
            // Only the created state wakes waiters. Setting STATUS_DESTROYED leaves any blocked
            // thread waiting.
            if (mStatus == STATUS_CREATED) {
                mStatusCreatedCondition.signalAll();
            }
        } finally {
            mStatusLock.unlock();
        }
    }

    public void waitForCreate() {
        // Fast path that skips locking. It relies on the status field being volatile, so a value
        // written by another thread is visible here.
        if (mStatus == STATUS_CREATED) {
            return;
        }
        mStatusLock.lock();
        try {
            // Looping rechecks the status after each wakeup, so a spurious wakeup does not end the
            // wait early.
            while (mStatus != STATUS_CREATED) {
                mStatusCreatedCondition.await();
            }
        } catch (InterruptedException e) {
            // On interruption the stack trace is printed and the method returns even though the
            // status may not be STATUS_CREATED.
            e.printStackTrace();
        } finally {
            mStatusLock.unlock();
        }
    }

    public void queryProductDetails(String[] skus, int type, ProductDetailsResponseListener mProductDetailsResponseListener) {
        // Chooses the first non-null pay manager that is not the type-0 manager. For example, with
        // pay managers [google, other], "other" answers the query. With only [google], or an empty
        // list, the query falls back to the type-0 manager.
        BaseManager mGoogleManager = NPSdkImpl.instance().getManager(0);
        // 优先使用非 Google 的支付组件
        for (BaseManager baseManager : NPSdkImpl.instance().getManagerCenter().getPayManagers()) {
            if(null != baseManager && baseManager != mGoogleManager){
                baseManager.invoke("queryProductDetails", skus, type, mProductDetailsResponseListener);
                return;
            }
        }
        mGoogleManager.invoke("queryProductDetails", skus, type, mProductDetailsResponseListener);
    }

    public String getCurrency() {
        BaseManager mGoogleStatisticsManager = NPSdkImpl.instance().getManager(2);
        // An absent manager, or a null or non-String result, gives an empty currency code.
        Object object = mGoogleStatisticsManager == null ? null : mGoogleStatisticsManager.invoke("getCurrency");
        if (object != null && object instanceof String) {
            String currencyCode = (String) object;
            return currencyCode;
        }
        return "";
    }

    public void initApplication(Application application) {
        // App-level manager setup finishes before the status flips, so threads released from
        // waitForCreate see managers that have already run onAppCreate.
        managerCenter.onAppCreate(application);
        setState(STATUS_CREATED);
    }

    public void init(Context context, NeInitCallBack callBack) {
        setNeInitCallBack(callBack);
        if (NPConst.WEB_DEBUG)
            WebView.setWebContentsDebuggingEnabled(true);
        // Below Lollipop, TlsSocketFactory is installed as the default for every
        // HttpsURLConnection in the process. Any failure is only printed and init carries on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The context must really be an Activity, or the cast throws ClassCastException before
        // either center is created.
        managerCenter.onCreate((Activity) context);
        trackerCenter.onCreate((Activity) context);

        // NPConst.init runs before the pay and user centers initialise with this context.
        NPConst.init();
        // 初始化支付与登录相关接口
        NPPayCenter.instance().init(context);
        NPUserCenter.instance().init(context);
        NPUserCenter.instance().initGooglePlay(null);
    }

    //初始化并直接登录
    public void initWithLogin(Activity activity, NPLoginMode mode, NPLoginListener listener) {
        NPUserCenter.instance().initWithLogin(activity, mode, listener);
    }

    //登录
    public void login(Activity activity, NPLoginMode mode, NPLoginListener listener) {
        NPUserCenter.instance().login(activity, mode, listener);
    }

    /**
     * 账号关联
     */
    public void bindAccount(Activity activity, NPBindAccountListener listener) {
        NPUserCenter.instance().bindAccount(activity, listener);
    }

    /**
     * 设置关联状态监听
     */
    public void setBindStatusListener(NPBindStatusListener listener) {
        NPUserCenter.instance().setBindStatusListener(listener);
    }

    /**
     * 获取账号关联信息
     */
    public void getBindList(NPBindListListener listener) {
        NPUserCenter.instance().getBindList(listener);
    }


    public void setNeInitCallBack(NeInitCallBack neInitCallBack) {
        this.neInitCallBack = neInitCallBack;
    }

    public NeInitCallBack getNeInitCallBack() {
        return neInitCallBack;
    }

    // 是否已登录
    public boolean isLogin() {
        return NPUserCenter.instance().isLogined();
    }

    // 退出登录
    public void logout(Activity activity) {
        NPUserCenter.instance().logout(activity);
    }

    // 切换账号
    public void switchAccount(Activity activity) {
        NPUserCenter.instance().switchAccount(activity);
    }

    public boolean canPurchase() {
        // Reads only the local config's pay flag. Unlike checkCanPay, it does not look at the
        // region's pay types.
        return SDKConfig.getLocalConfig().isCanPay();
    }

    // 检查购买能力
    public void checkCanPay(Activity activity, NPPayInfo payInfo, NPPayListener listener) {
        // The listener is stored first, so the failure below is reported through NPPayCenter's
        // copy of it.
        NPPayCenter.instance().setPayListener(listener);
        // If the region config has no pay types, or the list is null, a toast is shown, payFail is
        // reported with code 3, and pay is never reached.
        if (null == SDKConfig.getRegionConfig().getPayTypes() || SDKConfig.getRegionConfig().getPayTypes().size() <= 0) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "np_a_pay_noconfig_errormsg"), Toast.LENGTH_LONG).show();
            NPPayCenter.instance().getPayListener().payFail(3, "pay failed");
            return;
        }
        instance().pay(activity, payInfo, listener);
    }

    // 支付接口
    public void pay(Activity activity, NPPayInfo payInfo, NPPayListener listener) {
        // The pay event is tracked before the login check, so it is recorded even when the call
        // goes no further.
        TrackingUtils.track(Events.pay);
        // When the user is not logged in, only a toast is shown and the listener gets no callback.
        if (!NPUserCenter.instance().isLogined()) {
            // 未登录
            Toast.makeText(activity, ResourceUtils.getString(activity, "np_u_user_notlogin_toastmsg"), Toast.LENGTH_LONG).show();
            return;
        }
        // 用户登录状态
        // 渠道实名制判断
        int realNameAuth = SDKConfig.getRegionConfig().getRealNameAuth();
        // Only a realNameAuth value of 2 requires verification before paying. Any other value pays
        // at once.
        if (realNameAuth != 2) {
            NPPayCenter.instance().pay(activity, payInfo, listener);
            return;
        }
        // 需要充值实名
        NPPayCenter.instance().setPayInfo(payInfo);
        LogHelper.log("getVerified+++++++++++" + UserInfo.getVerified());
        // A verified value of 1 lets payment go ahead straight away. Anything else sends the user
        // through real-name verification first, with payInfo already stored so it can be resumed
        // later.
        if (UserInfo.getVerified() != 1) {
            // 还未实名认证
            isInit = true;
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("Pay");
            // From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
            // from other apps do not reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(mBroadcastReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(mBroadcastReceiver, mFilter, null, null);
            }
            Intent intent = new Intent(activity, NeWebViewActivity.class);
            NPConst.IS_USER_CENTER = false;
            NPConst.IS_EMAIL_LOGIN = false;
            intent.putExtra("url", NPConst.REAL_NAME_URL);
            // Opens the real-name page with request code 0. Payment resumes only through the "Pay"
            // broadcast, not through this call.
            activity.startActivityForResult(intent, 0);
            return;
        }
        // 已经实名认证
        NPPayCenter.instance().pay(activity, payInfo, listener);
    }

    /**
     * Resumes a payment held back for real-name verification. On a "Pay" action it re-runs
     * NPPayCenter.pay with the payInfo and listener that NPPayCenter stored earlier. The cast
     * assumes the receiving context is an Activity.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "Pay":
                    NPPayCenter.instance().pay((Activity) context, NPPayCenter.instance().getPayInfo(),
                            NPPayCenter.instance().getPayListener());
                    break;
            }
        }
    };

    public void showFloatView(Activity activity) {
        NPUserCenter.instance().showFloatView(activity, 0);
    }

    public void hideFloatView(Activity activity) {
        NPUserCenter.instance().hideFloatView(activity);
    }

    /**
     * 退出
     */
    public void exit(Activity activity) {
        NPUserCenter.instance().exit(activity);
    }

    public void onPause(Activity activity) {
        NPUserCenter.instance().onPause(activity);
    }

    public void onResume(Activity activity) {
        NPUserCenter.instance().onResume(activity);
    }

    public void onStart(Activity activity) {
        NPUserCenter.instance().onStart(activity);
    }

    public void onStop(Activity activity) {
        NPUserCenter.instance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        // Unregisters only when pay registered the receiver. Clearing the flag first stops a
        // second onDestroy from unregistering again, which Android rejects with
        // IllegalArgumentException.
        if (isInit) {
            isInit = false;
            activity.unregisterReceiver(mBroadcastReceiver);
        }
        // Marks the SDK destroyed before the managers are torn down. Threads waiting for creation
        // are not woken by this.
        setState(STATUS_DESTROYED);
        managerCenter.onDestroy();
        NPUserCenter.instance().onDestroy(activity);
    }

    /**
     * 实名注册
     */
    public void realNameRegister(Activity activity, String name, String mobileNum, String IDNum, NPRealNameRegListener listener) {
        NPUserCenter.instance().realNameRegister(activity, name, mobileNum, IDNum, listener);
    }

    /**
     * 防沉迷查询
     */
    public void antiAddictionQuery(Activity activity, NPInfoListener listener) {
        NPUserCenter.instance().antiAddictionQuery(activity, listener);
    }

    /**
     * 角色信息提交
     */
    public void submitRoleInfo(Activity activity, NPRoleInfo roleInfo, NPSubmitRoleListener listener) {
        NPUserCenter.instance().submitRoleInfo(activity, roleInfo, listener);
    }

    /**
     * 兑换码
     */
    public void checkGiftCode(Activity activity, String exchangeCode, NPInfoListener listener) {
        // Redeeming a gift code requires login. Otherwise only a toast is shown and the listener
        // is not called.
        if (!NPUserCenter.instance().isLogined()) {
            Toast.makeText(activity, "请先登陆", Toast.LENGTH_LONG).show();
            return;
        }
        NPPayCenter.instance().checkGiftCode(activity, exchangeCode, listener);
    }

    /**
     * 进入用户平台
     */
    public void enterUserCenter(Activity activity) {
        NPUserCenter.instance().enterUserPlatform(activity);
    }

    public void showUserCenter(Activity activity) {
        NPUserCenter.instance().showUserCenter(activity);
    }

    public boolean hasCustomLoginToken(Activity activity) {
        return NPUserCenter.instance().hasCustomLoginToken(activity);
    }

    public void saveCustomLoginInfo(String token, NPLoginListener listener) {
        NPUserCenter.instance().saveCustomLoginInfo(token, listener);
    }

    public void trackEvent(JSONObject payload) {
        try {
            // optString returns an empty string for a missing key, so the isEmpty checks below
            // reject both absent and blank values.
            String target = payload.optString("target");
            String eventName = payload.optString("eventName");
            if (TextUtils.isEmpty(target)) {
                LogHelper.log("target cannot be null");
                return;
            }

            if (TextUtils.isEmpty(eventName)) {
                LogHelper.log("eventName cannot be null");
                return;
            }
            // The target string is mapped to a tracker type, and the whole payload is passed on.
            // Any exception from the lookup or from tracking is logged and swallowed.
            int trackerType = NPConst.getTrackerTypeByTarget(target);
            trackerCenter.trackEvent(trackerType, eventName, payload);

        } catch (Exception e) {
            LogHelper.log(e.toString());
        }

    }

}
