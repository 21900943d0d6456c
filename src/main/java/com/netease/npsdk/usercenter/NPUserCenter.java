/*
 * Runs the SDK's user center as a lazily created singleton. init stores the launching context,
 * reloads saved accounts and requests the region's pre-login config; on success it binds the
 * float-view service. login registers an account-change receiver once, then hands off to a silent
 * or an active flow, which choose a fragment or dialog from the saved login flag, the saved token
 * and the NPLoginMode. The receiver is unregistered again on logout, switch or destroy. Binding,
 * the bound-account list, real-name checks, float-view visibility and Google Play billing go
 * through the same stored context, so init must run before the other calls.
 */
package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.LoginConst;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPSdkImpl;
import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.floatview.FloatViewService;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.LoginCommon;
import com.netease.npsdk.sh.login.NeAnnouncementFragment;
import com.netease.npsdk.sh.login.NeWelsalixLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NeTakeOverLoginFragment;
import com.netease.npsdk.sh.login.NeThridLoginFragment;
import com.netease.npsdk.sh.login.SecondLoginFragment;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.login.silent.AutoLoginTokenFragment;
import com.netease.npsdk.sh.login.silent.FirstLoginFragment;
import com.netease.npsdk.sh.login.silent.SelectLoginFragment;
import com.netease.npsdk.sh.profile.NeProfileActivity;
import com.netease.npsdk.sh.profile.bind.BindAccountBean;
import com.netease.npsdk.sh.profile.bind.NeBindAccountActivity;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.npsdk.usercenter.chunk.GetBindAccountReqChunk;
import com.netease.npsdk.usercenter.chunk.HasWelsalixAccountReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.protocol.AntiAddictionQuery;
import com.netease.npsdk.usercenter.protocol.LogoutProtocol;
import com.netease.npsdk.usercenter.protocol.RealNameRegProtocol;
import com.netease.npsdk.usercenter.protocol.SummitRoleInfoProtocol;
import com.netease.npsdk.usercenter.widget.AutoLoginDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NPUserCenter implements UserManager {

    /**
     * volatile lets the double-checked locking in instance() publish a fully built object to other
     * threads.
     */
    private static volatile NPUserCenter instance;
    /**
     * Static, so the static hideAutoLogin can dismiss the dialog that activeLoginStyle opened
     * without holding an instance.
     */
    private static AutoLoginDialog autoLoginDig = null;

    /**
     * This field is never reassigned: setLoginListener and saveCustomLoginInfo pass the game's
     * listener to proxy(), and getLoginListener returns this same object, so failures reported
     * here reach whichever listener was set last.
     */
    private LoginListenerProxy yjLoginListener = new LoginListenerProxy();
    /**
     * Set only by init, and cast to Activity by several methods to get a FragmentManager or a
     * billing host, so init must be given an Activity.
     */
    private Context mApplictionContext;
    /**
     * Holds saved accounts; init clears it before AccountUtil.loadHistoryAccount and then logs its
     * entries, and noTokenLoginActive checks only whether it is empty.
     */
    public LinkedList<User> accountList = new LinkedList<User>();
    NPBindStatusListener bindStatusListener;
    /**
     * True while broadcastReceiver is registered. login checks it so that it registers only once,
     * and logout, switchAccount and onDestroy check it because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private boolean brTag = false;
    /**
     * Holds the value bindService returned in init, so onDestroy calls unbindService only after a
     * bind that was accepted.
     */
    private boolean isConnected = false;
    /**
     * Filled in by mServiceConnection once the service connects and set back to null on
     * disconnect; the float show and hide calls do nothing while it is null.
     */
    private FloatViewService mFloatViewService;

    /**
     * Registered in login for both the ChangeUser_ and ResetPwd_ actions, each suffixed with the
     * middle appid. Only ChangeUser_ has a branch here; it shows a toast and runs the same logout
     * callback that switchAccount uses.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action string is built the same way as in login's IntentFilter, so the appid
            // suffix must match the one in use at registration.
            if (action.equalsIgnoreCase("ChangeUser_" + IUtils.getMiddleAppid())) {
                //Changes account
                Toast.makeText(mApplictionContext, ResourceUtils.getString(mApplictionContext, "np_a_account_center_logout_msg"), Toast.LENGTH_SHORT).show();
                // Casts the stored context, not the receiver's context argument, so it depends on
                // init having been given an Activity.
                WelsalixLoginUtils.getInstance().callbackToLogout((Activity) mApplictionContext, BoltrendResult.SWITCH_ACCOUNT_MSG);
            }
        }
    };

    private NPUserCenter() {

    }

    /**
     * Delivers a bind result at most once. The listener is cleared after either outcome, so later
     * calls do nothing until bindAccount stores a new listener.
     */
    public void invokeBindListener(boolean isSuccess, String msg) {

        if (bindAccountListener != null) {
            if (isSuccess) {
                bindAccountListener.onSuccess(msg);
                bindAccountListener = null;
            } else {
                bindAccountListener.onFailure(msg);
                bindAccountListener = null;
            }
        }
    }

    public void setLoginListener(NPLoginListener listener) {
        yjLoginListener.proxy(listener);
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from each building one.
     */
    public static NPUserCenter instance() {
        if (instance == null) {
            synchronized (NPUserCenter.class) {
                if (instance == null) {
                    instance = new NPUserCenter();
                }
            }
        }
        return instance;
    }

    public boolean isLandScreen() {
        return ToolUtils.isLandScreen(mApplictionContext);
    }

    @Override
    public void init(Context context) {
        // Writes through instance() rather than this; both refer to the same singleton, since the
        // constructor is private.
        NPUserCenter np = instance();
        np.mApplictionContext = context;
        LogHelper.log("Check before load #size:" + np.accountList.size());
        // Clearing first keeps a repeated init from stacking a second copy of the history on top
        // of the first.
        np.accountList.clear();
        AccountUtil.loadHistoryAccount(context);
        for (int i = 0; i < np.accountList.size(); i++) {
            LogHelper.log("Check after load #account:" + np.accountList.get(i).getAccount());
        }

        // The config request is asynchronous. DeviceInfo.init and IUtils.init below are called
        // right after it is issued, not inside this callback.
        SDKConfig.instance().requestPreLoginConfig(context, new NeInitCallBack() {

            @Override
            public void onInitSuccess() {
                
                try {
                    Intent mFloatViewIntent = new Intent(context, FloatViewService.class);
                    // BIND_AUTO_CREATE creates the service if needed. Any exception is swallowed,
                    // leaving isConnected unchanged, which is false on the first init.
                    isConnected = context.bindService(mFloatViewIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                }
                //Show the announcement if one should pop up
                Activity activity = (Activity) context;
                if (LoginCommon.shouldPopAnnouncement(activity)) {
                    NeAnnouncementFragment mNeAnnouncementFragment = new NeAnnouncementFragment();
                    mNeAnnouncementFragment.showAllowingStateLoss(activity.getFragmentManager(), NeAnnouncementFragment.class.getName());
                }
                // The SDK-level init callback hears about success only after the service bind and
                // any announcement have been started.
                if (NPSdkImpl.instance().getNeInitCallBack() != null) {
                    NPSdkImpl.instance().getNeInitCallBack().onInitSuccess();
                }
            }

            @Override
            public void onInitFail(String msg) {
                if (NPSdkImpl.instance().getNeInitCallBack() != null) {
                    NPSdkImpl.instance().getNeInitCallBack().onInitFail(msg);
                }
            }
        });

        DeviceInfo.init(context);
        IUtils.init(context);
    }


    /**
     * Loads the pre-login config, then runs login with the same arguments. On failure it reports
     * "init_fail" through the stored proxy, which forwards to whatever listener was set earlier,
     * not the one passed here.
     */
    public void initWithLogin(final Activity activity, final NPLoginMode loginMode, final NPLoginListener listener) {
        SDKConfig.instance().requestPreLoginConfig(activity, new NeInitCallBack() {

            @Override
            public void onInitSuccess() {
                NPUserCenter.this.login(activity, loginMode, listener);
            }

            @Override
            public void onInitFail(String msg) {
                if (NPUserCenter.this.getLoginListener() != null) {
                    NPUserCenter.this.getLoginListener().loginFail("init_fail");
                }
            }

        });
    }

    @Override
    public void login(final Activity activity, NPLoginMode mode, NPLoginListener listener) {
        LogHelper.log("Login: brTag = " + brTag);

        if (!brTag) {
            long appid = IUtils.getMiddleAppid();
            LogHelper.log("getMiddleAppid:" + appid);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ChangeUser_" + IUtils.getMiddleAppid());
            intentFilter.addAction("ResetPwd_" + IUtils.getMiddleAppid());
            // On Android 13 and later, a runtime receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED admits only broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mApplictionContext.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mApplictionContext.registerReceiver(broadcastReceiver, intentFilter);
            }
            brTag = true;
        }
        WelsalixLoginUtils.getInstance().setCurrentContext(activity);
        if (SDKConfig.getRegionConfig().getLoginStyle() == 1) {//Silent login

            silentLoginStyle(activity, mode);
        } else {//Active login

            activeLoginStyle(activity, mode);
        }
    }

    /**
     * The silent flow. Fragments go to the FragmentManager of the Activity given to init, while
     * the saved flag and token are read through the passed activity. With a token and the flag set
     * it shows AutoLoginTokenFragment; with a token but no flag it shows SelectLoginFragment.
     * TAKEOVER and VIEW_LOGIN ignore the saved state.
     */
    private void silentLoginStyle(final Activity activity, final NPLoginMode mode) {
        final FragmentManager fm = ((Activity) mApplictionContext).getFragmentManager();

        if (mode == NPLoginMode.WELSALIX_LOGIN || mode == NPLoginMode.CUSTOM_LOGIN) {
            boolean isLogin = AccountUtil.getLoginFlag(activity);
            String loginToken = AccountUtil.getLoginToken(activity);

            // Unlike the active flow, a token alone is enough to enter this branch; the login flag
            // only picks between auto login and the chooser.
            if (!TextUtils.isEmpty(loginToken)) {
                try {

                    // If loading the last login info throws, the catch falls back to the chooser,
                    // so a corrupt saved record still leads to a login screen.
                    UserInfo.loadLastLoginInfo(activity);
                    if (isLogin) {
                        AutoLoginTokenFragment autoLin = new AutoLoginTokenFragment();
                        autoLin.showAllowingStateLoss(fm, AutoLoginTokenFragment.class.getSimpleName());
                    } else {
                        SelectLoginFragment selectLoginFragment = new SelectLoginFragment();
                        selectLoginFragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
                    }
                } catch (Exception e) {
                    LogHelper.log("loadLastLoginInfo error");
                    SelectLoginFragment selectLoginFragment = new SelectLoginFragment();
                    selectLoginFragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
                }
            } else {
                // Without a token, a custom login fails at once with "CustomerLoginTokenInvalid",
                // while a Welsalix login goes through the first-login choice.
                if (NPLoginMode.CUSTOM_LOGIN == mode) {
                    // The custom-login caller is expected to provide its own token, so without one
                    // the flow stops here with a failure and no UI.
                    yjLoginListener.loginFail("CustomerLoginTokenInvalid");
                } else if (mode == NPLoginMode.WELSALIX_LOGIN) {
                    noTokenLoginSilent(fm, activity);
                }
            }
        } else if (mode == NPLoginMode.WELSALIX_TAKEOVER) {
            NeTakeOverLoginFragment takeOverLoginFragment = new NeTakeOverLoginFragment();
            takeOverLoginFragment.showDialogFragment(fm);
        } else if (mode == NPLoginMode.WELSALIX_VIEW_LOGIN) {
            showLoginUiSilent(fm);
        }
    }

    private void showLoginUiSilent(final FragmentManager fm) {
        SelectLoginFragment selectLoginFragment = new SelectLoginFragment();
        selectLoginFragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());

    }

    /**
     * Scans the configured login types twice. The first pass looks only for LOGIN_TYPE_GOOGLE
     * across the whole list, and the second runs only if that found nothing. For example, a list
     * of [VISITOR, GOOGLE] opens the Google first-login page even though VISITOR comes first; a
     * list with neither type opens SelectLoginFragment.
     */
    private void noTokenLoginSilent(FragmentManager fm, Activity activity) {

        //Prefer login type 9, then login type 5, else let the user choose
        boolean findGoogle = false;
        for (LoginType type : SDKConfig.getRegionConfig().getLoginTypes()) {

            if (type.getType() == LoginConst.LOGIN_TYPE_GOOGLE) {
                findGoogle = true;
                FirstLoginFragment firstLoginFragment = FirstLoginFragment.newInstance(LoginConst.LOGIN_TYPE_GOOGLE);
                firstLoginFragment.showAllowingStateLoss(fm, FirstLoginFragment.class.getSimpleName());
                // break stops a second FirstLoginFragment from being shown if the type appears
                // twice in the config.
                break;
            }
        }
        boolean findOfficial = false;
        if (!findGoogle) {
            for (LoginType type : SDKConfig.getRegionConfig().getLoginTypes()) {

                if (type.getType() == LoginConst.LOGIN_TYPE_VISITOR) {
                    findOfficial = true;
                    FirstLoginFragment firstLoginFragment = FirstLoginFragment.newInstance(LoginConst.LOGIN_TYPE_VISITOR);
                    firstLoginFragment.showAllowingStateLoss(fm, FirstLoginFragment.class.getSimpleName());
                    break;
                }
            }
        }

        // Reached with both flags false only when neither type is configured, including an empty
        // type list.
        if (!findGoogle && !findOfficial) {
            SelectLoginFragment selectLoginFragment = new SelectLoginFragment();
            selectLoginFragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
        }
    }

    /**
     * The active flow. Auto login here needs both the saved login flag and a non-empty token;
     * otherwise CUSTOM_LOGIN fails and WELSALIX_LOGIN falls back to history or the login UI.
     */
    private void activeLoginStyle(Activity sdkAct, NPLoginMode mode) {
        Activity activity = sdkAct;
        boolean isLogin = AccountUtil.getLoginFlag(activity);
        String loginToken = AccountUtil.getLoginToken(activity);


        // Fragments are attached to the Activity stored by init, while the preferences and the
        // auto-login dialog use the Activity passed in.
        Activity launchFragmentActivity = (Activity) mApplictionContext;

        FragmentManager fm = launchFragmentActivity.getFragmentManager();

        if (mode == NPLoginMode.WELSALIX_LOGIN || mode == NPLoginMode.CUSTOM_LOGIN) {
            //Saved token: auto login
            if (isLogin && !TextUtils.isEmpty(loginToken)) {
                // UserInfo is filled from the saved preferences before the dialog opens.
                // Long.parseLong throws NumberFormatException unless the saved uid is a decimal
                // number.
                UserInfo.setLoginType(AccountUtil.getLoginType(activity));
                UserInfo.setUserId(Long.parseLong(AccountUtil.getLoginUid(activity)));
                UserInfo.setUserName(AccountUtil.getAccount(activity));
                UserInfo.setSessionId(AccountUtil.getLoginToken(activity));
                UserInfo.setAccount(AccountUtil.getAccount(activity));
                // A dialog cannot be shown on an Activity that is finishing, so the failure goes
                // to the login listener instead of opening a window.
                if (!activity.isFinishing()) {
                    autoLoginDig = new AutoLoginDialog(activity);
                    autoLoginDig.show();
                } else {
                    yjLoginListener.loginFail("activity is finishing");
                }
            } else {
                if (NPLoginMode.CUSTOM_LOGIN == mode) {//Custom login

                    yjLoginListener.loginFail("CustomerLoginTokenInvalid");
                } else if (NPLoginMode.WELSALIX_LOGIN == mode) {//Welsalix login

                    noTokenLoginActive(fm);
                }
            }
        } else if (NPLoginMode.WELSALIX_VIEW_LOGIN == mode) {//Show the login UI

            showLoginUiActive(fm);
        } else if (NPLoginMode.WELSALIX_TAKEOVER == mode) {//Takeover login

            NeTakeOverLoginFragment takeOverLoginFragment = new NeTakeOverLoginFragment();
            takeOverLoginFragment.showDialogFragment(fm);
        }
    }

    /**
     * UI type 0 shows the account login page, 1 and 2 the third-party page, and 3 the Welsalix
     * page. Any other value shows nothing.
     */
    private void showLoginUiActive(FragmentManager fm) {
        switch (SDKConfig.getRegionConfig().getUiType()) {
            case 0:
                NeLoginFragment mNeLoginFragment = new NeLoginFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("islogin", false);
                bundle.putBoolean("isshow", false);
                bundle.putBoolean("issecond", false);
                bundle.putBoolean("noShowNumber", true);
                bundle.putInt("PageLevel", 1);
                mNeLoginFragment.setArguments(bundle);
                mNeLoginFragment.showAllowingStateLoss(fm, NeLoginFragment.class.getSimpleName());
                break;
            case 1:
            case 2:
                NeThridLoginFragment mThridLoginFragment = new NeThridLoginFragment();
                Bundle bundle_se = new Bundle();
                bundle_se.putBoolean("isshow", false);
                bundle_se.putBoolean("issecond", false);
                mThridLoginFragment.setArguments(bundle_se);
                mThridLoginFragment.showAllowingStateLoss(fm, NeThridLoginFragment.class.getSimpleName());
                break;
            case 3:
                // Tagged with NeThridLoginFragment's simple name, the same tag used by cases 1 and
                // 2, even though the fragment class differs.
                NeWelsalixLoginFragment mNeWelsalixLoginFragment = new NeWelsalixLoginFragment();
                Bundle bundle_welsalix = new Bundle();
                bundle_welsalix.putBoolean("isshow", false);
                bundle_welsalix.putBoolean("issecond", false);
                bundle_welsalix.putBoolean("noShowNumber", true);
                mNeWelsalixLoginFragment.setArguments(bundle_welsalix);
                mNeWelsalixLoginFragment.showAllowingStateLoss(fm, NeThridLoginFragment.class.getSimpleName());
                break;
        }
    }

    /**
     * With no saved accounts it shows the configured login UI. Otherwise it adds
     * SecondLoginFragment under the tag "SecondLoginFragment" through a plain transaction rather
     * than a dialog show helper.
     */
    private void noTokenLoginActive(FragmentManager fm) {
        if (instance().accountList.size() == 0) {

            showLoginUiActive(fm);
        } else {//Shows historical accounts

            Activity launchFragmentActivity = (Activity) mApplictionContext;
            SecondLoginFragment secondLoginFragment = new SecondLoginFragment();
            FragmentTransaction fragmentTransaction = launchFragmentActivity.getFragmentManager().beginTransaction();
            fragmentTransaction.add(secondLoginFragment, "SecondLoginFragment");
            // commitAllowingStateLoss does not throw IllegalStateException after the Activity has
            // saved its state, as commit would; the cost is that this add may be lost if the state
            // is later restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Clears the reference only when the dialog is showing; a dialog that exists but is hidden
     * stays referenced.
     */
    public static void hideAutoLogin() {
        if (autoLoginDig != null && autoLoginDig.isShowing()) {
            autoLoginDig.dismiss();
            autoLoginDig = null;
        }
    }

    /**
     * Stored by bindAccount and consumed by invokeBindListener, which nulls it after one result.
     */
    private NPBindAccountListener bindAccountListener;//Listener of the pending bindAccount call
    /**
     * Passed to bindService in init. The binder is cast to FloatViewService.FloatViewBinder, so
     * binding must reach that service's own binder.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mFloatViewService = ((FloatViewService.FloatViewBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFloatViewService = null;
        }
    };

    public void setBindStatusListener(NPBindStatusListener listener) {
        this.bindStatusListener = listener;
    }

    public NPBindStatusListener getBindStatusListener() {
        return bindStatusListener;
    }

    /**
     * Sends the session id and parses the reply in wire order: a U8 code, a string message, a U16
     * count, then per entry a U32 type, a U32 status and a string account. The entries become a
     * JSON object mapping type to status. For example, entries (3,1) and (5,0) give
     * {"3":"1","5":"0"}.
     */
    public void getBindList(final NPBindListListener nPBindListListener) {

        GetBindAccountReqChunk boundStatusReqChunk = new GetBindAccountReqChunk(UserInfo.getSessionId());
        ComReq cq = new ComReq();
        cq.request(mApplictionContext, 1, false, boundStatusReqChunk, NPSdkProtocol.GET_BOUND_ACCOUNT_REQ,
                NPSdkProtocol.GET_BOUND_ACCOUNT_RESP,
                new IHttpListener() {

                    @Override
                    public void response(boolean result, IPR r, String notes) {
                        if (result) {
                            // The reads must follow the server's field order exactly; reading a
                            // field out of order shifts every later value.
                            int result_code = r.readU8();
                            String msg = r.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("result++++++++" + result + " Msg++++++++" + msg);
                            if (result_code == 0) {
                                int size = r.readU16();
                                LogHelper.log("boundStatus size++++++++" + size);

                                List<BindAccountBean> boundStatusList = new LinkedList<BindAccountBean>();
                                for (int i = 0; i < size; i++) {
                                    BindAccountBean boundAccountItem = new BindAccountBean();
                                    boundAccountItem.setType(r.readU32());
                                    boundAccountItem.setStatus(r.readU32());
                                    boundAccountItem.setAccount(r.readUTF8AsStringWithULEB128Length());
                                    boundStatusList.add(boundAccountItem);
                                    LogHelper.log("type:" + boundAccountItem.getType() + " status:" + boundAccountItem.getStatus() + " account:" + boundAccountItem.getAccount());
                                }
                                JSONObject jsonObject = new JSONObject();
                                // A zero-count reply reports onFailure with an empty string, which
                                // differs from the "{\"-1\":\"0\"}" payload used for a non-zero
                                // code or a failed request.
                                if (boundStatusList.size() > 0) {
                                    for (BindAccountBean boundStatus : boundStatusList) {
                                        try {
                                            // put with an existing key replaces the value, so if a
                                            // type repeats, only the status of its last entry is
                                            // kept.
                                            jsonObject.put(String.valueOf(boundStatus.getType()), String.valueOf(boundStatus.getStatus()));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    //There is a binding information
                                    nPBindListListener.onSuccess(jsonObject.toString());
                                } else {
                                    //No binding information
                                    nPBindListListener.onFailure("");
                                }
                            } else {
                                nPBindListListener.onFailure("{\"-1\":\"0\"}");
                            }
                        } else {
                            nPBindListListener.onFailure("{\"-1\":\"0\"}");
                        }
                    }
                });
    }

    @Override
    public void bindAccount(final Activity activity, final NPBindAccountListener nPBindAccountListener) {

        //Check the initialization information
        bindAccountListener = nPBindAccountListener;

        boolean isLogin = IUtils.getLoginFlag();
        if (!SDKConfig.instance().isInitPreLoginSuccess() || !isLogin) {
            invokeBindListener(false, "bind_failure");
            return;
        }
        int loginType = UserInfo.getLoginType();
        //Only these login types can be bound
        if (loginType != LoginConst.LOGIN_TYPE_VISITOR && loginType != LoginConst.LOGIN_TYPE_WX
                && loginType != LoginConst.LOGIN_TYPE_FACEBOOK && loginType != LoginConst.LOGIN_TYPE_GOOGLE) {
            invokeBindListener(false, "bind_failure");
            return;
        }
        //Binding needs a Welsalix login type
        boolean flag = false;
        // UI types 0 and 3 count as allowing a Welsalix account by themselves; any other UI type
        // needs phone-SMS or email-password among the configured login types.
        if (SDKConfig.getRegionConfig().getUiType() == 0 || SDKConfig.getRegionConfig().getUiType() == 3) {
            flag = true;
        } else {

            for (LoginType type : SDKConfig.getRegionConfig().getLoginTypes()) {

                if (type.getType() == LoginConst.LOGIN_TYPE_PHONE_SMS || type.getType() == LoginConst.LOGIN_TYPE_EMAIL_PSWD) {
                    flag = true;
                    break;
                }
            }
        }
        if (!flag) {
            invokeBindListener(false, "bind_failure");
            return;
        }
        // final so the anonymous listener below can capture it.
        final HasWelsalixAccountReqChunk userBoundStatusReqChunk = new HasWelsalixAccountReqChunk(UserInfo.getSessionId());
        ComReq cq = new ComReq();
        cq.request(mApplictionContext, 1, false, userBoundStatusReqChunk, NPSdkProtocol.HAS_WELSALIX_ACCOUNT_REQ,
                NPSdkProtocol.HAS_WELSALIX_ACCOUNT_RESP,
                new IHttpListener() {

                    @Override
                    public void response(boolean result, IPR r, String notes) {
                        LogHelper.log("result++++++++" + result);
                        // Response layout: U8 result code, string message, then a U16 flag when
                        // the code is 0. A flag of 0 means no Welsalix account yet, so the bind
                        // page opens; any other value reports "has_bind".
                        if (result) {
                            int result_code = r.readU8();
                            String msg = r.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("result++++++++" + result + " Msg++++++++" + msg);
                            if (result_code == 0) {
                                int hasWelsalix = r.readU16();
                                if (hasWelsalix == 0) {
                                    //Open the bind page
                                    jumpBindAccount(activity, 0);
                                } else {
                                    invokeBindListener(false, "has_bind");
                                }
                            } else {
                                invokeBindListener(false, "bind_failure");
                            }
                        }
                        // Checked after the result branch: a transport failure whose notes are
                        // "networkerror" reports "bind_failure", and comparing from the non-null
                        // side keeps a null notes from throwing.
                        if (notes != null && notes.equals("networkerror")) {

                            invokeBindListener(false, "bind_failure");
                        }
                    }
                });
    }

    /**
     * Opens the bind page from the caller's Activity with "hasBindCallback" set, so the result can
     * later come back through invokeBindListener.
     */
    private void jumpBindAccount(Activity activity, int isChangeBind) {
        Intent intent = new Intent(activity, NeBindAccountActivity.class);
        intent.putExtra("hasBindCallback", true);
        activity.startActivity(intent);
    }

    @Override
    public void logout(Activity activity) {

        boolean isLogin = IUtils.getLoginFlag();

        if (!isLogin) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "np_u_user_notlogin_toastmsg"), Toast.LENGTH_SHORT).show();
            return;
        }
        new LogoutProtocol(activity, null);

        if (brTag) {
            brTag = false;
            if (broadcastReceiver != null) {
                // Unregisters on the stored context, the same one login registered on.
                mApplictionContext.unregisterReceiver(broadcastReceiver);
            }
        }
    }

    @Override
    public void enterUserPlatform(Activity activity) {
    }

    @Override
    public void hideFloatView(Activity activity) {
        if (mFloatViewService != null && SDKConfig.getRegionConfig().getFloatWindow() == 1) {
            mFloatViewService.hideFloat();
        }
    }

    @Override
    public void exit(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        hideFloatView(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (isLogined() && !NPUserCenter.instance().isFloatOpen()) {
            showFloatView(activity, 0);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (isLogined()) {
            MyBillingImpl.getInstance().onStart();
        }
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {

        hideFloatView(activity);
        IUtils.setLoginFlag(false);

        if (isConnected) {
            activity.unbindService(mServiceConnection);
            isConnected = false;
        }

        if (brTag) {
            brTag = false;
            if (broadcastReceiver != null) {
                mApplictionContext.unregisterReceiver(broadcastReceiver);
            }
        }
    }

    @Override
    public void realNameRegister(Activity activity, String realName, String number, String cardID, NPRealNameRegListener iRealNameListener) {
        boolean isLogin = IUtils.getLoginFlag();

        if (!isLogin) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "np_u_user_notlogin_toastmsg"), Toast.LENGTH_SHORT).show();
            return;
        }
        // A verified value of 1 counts as already verified, so only a toast is shown; any other
        // value sends the real-name request.
        if (UserInfo.getVerified() == 1) {
            Toast.makeText(activity, "Identity verification done.", Toast.LENGTH_SHORT).show();
        } else {
            new RealNameRegProtocol(activity, realName, number, cardID, iRealNameListener);
        }
    }

    @Override
    public void antiAddictionQuery(Activity activity, NPInfoListener listener) {
        new AntiAddictionQuery(activity, listener);
    }

    @Override
    public void showFloatView(Activity activity, int x) {
        if (null != activity && (checkPermission(activity) || NPConst.IS_PERMISSION)) {//Authorized or use overlay

            if (SDKConfig.getRegionConfig().getFloatWindow() != 1) {
                return;
            }
            if (NPConst.IS_SHOW_FLOAT) {
                if (!NPConst.IS_PERMISSION) {
                    NPConst.IS_PERMISSION = checkPermission(activity);
                }
                if (mFloatViewService != null) {
                    mFloatViewService.showFloat();
                }
            }
        }
    }

    /**
     * From API 23 (M) it calls Settings.canDrawOverlays by reflection through the Activity's class
     * loader. Because the method is static, the receiver passed to invoke is ignored. Below API 23
     * it returns true.
     */
    public boolean checkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ClassLoader loader = activity.getClassLoader();
            Object result = null;
            try {
                Class<?> clz = loader.loadClass("android.provider.Settings");
                Method method = clz.getDeclaredMethod("canDrawOverlays", Context.class);
                result = method.invoke(clz, activity);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return (Boolean) result;
        }
        return true;
    }

    public NPLoginListener getLoginListener() {
        return yjLoginListener;
    }

    @Override
    public boolean isLogined() {
        return IUtils.getLoginFlag();
    }

    @Override
    public void extendFunction(Activity activity, Map<String, String> args) {
    }

    @Override
    public void switchAccount(Activity activity) {
        boolean isLogin = IUtils.getLoginFlag();

        if (!isLogin) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "np_u_user_notlogin_toastmsg"), Toast.LENGTH_SHORT).show();
            return;
        }
        //Change account status
        WelsalixLoginUtils.getInstance().callbackToLogout(activity, BoltrendResult.SWITCH_ACCOUNT_MSG);
        if (brTag) {
            brTag = false;
            if (broadcastReceiver != null) {
                mApplictionContext.unregisterReceiver(broadcastReceiver);
            }
        }
    }

    @Override
    public void submitRoleInfo(Activity activity, NPRoleInfo roleInfo, NPSubmitRoleListener callback) {
        //Report role info
        new SummitRoleInfoProtocol(activity, roleInfo, callback);
    }

    /**
     * Opens the user center, loading the pre-login config first if it is missing.
     */
    public void showUserCenter(final Context context) {

        // An empty global region is taken to mean the pre-login config has not loaded yet, so it
        // is fetched before the profile page opens. If loading fails, the page is not shown and
        // only a log line is written.
        if (TextUtils.isEmpty(SDKConfig.instance().getGlobalRegion())) {
            SDKConfig.instance().requestPreLoginConfig(context, new NeInitCallBack() {

                @Override
                public void onInitSuccess() {
                    Intent intent = new Intent(context, NeProfileActivity.class);
                    intent.putExtra("user_name", UserInfo.getUserName());
                    // FLAG_ACTIVITY_NEW_TASK is required because the Activity is started from the
                    // application context rather than from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(intent);
                }

                @Override
                public void onInitFail(String msg) {
                    LogHelper.log("Failed to obtain the init configuration");
                }
            });
        } else {
            Intent intent = new Intent(context, NeProfileActivity.class);
            intent.putExtra("user_name", UserInfo.getUserName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);

        }

    }

    @Override
    public boolean hasCustomLoginToken(Activity activity) {
        boolean isCustomerLogin = AccountUtil.getLoginType(activity) == -2;
        boolean isLogined = AccountUtil.getLoginFlag(activity);
        String token = AccountUtil.getLoginToken(activity);
        return isCustomerLogin && isLogined && token != null && !token.equals("");
    }

    @Override
    public void saveCustomLoginInfo(String strUserInfo, NPLoginListener listener) {

        boolean login_success = true;
        yjLoginListener.proxy(listener);
        try {
            JSONObject json_item = new JSONObject(strUserInfo);
            try {
                UserInfo.setCountry(json_item.optString("country"));
                UserInfo.setMaskAccount(json_item.optString("maskAccount"));
            } catch (Exception e) {

            }
            UserInfo.setHasPswd(json_item.optInt("hasPswd"));//Whether there is a password
            UserInfo.setVerified(json_item.optInt("realAuth"));
            // The ticket and the three version numbers are reset rather than read from the JSON,
            // so the values left by an earlier login do not carry over.
            UserInfo.setTicket("");
            UserInfo.setAvatarUrl(json_item.optString("avatarUrl"));
            UserInfo.setUserTag(json_item.optString("userTag"));
            UserInfo.setUserName(json_item.optString("nickName"));
            UserInfo.setSessionId(json_item.optString("sessionId"));
            UserInfo.setExpireAt(json_item.optLong("expireAt"));
            UserInfo.setUserId(json_item.optLong("userId"));
            UserInfo.setAccount(json_item.optString("account"));
            UserInfo.setAdult(json_item.optInt("isAdult"));
            UserInfo.setAgreementVersion(0L);
            UserInfo.setPrivacyVersion(0L);
            UserInfo.setChildrenVersion(0L);
            UserInfo.setLoginType(-2);

        } catch (JSONException e) {
            e.printStackTrace();
            login_success = false;
            IUtils.setLoginFlag(false);
            AccountUtil.recordAccount(mApplictionContext, false);
            yjLoginListener.loginFail("Json parsing error");
        }
        if (login_success) {
            // Completes the login against the Activity stored by init, not one passed by the
            // caller.
            WelsalixLoginUtils.getInstance().onCustomLoginSuccess((Activity) mApplictionContext);
        }

    }

    @Override
    public boolean isFloatOpen() {
        return false;
    }

    /**
     * Connects Google Play billing if needed and reports the response code.
     */
    public void initGooglePlay(final MyBillingImpl.initResponseListener listener) {
        // When the billing service is already connected it reports BillingResponseCode.OK at once
        // without reconnecting. Otherwise the listener hears the setup result, and a later
        // disconnect is not reported to it.
        if (!MyBillingImpl.getInstance().isServiceConnected()) {

            MyBillingImpl.getInstance().initialize((Activity) mApplictionContext,
                    new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (listener != null) {
                                listener.onResp(billingResult.getResponseCode());
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {

                        }
                    });
        } else {
            if (listener != null) {
                listener.onResp(BillingResponseCode.OK);
            }
        }
    }


    /**
     * Queries purchases once billing is connected and the user is logged in.
     */
    public void queryInventory() {
        // Purchases are queried only when billing is connected or its setup returns OK. The login
        // flag is read when setup finishes, not when this method is called.
        if (!MyBillingImpl.getInstance().isServiceConnected()) {
            MyBillingImpl.getInstance().initialize((Activity) mApplictionContext,
                    new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                if (IUtils.getLoginFlag()) {
                                    MyBillingImpl.getInstance().queryPurchases();
                                }
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {

                        }
                    });
        } else {
            if (IUtils.getLoginFlag()) {
                MyBillingImpl.getInstance().queryPurchases();
            }
        }
    }

    /**
     * Returns the context given to init; the cast throws ClassCastException if init received a
     * non-Activity context.
     */
    public Activity getMainActivity() {
        return (Activity) mApplictionContext;
    }

}
