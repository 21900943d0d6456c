/*
 * Connects a Lua game layer to the online SDK helper. Lua calls the static methods here with
 * integer handles of Lua functions, and the calls are passed to NEOnlineHelper with the stored
 * activity. SDK results come back as JSON strings delivered to those handles. init must run first,
 * because it stores the activity and the host callback that every other method uses, starts SDK
 * creation and installs the login listener. Init, login and pay results all go through
 * runGLThreadCallBack, which hands a Runnable to the host callback, and the Runnable reaches the
 * Lua bridge through reflection. Handles for init, login and extend live in static fields, where
 * -1 means none is registered, and each is released when replaced; a failed init result is also
 * stored so that a listener registered later still receives it.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.helper.NEOnlineCreateListener;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NEPayResultExtendListener;
import com.netease.nusdk.utils.LuaBridgeNames;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * All members are static, so there is one shared set of handles and one activity per process.
 */
public class NELuaAdaper
{
    /**
     * Set by init. While it is null, runGLThreadCallBack drops every result, so nothing reaches
     * Lua before init.
     */
    private static NEActionCallback mActionCallback = null;
    /**
     * Passed to every NEOnlineHelper call, and its class loader finds the Lua bridge. It is null
     * until init, and in that case the reflective bridge calls fail inside their try and only log.
     */
    private static Activity mActivity = null;
    private static final String MESSAGE_STR = "msg";
    private static final String RESULTE_STR = "result";
    private static final String TAG = "newarning";
    /**
     * JSON of the last failed SDK creation, kept so that setInitListener can replay it to a handle
     * registered after the failure. It is cleared on success or once it has been replayed.
     */
    static String mInitResponse = null;
    /**
     * Handle given to the most recent extend call, or -1 when there is none. The previous handle
     * is released before it is replaced.
     */
    private static int mLuaExtenCallBackFunc = -1;
    /**
     * Handle that receives the creation result. After it has been called with release on success,
     * it is reset to -1, so on that path it is used only once.
     */
    static int mLuaInitCallbackFunc = -1;
    /**
     * Handle for every login, logout and switch-account event. It is never released after a call,
     * so it fires for each event until setLoginListener replaces it.
     */
    static int mLuaLoginCallBackFunc = -1;

    /**
     * Starts SDK creation. The result reaches Lua as JSON with result and msg keys, and a reason
     * key is added on failure.
     */
    public static void onCreate(Activity activity)
    {
        NEOnlineHelper.onCreate(activity, new NEOnlineCreateListener()
        {
            @Override
            public void onCreateFailed(String failMsg, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("result", "fail");
                    // A null extra object is sent as the text nil, the same placeholder getLuaStr
                    // uses for empty strings.
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    jsonobj.put("reason", failMsg);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                String callBackMsg = jsonobj.toString();
                // Passes release=false, so the handle stays registered after a failure. The
                // message is also stored so that a handle set later through setInitListener still
                // receives it. If no handle is registered yet, this call does nothing and only the
                // stored copy remains.
                runGLThreadCallBack(mLuaInitCallbackFunc, callBackMsg, false);
                mInitResponse = callBackMsg;
            }

            @Override
            public void onCreateSuccess(Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("result", "success");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                String callBackMsg = jsonobj.toString();
                // On success the handle is called and released, then cleared, and any stored
                // failure is dropped. A success that arrives while no handle is registered is not
                // stored, so a later setInitListener receives nothing.
                runGLThreadCallBack(mLuaInitCallbackFunc, callBackMsg, true);
                mLuaInitCallbackFunc = -1;
                mInitResponse = null;
            }
        });
    }

