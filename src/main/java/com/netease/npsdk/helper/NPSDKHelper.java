package com.netease.npsdk.helper;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.netease.npsdk.base.NPActivityLifecycle;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.common.ProductDetailsResponseListener;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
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
import com.netease.npsdk.usercenter.thirdlogin.TwitterPlatform;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LanguageUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Helper for NPSDK
 */
public class NPSDKHelper {
    /**
     * Static and shared by every login call, across all activities.
     */
    private static long lastLoginClickTime = 0L;
    /**
     * Milliseconds, compared against SystemClock.elapsedRealtime().
     */
    private static final int MIN_LOGIN_DELAY_TIME = 1200;

    /**
     * init SDK
     *
     * @param activity    caller activity
     * @param npsdkConfig user config
     * @param callBack    init callback
     */
    public static void init(Activity activity, CallerConfig npsdkConfig, NeInitCallBack callBack) {
        // The caller config is applied first, so NPConst.LANG and the stored language enum are
        // settled before the log line and the SDK init read them.
        checkCallerConfig(activity, npsdkConfig);
        LogHelper.log("lang++++++" + NPConst.LANG);
        SDKConfig.instance().setGlobalRegion(AccountUtil.getRegion(activity));
        NPSdkImpl.instance().init(activity, callBack);
    }

    /**
     * Init web url.
     */
    public static void initWebUrl() {
        NPConst.initWebUrl();
    }

    /**
     * 初始化是否成功
     *
     * @return boolean
     */
    public static boolean isInitSuccess() {
        // True once the pre-login config has been loaded, whether by init, initConfig or
        // initWithLogin.
        return SDKConfig.instance().isInitPreLoginSuccess();
    }

    /**
     * init SDK config
     *
     * @param activity    caller activity
     * @param npsdkConfig user config
     * @param callBack    init callback
     */
    public static void initConfig(Activity activity, CallerConfig npsdkConfig, NeInitCallBack callBack) {
        checkCallerConfig(activity, npsdkConfig);
        // If the pre-login config is already loaded, callBack fires at once on the calling thread.
        // Otherwise it fires from the request. callBack must not be null on either path.
        if (!SDKConfig.instance().isInitPreLoginSuccess()) {
            SDKConfig.instance().requestPreLoginConfig(activity, new NeInitCallBack() {
                @Override
                public void onInitSuccess() {
                    callBack.onInitSuccess();
                }

                @Override
                public void onInitFail(String error) {
                    callBack.onInitFail(error);
                }
            });
        } else {
            callBack.onInitSuccess();
        }
    }

    public static void init(Activity activity, NeInitCallBack callBack) {
        // A null config makes checkCallerConfig fall back to the device locale.
        init(activity, null, callBack);
    }

    public static void initConfig(Activity activity, NeInitCallBack callBack) {
        initConfig(activity, null, callBack);
    }

    /**
     * set language
     *
     * @param activity     caller activity
     * @param callerConfig user config
     */
    public static void setLanguage(Activity activity, CallerConfig callerConfig) {
        LogHelper.log("setLanguage");
        // A null config or an UNKNOWN language leaves the current language untouched. Unlike
        // checkCallerConfig, this does not store the caller config.
        if (callerConfig != null) {
            LanguageEnum language = callerConfig.getLanguageEnum();
            if (language != LanguageEnum.UNKNOWN) {
                NPConst.LANG = language.getValue();
                SDKConfig.getLocalConfig().setLanguageEnum(language);
                updateLanguageConfig(activity, language);
            }
        }
    }

    /**
     * Only the enum's language field is passed, not getValue(); JP passes "ja".
     */
    private static void updateLanguageConfig(Activity activity, LanguageEnum language) {
        if (language != LanguageEnum.UNKNOWN) {
            String lang = language.getLanguage();
            LanguageUtils.changeAppLanguage(activity, lang);
        }
    }

    /**
     * get current region
     *
     * @return region
     */
    public static String getRegion() {
        return SDKConfig.getRegionConfig().getRegion();
    }

    private static void checkCallerConfig(Activity activity, CallerConfig callerConfig) {
        LogHelper.log("checkCallerConfig");
        // Only a non-null config is stored. A null one keeps whatever config was stored earlier.
        if (callerConfig != null) {
            SDKConfig.instance().setCallerConfig(callerConfig);
            LanguageEnum language = callerConfig.getLanguageEnum();
            if (language != LanguageEnum.UNKNOWN) {
                NPConst.LANG = language.getValue();
                SDKConfig.getLocalConfig().setLanguageEnum(language);
                updateLanguageConfig(activity, language);
            } else {
                NPConst.LANG = ToolUtils.getLanguage(activity);
                SDKConfig.getLocalConfig().setLanguageEnum(LanguageUtils.getLocale(activity));
            }
        } else {
            Locale defaultLocale = LanguageUtils.getLocale(activity);
            SDKConfig.getLocalConfig().setLanguageEnum(defaultLocale);
            NPConst.LANG = ToolUtils.getLanguage(activity);
        }
    }

