/*
 * Reports account, order, payment and custom events to the Reyun Tracking SDK and passes deep
 * links to the game. onCreate asks for the phone-state permission and initializes the SDK from the
 * granted, denied and rationale callbacks alike. Initialization registers a deep-link listener,
 * builds the init parameters from channel data, then checks a stored first-launch time. On the
 * first launch it only records that time; on later launches it inspects the launching intent for a
 * deep link. Deep links reach NPSdkImpl observers with code 1 and a two-element array of URL and
 * path.
 */
package com.netease.npsdk.tracker.reyun;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.jalrerex.sdk.common.permission.IPermissionCallback;
import com.jalrerex.sdk.common.permission.NEPermission;
import com.netease.npsdk.helper.NPSdkImpl;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracker.BaseTracker;
import com.netease.npsdk.utils.LogHelper;
import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;
import com.reyun.tracking.utils.IDeepLinkListener;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReyunTracker extends BaseTracker {
    private static final String TAG = "ReyunTracker";

    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);
        // initSDK runs from whichever of the three logging callbacks fires, so tracking starts
        // even when the permission is refused; onAllPermissionsGranted does nothing.
        NEPermission.with(activity)
                .permission(new String[]{"android.permission.READ_PHONE_STATE"})
                .callback(new IPermissionCallback() {
                    @Override
                    public void onPermissionGranted(String permisson) {
                        LogHelper.log(TAG, "onPermissionGranted:" + permisson);
                        initSDK(activity);
                    }

                    @Override
                    public void onAllPermissionsGranted() {

                    }

                    @Override
                    public void onPermissionDenied(String permisson) {
                        LogHelper.log(TAG, "onPermissionDenied:" + permisson);
                        initSDK(activity);
                    }

                    @Override
                    public void shouldShowRational(String permisson) {
                        LogHelper.log(TAG, "shouldShowRational:" + permisson);
                        initSDK(activity);
                    }
                })
                .requestOnlyOnce();
    }

    private void initSDK(Activity activity) {
        Tracking.setDebugMode(false);
        // Deep links reported here and those read from the intent in handlerIntent reach observers
        // in the same form: code 1 with a URL and a path.
        Tracking.setDeepLinkListener(new IDeepLinkListener() {
            @Override
            public void onComplete(boolean isSuccess, String dpUrl, String dpPath) {
                if (isSuccess) { // 如果获取到deeplink参数，则递交给游戏客户端（Activity）
                    NPSdkImpl.instance().notifyObservers(1, new Object[]{dpUrl, dpPath});
                } else {
                    LogHelper.log(TAG, "deeplink failed");
                }
            }
        });

        InitParameters parameters = new InitParameters();
        parameters.appKey = ToolUtils.getChannelKey(activity);//在Reyun后台注册游戏申请的app key
        parameters.channelId = ToolUtils.getChannelId(activity);//app的下载渠道号
        // Example: the package com.example.game expects the asset file com.example.game.cert.pem.
        parameters.assetFileName = activity.getPackageName() + ".cert.pem";//放置在assets下的证书文件名（公钥文件）
        parameters.oaidLibraryString = "nllvm1623827671";
        /**开始初始化Reyun sdk*/
        Tracking.initWithKeyAndChannelId((Application) activity.getApplicationContext(), parameters);

        /**根据sp判断是否是是第一次安装后第一次打开app*/
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // A missing key reads as empty, which marks the first launch. That launch only stores the
        // time and skips handlerIntent, so its launching intent is not read here.
        final String key = "sp_first_launch_time";
        if (sp.getString(key, "").isEmpty()) {//此处调用sdk安装追踪接口
            LogHelper.log(TAG, "this is the first launch after installation");
            // Formatted in the default time zone; later launches only check that the stored value
            // is non-empty.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
            sp.edit().putString(key, time).apply();
        } else {
            handlerIntent(activity);
        }
    }

    /**
     * 介绍获取Deeplink参数的具体方式。
     *
     * @param activity 需要获取参数的目标Activity
     */
    private void handlerIntent(Activity activity) {
        //判断启动应用程序的Intent是否为空，如果不为空则尝试获取urlScheme等信息
        Intent intent = activity.getIntent();
        if (intent == null) {
            LogHelper.log(TAG, "intent == null");
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            LogHelper.log(TAG, "uri == null");
            return;
        }

        /**获取urlScheme的相关信息，例如：
         * [url]livevi://abc/cde?key=value&key2=value2
         * [path(concat host and path)]livevi://abc/cde
         * [scheme]livevi
         * [host]abc
         * [port]-1
         * [getPath]/cde
         */
        //完整的url信息
        String url = uri.toString();
        //scheme部分
        String scheme = uri.getScheme();
        //host部分
        String host = uri.getHost();
        //Port部分
        int port = uri.getPort();
        //Path部分
        String path = uri.getPath();

        LogHelper.log(TAG, String.format("url=%s,scheme=%s,host=%s,port=%d,path=%s", url, scheme, host, port, path));

        // The intent's data URI is forwarded only if at least one activity resolves the intent;
        // otherwise it ends with the log line above.
        if (checkUrlScheme(activity, intent)) {
            // 如果urlScheme合法则递交给游戏客户端（Activity）
            LogHelper.log(TAG, "the urlScheme is normal");
            try {
                NPSdkImpl.instance().notifyObservers(1, new Object[]{uri.toString(), uri.getPath()});
                // Passing null sends this through trackEvent's no-extra branch, recording a bare
                // "invoke" event.
                trackEvent("invoke", null);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断urlScheme是否可用
     */
    boolean checkUrlScheme(Activity activity, Intent intent) {
        // An empty result means no activity can handle the intent, so the deep link is not
        // forwarded.
        List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(intent, 0);
        return !infos.isEmpty();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // exitSdk is called on destroy whether or not initSDK ever ran.
        Tracking.exitSdk();
    }

    @Override
    public void trackRegister(String registerType, String gameAccount) {
        super.trackRegister(registerType, gameAccount);
        LogHelper.log("NPSDK", "ReyunTracker.trackRegister");
        // Only the account reaches the SDK; registerType is not used.
        Tracking.setRegisterWithAccountID(gameAccount);
    }

    @Override
    public void trackLogin(String gameAccount) {
        super.trackLogin(gameAccount);
        LogHelper.log("NPSDK", "ReyunTracker.trackPutrackLoginrchase");
        Tracking.setLoginSuccessBusiness(gameAccount);
    }

    @Override
    public void trackCreateOrder(String transactionId, String currency, float amount, Map<String, String> parameters) {
        super.trackCreateOrder(transactionId, currency, amount, parameters);
        LogHelper.log("NPSDK", "ReyunTracker.trackCreateOrder");
        // Only transactionId, currency and amount reach the SDK; the parameters map is dropped.
        Tracking.setOrder(transactionId, currency, amount);
    }

    @Override
    public void trackPurchase(String transactionId, String payType, String currency, float amount, Map<String, String> parameters) {
        super.trackPurchase(transactionId, payType, currency, amount, parameters);
        LogHelper.log("NPSDK", "ReyunTracker.trackPurchase");
        // payType is passed through, but the parameters map is again dropped.
        Tracking.setPayment(transactionId, payType, currency, amount);
    }

    @Override
    public void trackEvent(String activityName, JSONObject extra) {
        super.trackEvent(activityName, extra);
        // A null extra records the bare event name; otherwise every key in extra is copied into a
        // string map.
        if (extra == null) {
            Tracking.setEvent(activityName);
            LogHelper.log("NPSDK", "ReyunTracker.trackEvent=" + activityName + ",extra is null");
            return;
        }
        LogHelper.log("NPSDK", "ReyunTracker.trackEvent" + activityName);
        Map<String, String> map = new HashMap<>();
        Iterator<String> iterator = extra.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // Non-string values are turned into their text form; a read failure only prints
                // the exception and skips that key.
                map.put(key, extra.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Tracking.setEvent(activityName, map);
    }
}