    /**
     * Must be called before any other method here, because it stores the activity and host
     * callback they all use, then starts creation and registers one login listener. The listener
     * reads mLuaLoginCallBackFunc at event time, not at registration, so setLoginListener may be
     * called before or after init.
     */
    public static void init(Activity activity, NEActionCallback actionCallback)
    {
        mActivity = activity;
        mActionCallback = actionCallback;
        onCreate(mActivity);
        NEOnlineHelper.setLoginListener(mActivity, new NEOnlineLoginListener()
        {
            @Override
            public void onLoginFailed(String failMsg, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("result", "fail");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    // Unlike the creation failure, the login failure reason passes through
                    // getLuaStr, so a null or empty reason arrives as nil.
                    jsonobj.put("reason", NELuaAdaper.getLuaStr(failMsg));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                runGLThreadCallBack(mLuaLoginCallBackFunc, jsonobj.toString(), false);
            }

            @Override
            public void onLoginSuccess(NEOnlineUser sfonlineuser, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("result", "success");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    // Each string field goes through getLuaStr, so a null or empty value becomes
                    // nil instead of vanishing: JSONObject.put with a null value removes the key.
                    // sfonlineuser itself must not be null, because a NullPointerException here is
                    // not caught by the JSONException handler.
                    jsonobj.put("channelId", NELuaAdaper.getLuaStr(sfonlineuser.getChannelId()));
                    jsonobj.put("channelUserId", NELuaAdaper.getLuaStr(sfonlineuser.getChannelUserId()));
                    jsonobj.put("userName", NELuaAdaper.getLuaStr(sfonlineuser.getUserName()));
                    jsonobj.put("token", NELuaAdaper.getLuaStr(sfonlineuser.getToken()));
                    jsonobj.put("productCode", NELuaAdaper.getLuaStr(sfonlineuser.getProductCode()));
                    jsonobj.put("nickname", NELuaAdaper.getLuaStr(sfonlineuser.getNickName()));
                    jsonobj.put("useravatar", NELuaAdaper.getLuaStr(sfonlineuser.getUserAvatar()));
                    jsonobj.put("country", NELuaAdaper.getLuaStr(sfonlineuser.getCountry()));
                    jsonobj.put("maskaccount", NELuaAdaper.getLuaStr(sfonlineuser.getMaskAccount()));
                    // Whatever type these three getters return, String.valueOf turns it into text,
                    // so Lua always receives strings for these keys.
                    jsonobj.put("realnameresult", String.valueOf(sfonlineuser.getRealNameResult()));
                    jsonobj.put("isnewuser", String.valueOf(sfonlineuser.getIsNewUser()));
                    jsonobj.put("logintype", String.valueOf(sfonlineuser.getLoginType()));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // JSONObject.toString escapes each forward slash as \/, and the replace undoes
                // that. For example, a useravatar of a/b.png reaches Lua as a/b.png instead of
                // a\/b.png.
                String loginInfo = jsonobj.toString().replace("\\/", "/");
                runGLThreadCallBack(mLuaLoginCallBackFunc, loginInfo, false);
            }

            @Override
            public void onLogout(Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    // Logout uses the same handle as login, and Lua can tell the two apart only
                    // because result is logout.
                    jsonobj.put("result", "logout");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                runGLThreadCallBack(mLuaLoginCallBackFunc, jsonobj.toString(), false);
            }

            @Override
            public void onSwitchAccount(NEOnlineUser sfonlineuser, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    // A switch reports result success with the same fields as a login, so Lua
                    // cannot tell a switch from a fresh login by this message.
                    jsonobj.put("result", "success");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    jsonobj.put("channelId", NELuaAdaper.getLuaStr(sfonlineuser.getChannelId()));
                    jsonobj.put("channelUserId", NELuaAdaper.getLuaStr(sfonlineuser.getChannelUserId()));
                    jsonobj.put("userName", NELuaAdaper.getLuaStr(sfonlineuser.getUserName()));
                    jsonobj.put("token", NELuaAdaper.getLuaStr(sfonlineuser.getToken()));
                    jsonobj.put("productCode", NELuaAdaper.getLuaStr(sfonlineuser.getProductCode()));
                    jsonobj.put("nickname", NELuaAdaper.getLuaStr(sfonlineuser.getNickName()));
                    jsonobj.put("useravatar", NELuaAdaper.getLuaStr(sfonlineuser.getUserAvatar()));
                    jsonobj.put("country", NELuaAdaper.getLuaStr(sfonlineuser.getCountry()));
                    jsonobj.put("maskaccount", NELuaAdaper.getLuaStr(sfonlineuser.getMaskAccount()));
                    jsonobj.put("realnameresult", String.valueOf(sfonlineuser.getRealNameResult()));
                    jsonobj.put("isnewuser", String.valueOf(sfonlineuser.getIsNewUser()));
                    jsonobj.put("logintype", String.valueOf(sfonlineuser.getLoginType()));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Same slash unescaping as the login path, for the same reason.
                String loginInfo = jsonobj.toString().replace("\\/", "/");
                runGLThreadCallBack(mLuaLoginCallBackFunc, loginInfo, false);
            }
        });
    }

    /**
     * Releases a handle on the Lua side unless it is the -1 sentinel. Callers run this before
     * overwriting a field so that the old function does not stay registered.
     */
    private static void removeLuaFunc(int luaFunc)
    {
        if (luaFunc != -1)
            callCocos2dxLuaJavaBridgeReleaseLuaFunction(luaFunc);
    }

