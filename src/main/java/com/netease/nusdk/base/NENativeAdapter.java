/*
 * Bridges native game code and the NEOnlineHelper SDK in both directions. Calls from native code
 * go through static methods that pack their arguments into a Bundle and post a Message to a
 * Handler bound to the application's main Looper. That Handler's switch unpacks the Bundle and
 * invokes the matching NEOnlineHelper method. A few queries (getData, getSdkVersion,
 * isMusicEnabled, extend) call the SDK directly on the caller's thread instead. Results come back
 * through listener objects that forward each SDK callback to a static native method. Everything
 * shares the static Activity stored by init or init_listener, which must run first: until it is
 * set no Handler can be built, and posted requests are dropped.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NEPayResultExtendListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于将sdk接口封装成java方法，然后调用jni的c++方法
 */

public class NENativeAdapter {

    /**
     * Message codes posted by sendMsg and matched by the switch in handleMessage. Each must be
     * distinct, since a repeated value would route two requests to the same case; a code with no
     * case falls into default and is ignored.
     */
    private static final int MSG_ONCREATE = 0x01;
    private static final int MSG_STOP = 0x02;
    private static final int MSG_ONRESUME = 0x03;
    private static final int MSG_ONPAUSE = 0x04;
    private static final int MSG_ONRESTART = 0x05;
    private static final int MSG_ONDESTROY = 0x06;
    private static final int MSG_EXIT = 0x07;
    private static final int MSG_LOGIN = 0x08;
    private static final int MSG_LOGOUT = 0x09;
    private static final int MSG_CHARGE = 0x0a;
    private static final int MSG_PAY = 0x0b;
    private static final int MSG_SETROLEDATA = 0x0c;
    private static final int MSG_SETDATA = 0x0d;
    private static final int MSG_PAY_EXTEND = 0x0e;
    private static final int MSG_SETPAYLISTENER = 0x0f;
    private static final int MSG_PAY_V2 = 0x10;
    private static final int MSG_COMMON_API = 0x11;

    /**
     * Implemented on the native side and called by the listener classes at the end of this class;
     * if the native library is not loaded when one runs, the JVM throws UnsatisfiedLinkError.
     */
    public static native void onInitResponse(String code, String msg);

    public static native void onFailed(String extras);

    public static native void onSuccess(String extras);

    public static native void onSwitchAccount(NEOnlineUser extends1, String extras);

    public static native void onLogout(String extras);

    public static native void onSDKExit(boolean isMusicEnabled);

    public static native void onNoExiterProvide();

    public static native void onOderNo(String oderNo);

    public static native void onPayResponse(String code, String extras);

    public static native void onExtendResponse(int code, String extras1, String extras2);
    
    public static native void onCommonApiResponse(int requestId, String extras1, String extras2);

    /**
     * 登录成功时通知native
     *
     * @param extends1 NEOnlineUser
     * @param extras   string
     */
    public static native void onLoginSuccess(NEOnlineUser extends1, String extras);

    public static native void onLoginFailed(String code, String msg);

    /**
     * Reached only through InitCallback.run, so native setup depends on mActionCallback actually
     * running the Runnable it is handed.
     */
    public static native void initNative();

    /**
     * Bundle key shared by login and logout for their single string argument.
     */
    private static final String CUSTOMPARAMS = "customParams";

    private static final String TAG = "NE_SDK";

    /**
     * Built lazily by createHandler and never reset. It stays null until an Activity is known,
     * which is why sendMsg retries creation and drops the message if that fails.
     */
    private static Handler mianHandle;

    /**
     * Overwritten by every init or init_listener call and used only there, to hand over the init
     * Runnable.
     */
    static NEActionCallback mActionCallback;

    /**
     * 全局持有该activity对象
     */
    static Activity mActivity;

    /**
     * 供jni调用的初始化接口
     *
     * @param act            Activity
     * @param actionCallback NEActionCallback
     */
    public static void init(Activity act, NEActionCallback actionCallback) {
        // mActivity is stored first because createHandler at the end returns without building a
        // Handler while it is null, and the login listener is registered against it.
        mActivity = act;
        mActionCallback = actionCallback;
        // A null actionCallback throws NullPointerException here, before the login listener and
        // Handler are set up.
        mActionCallback.callback(new InitCallback());
        // 设置登录监听
        NEOnlineHelper.setLoginListener(mActivity, mSFOnlineLoginListener);
        // A later init keeps the existing Handler; because its cases read the static mActivity
        // field, it still acts on the newest Activity.
        createHandler();
    }