    /**
     * bind account
     *
     * @param activity     caller activity
     * @param bindListener bind listener
     */
    public static void bindAccount(Activity activity, NPBindAccountListener bindListener) {
        NPSdkImpl.instance().bindAccount(activity, bindListener);
    }

    /**
     * set bind status listener
     *
     * @param statusListener bind status listener
     */
    public static void setBindStatusListener(NPBindStatusListener statusListener) {
        NPSdkImpl.instance().setBindStatusListener(statusListener);
    }

    /**
     * 获取已绑定账号列表
     *
     * @param bindListListener bind list listener
     */
    public static void getBindList(NPBindListListener bindListListener) {
        NPSdkImpl.instance().getBindList(bindListListener);
    }


    public static void login(Activity activity, NPLoginListener loginListener) {
        login(activity, NPLoginMode.WELSALIX_LOGIN, loginListener);
    }


    /**
     * login sdk account system
     *
     * @param activity      caller activity
     * @param mode          login mode
     * @param loginListener user login listener
     */
    public static void login(Activity activity, NPLoginMode mode, NPLoginListener loginListener) {
        // elapsedRealtime is monotonic, so wall-clock changes cannot open or close the debounce
        // window. The first call passes whenever the device has been up longer than 1200 ms.
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastLoginClickTime > MIN_LOGIN_DELAY_TIME) {
            // The listener is set before either branch, so both the init-then-login path and the
            // direct path report to it.
            NPUserCenter.instance().setLoginListener(loginListener);
            // 未初始化
            if (!SDKConfig.instance().isInitPreLoginSuccess()) {
                NPSdkImpl.instance().initWithLogin(activity, mode, loginListener);
            } else {
                NPSdkImpl.instance().login(activity, mode, loginListener);
            }
        } else {
            LogHelper.log("clicklogin invalid");
        }