    /**
     * Delivers message to the Lua function luaFunc by wrapping the bridge call in a Runnable for
     * the host callback. Nothing happens when luaFunc is -1 or when init has not stored a
     * callback, and the message is then lost. With release=true the handle is freed right after
     * the call inside the same Runnable, so callers must not use it again.
     */
    public static void runGLThreadCallBack(final int luaFunc, final String message, final boolean release)
    {
        if (luaFunc != -1)
        {
            NEActionCallback actionCallback = NELuaAdaper.mActionCallback;
            if (actionCallback != null)
            {
                // the host runs this on its GL thread
                actionCallback.callback(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callCocos2dxLuaJavaBridgeCallLuaFunctionWithString(luaFunc, message);
                        // The release comes after the call so that the function is still valid
                        // while it runs.
                        if (release)
                            callCocos2dxLuaJavaBridgeReleaseLuaFunction(luaFunc);
                    }
                });
            }
        }
    }

    /**
     * Maps null and the empty string to the text nil and returns any other input unchanged. For
     * example, null gives nil, an empty string gives nil, and abc gives abc.
     */
    static String getLuaStr(String obj)
    {
        if ((obj != null) && (obj.length() > 0))
            return obj;
        else
            return "nil";
    }

    /**
     * Asks the SDK to exit. Only when the exit goes ahead is luaFun released and the process
     * ended; a cancel leaves luaFun registered and the game running. luaFun is never called, only
     * released.
     */
    public static void exit(final int luaFun)
    {
        NEOnlineHelper.exit(mActivity, new LuaExitListener()
        {
            @Override
            public void onExit()
            {
                callCocos2dxLuaJavaBridgeReleaseLuaFunction(luaFun);
                // The handle is released directly rather than through the host callback.
                // System.exit then ends the process, so any Runnable still queued would not run.
                System.exit(0);
            }

            @Override
            public void onExitCancel()
            {

            }

        });
    }

    /**
     * Only starts the login. The outcome arrives through the listener installed by init, on
     * mLuaLoginCallBackFunc.
     */
    public static void login(String gameId)
    {
        NEOnlineHelper.login(mActivity, gameId);
    }

    /**
     * Any result comes back through the login listener set in init, not through a handle passed
     * here.
     */
    public static void logout(String trackId)
    {
        NEOnlineHelper.logout(mActivity, trackId);
    }

    /**
     * Replaces the login handle after releasing the old one. Passing -1 releases the old handle
     * and stops login events from reaching Lua.
     */
    public static void setLoginListener(int luaFunc)
    {
        removeLuaFunc(mLuaLoginCallBackFunc);
        mLuaLoginCallBackFunc = luaFunc;
    }

    /**
     * Registers the creation handle. If a creation failure is already stored, it is replayed at
     * once with release, and both the field and the stored response are cleared. This way a
     * failure that came before Lua registered its function is still seen once by that function.
     */
    public static void setInitListener(int luaFunc)
    {
        removeLuaFunc(mLuaInitCallbackFunc);
        mLuaInitCallbackFunc = luaFunc;
        if ((luaFunc != -1) && (mInitResponse != null))
        {
            runGLThreadCallBack(luaFunc, mInitResponse, true);
            mLuaInitCallbackFunc = -1;
            mInitResponse = null;
        }
    }

    /**
     * Installs a standing pay listener for luaFunc. Each result is sent with release=false, so the
     * handle stays live for every later result.
     */
    public static void setPayResultExtendListener(final int luaFunc)
    {
        NEOnlineHelper.setPayResultExtendListener(mActivity, new LuaPayResultListener()
        {
            @Override
            public void onPayResultSuccess(String orderId, float price, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    // Pay messages use the key code, whereas the login and init messages use
                    // result.
                    jsonobj.put("code", "success");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    jsonobj.put("orderid", NELuaAdaper.getLuaStr(orderId));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                runGLThreadCallBack(luaFunc, jsonobj.toString(), false);
            }

            @Override
            public void onPayResultFailed(String orderId, String reason, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("code", "fail");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    // A failure message carries reason only; the order number is not added to it.
                    jsonobj.put("reason", NELuaAdaper.getLuaStr(reason));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                runGLThreadCallBack(luaFunc, jsonobj.toString(), false);
            }

            @Override
            public void onPayResultCancel(String orderId, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("code", "cancel");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    jsonobj.put("orderid", NELuaAdaper.getLuaStr(orderId));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                runGLThreadCallBack(luaFunc, jsonobj.toString(), false);
            }
        });
    }

    /**
     * The answer comes straight from the SDK for the stored activity.
     */
    public static boolean isMusicEnabled()
    {
        return NEOnlineHelper.isMusicEnabled(mActivity);
    }

    /**
     * Each call creates its own LuaPayResultListener, so the order number captured by onOderNo
     * belongs to this charge alone. luaFunc is kept without release for every result of the
     * charge.
     */
    public static void charge(String productId, int price, int roleLevel, String gameOrderId, String extention, final int luaFunc)
    {
        NEOnlineHelper.charge(mActivity, productId, price, roleLevel, gameOrderId, extention, new LuaPayResultListener()
        {
            @Override
            public void onPayResultSuccess(String orderId, float price, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("code", "success");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    jsonobj.put("orderid", NELuaAdaper.getLuaStr(orderId));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                runGLThreadCallBack(luaFunc, jsonobj.toString(), false);
            }

            @Override
            public void onPayResultFailed(String orderId, String reason, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("code", "fail");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    jsonobj.put("reason", NELuaAdaper.getLuaStr(reason));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                runGLThreadCallBack(luaFunc, jsonobj.toString(), false);
            }

            @Override
            public void onPayResultCancel(String orderId, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("code", "cancel");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    jsonobj.put("orderid", NELuaAdaper.getLuaStr(orderId));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                runGLThreadCallBack(luaFunc, jsonobj.toString(), false);
            }
        });
    }

    /**
     * Sends the same JSON messages as charge; only the SDK entry point and its arguments differ.
     */
    public static void purchase(int mode, String productId, String productName, String productDesc, int price, String currency, String gameOrderId,
                                final int luaFunc)
    {
        NEOnlineHelper.pay(mActivity, mode, productId, productName, productDesc, price, currency, gameOrderId, new LuaPayResultListener()
        {
            @Override
            public void onPayResultSuccess(String orderId, float price, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("code", "success");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    jsonobj.put("orderid", NELuaAdaper.getLuaStr(orderId));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                runGLThreadCallBack(luaFunc, jsonobj.toString(), false);
            }

            @Override
            public void onPayResultFailed(String orderId, String reason, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("code", "fail");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    jsonobj.put("reason", NELuaAdaper.getLuaStr(reason));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                runGLThreadCallBack(luaFunc, jsonobj.toString(), false);
            }

            @Override
            public void onPayResultCancel(String orderId, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("code", "cancel");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    jsonobj.put("orderid", NELuaAdaper.getLuaStr(orderId));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                runGLThreadCallBack(luaFunc, jsonobj.toString(), false);
            }
        });
    }

    /**
     * Works like purchase, with an extra extension string passed through unchanged to payExtend.
     */
    public static void purchaseExtend(int mode, String productId, String productName, String productDesc, int price, String currency, String gameOrderId,
                                      String extension, final int luaFunc)
    {
        NEOnlineHelper.payExtend(mActivity, mode, productId, productName, productDesc, price, currency, gameOrderId, extension,
                new LuaPayResultListener()
        {
            @Override
            public void onPayResultSuccess(String orderId, float price, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("code", "success");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    jsonobj.put("orderid", NELuaAdaper.getLuaStr(orderId));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                runGLThreadCallBack(luaFunc, jsonobj.toString(), false);
            }

            @Override
            public void onPayResultFailed(String orderId, String reason, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("code", "fail");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    jsonobj.put("reason", NELuaAdaper.getLuaStr(reason));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                runGLThreadCallBack(luaFunc, jsonobj.toString(), false);
            }

            @Override
            public void onPayResultCancel(String orderId, Object obj)
            {
                JSONObject jsonobj = new JSONObject();
                try
                {
                    jsonobj.put("code", "cancel");
                    jsonobj.put("msg", obj != null ? obj.toString() : "nil");
                    jsonobj.put("orderid", NELuaAdaper.getLuaStr(orderId));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                runGLThreadCallBack(luaFunc, jsonobj.toString(), false);
            }
        });
    }

    /**
     * Forwards role and server details to the SDK for the stored activity. Nothing comes back to
     * Lua.
     */
    public static void setRoleData(String roleGlobalId, String roleName, String serverId, String serverName, String extension)
    {
        NEOnlineHelper.setRoleData(mActivity, roleGlobalId, roleName, serverId, serverName, extension);
    }

    /**
     * Each of the four typed wrappers binds its value to the matching setData overload, which
     * gives Lua one fixed signature per value type.
     */
    public static void setDataInt(String key, int value)
    {
        NEOnlineHelper.setData(mActivity, key, value);
    }

    public static void setDataBoolean(String key, boolean value)
    {
        NEOnlineHelper.setData(mActivity, key, value);
    }

    public static void setDataString(String key, String value)
    {
        NEOnlineHelper.setData(mActivity, key, value);
    }

    public static void setDataFloat(String key, float value)
    {
        NEOnlineHelper.setData(mActivity, key, value);
    }

    /**
     * Releases the previous extend handle and keeps luaFunc, then builds a map of listeners keyed
     * callback0 up to callback(index-1), all sharing luaFunc. For example, index 2 gives callback0
     * and callback1, and index 0 or less gives an empty map. The SDK's string result is returned
     * to Lua directly.
     */
    public static String extend(String funcId, int index, int luaFunc)
    {
        removeLuaFunc(mLuaExtenCallBackFunc);
        mLuaExtenCallBackFunc = luaFunc;
        HashMap paramsMap = new HashMap();
        for (int i = 0; i < index; i++)
        {
            paramsMap.put("callback".concat(String.valueOf(i)), new SFLuaExpandListener(i, luaFunc));
        }
        return NEOnlineHelper.extend(mActivity, funcId, paramsMap);
    }

    // the Lua bridge class and its methods are resolved by reflection
    static void callCocos2dxLuaJavaBridgeCallLuaFunctionWithString(int luaFunc, String value)
    {
        try
        {
            // The class is loaded through the activity's class loader, and the method is looked up
            // with an int and a String parameter. invoke gets a null receiver, so the method must
            // be static. The lookup is repeated on every call.
            mActivity.getClassLoader().loadClass(IUtils.bytesToString(LuaBridgeNames.BRIDGE_CLASS))
                    .getMethod(IUtils.bytesToString(LuaBridgeNames.CALL_STRING_METHOD), new Class[] { Integer.TYPE, String.class })
                    .invoke(null, new Object[] { Integer.valueOf(luaFunc), value });
            return;
        }
        catch (Exception exception)
        {
            // Any failure is caught here and only logged, whether a missing class or method, an
            // exception thrown by the Lua function, or a null mActivity before init. The call is
            // then skipped and the caller is not told.
            Log.w("newarning", IUtils.bytesToString(LuaBridgeNames.BRIDGE_LABEL).concat(" not found"));
            return;
        }
    }

    static void callCocos2dxLuaJavaBridgeReleaseLuaFunction(int luaFunc)
    {
        try
        {
            // Same reflective path, with a single int parameter for the handle to release.
            mActivity.getClassLoader().loadClass(IUtils.bytesToString(LuaBridgeNames.BRIDGE_CLASS))
                    .getMethod(IUtils.bytesToString(LuaBridgeNames.RELEASE_METHOD), new Class[] { Integer.TYPE }).invoke(null, new Object[] { Integer.valueOf(luaFunc) });
            return;
        }
        catch (Exception exception)
        {
            Log.w("newarning", IUtils.bytesToString(LuaBridgeNames.BRIDGE_CLASS).concat(" not found"));
            return;
        }
    }

    /**
     * Pay listener of the Lua bridge. It keeps the order number from onOderNo and hands it on with
     * the result. The SDK reports no price and no separate cancel, so price is 0 and a cancelled
     * payment arrives as a failure.
     */
    abstract static class LuaPayResultListener implements NEOnlinePayResultListener, NEPayResultExtendListener
    {
        /**
         * Order number from the latest onOderNo. It stays null if the SDK reports none before the
         * result, and the success message then sends orderid as nil.
         */
        private String orderId = null;

        public abstract void onPayResultSuccess(String orderId, float price, Object obj);

        public abstract void onPayResultFailed(String orderId, String reason, Object obj);

        public abstract void onPayResultCancel(String orderId, Object obj);

        @Override
        public void onOderNo(String orderNo)
        {
            orderId = orderNo;
        }

        @Override
        public void onSuccess(String result)
        {
            // The SDK's result string is passed as obj, so it ends up in the msg field through
            // toString.
            onPayResultSuccess(orderId, 0, result);
        }

        @Override
        public void onFailed(String result)
        {
            // Here the result string becomes the reason and obj is null, so the failure message
            // has msg set to nil and the SDK text under reason.
            onPayResultFailed(orderId, result, null);
        }
    }

    /**
     * Exit listener of the Lua bridge. With no SDK exit screen the exit goes ahead.
     */
    abstract static class LuaExitListener implements NEOnlineExitListener
    {
        public abstract void onExit();

        public abstract void onExitCancel();

        @Override
        public void onSDKExit(boolean exited)
        {
            // Maps the SDK flag onto the two abstract hooks. For exit above, true ends the process
            // and false does nothing.
            if (exited)
                onExit();
            else
                onExitCancel();
        }

        @Override
        public void onNoExiterProvide()
        {
            onExit();
        }
    }
}