    /**
     * Runs synchronously on the caller's thread and passes OnCreateCallback, so the SDK's init
     * result reaches onInitResponse. The no-argument onCreate below instead posts MSG_ONCREATE,
     * whose case calls the SDK overload without a listener.
     */
    public static void onCreate(Activity activity) {
        NEOnlineHelper.onCreate(activity, new OnCreateCallback());
    }

    /**
     * 供jni调用的初始化接口，同时执行onCreate
     *
     * @param act            Activity
     * @param actionCallback NEActionCallback
     */
    public static void init_listener(Activity act, NEActionCallback actionCallback) {
        mActivity = act;
        mActionCallback = actionCallback;
        // Unlike init, the SDK's onCreate runs here directly on the calling thread, before the
        // Runnable is handed over and before the Handler is created.
        onCreate(mActivity);
        mActionCallback.callback(new InitListenerCallback());
        // 设置登录监听
        NEOnlineHelper.setLoginListener(mActivity, mSFOnlineLoginListener);
        createHandler();
    }

    /**
     * 供jni调用的生命周期接口，通过handler转发到主线程处理
     */
    public static void onCreate() {
        // Lifecycle methods post only a code, with no Bundle attached.
        sendMsg(MSG_ONCREATE, null);
    }

    public static void onStop() {
        sendMsg(MSG_STOP, null);
    }

    public static void onResume() {
        sendMsg(MSG_ONRESUME, null);
    }

    public static void onPause() {
        sendMsg(MSG_ONPAUSE, null);
    }

    public static void onRestart() {
        sendMsg(MSG_ONRESTART, null);
    }

    public static void onDestroy() {
        sendMsg(MSG_ONDESTROY, null);
    }

    /**
     * Exit results arrive on ExitCallback, which forwards them to onSDKExit or onNoExiterProvide.
     */
    public static void exit() {
        sendMsg(MSG_EXIT, null);
    }

    /**
     * The string travels to the main thread inside the Message's Bundle; a null customParams is
     * stored and read back as null.
     */
    public static void login(String customParams) {
        Bundle bundle = new Bundle();
        bundle.putString(CUSTOMPARAMS, customParams);
        sendMsg(MSG_LOGIN, bundle);
    }

    public static void logout(String customParams) {
        Bundle bundle = new Bundle();
        bundle.putString(CUSTOMPARAMS, customParams);
        sendMsg(MSG_LOGOUT, bundle);
    }

    /**
     * Uses the same keys as pay, but the Handler calls NEOnlineHelper.charge, which takes itemName
     * before unitPrice. Results go to PayResultCallback.
     */
    public static void charge(String itemName, int unitPrice, int count,
                              String callbackInfo, String callbackUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(PAY_ITEMNAME, itemName);
        bundle.putInt(PAY_UNITPRICE, unitPrice);
        bundle.putInt(PAY_COUNT, count);
        bundle.putString(PAY_CALLBACKINFO, callbackInfo);
        bundle.putString(PAY_CALLBACKURL, callbackUrl);
        sendMsg(MSG_CHARGE, bundle);
    }

    /**
     * Native callers pass the price first here but the item name first to charge, so the two entry
     * points have different JNI signatures.
     */
    public static void pay(int unitPrice, String itemName, int count,
                           String callbackInfo, String callbackUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(PAY_ITEMNAME, itemName);
        bundle.putInt(PAY_UNITPRICE, unitPrice);
        bundle.putInt(PAY_COUNT, count);
        bundle.putString(PAY_CALLBACKINFO, callbackInfo);
        bundle.putString(PAY_CALLBACKURL, callbackUrl);
        sendMsg(MSG_PAY, bundle);
    }