        // This updates even on a rejected tap, so steady tapping keeps extending the block. With
        // taps at 0, 1000 and 2000 ms after a pass, both later taps are rejected, since each gap
        // is 1000 ≤ 1200.
        lastLoginClickTime = currentTime;
    }

    /**
     * log out from sdk .將通知用戶退出登錄，并刷新到登錄狀態
     *
     * @param activity caller activity 輸入提示對話框的上下文
     */
    public static void logout(Activity activity) {
        NPSdkImpl.instance().logout(activity);
    }

    /**
     * use switchAccount ，將没有登錄狀態，但可以選擇其他賬號重新登錄
     *
     * @param activity activity
     */
    public static void switchAccount(Activity activity) {
        NPSdkImpl.instance().switchAccount(activity);
    }

    /**
     * set debug mode
     *
     * @param open debug mode open or not
     */
    public static void setDebugMode(boolean open) {
        LogHelper.setDebug(open);
    }

    /**
     * enter user center
     *
     * @param activity caller activity
     */
    public static void enterUserCenter(Activity activity) {
        NPSdkImpl.instance().enterUserCenter(activity);
    }

    /**
     * 登录成功，进入游戏界面 activity.OnStop()时调用
     *
     * @param activity the activity
     */
    public static void onStop(Activity activity) {
        NPSdkImpl.instance().onStop(activity);
    }

    /**
     *  activity.OnResume()时调用
     *
     * @param activity activity
     */
    public static void onResume(Activity activity) {
        NPSdkImpl.instance().onResume(activity);
    }

    /**
     * activity.OnStart()时调用
     *
     * @param activity caller Activity
     */
    public static void onStart(Activity activity) {
        NPSdkImpl.instance().onStart(activity);
    }

    /**
     * activity.OnPause()时调用
     *
     * @param activity caller Activity
     */
    public static void onPause(Activity activity) {
        NPSdkImpl.instance().onPause(activity);
    }

    /**
     * activity.OnDestroy()时调用
     *
     * @param activity caller Activity
     */
    public static void onDestroy(Activity activity) {
        NPSdkImpl.instance().onDestroy(activity);
    }

    /**
     * App退出时，显示SDK对应的关闭界面. game UI exit
     *
     * @param activity caller Activity
     */
    public static void exit(Activity activity) {
        NPSdkImpl.instance().exit(activity);
    }


    /**
     * 当开发商需要在游戏界面时需要主动调用显示SDK悬浮窗
     *
     * @param activity caller Activity
     */
    public static void showFloatView(Activity activity) {
        NPSdkImpl.instance().showFloatView(activity);
    }

    /**
     * 当开发商需要在游戏界面时需要主动将SDK悬浮窗隐藏
     *
     * @param activity caller Activity
     */
    public static void hideFloatView(Activity activity) {
        NPSdkImpl.instance().hideFloatView(activity);
    }

    /**
     * get History Subscription Purchases futures .
     *
     * @return list of historical Purchases futures.
     */
    public static List<Purchase> getHistorySubsPurchases() {
        return MyBillingImpl.getInstance().getHistorySubsPurchases();
    }

    /**
     * charge
     *
     * @param activity    caller activity
     * @param payInfo     pay info
     * @param rechargeListener pay result listener
     */
    public static void pay(Activity activity, NPPayInfo payInfo, NPPayListener rechargeListener) {
        // A payment always goes through checkCanPay before any purchase starts.
        NPSdkImpl.instance().checkCanPay(activity, payInfo, rechargeListener);
    }

    /**
     * charge is support or not
     */
    public static boolean canPurchase() {
        return NPSdkImpl.instance().canPurchase();
    }

    /**
     * 提交角色信息到服务器，用于在第三方平台统计角色的等级、VIP等级等
     *
     * @param activity caller activity
     * @param roleInfo      role info
     * @param callback      callback
     */
    public static void submitRoleInfo(Activity activity, NPRoleInfo roleInfo, NPSubmitRoleListener callback) {
        NPSdkImpl.instance().submitRoleInfo(activity, roleInfo, callback);
    }

    public static void realNameRegister(final Activity activity, String name, String mobileNum, String IDNum, NPRealNameRegListener callback) {
        NPSdkImpl.instance().realNameRegister(activity, name, mobileNum, IDNum, callback);
    }

    /**
     * 上报数据
     *
     * @param data event data
     */
    public static void trackEvent(JSONObject data) {
        NPSdkImpl.instance().trackEvent(data);
    }

    /**
     * 防沉迷查询
     *
     * @param activity     caller activity
     * @param infoListener info listener
     */
    public static void antiAddictionQuery(Activity activity, NPInfoListener infoListener) {
        NPSdkImpl.instance().antiAddictionQuery(activity, infoListener);
    }

    /**
     * check gift code
     *
     * @param activity     caller activity
     * @param code         gift code
     * @param infoListener info listener
     */
    public static void checkGiftCode(Activity activity, String code, NPInfoListener infoListener) {
        NPSdkImpl.instance().checkGiftCode(activity, code, infoListener);
    }

    /**
     * get sdk version
     *
     * @return version
     */
    public static String getSdkVersion() {
        return NPConst.NPSDK_VERSION;
    }

    public static void showUserCenter(Activity activity) {
        NPSdkImpl.instance().showUserCenter(activity);
    }

    /**
     * 判断用户是否实名认证
     *
     * @param activity caller activity
     */
    public static boolean isRealnameVerified(Activity activity) {
        // When the user is not logged in, this shows a toast and returns false without checking
        // verification.
        Boolean flag = IUtils.getLoginFlag();
        if (!flag) {
            Toast.makeText(activity, "用户还未登录", Toast.LENGTH_SHORT).show();
            return false;
        }
        int verified = UserInfo.getVerified();
        // Only a value of exactly 1 counts as verified. Any other value returns false.
        if (verified == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查是否有渠道的登录token (谷歌账号、facebook账号等)
     *
     * @param activity caller activity
     */
    public static boolean hasCustomLoginToken(Activity activity) {
        return NPSdkImpl.instance().hasCustomLoginToken(activity);
    }

    /**
     * 保存渠道登录用户数据，并调用登录接口
     *
     * @param userInfo      渠道登录用户数据
     * @param loginListener login listener
     */
    public static void saveCustomLoginInfo(Activity activity, String userInfo, NPLoginListener loginListener) {
        NPSdkImpl.instance().saveCustomLoginInfo(userInfo, loginListener);
    }

    /**
     * Meant for Application startup. IUtils.init runs first because the process check and the
     * tracking ids below read from it.
     */
    public static void initApplication(Application application) {
        IUtils.init(application);
        boolean isMainProcess = ToolUtils.isMainProcess(application);
        // SDK state, activity tracking and analytics start only in the main process, so secondary
        // processes do not register duplicates.
        if (isMainProcess) {
            NPSdkImpl.instance().initApplication(application);

            // The activity list is reset before the callbacks are registered, so the first
            // lifecycle event finds a list.
            NPActivityLifecycle.setActivityList(new ArrayList<>());
            application.registerActivityLifecycleCallbacks(new NPActivityLifecycle());

            TrackingUtils.init(application, IUtils.getMiddleAppid(), IUtils.getMiddleChannelId(), NPConst.NPSDK_VERSION);
        }
        // Twitter init runs in every process, not only the main one.
        TwitterPlatform.getInstance().init(application);
    }

    /**
     * query product details
     *
     * @param productIds product ids
     * @param type       product type
     * @param listener   {@link ProductDetailsResponseListener}
     */
    public static void queryProductDetails(String[] productIds, int type, ProductDetailsResponseListener listener) {
        NPSdkImpl.instance().queryProductDetails(productIds, type, listener);
    }

    /**
     * get Currency
     *
     * @return currency
     */
    public static String getCurrency() {
        return NPSdkImpl.instance().getCurrency();
    }
}
