/*
 * Coordinates game-facing calls with a channel adapter chosen at run time. A config class is
 * loaded by reflection, and its static methods name the adapter factory, pay-extension,
 * init-listener and expand classes. Each named class is instantiated once with its no-arg
 * constructor and cached; a failed lookup returns null and is retried on the next call. The
 * adapter's user manager reports login, switch-account and logout through this
 * NEOnlineLoginListener, and those events are forwarded to the game's loginListener. Login and
 * switch also start stats, login reporting and a push broadcast, all of which use the context
 * captured by getActivityStub, so that method must run first.
 */
package com.netease.nusdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.IExpand;
import com.netease.nusdk.base.IInitListener;
import com.netease.nusdk.base.IPayExtend;
import com.netease.nusdk.base.IPayResultExpand;
import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NERequestNplAuth;
import com.netease.nusdk.plugin.cais.CaisManager;
import com.netease.nusdk.plugin.stats.StatsManager;
import com.netease.nusdk.usercenter.NeUserCenterApi;
import com.netease.nusdk.utils.LuaBridgeNames;
import com.netease.nusdk.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class NEOnlineHelperImpl implements NEOnlineLoginListener {

  /**
   * Stays null until a reflective lookup succeeds, so a failed lookup is retried on every call.
   */
  private IAdapterFactory adapterFactory;

  private IPayExtend payExtend;
  private IInitListener initListener;
  private IExpand expand;

  /**
   * Set to true when the resolved factory class name matches the default adapter name ignoring
   * case; nothing here sets it back to false.
   */
  private boolean useDefaultAdapter = false;
  private static NEOnlineHelperImpl instance;

  /**
   * Shared with DelayedStartRunnable, which creates it on first use and posts the delayed
   * agreement step to it.
   */
  Handler handler = null;

  public String logTag = "NUSDK_NEOnlineHelperImpl";

  /**
   * Game-supplied receiver of forwarded events. Each callback in this class checks it for null and
   * only logs when it is absent.
   */
  public NEOnlineLoginListener loginListener;
  public IPayResultExpand payResultExpand;
  /**
   * Assigned only by getActivityStub. The login, switch and push code uses it, so it stays null
   * until an activity stub has been requested.
   */
  private Context context = null;

  NplAuthReceiver stateHolder;
  IntentFilter intentFilter;

  /**
   * Synchronized so that concurrent first calls both get the same lazily created object.
   */
  public static synchronized NEOnlineHelperImpl getInstance() {
    if (instance == null)
      instance = new NEOnlineHelperImpl();
    return instance;
  }

  /**
   * Besides returning the adapter's activity stub, this remembers the context for later login
   * callbacks. If the factory is null, the chained call throws NullPointerException.
   */
  final IActivityStub getActivityStub(Context context) {
    this.context = context;
    return getAdapterFactory(context).activityStub();
  }

  public final void init(Activity activity, boolean initFlag, NEOnlineInitListener listener) {
    // The user center is initialized with an InitAgreementListener that carries the init flag and
    // the game's listener. The intent filter below is built as soon as this call returns.
    NeUserCenterApi.init(activity, new InitAgreementListener(this, activity, initFlag, listener));
    intentFilter = new IntentFilter();
    // Each action joins a prefix with the app id and channel id; for example, app id 12 and
    // channel "abc" give "nplAuthRequest.12.abc".
    intentFilter.addAction("nplAuthRequest." + Utils.getAppId(activity) + "." + Utils.getChannelId(activity));
    intentFilter.addAction("nplReactivateRequest." + Utils.getAppId(activity) + "." + Utils.getChannelId(activity));
  }

  /**
   * Logs the request, packs it into a PayInfo and runs PayDetailsRunnable on the UI thread. The
   * context must be an Activity, or the cast throws ClassCastException before anything is queued.
   */
  final public void pay(Context context, int unitPrice, String productId, String currencyType, String itemName, int count, String callbackInfo,
      String callbackUrl, NEOnlinePayResultListener payResultListener) {
    Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + " price =" + unitPrice + " unitName = " + (itemName != null ? itemName : "null") + " count = " + count);
    Log.w(logTag,
        IUtils.bytesToString(LuaBridgeNames.PAY) + " callBackInfo = " + (callbackInfo != null ? callbackInfo : "null") + " callBackUrl = " + (callbackUrl != null ?
            callbackUrl : "null"));
    // PayInfo takes its arguments in a different order from this method: item name, product id,
    // currency, price, count, callback URL, callback info, then listener.
    PayInfo payInfo = new PayInfo(itemName, productId, currencyType, unitPrice, count, callbackUrl, callbackInfo, payResultListener);
    ((Activity) context).runOnUiThread(new PayDetailsRunnable(this, payInfo, context));
  }

  /**
   * Calls a static no-arg method on the config class that returns a class name, then instantiates
   * that class. Any failure prints the stack trace and returns null, which makes callers that
   * chain on the result throw.
   */
  public final IAdapterFactory getAdapterFactory(Context context) {
    if (adapterFactory != null) {
      return adapterFactory;
    }
    try {
      // The adapter factory class name is read from the channel config class by reflection
      final String classname = (String) context.getClassLoader().loadClass(IUtils.bytesToString(LuaBridgeNames.CONFIG_CLASS))
          .getMethod(IUtils.bytesToString(LuaBridgeNames.ADAPTER_FACTORY_METHOD)).invoke(null);
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.PAY) + ": classname = " + classname);
      if (classname.equalsIgnoreCase(IUtils.bytesToString(LuaBridgeNames.DEFAULT_ADAPTER_CLASS))) {
        useDefaultAdapter = true;
      }
      adapterFactory = (IAdapterFactory) context.getClassLoader().loadClass(classname).newInstance();
      return adapterFactory;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Heartbeats in both StatsManager and CaisManager stop whether or not a game listener is
   * registered.
   */
  @Override public void onLogout(Object data) {
    if (loginListener != null) {
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.LOGOUT));
      loginListener.onLogout(data);
    } else {
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.LOGOUT) + IUtils.bytesToString(LuaBridgeNames.NO_LISTENER));
    }
    //停止心跳计时器
    StatsManager.getInstance().stopHeartbeat();
    CaisManager.getInstance().stopHeartbeatTimer();

  }

  /**
   * With a game listener present, the user first goes through an NPL auth request whose
   * LoginSuccessListener keeps the original data; without one, that request is skipped. Stats
   * init, login reporting and the push broadcast below run in both cases.
   */
  @Override public void onLoginSuccess(NEOnlineUser neOnlineUser, Object data) {
    if (loginListener != null) {
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.LOGIN_SUCCESS));
      Log.i(logTag, NEOnlineHelperImpl.class.getName() + ".onLoginSuccess. game will recieve it");
      NERequestNplAuth.doRequestNplAuth(context, neOnlineUser, true, new LoginSuccessListener(this, data));
    } else {
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.LOGIN_SUCCESS) + IUtils.bytesToString(LuaBridgeNames.NO_LISTENER));
    }
    StatsManager.getInstance().init(context);
    // LoginInfo is built from the user's product code, channel id and channel user id.
    new LoginRequester().requestLogin(new LoginInfo(neOnlineUser.getProductCode(), neOnlineUser.getChannelId(), neOnlineUser.getChannelUserId()));
    //触发推送组件回调
    sendPushUserInfo(context, neOnlineUser.getChannelUserId(), neOnlineUser.getToken());
  }

  /**
   * Only forwards or logs; unlike success and switch, a failure starts no stats, reporting or
   * push.
   */
  @Override public void onLoginFailed(String message, Object data) {
    if (loginListener != null) {
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.LOGIN_FAILED));
      loginListener.onLoginFailed(message, data);
    } else {
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.LOGIN_FAILED) + IUtils.bytesToString(LuaBridgeNames.NO_LISTENER));
    }
  }

  /**
   * Finds a no-arg method on the adapter's activity stub by reflection, calls it and returns its
   * Boolean. Any of the four reflective exceptions is logged and falls through to true, so a stub
   * without that method counts as true.
   */
  public final boolean queryActivityStub(Activity activity) {
    IActivityStub stub = getActivityStub(activity);
    final Class cls = stub.getClass();
    try {
      final Boolean r = ((Boolean) cls.getMethod(IUtils.bytesToString(LuaBridgeNames.STUB_CHECK_METHOD)).invoke(stub));
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.STUB_CHECK_METHOD) + " r = " + r);
      return r;
    } catch (IllegalAccessException e) {
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.STUB_CHECK_METHOD) + " e = " + e.toString());
    } catch (IllegalArgumentException e) {
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.STUB_CHECK_METHOD) + " e = " + e.toString());
    } catch (InvocationTargetException e) {
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.STUB_CHECK_METHOD) + " e = " + e.toString());
    } catch (NoSuchMethodException e) {
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.STUB_CHECK_METHOD) + " e = " + e.toString());
    }
    return true;
  }

  /**
   * Follows the same reflective pattern as getAdapterFactory with a different config method. It
   * logs and returns null when resolution fails, leaving the cache empty so the next call retries.
   */
  public final IPayExtend getPayExtend(Context context) {
    if (payExtend != null) {
      return payExtend;
    }

    try {
      final String classname = (String) context.getClassLoader().loadClass(IUtils.bytesToString(LuaBridgeNames.CONFIG_CLASS))
          .getMethod(IUtils.bytesToString(LuaBridgeNames.PAY_EXTEND_METHOD)).invoke(null);
      payExtend = (IPayExtend) context.getClassLoader().loadClass(classname).newInstance();
      return payExtend;
    } catch (Exception e) {
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.PAY_EXTEND_NOT_FOUND));
      return null;
    }
  }

  /**
   * Resolves and caches the IInitListener the same way, returning null when the config class does
   * not yield one.
   */
  private IInitListener getInitListener(Context context) {

    if (initListener != null) {
      return initListener;
    }
    try {
      final String classname = (String) context.getClassLoader().loadClass(IUtils.bytesToString(LuaBridgeNames.CONFIG_CLASS))
          .getMethod(IUtils.bytesToString(LuaBridgeNames.INIT_LISTENER_METHOD)).invoke(null);
      initListener = (IInitListener) context.getClassLoader().loadClass(classname).newInstance();
      return initListener;
    } catch (Exception e) {
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.INIT_LISTENER_METHOD) + " not found");
      return null;
    }
  }

  /**
   * Returns true only when an init listener resolves and setInitListener completes without
   * throwing. The second getInitListener call gets the instance cached by the first.
   */
  protected final boolean attachInitListener(Context context, NEOnlineInitListener listener) {

    try {
      if (getInitListener(context) != null) {
        getInitListener(context).setInitListener(context, listener);
        return true;
      }
      return false;
    } catch (Exception e) {
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.INIT_LISTENER_METHOD) + " not support");
      return false;
    }

  }

  /**
   * Resolves the IExpand on first use, then delegates to it. Returns the expand result, or null
   * when resolution fails.
   */
  public final String invokeExpand(Context context, String params, Map map) {

    if (expand != null) {
      //has initialized
      return expand.expand(context, params, map);
    } else {
      //need init
      try {
        final String classname = (String) context.getClassLoader().loadClass(IUtils.bytesToString(LuaBridgeNames.CONFIG_CLASS))
            .getMethod(IUtils.bytesToString(LuaBridgeNames.EXPAND_METHOD)).invoke(null);
        expand = (IExpand) context.getClassLoader().loadClass(classname).newInstance();
        if (expand != null) {
          return expand.expand(context, params, map);
        }
      } catch (Exception e) {
        Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.EXPAND_METHOD) + " not found");
        return null;
      }
    }

    return null;
  }

  /**
   * Mirrors onLoginSuccess but hands the auth result to a SwitchAccountListener. Stats init, login
   * reporting and the push broadcast run even without a game listener.
   */
  @Override public void onSwitchAccount(NEOnlineUser neOnlineUser, Object data) {
    if (loginListener != null) {
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.SWITCH_ACCOUNT));
      Log.i(logTag, NEOnlineHelperImpl.class.getName() + ".onSwitchAccount. game will recieve it");
      NERequestNplAuth.doRequestNplAuth(context, neOnlineUser, true, new SwitchAccountListener(this, data));
    } else {
      Log.w(logTag, IUtils.bytesToString(LuaBridgeNames.SWITCH_ACCOUNT) + IUtils.bytesToString(LuaBridgeNames.NO_LISTENER));
    }
    StatsManager.getInstance().init(context);
    new LoginRequester().requestLogin(new LoginInfo(neOnlineUser.getProductCode(), neOnlineUser.getChannelId(), neOnlineUser.getChannelUserId()));
    //触发推送组件回调
    sendPushUserInfo(context, neOnlineUser.getChannelUserId(), neOnlineUser.getToken());
  }

  /********************* push notification **********************/

  private void sendPushUserInfo(Context context, String openId, String sessionId) {

    // setPackage limits delivery of this push user-info broadcast to receivers in the app's own
    // package.
    Intent intent = new Intent();
    intent.setAction("NePushNotificationUserInfo");
    intent.setPackage(context.getPackageName());
    intent.putExtra("mPushUrl", NEConst.PUSH_URL);
    intent.putExtra("mAppId", String.valueOf(Utils.getAppId(context)));
    intent.putExtra("mChannelId", Utils.getChannelId(context));
    // openId is the channel user id and sessionId is the token, as passed by the login and switch
    // callbacks.
    intent.putExtra("mOpenId", openId);
    intent.putExtra("mSessionId", sessionId);
    context.sendBroadcast(intent);
    Log.w(logTag, "NePushBroadcastReceiver: send");
  }

}