    /**
     * Adds product id and currency type to the pay fields. The Handler routes this to the
     * NEOnlineHelper.pay overload that accepts both.
     */
    public static void purchase(int unitPrice, String productId, String currentType, String itemName, int count, String callbackInfo, String callbackUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(PAY_ITEMNAME, itemName);
        bundle.putInt(PAY_UNITPRICE, unitPrice);
        bundle.putInt(PAY_COUNT, count);
        bundle.putString(PAY_CALLBACKINFO, callbackInfo);
        bundle.putString(PAY_CALLBACKURL, callbackUrl);
        bundle.putString(PAY_PRODUCT_ID, productId);
        bundle.putString(PAY_CURRENT_CY_TYPE, currentType);
        sendMsg(MSG_PAY_V2, bundle);
    }


    /**
     * Same fields as purchase plus remainString, handled by payExtend. Results still go to
     * PayResultCallback, not to the extended-result listener.
     */
    public static void purchaseExtend(int unitPrice, String productId, String currentType, String itemName, int count, String callbackInfo, String callbackUrl, String remainString) {
        Bundle bundle = new Bundle();
        bundle.putInt(PAY_UNITPRICE, unitPrice);
        bundle.putString(PAY_PRODUCT_ID, productId);
        bundle.putString(PAY_CURRENT_CY_TYPE, currentType);
        bundle.putString(PAY_ITEMNAME, itemName);
        bundle.putInt(PAY_COUNT, count);
        bundle.putString(PAY_CALLBACKINFO, callbackInfo);
        bundle.putString(PAY_CALLBACKURL, callbackUrl);
        bundle.putString(PAY_REMAIN, remainString);
        sendMsg(MSG_PAY_EXTEND, bundle);
    }

    /**
     * All five values are strings, including level and zone id. They are passed through unchanged
     * in the order role id, name, level, zone id, zone name.
     */
    public static void setRoleData(String roleid, String rolename,
                                   String rolelevel, String zoneid, String zonename) {
        Bundle bundle = new Bundle();
        bundle.putString(ROLEID, roleid);
        bundle.putString(ROLENAME, rolename);
        bundle.putString(ROLELEVEL, rolelevel);
        bundle.putString(ZONEID, zoneid);
        bundle.putString(ZONENAME, zonename);
        sendMsg(MSG_SETROLEDATA, bundle);
    }

    /**
     * The write is posted to the main thread while getData reads synchronously on the caller's
     * thread, so a getData right after setData can run before the write has been handled.
     */
    public static void setData(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(DATA_KEY, key);
        bundle.putString(DATA_VALUE, value);
        sendMsg(MSG_SETDATA, bundle);
    }

    /**
     * Reads mActivity at call time, so before init the SDK receives a null Activity.
     */
    public static String getData(String key, String defaultValue) {
        return NEOnlineHelper.getData(mActivity, key, defaultValue);
    }

    public static String getSdkVersion() {
        return NEOnlineHelper.getSdkVersion();
    }

    /**
     * Reuses the setData Bundle keys, which is harmless because every message carries its own
     * Bundle. The response comes back through CommonApiCallback with an int code, not this String
     * id.
     */
    public static void callCommonApi(String requestId, String extras) {
        Bundle bundle = new Bundle();
        bundle.putString(DATA_KEY, requestId);
        bundle.putString(DATA_VALUE, extras);
        sendMsg(MSG_COMMON_API, bundle);
    }

    /**
     * These keys only need to differ from one another within a single message's Bundle.
     */
    private static final String DATA_KEY = "data_key";
    private static final String DATA_VALUE = "data_value";

    private static final String ROLEID = "roleId";
    private static final String ROLENAME = "roleName";
    private static final String ROLELEVEL = "roleLevel";
    private static final String ZONEID = "zoneId";
    private static final String ZONENAME = "zoneName";

    /**
     * The put and get sides must use the same constant; otherwise getInt silently returns 0 and
     * getString returns null.
     */
    private static final String PAY_COUNT = "pay_count";

    private static final String PAY_UNITPRICE = "pay_unit_price";

    private static final String PAY_ITEMNAME = "pay_item_name";

    private static final String PAY_CALLBACKINFO = "pay_callbackinfo";

    private static final String PAY_CALLBACKURL = "pay_callbackurl";

    private static final String PAY_PRODUCT_ID = "pay_product_id";

    private static final String PAY_CURRENT_CY_TYPE = "pay_current_cy_type";

    private static final String PAY_REMAIN = "pay_remain";

    /**
     * Listener singletons built once at class initialization. The same instance is passed on every
     * request of its kind, so they hold no per-request state.
     */
    static final NEOnlinePayResultListener mSFOnlinePayResultListener = new PayResultCallback();

