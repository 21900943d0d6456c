/*
 * Bridges a Unity game to the NetEase SDK helper on Android. Each public request method packs its
 * arguments into a Bundle under the shared key constants and posts it with a message code to one
 * static handler. The handler unpacks the Bundle on the application's main looper and calls the
 * matching NEOnlineHelper method. Results come back to Unity through UnityPlayer.UnitySendMessage
 * as JSON strings built by the to*String helpers. Pay results are routed to the game object and
 * method held on the shared PayResultNotifier singleton, which each pay request and exit
 * overwrites.
 */
package com.netease.nusdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.netease.nusdk.account.PayResultNotifier;
import com.netease.nusdk.account.UnityExitListener;
import com.netease.nusdk.helper.NEOnCommonCallbackListener;
import com.netease.nusdk.helper.NEOnCreateListener;
import com.netease.nusdk.helper.NEOnExtendCallback;
import com.netease.nusdk.helper.NEOnLoginListener;
import com.netease.nusdk.helper.NEOnPayResultListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineUser;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class NEUnityAdapter {
    /**
     * Bundle keys below are the contract between the static senders and NEWaitingHandler; a key
     * written by a sender must be read back under the same constant in the handler.
     */
    static final String GAME_OBJECT = "game_object";
    static final String GAME_CALLBACK_METHOD = "game_runtimeScriptMethod";

    /**
     * Payment keys are shared by charge, pay, purchase and purchaseExtend, so each handler case
     * reads only the subset its sender wrote.
     */
    static final String PAY_ITEMNAME = "pay_item_name";
    static final String PAY_UNITPRICE = "pay_unit_price";
    static final String PAY_COUNT = "pay_count";
    static final String PAY_CALLBACKINFO = "pay_callbackinfo";
    static final String PAY_CALLBACKURL = "pay_callbackurl";
    
    static final String PAY_PRODUCTID = "pay_product_id";
    static final String PAY_CURRENT_CY_TYPE = "pay_current_cy_type";
    static final String CUSTOMPARAMS = "customParams";
    static final String PAY_REMAIN = "pay_remain";

    /**
     * Role keys are used only by setRoleData and its handler case.
     */
    static final String ROLEID = "roleId";
    static final String ROLENAME = "roleName";
    static final String ROLELEVEL = "roleLevel";
    static final String ZONEID = "zoneId";
    static final String ZONENAME = "zoneName";

    /**
     * DATA_KEY and DATA_VALUE are reused with different meanings: a key/value pair for setData,
     * the extend JSON for extend, and the API name and JSON body for callCommonApi.
     */
    static final String DATA_KEY = "data_key";
    static final String DATA_VALUE = "data_value";
    static final String ONCREATE_TYPE = "oncreatetype";

    /**
     * Message codes selected by the handler's switch; every value must stay distinct or two
     * requests would reach the same case.
     */
    static final int MSG_EXTEND_PAY = 16;
    static final int MSG_EXTEND = 17;
    static final int MSG_PAY_V2 = 19;
    static final int MSG_ONCREATE = 1;
    static final int MSG_STOP = 2;
    static final int MSG_ONRESUME = 3;
    static final int MSG_ONPAUSE = 4;
    static final int MSG_ONRESTART = 5;
    static final int MSG_ONDESTROY = 6;
    static final int MSG_EXIT = 7;
    static final int MSG_LOGIN = 8;
    static final int MSG_LOGOUT = 9;
    static final int MSG_CHARGE = 10;
    static final int MSG_PAY = 11;
    static final int MSG_SETROLEDATA = 12;
    static final int MSG_SETDATA = 13;
    static final int MSG_SETLOGINLISTENER = 14;
    static final int MSG_ISMUSICENABLE = 15;
    static final int MSG_SETPAYLISTENER = 18;
    private static final int MSG_COMMON_API = 20;

    /**
     * Single static handler shared by all requests, created on first use by prepareWaitingHandler;
     * sendMsg dereferences it, so every sender must prepare it first.
     */
    static Handler initHandle;

    public NEUnityAdapter() {
        super();
    }
    
    /**
     * Runs synchronously on the caller's thread, unlike the posted requests below.
     */
    public static String getData(Context context, String key, String defaultData) {
        return NEOnlineHelper.getData(context, key, defaultData);
    }
    
    public static String getSdkVersion() {
        return NEOnlineHelper.getSdkVersion();
    }
    
    /**
     * Synchronous like getData; the cast means context must be an Activity or a ClassCastException
     * is thrown.
     */
    public static boolean isMusicEnabled(Context context) {
        return NEOnlineHelper.isMusicEnabled((Activity)context);
    }

    /**
     * Type 0 makes the handler call the plain onCreate overload, so Unity receives no create
     * result.
     */
    public static void onCreate(Context context) {
        prepareWaitingHandler(context);
        Bundle mInitBundle = new Bundle();
        mInitBundle.putInt(ONCREATE_TYPE, 0);
        sendMsg(MSG_ONCREATE, mInitBundle);
    }

    /**
     * Type 1 makes the handler register a create listener that reports success and failure to the
     * given Unity object and method.
     */
    public static void onCreate(Context context, String gameObjectName, String callbackMethod) {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putInt(ONCREATE_TYPE, 1);
        bundle.putString(GAME_OBJECT, gameObjectName);
        bundle.putString(GAME_CALLBACK_METHOD, callbackMethod);
        sendMsg(MSG_ONCREATE, bundle);
    }

    /**
     * Registers one listener for login, account switch and logout outcomes; login and logout
     * themselves report only through this listener.
     */
    public static void setLoginListener(Context context, String gameObjectName, String callbackMethodName) {
        prepareWaitingHandler(context);
        Bundle mBundle = new Bundle();
        mBundle.putString(GAME_OBJECT, gameObjectName);
        mBundle.putString(GAME_CALLBACK_METHOD, callbackMethodName);
        sendMsg(MSG_SETLOGINLISTENER, mBundle);
    }

    /**
     * Lifecycle forwarders send a null Bundle because their handler cases read no data.
     */
    public static void onStop(Context context) {
        prepareWaitingHandler(context);
        sendMsg(MSG_STOP, null);
    }

    public static void onResume(Context context) {
        prepareWaitingHandler(context);
        sendMsg(MSG_ONRESUME, null);
    }

    public static void onPause(Context context) {
        prepareWaitingHandler(context);
        sendMsg(MSG_ONPAUSE, null);
    }

    public static void onRestart(Context context) {
        prepareWaitingHandler(context);
        sendMsg(MSG_ONRESTART, null);
    }

    public static void onDestroy(Context context) {
        prepareWaitingHandler(context);
        sendMsg(MSG_ONDESTROY, null);
    }

    /**
     * The exit target is also stored on PayResultNotifier in the handler, replacing any pay result
     * target.
     */
    public static void exit(Context context, String gameObjectName, String callbackMethodName) {
        prepareWaitingHandler(context);
        Bundle mBundle = new Bundle();
        mBundle.putString(GAME_OBJECT, gameObjectName);
        mBundle.putString(GAME_CALLBACK_METHOD, callbackMethodName);
        sendMsg(MSG_EXIT, mBundle);
    }

    /**
     * customParams is passed through unchanged to the helper's login.
     */
    public static void login(Context context, String customParams) {
        prepareWaitingHandler(context);
        Bundle mBundle = new Bundle();
        mBundle.putString(CUSTOMPARAMS, customParams);
        sendMsg(MSG_LOGIN, mBundle);
    }

    public static void logout(Context context, String customParams) {
        prepareWaitingHandler(context);
        Bundle mBundle = new Bundle();
        mBundle.putString(CUSTOMPARAMS, customParams);
        sendMsg(MSG_LOGOUT, mBundle);
    }

    /**
     * Takes the item name before the price, while pay takes the price first; both fill the same
     * keys but reach different helper calls.
     */
    public static void charge(Context context, String gameObjectName, String itemName, int money, int count, String callbackInfo, String callbackURL, String callbackMethod) {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(GAME_OBJECT, gameObjectName);
        bundle.putString(GAME_CALLBACK_METHOD, callbackMethod);
        bundle.putString(PAY_ITEMNAME, itemName);
        bundle.putInt(PAY_UNITPRICE, money);
        bundle.putInt(PAY_COUNT, count);
        bundle.putString(PAY_CALLBACKINFO, callbackInfo);
        bundle.putString(PAY_CALLBACKURL, callbackURL);
        sendMsg(MSG_CHARGE, bundle);
    }

    /**
     * Same keys as charge, handled by NEOnlineHelper.pay instead of charge.
     */
    public static void pay(Context context, String gameObjectName, int money, String itemName, int count, String callbackInfo, String callbackURL, String callbackMethod) {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(GAME_OBJECT, gameObjectName);
        bundle.putString(GAME_CALLBACK_METHOD, callbackMethod);
        bundle.putString(PAY_ITEMNAME, itemName);
        bundle.putInt(PAY_UNITPRICE, money);
        bundle.putInt(PAY_COUNT, count);
        bundle.putString(PAY_CALLBACKINFO, callbackInfo);
        bundle.putString(PAY_CALLBACKURL, callbackURL);
        sendMsg(MSG_PAY, bundle);
    }

    /**
     * Adds product id and currency to the pay keys and is routed to the pay overload that accepts
     * them.
     */
    public static void purchase(Context context, String gameObjectName, int unitPrice, String productId, String currencyType, String itemName, int count, String callbackInfo, String callbackURL, String callbackMethod) {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(GAME_OBJECT, gameObjectName);
        bundle.putString(GAME_CALLBACK_METHOD, callbackMethod);
        bundle.putString(PAY_ITEMNAME, itemName);
        bundle.putInt(PAY_UNITPRICE, unitPrice);
        bundle.putInt(PAY_COUNT, count);
        bundle.putString(PAY_CALLBACKINFO, callbackInfo);
        bundle.putString(PAY_CALLBACKURL, callbackURL);
        bundle.putString(PAY_PRODUCTID, productId);
        bundle.putString(PAY_CURRENT_CY_TYPE, currencyType);
        sendMsg(MSG_PAY_V2, bundle);
    }
    
    /**
     * Carries every purchase field plus remain; the handler passes them to payExtend.
     */
    public static void purchaseExtend(Context context, String gameObjectName, int unitPrice, String productId, String currencyType, String itemName, int count, String callbackInfo, String callbackURL, String remain, String callbackMethod) {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(GAME_OBJECT, gameObjectName);
        bundle.putString(GAME_CALLBACK_METHOD, callbackMethod);
        bundle.putInt(PAY_UNITPRICE, unitPrice);
        bundle.putString(PAY_PRODUCTID, productId);
        bundle.putString(PAY_CURRENT_CY_TYPE, currencyType);
        bundle.putString(PAY_ITEMNAME, itemName);
        bundle.putInt(PAY_COUNT, count);
        bundle.putString(PAY_CALLBACKINFO, callbackInfo);
        bundle.putString(PAY_CALLBACKURL, callbackURL);
        bundle.putString(PAY_REMAIN, remain);
        sendMsg(MSG_EXTEND_PAY, bundle);
    }
    
    /**
     * All role fields are strings, including the level and zone id.
     */
    public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(ROLEID, roleId);
        bundle.putString(ROLENAME, roleName);
        bundle.putString(ROLELEVEL, roleLevel);
        bundle.putString(ZONEID, zoneId);
        bundle.putString(ZONENAME, zoneName);
        sendMsg(MSG_SETROLEDATA, bundle);
    }
    
    public static void setData(Context context, String key, String value) {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(DATA_KEY, key);
        bundle.putString(DATA_VALUE, value);
        sendMsg(MSG_SETDATA, bundle);
    }

    /**
     * callbackMethod here is not a method name but a JSON string describing numbered callbacks,
     * parsed in the MSG_EXTEND case; jsonInfo is passed on to the helper untouched.
     */
    public static void extend(final Context context, final String jsonInfo, String gameObjectName, String callbackMethod) {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(GAME_OBJECT, gameObjectName);
        bundle.putString(DATA_KEY, jsonInfo);
        bundle.putString(GAME_CALLBACK_METHOD, callbackMethod);
        sendMsg(MSG_EXTEND, bundle);
    }

    /**
     * Only the method name is sent; results go to whatever game object PayResultNotifier holds
     * when the result arrives.
     */
    public static void setPayResultExtendListener(Context context, String callbackMethod) {
        prepareWaitingHandler(context);
        Bundle bundle = new Bundle();
        bundle.putString(GAME_CALLBACK_METHOD, callbackMethod);
        sendMsg(MSG_SETPAYLISTENER, bundle);
    }

    /**
     * The token is stored under GAME_OBJECT, so the handler uses it as the Unity object that
     * receives the callback.
     */
    public static void callCommonApi(Context context,String apiName, String jsonStr, String token, String callbackMethod) {
        prepareWaitingHandler(context);
        Bundle mBundle = new Bundle();
        mBundle.putString(GAME_OBJECT, token);
        mBundle.putString(GAME_CALLBACK_METHOD, callbackMethod);
        mBundle.putString(DATA_KEY, apiName);
        mBundle.putString(DATA_VALUE, jsonStr);
        sendMsg(MSG_COMMON_API, mBundle);
    }

    /**
     * Builds the login reply. With userinfo {channelId "c1", loginType 2}, the output contains
     * "userinfo":{"channelid":"c1",…,"logintype":"2"}; the last three numeric-looking fields are
     * stored as strings via String.valueOf.
     */
    public static String toLoginResultString(String result, NEOnlineUser userinfo, Object customParams) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            // Failure and cancel callbacks pass null userinfo, so their reply has no userinfo
            // member at all.
            if (userinfo != null) {
                JSONObject jsonUserInfo = new JSONObject();
                jsonUserInfo.put("channelid", userinfo.getChannelId());
                jsonUserInfo.put("channeluserid", userinfo.getChannelUserId());
                jsonUserInfo.put("username", userinfo.getUserName());
                jsonUserInfo.put("token", userinfo.getToken());
                jsonUserInfo.put("productcode", userinfo.getProductCode());
                jsonUserInfo.put("nickname", userinfo.getNickName());
                jsonUserInfo.put("useravatar", userinfo.getUserAvatar());
                jsonUserInfo.put("country", userinfo.getCountry());
                jsonUserInfo.put("maskaccount", userinfo.getMaskAccount());
                jsonUserInfo.put("realnameresult", String.valueOf(userinfo.getRealNameResult()));
                jsonUserInfo.put("isnewuser", String.valueOf(userinfo.getIsNewUser()));
                jsonUserInfo.put("logintype", String.valueOf(userinfo.getLoginType()));
                jsonObject.put("userinfo", jsonUserInfo);
            }
            // Login callbacks pass the SDK's desc text here, so customParams carries the
            // description rather than game data.
            jsonObject.put("customParams", customParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Produces {"tag":requestId,"value":result,"customParams":…}; also reused by the login
     * listener for logout replies with tags "onLogout" and "onLogoutFailed".
     */
    public static String toOnCreateString(String requestId, String result, Object customParams ) {
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("tag",requestId);
            jsobj.put("value",result);
            jsobj.put("customParams",customParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsobj.toString();
    }

    /**
     * Produces {"result":resultCode,"customParams":…}; MSG_EXTEND uses it to return the id the
     * helper gives back.
     */
    public static String toExtendString(String resultCode, Object customParams) {
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("result", resultCode);
            jsobj.put("customParams", customParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsobj.toString();
    }
    /**
     * Produces {"result":result,"value":desc}.
     */
    public static String toPayResponse(String result, String desc) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            jsonObject.put("value", desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * No separator is inserted between key and value, and null or empty values become the literal
     * NULL; appendResult(sb, "id=", "") appends "id=NULL".
     */
    public static void appendResult(StringBuilder builder, String key, String value) {
        builder.append(key);
        builder.append(value == null || value.length() == 0 ? "NULL" : value);
    }

    /**
     * Logs at error level regardless of the message's severity.
     */
    public static void androidLog(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Requires prepareWaitingHandler to have run, since initHandle is null until then; the message
     * is queued and handled later on the main looper, not within this call.
     */
    public static void sendMsg(int type, Bundle info) {
        Message mMsg = new Message();
        mMsg.what = type;
        mMsg.setData(info);
        initHandle.sendMessage(mMsg);
    }

    // Lazily creates the handler that forwards every request to the SDK on the main looper.
    public static void prepareWaitingHandler(Context context) {
        // Only the first caller's context is kept; later calls reuse the existing handler and its
        // stored context, and the first context must be an Activity for the cast.
        if (initHandle == null) {
            initHandle = new NEWaitingHandler(((Activity) context).getApplication().getMainLooper(), context);
        }
    }

    /**
     * Handles every posted request on the main looper and owns the Unity callback wiring.
     */
    @SuppressLint("HandlerLeak")
    static class NEWaitingHandler extends Handler {
        /**
         * Context captured when the handler was created; most cases cast it to Activity.
         */
        private final Context context;

        protected NEWaitingHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ONCREATE: {
                    // A missing key reads as 0, so any Bundle without ONCREATE_TYPE takes the
                    // plain onCreate path.
                    int type = msg.getData().getInt(ONCREATE_TYPE);
                    if (type == 1) {
                        final String gameObjectName = msg.getData().getString(GAME_OBJECT);
                        final String callbackMethod = msg.getData().getString(GAME_CALLBACK_METHOD);
                        // Success and failure send identical payloads tagged "onCreate"; Unity
                        // tells them apart only by the desc value.
                        NEOnlineHelper.onCreate((Activity) context, new NEOnCreateListener() {
                            @Override
                            public void onCreateSuccess(String desc) {
                                UnityPlayer.UnitySendMessage(gameObjectName, callbackMethod, toOnCreateString("onCreate", desc, ""));
                            }
                            @Override
                            public void onCreateFailed(String desc) {
                                UnityPlayer.UnitySendMessage(gameObjectName, callbackMethod, toOnCreateString("onCreate", desc, ""));
                            }
                        });
                    } else {
                        NEOnlineHelper.onCreate((Activity) context);
                    }
                    break;
                }
                case MSG_STOP:
                    NEOnlineHelper.onStop((Activity) context);
                    break;
                case MSG_ONRESUME:
                    NEOnlineHelper.onResume((Activity) context);
                    break;
                case MSG_ONPAUSE:
                    NEOnlineHelper.onPause((Activity) context);
                    break;
                case MSG_ONRESTART:
                    NEOnlineHelper.onRestart((Activity) context);
                    break;
                case MSG_ONDESTROY:
                    NEOnlineHelper.onDestroy((Activity) context);
                    break;
                case MSG_EXIT: {
                    // Storing the exit target on the notifier points later notifier-driven
                    // callbacks at the exit receiver until a pay request replaces it.
                    PayResultNotifier notifier = PayResultNotifier.getInstance();
                    String gameObjectName = msg.getData().getString(GAME_OBJECT);
                    String callbackMethod = msg.getData().getString(GAME_CALLBACK_METHOD);
                    notifier.gameObjectName = gameObjectName;
                    notifier.callbackMethod = callbackMethod;
                    NEOnlineHelper.exit((Activity) context, new UnityExitListener(notifier, gameObjectName, callbackMethod));
                    break;
                }
                case MSG_LOGIN: {
                    String customParams = msg.getData().getString(CUSTOMPARAMS);
                    NEOnlineHelper.login((Activity) context, customParams);
                }
                break;
                case MSG_LOGOUT: {
                    String customParams = msg.getData().getString(CUSTOMPARAMS);
                    NEOnlineHelper.logout((Activity) context, customParams);
                }
                break;
                case MSG_CHARGE: {
                    String itemname = msg.getData().getString(PAY_ITEMNAME);
                    int unitprice = msg.getData().getInt(PAY_UNITPRICE);
                    int count = msg.getData().getInt(PAY_COUNT);
                    String callbackInfo = msg.getData().getString(PAY_CALLBACKINFO);
                    String callbackurl = msg.getData().getString(PAY_CALLBACKURL);
                    // The notifier fields are set before the helper call so the result of this
                    // charge reaches this request's Unity target; a newer request overwrites them.
                    PayResultNotifier.getInstance().gameObjectName = msg.getData().getString(GAME_OBJECT);
                    PayResultNotifier.getInstance().callbackMethod = msg.getData().getString(GAME_CALLBACK_METHOD);
                    NEOnlineHelper.charge(context, itemname, unitprice, count, callbackInfo, callbackurl, PayResultNotifier.getInstance());
                    break;
                }
                case MSG_PAY: {
                    String item_name = msg.getData().getString(PAY_ITEMNAME);
                    int unit_price = msg.getData().getInt(PAY_UNITPRICE);
                    int count = msg.getData().getInt(PAY_COUNT);
                    String callback_info = msg.getData().getString(PAY_CALLBACKINFO);
                    String callback_url = msg.getData().getString(PAY_CALLBACKURL);
                    PayResultNotifier.getInstance().gameObjectName = msg.getData().getString(GAME_OBJECT);
                    PayResultNotifier.getInstance().callbackMethod = msg.getData().getString(GAME_CALLBACK_METHOD);
                    // Note the helper takes the price before the item name, unlike charge.
                    NEOnlineHelper.pay(context, unit_price, item_name, count, callback_info, callback_url, PayResultNotifier.getInstance());
                    break;
                }
                case MSG_EXTEND_PAY: {
                	
                    int unitprice = msg.getData().getInt(PAY_UNITPRICE);
                    String productid = msg.getData().getString(PAY_PRODUCTID);
                    String current_cy_type = msg.getData().getString(PAY_CURRENT_CY_TYPE);

                    String itemname = msg.getData().getString(PAY_ITEMNAME);
                    int count = msg.getData().getInt(PAY_COUNT);
                    String remain = msg.getData().getString(PAY_REMAIN);

                    String callbackInfo = msg.getData().getString(PAY_CALLBACKINFO);
                    String callbackurl = msg.getData().getString(PAY_CALLBACKURL);
                    PayResultNotifier.getInstance().gameObjectName = msg.getData().getString(GAME_OBJECT);
                    PayResultNotifier.getInstance().callbackMethod = msg.getData().getString(GAME_CALLBACK_METHOD);
                    // Reads the same fields purchaseExtend wrote, including remain, and reports
                    // through the shared notifier.
                    NEOnlineHelper.payExtend(context, unitprice, productid, current_cy_type, itemname, count, callbackInfo, callbackurl, remain, PayResultNotifier.getInstance());
                    break;
                }
                case MSG_SETDATA: {
                    String key = msg.getData().getString(DATA_KEY);
                    String value = msg.getData().getString(DATA_VALUE);
                    NEOnlineHelper.setData(context, key, value);
                    break;
                }
                case MSG_SETROLEDATA: {
                    String roleId = msg.getData().getString(ROLEID);
                    String roleName = msg.getData().getString(ROLENAME);
                    String roleLevel = msg.getData().getString(ROLELEVEL);
                    String zoneId = msg.getData().getString(ZONEID);
                    String zoneName = msg.getData().getString(ZONENAME);
                    NEOnlineHelper.setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
                    break;
                }
                case MSG_PAY_V2:{
                	 
                	 
                	 String item_name = msg.getData().getString(PAY_ITEMNAME);
                     int unit_price = msg.getData().getInt(PAY_UNITPRICE);
                     int count = msg.getData().getInt(PAY_COUNT);
                     String callback_info = msg.getData().getString(PAY_CALLBACKINFO);
                     String callback_url = msg.getData().getString(PAY_CALLBACKURL);
                     String productid = msg.getData().getString(PAY_PRODUCTID);
                     String currency =  msg.getData().getString(PAY_CURRENT_CY_TYPE);

                     PayResultNotifier.getInstance().gameObjectName = msg.getData().getString(GAME_OBJECT);
                     PayResultNotifier.getInstance().callbackMethod = msg.getData().getString(GAME_CALLBACK_METHOD);

                    // The overload with product id and currency; the notifier target is set just
                    // above, as in the other pay cases.
                    NEOnlineHelper.pay(context, unit_price, item_name,  productid,   currency,   count, callback_info, callback_url, PayResultNotifier.getInstance());
                	
                	break;
                }
                case MSG_EXTEND: {
                	
                    final String gameObjectName = msg.getData().getString(GAME_OBJECT);
                    String callBackMsg = msg.getData().getString(GAME_CALLBACK_METHOD);
                    String extend = msg.getData().getString(DATA_KEY);
                    try {
                        // The callback field carries a JSON map of numbered Unity callback methods.
                        JSONObject jsonObject = new JSONObject(callBackMsg);
                        String callbackmap = jsonObject.getString("callbackmap");
                        JSONObject json = new JSONObject(callbackmap);
                        // callbackcount is a string inside the map and is converted with
                        // Integer.parseInt; a count of 0 gives an empty callback map.
                        int count = Integer.parseInt(json.getString("callbackcount"));
                        Map<String, NEOnExtendCallback> mCallBack = new HashMap<String, NEOnExtendCallback>();
                        String callbackId = "callback";
                        // Keys are callback1 through callbackN; with count 2 the map holds
                        // callback1 sending to OnA and callback2 sending to OnB, both on the same
                        // game object.
                        for (int i=0; i<count; i++){
                            final String keycallback = callbackId + (i+1);
                            // A missing callbackN throws JSONException, which skips the helper
                            // call entirely.
                            final String value = json.getString(keycallback);
                            NEOnExtendCallback neCallback = new NEOnExtendCallback() {
								
								
									@Override
									public void execute(String desc) {
	                                 UnityPlayer.UnitySendMessage(gameObjectName, value, desc);
									
								}
                            };
                          
                            mCallBack.put(keycallback, neCallback);
                        }
                        // The id returned by the helper is reported only when an extendcallback
                        // method is given.
                        String id = NEOnlineHelper.extend((Activity) context, extend,  mCallBack);
                        // With extendcallback "OnId" and returned id "7", Unity's OnId receives
                        // {"result":"7","customParams":""}.
                        if(!jsonObject.isNull("extendcallback")) {
                        	String back = jsonObject.getString("extendcallback");
                        	UnityPlayer.UnitySendMessage(gameObjectName, back, toExtendString(id,""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case MSG_SETLOGINLISTENER: {
                    final String gameObjectName = msg.getData().getString(GAME_OBJECT);
                    final String callbackMethodName = msg.getData().getString(GAME_CALLBACK_METHOD);
                    // Each listener method sends to the same Unity method; the tag inside the JSON
                    // tells the outcomes apart.
                    NEOnlineHelper.setLoginListener((Activity) context, new NEOnLoginListener() {
                        @Override
                        public void onLoginSuccess(NEOnlineUser userinfo, String desc) {
                            UnityPlayer.UnitySendMessage(gameObjectName, callbackMethodName, toLoginResultString("onLoginSuccess", userinfo, desc));
                        }
                        @Override
                        public void onSwitchAccount(NEOnlineUser userinfo, String desc) {
                            // An account switch is reported with the same "onLoginSuccess" tag as
                            // a fresh login.
                            UnityPlayer.UnitySendMessage(gameObjectName, callbackMethodName, toLoginResultString("onLoginSuccess", userinfo, desc));
                        }
                        @Override
                        public void onLoginFailed(int code, String desc) {
                            // The failure code is not forwarded, only desc.
                            UnityPlayer.UnitySendMessage(gameObjectName, callbackMethodName, toLoginResultString("onLoginFailed", null, desc));
                        }

                        @Override
                        public void onLoginCancelled(String desc) {
                            UnityPlayer.UnitySendMessage(gameObjectName, callbackMethodName, toLoginResultString("onLoginCancelled", null, desc));
                        }

                        @Override
                        public void onLogoutSuccess(String desc) {
                            // Logout replies use the tag/value shape of toOnCreateString, not the
                            // login shape.
                            UnityPlayer.UnitySendMessage(gameObjectName, callbackMethodName, toOnCreateString("onLogout", desc, ""));
                        }

                        @Override
                        public void onLogoutFailed(int code, String desc) {
                            UnityPlayer.UnitySendMessage(gameObjectName, callbackMethodName, toOnCreateString("onLogoutFailed", desc, ""));
                        }
                    });
                    break;
                }
                case MSG_SETPAYLISTENER: {
                    final String callbackMethodName = msg.getData().getString(GAME_CALLBACK_METHOD);
                    // The game object is read from PayResultNotifier when each result arrives, so
                    // it depends on a pay request or exit having set it earlier.
                    NEOnlineHelper.setPayResultExtendListener((Activity) context, new NEOnPayResultListener() {
                        @Override
                        public void onResult(HashMap<Object, Object> mapResult) {
                            JSONObject object = new JSONObject();
                            try {
                                Iterator<Entry<Object, Object>> iterator = mapResult.entrySet().iterator();
                                while (iterator.hasNext()) {
                                    Entry<Object, Object> entry = iterator.next();
                                    Object value = entry.getValue();
                                    Object keyObj = entry.getKey();
                                    // Only String values are copied; for {"code":"0","amount":5}
                                    // Unity receives {"code":"0"}.
                                    if(value instanceof  String){
                                        object.put(keyObj.toString(), value.toString());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Sent even if the loop failed part way, with whatever entries were
                            // copied.
                            UnityPlayer.UnitySendMessage(PayResultNotifier.getInstance().gameObjectName, callbackMethodName, object.toString());
                        }
                    });


                    break;
                }
                case MSG_COMMON_API:{
                    final String gameObjectName = msg.getData().getString(GAME_OBJECT);
                    final String callbackMethodName = msg.getData().getString(GAME_CALLBACK_METHOD);
                    String apiName = msg.getData().getString(DATA_KEY);
                    String jsonStr = msg.getData().getString(DATA_VALUE);
                    // The callback goes to the token stored under GAME_OBJECT, using the method
                    // name given at request time.
                    NEOnlineHelper.callCommonApi(context,apiName, jsonStr, new NEOnCommonCallbackListener() {
                        @Override
                        public void onCallback(String apiName, String apiVersion, String customParams, JSONObject paramsMap, JSONObject callbackMap) {

                            // Wraps all five callback arguments into one JSON object; the JSON
                            // arguments are nested as objects, not strings.
                            JSONObject result = new JSONObject();
                            try {
                                result.put("apiName", apiName);
                                result.put("apiVersion", apiVersion);
                                result.put("customParams", customParams);
                                result.put("paramsMap", paramsMap);
                                result.put("callbackMap", callbackMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            UnityPlayer.UnitySendMessage(gameObjectName, callbackMethodName, result.toString());
                        }
                    });
                }
            }
        }
    };
}