    /**
     * Registered by both init paths; login, login failure, logout and account-switch events arrive
     * through it.
     */
    private static final NEOnlineLoginListener mSFOnlineLoginListener = new LoginCallback();

    static final NEOnlineExitListener mSFOnlineExitListener = new ExitCallback();

    static final NEPayResultExtendListener mSFOnlinePayResultExtendListener = new PayResultExtendCallback();

    final static NECommonApiListener mNECommonApiListener = new CommonApiCallback();

    /**
     * Runs synchronously on the caller's thread, not via the Handler, and returns the SDK's String
     * as is. For callbackCount 3 the map holds callback1, callback2 and callback3, mapped to slots
     * 1, 2 and 3; a count of 0 or less yields an empty map.
     */
    public static String extend(String extra, int callbackCount)
    { 	
        Map<String, NECallback> callbacks = new HashMap<String, NECallback>();
        
        // 回调名从callback1开始编号
        for (int i = 0; i < callbackCount;) {
            // Pre-incrementing inside the body makes numbering start at 1 and end at
            // callbackCount, which is why the loop header has no update clause.
            String key = "callback" + String.valueOf(++i);
        	callbacks.put(key, new ExtendCallback(i));
        }
        
        return NEOnlineHelper.extend(mActivity, extra, callbacks);
    }
    
    /**
     * Calls the SDK directly on the caller's thread with the current mActivity.
     */
    public static boolean isMusicEnabled()
    {
        return NEOnlineHelper.isMusicEnabled(mActivity);
    }

    /**
     * Posted rather than called directly, so registration happens on the main thread after any
     * requests already queued.
     */
    public static void setPayResultExtendListener() {
        sendMsg(MSG_SETPAYLISTENER, null);
    }

    /**
     * Always logs at error level, whatever the content, so native messages appear under filters
     * that pass only errors.
     */
    public static void androidLog(String tag, String content) {
        Log.e(tag, content);
    }

    /**
     * Public, so native code can post any code directly. If no Activity has been set,
     * createHandler logs an error and the message is dropped with nothing reported back to the
     * caller.
     */
    public static void sendMsg(int what, Bundle bundle) {
        if (mianHandle == null) {
            createHandler();
            if (mianHandle == null)
                return;
        }
        // Message.getData creates an empty Bundle when none was set, so a data-reading case posted
        // with null sees null strings and zero ints rather than failing.
        Message msg = new Message();
        msg.what = what;
        msg.setData(bundle);
        mianHandle.sendMessage(msg);
    }

    public static void createHandler() {
        // Without an Activity there is no Application to take the main Looper from, so creation is
        // skipped and mianHandle stays null.
        if (mActivity == null) {
            Log.e(TAG, "NENativeAdapter is not init");
            return;
        }
        // Only the first successful call builds the Handler; later calls keep it.
        if (mianHandle == null)
            // 使用主线程的Looper处理消息
            mianHandle = new Handler(mActivity.getApplication()
                    .getMainLooper()) {
                // Because the Looper is the main one, this runs on the main thread whatever thread
                // native code posted from, and messages are handled one at a time in posting
                // order.
                @Override
                public void handleMessage(Message msg) {
                    // Declared once outside the switch because all case labels share one scope.
                    // Cases that declare their own locals (price, productId, key and so on) use
                    // names no other case reuses.
                    Bundle bundle;
                    String itemname;
                    int unit;
                    int count;
                    String callback;
                    String url;
                    String roleid;
                    String rolename;
                    String rolelevel;
                    String zoneid;
                    String zonename;
                    switch (msg.what) {
                        case MSG_ONCREATE:
                            // Each case reads NENativeAdapter.mActivity when the message is
                            // handled, not when it was posted, so an init with a new Activity in
                            // between redirects the request.
                            NEOnlineHelper.onCreate(NENativeAdapter.mActivity);
                            break;
                        case MSG_STOP:
                            NEOnlineHelper.onStop(NENativeAdapter.mActivity);
                            break;
                        case MSG_ONRESUME:
                            NEOnlineHelper.onResume(NENativeAdapter.mActivity);
                            break;
                        case MSG_ONPAUSE:
                            NEOnlineHelper.onPause(NENativeAdapter.mActivity);
                            break;
                        case MSG_ONRESTART:
                            NEOnlineHelper.onRestart(NENativeAdapter.mActivity);
                            break;
                        case MSG_ONDESTROY:
                            NEOnlineHelper.onDestroy(NENativeAdapter.mActivity);
                            break;
                        case MSG_EXIT:
                            NEOnlineHelper.exit(NENativeAdapter.mActivity,
                                    mSFOnlineExitListener);
                            break;
                        case MSG_LOGIN:
                            NEOnlineHelper.login(NENativeAdapter.mActivity, msg
                                    .getData().getString(CUSTOMPARAMS));
                            break;
                        case MSG_LOGOUT:
                            NEOnlineHelper.logout(
                                    NENativeAdapter.mActivity,
                                    msg.getData().getString(CUSTOMPARAMS)
                            );
                            break;
                        case MSG_CHARGE:
                            bundle = msg.getData();
                            itemname = bundle.getString(PAY_ITEMNAME);
                            unit = bundle.getInt(PAY_UNITPRICE);
                            count = bundle.getInt(PAY_COUNT);
                            callback = bundle.getString(PAY_CALLBACKINFO);
                            url = bundle.getString(PAY_CALLBACKURL);
                            NEOnlineHelper.charge(NENativeAdapter.mActivity,
                                    itemname, unit, count, callback, url,
                                    mSFOnlinePayResultListener);
                            break;
                        case MSG_PAY:
                            bundle = msg.getData();
                            itemname = bundle.getString(PAY_ITEMNAME);
                            unit = bundle.getInt(PAY_UNITPRICE);
                            count = bundle.getInt(PAY_COUNT);
                            callback = bundle.getString(PAY_CALLBACKINFO);
                            url = bundle.getString(PAY_CALLBACKURL);
                            NEOnlineHelper.pay(NENativeAdapter.mActivity, unit,
                                    itemname, count, callback, url,
                                    mSFOnlinePayResultListener);
                            break;
                        case MSG_PAY_V2:
                            bundle = msg.getData();
                            itemname = bundle.getString(PAY_ITEMNAME);
                            unit = bundle.getInt(PAY_UNITPRICE);
                            count = bundle.getInt(PAY_COUNT);
                            callback = bundle.getString(PAY_CALLBACKINFO);
                            url = bundle.getString(PAY_CALLBACKURL);
                            String mProductId = bundle.getString(PAY_PRODUCT_ID);
                            String mCurrencyType = bundle.getString(PAY_CURRENT_CY_TYPE);
                            NEOnlineHelper.pay(NENativeAdapter.mActivity, unit,
                                    itemname, mProductId, mCurrencyType, count, callback, url,
                                    mSFOnlinePayResultListener);
                            break;
                        case MSG_PAY_EXTEND:
                            bundle = msg.getData();
                            int price = bundle.getInt(PAY_UNITPRICE);
                            String productId = bundle.getString(PAY_PRODUCT_ID);
                            String currentCyType = bundle.getString(PAY_CURRENT_CY_TYPE);
                            String itemName = bundle.getString(PAY_ITEMNAME);
                            int quantity = bundle.getInt(PAY_COUNT);
                            String extraInfo = bundle.getString(PAY_CALLBACKINFO);
                            String callbackUrl = bundle.getString(PAY_CALLBACKURL);
                            String remain = bundle.getString(PAY_REMAIN);
                            NEOnlineHelper.payExtend(NENativeAdapter.mActivity, price, productId, currentCyType, itemName, quantity, extraInfo, callbackUrl, remain,
                                    mSFOnlinePayResultListener);
                            break;
                        // Registers the single shared PayResultExtendCallback instance.
                        case MSG_SETPAYLISTENER:
                            NEOnlineHelper.setPayResultExtendListener(
                                    NENativeAdapter.mActivity,
                                    mSFOnlinePayResultExtendListener
                            );
                            break;
                        case MSG_SETROLEDATA:
                            bundle = msg.getData();
                            roleid = bundle.getString(ROLEID);
                            rolename = bundle.getString(ROLENAME);
                            rolelevel = bundle.getString(ROLELEVEL);
                            zoneid = bundle.getString(ZONEID);
                            zonename = bundle.getString(ZONENAME);
                            NEOnlineHelper.setRoleData(
                                    NENativeAdapter.mActivity,
                                    roleid,
                                    rolename,
                                    rolelevel,
                                    zoneid,
                                    zonename
                            );
                            break;
                        case MSG_SETDATA:
                            bundle = msg.getData();
                            String key = bundle.getString(DATA_KEY);
                            String value = bundle.getString(DATA_VALUE);
                            NEOnlineHelper.setData(NENativeAdapter.mActivity, key, value);
                            break;
                        case MSG_COMMON_API:
                            bundle = msg.getData();
                            String requestID = bundle.getString(DATA_KEY);
                            String extras = bundle.getString(DATA_VALUE);
                            NEOnlineHelper.callCommonApi(NENativeAdapter.mActivity, requestID, extras, mNECommonApiListener);
                        default:
                            break;
                    }
                }
            };
    }

    /**
     * Run on the engine's thread through NEActionCallback: set up the native side.
     */
    static class InitCallback implements Runnable {
        @Override
        public void run() {
            // Calls straight into native code on whichever thread runs this Runnable.
            initNative();
        }
    }

    /**
     * Adds nothing to InitCallback, so run still only calls initNative; init_listener hands over
     * this separate type instead.
     */
    static final class InitListenerCallback extends InitCallback {
    }

    /**
     * The callbacks below hand each SDK result to its native method. A null custom object reaches
     * the native side as "".
     */
    static final class OnCreateCallback implements NEOnlineInitListener {
        @Override
        public void onResponse(String msg, String data) {
            // Passes both SDK strings through in the same order.
            onInitResponse(msg, data);
        }
    }

    static final class LoginCallback implements NEOnlineLoginListener {
        @Override
        public void onLoginSuccess(NEOnlineUser user, Object data) {
            // toExtras turns the SDK's Object into the String that the native method takes.
            NENativeAdapter.onLoginSuccess(user, toExtras(data));
        }

        @Override
        public void onLoginFailed(String message, Object data) {
            NENativeAdapter.onLoginFailed(message, toExtras(data));
        }

        @Override
        public void onLogout(Object data) {
            NENativeAdapter.onLogout(toExtras(data));
        }

        @Override
        public void onSwitchAccount(NEOnlineUser user, Object data) {
            NENativeAdapter.onSwitchAccount(user, toExtras(data));
        }
    }

    static final class ExitCallback implements NEOnlineExitListener {
        @Override
        public void onSDKExit(boolean exited) {
            // The SDK's boolean is forwarded unchanged.
            NENativeAdapter.onSDKExit(exited);
        }

        @Override
        public void onNoExiterProvide() {
            NENativeAdapter.onNoExiterProvide();
        }
    }

    static final class PayResultCallback implements NEOnlinePayResultListener {
        @Override
        public void onSuccess(String result) {
            NENativeAdapter.onSuccess(result);
        }

        @Override
        public void onFailed(String result) {
            NENativeAdapter.onFailed(result);
        }

        @Override
        public void onOderNo(String orderNo) {
            NENativeAdapter.onOderNo(orderNo);
        }
    }

    /**
     * Registered through setPayResultExtendListener. No channel here provides extended pay
     * results, so nothing is delivered to it.
     */
    static final class PayResultExtendCallback implements NEPayResultExtendListener {
    }

    static final class CommonApiCallback implements NECommonApiListener {
        @Override
        public void onResponse(int code, String apiName, String data) {
            // Arguments keep their order: the SDK's int code becomes the native requestId and
            // apiName becomes extras1.
            onCommonApiResponse(code, apiName, data);
        }
    }

    /**
     * One per extend callback slot; index is the 1-based slot number.
     */
    static final class ExtendCallback implements NECallback {
        /**
         * Fixed at construction, so each callback reports its own slot even though many share one
         * map.
         */
        private final int index;

        ExtendCallback(int index) {
            this.index = index;
        }

        @Override
        public void execute(String result) {
            // Native code gets the slot number, the SDK result and an empty third string. With the
            // map built for callbackCount 2, the callback stored under callback2 reports
            // onExtendResponse(2, result, "").
            onExtendResponse(index, result, "");
        }
    }

    /**
     * The object's own toString decides the text; for example, an Integer 5 becomes "5".
     */
    static String toExtras(Object data) {
        return data != null ? data.toString() : "";
    }
}
