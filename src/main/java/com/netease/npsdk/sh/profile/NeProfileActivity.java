/*
 * Shows the user-center screen: a header with avatar, name, ID and login-type icon, an account
 * toggle button, and a grid of menu entries built from the configured menu list. onCreate inflates
 * the layout, reads the user_name extra and calls initView, which wires the views, fills the
 * header, then builds the toggle button and the grid. onStart refreshes the header from UserInfo
 * and requests the unread-message flag, which is pushed into the grid adapter when it arrives.
 * Grid items and header buttons each launch another screen, several of them only while
 * IUtils.getLoginFlag() is true. A FinishProfile broadcast closes the screen; the receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.netease.npsdk.sh.profile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.common.ResultCallback2;
import com.netease.nusdk.usercenter.WebActivity;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.api.MessageApi;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.config.UserCenter;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.nusdk.usercenter.NeCircleImageView;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.LogoutGuestFragment;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.bean.LoginSettings;
import com.netease.npsdk.sh.login.gdpr.GdprManagerActivity;
import com.netease.npsdk.sh.message.CustomerMessageActivity;
import com.netease.npsdk.sh.profile.bind.BindAccountBean;
import com.netease.npsdk.sh.profile.bind.NeBindAccountActivity;
import com.netease.npsdk.sh.profile.change.NeChangeAccountActivity;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.GetBindAccountReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.npsdk.widget.AutoGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Passing this to setOnClickListener compiles only because a supertype implements
 * View.OnClickListener; the view fields are looked up once in initView and reused by onStart and
 * the menu code.
 */
public class NeProfileActivity extends BaseActivity {
    private AutoGridView gridview;
    private Button btnChangeAccount;
    private Button btnChangeUser;
    private Button btnUserHelp;
    private Button btnUserProfile;
    private TextView tvUserName;
    private NeCircleImageView imIcon;
    private TextView tvUserId;
    private ImageView imLoginType;
    private LinearLayout llReming;
    /**
     * Name handed over by the launching intent; initView shows it only when logged in and
     * non-empty.
     */
    private String mUserName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_user_profile"));
        // The extra may be absent; when logged in, onStart runs right after onCreate and replaces
        // this name with UserInfo.getUserName().
        mUserName = getIntent().getStringExtra("user_name");
        initView();
        // Any FinishProfile broadcast reaching this receiver closes the screen regardless of its
        // contents; registration here must stay paired with the unregister in onDestroy.
        IntentFilter filter_profile = new IntentFilter();
        filter_profile.addAction("FinishProfile");
        registerReceiver(broadcastReceiver, filter_profile);
        TrackingUtils.track(Events.user_center);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to this screen, so changes made in child screens such as
        // personal info appear here; when logged out the name is left as initView set it.
        if (IUtils.getLoginFlag()) {
            if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
                // The default avatar is set as background so the circle is filled while the remote
                // image loads or if the load fails.
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
                ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
            }
            tvUserName.setText(UserInfo.getUserName());
            if (!TextUtils.isEmpty(UserInfo.getUserTag())) {
                tvUserId.setText("ID:" + UserInfo.getUserTag());
            }
        } else {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
            // An empty URI makes ImageLoader show the inherited mOptions' empty-URI image instead
            // of a previously loaded avatar.
            ImageLoader.getInstance().displayImage("", imIcon, mOptions);
            tvUserId.setText("");
        }
        // Queried on each start so the unread badge follows messages read in the message screen.
        hasUnReadMessage();
    }

    /**
     * Ignores the intent's contents and simply calls the inherited close().
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent arg1) {
            close();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs; the header refresh after returning from the personal info screen comes from
        // onStart, not from this result.
        LogHelper.log("url++++++++++" + UserInfo.getAvatarUrl());
    }

    @Override
    public void onDestroy() {
        // The receiver field is assigned at construction, and unregistering before super.onDestroy
        // matches the registration made in onCreate.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    private void initView() {
        /**
         * 菜单选项
         */
        gridview = (AutoGridView) findViewById(ResourceUtils.getResourceId(this, "gridView"));
        TextView tvSdkVersion = (TextView) findViewById(ResourceUtils.getResourceId(this, "boltend_sdk_version"));
        // The version label is the SDK version constant prefixed with the letter a.
        tvSdkVersion.setText("a" + com.netease.npsdk.base.NPConst.NPSDK_VERSION);
        llReming = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "reming"));

        /**
         * 返回按钮
         */
        ImageView imBack = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /**
         * 用户基本信息
         */
        imIcon = (NeCircleImageView) findViewById(ResourceUtils.getResourceId(this, "user_icon"));
        tvUserName = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_name"));
        tvUserId = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_id"));
        btnUserProfile = (Button) findViewById(ResourceUtils.getResourceId(this, "user_profile"));
        // Registered again in the logged-in branch below; both registrations use the same
        // listener.
        btnUserProfile.setOnClickListener(this);
        imLoginType = (ImageView) findViewById(ResourceUtils.getResourceId(this, "im_login_type"));

        btnChangeAccount = (Button) findViewById(ResourceUtils.getResourceId(this, "change_account"));
        btnChangeAccount.setOnClickListener(this);


        Drawable drawable_right = ResourceUtils.getDrawable(this, "ne_sh_btn_sdk_user_next_page");
        drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());


        // First header fill; it mirrors onStart but, when logged out, shows the please-login
        // string and hides the profile button instead of clearing the ID.
        if (IUtils.getLoginFlag()) {
            if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
                ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
            }
            if (!ToolUtils.isEmtpty(mUserName)) {
                tvUserName.setText(mUserName);
            }
            // May be hidden again by addProfileItems for some login types, which runs after this.
            btnUserProfile.setVisibility(View.VISIBLE);
            btnUserProfile.setOnClickListener(this);
        } else {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage("", imIcon, mOptions);
            tvUserName.setText(ResourceUtils.getString(this, "np_u_please_login_first"));
            btnUserProfile.setVisibility(View.INVISIBLE);
        }

        // The toggle button must be configured before the grid is built, and both run after
        // btnUserProfile's visibility is set because addProfileItems can override it.
        addAccountToggleItem();
        addProfileItems();
    }


    /**
     * Requests the unread state only when the MESSAGE_CENTER menu is allowed by configuration;
     * otherwise the adapter keeps its default flag.
     */
    private void hasUnReadMessage() {
        UserCenter.Menu MsgCenter = SDKConfig.getUserCenter().getAllowShowMenu(NeUserCenterMenuList.MenuItems.MESSAGE_CENTER.getKey());
        if (MsgCenter != null) {
            MessageApi.unReadMsgReq(this, new ResultCallback2<Boolean>() {
                @Override
                public void onResult(boolean isSuc, int resultCode, Boolean result) {
                    // The request is asynchronous, so a reply arriving after the screen is no
                    // longer active is dropped rather than touching views.
                    if (!isActive()) {
                        return;
                    }
                    if (isSuc) {
                        // mAdapter is created in addProfileItems during onCreate, which precedes
                        // onStart, so this check matters only if the grid was never built.
                        if (mAdapter != null) {
                            mAdapter.setMsgUnRead(result);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Built in addProfileItems and also read by the unread-message callback.
     */
    ProfileAdapter mAdapter;

    private void addProfileItems() {


        if (IUtils.getLoginFlag()) {
            // For each listed login-type code the reminder layout is hidden and a matching icon
            // set; codes 7, 8, 9 and 16 also hide the profile button, codes 1 and 2 share one
            // icon, and any other code leaves the icon and both views unchanged.
            switch (UserInfo.getLoginType()) {
                case -2:
                    llReming.setVisibility(View.GONE);
                    imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_no_welsalix"));
                    break;
                case 5:
                    llReming.setVisibility(View.GONE);
                    imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_quick"));
                    break;
                case 1:
                    llReming.setVisibility(View.GONE);
                    imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_password"));
                    break;
                case 2:
                    llReming.setVisibility(View.GONE);
                    imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_password"));
                    break;
                case 3:
                    llReming.setVisibility(View.GONE);
                    imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_email"));
                    break;
                case 8:
                    imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_facebook"));
                    btnUserProfile.setVisibility(View.GONE);
                    llReming.setVisibility(View.GONE);
                    break;
                case 7:
                    btnUserProfile.setVisibility(View.GONE);
                    llReming.setVisibility(View.GONE);
                    imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_wechat"));
                    break;
                case 16:
                    imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_twitter"));
                    btnUserProfile.setVisibility(View.GONE);
                    llReming.setVisibility(View.GONE);
                    break;
                case 9:
                    imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_google"));
                    btnUserProfile.setVisibility(View.GONE);
                    llReming.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        /**
         * 配置菜单列表
         */
        Set<Integer> list = new LinkedHashSet<Integer>();
        // Menus arrive already sorted from configuration; each one's code string is turned into an
        // int type and handed to addMenuList, which decides what goes into the set.
        ArrayList<UserCenter.Menu> sortedMenus = SDKConfig.getUserCenter().getSortedMenus();
        for (int i = 0; i < sortedMenus.size(); i++) {
            UserCenter.Menu menu = sortedMenus.get(i);
            String isShow = menu.getCode();
            int menuType = NeUserCenterMenuList.MenuItems.getValueByKey(isShow);
            NeUserCenterMenuList.addMenuList(list, menuType);
        }

        mAdapter = new ProfileAdapter(this, new ArrayList<Integer>(list));
        // Landscape shows the entries in two columns, portrait in one.
        if (NPUserCenter.instance().isLandScreen())
            gridview.setNumColumns(2);
        else
            gridview.setNumColumns(1);
        // A transparent selector removes the grid's default press highlight.
        gridview.setSelector(new ColorDrawable(0));
        // dip2pixel converts 8 dp to pixels for the current screen density.
        gridview.setVerticalSpacing(dip2pixel(8));
        gridview.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new ProfileAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int type) {
                // The adapter reports the clicked entry's int type; types 3, 7 and 8 do nothing
                // while logged out, all others act regardless of login state.
                if (type == 1) {
                    onAccountManagerClick();
                } else if (type == 2) {
                    onBindAccountClick();
                } else if (type == 3) {
                    if (IUtils.getLoginFlag()) {
                        onGDPRClick();
                    }
                } else if (type == 7) {
                    if (IUtils.getLoginFlag()) {
                        onDeleteAccountClick();
                    }
                } else if (type == 4) {
                    // The privacy page URL comes from the PRIVACY_MANAGE menu's link and is shown
                    // in NeUserHelpActivity with a localized title.
                    String code = NeUserCenterMenuList.MenuItems.PRIVACY_MANAGE.getKey();
                    UserCenter.Menu menu = SDKConfig.getUserCenter().getAllowShowMenu(code);
                    String Link = menu.getLink();
                    Intent intent = new Intent(NeProfileActivity.this, NeUserHelpActivity.class);
                    intent.putExtra("pageTitle", ResourceUtils.getString(NeProfileActivity.this, "np_u_privacy_policy"));
                    intent.putExtra("linkUrl", Link);
                    startActivity(intent);
                } else if (type == 5) {
                    // The JP region opens the local ServiceTermsActivity; any other region loads
                    // the SERVICE_PROTO menu's link in NeUserHelpActivity.
                    if ("JP".equalsIgnoreCase(SDKConfig.instance().getGlobalRegion())) {
                        onTermServiceClick();
                    } else {
                        String code = NeUserCenterMenuList.MenuItems.SERVICE_PROTO.getKey();
                        UserCenter.Menu menu = SDKConfig.getUserCenter().getAllowShowMenu(code);
                        String Link = menu.getLink();
                        Intent intent = new Intent(NeProfileActivity.this, NeUserHelpActivity.class);
                        intent.putExtra("pageTitle", ResourceUtils.getString(NeProfileActivity.this, "np_u_user_agreement"));
                        intent.putExtra("linkUrl", Link);
                        startActivity(intent);
                    }
                } else if (type == 6) {
                    UserCenter.Menu menu = SDKConfig.getUserCenter().getAllowShowMenu(NeUserCenterMenuList.MenuItems.SCORE_MALL.getKey());
                    // Missing menu or empty link makes the click a silent no-op.
                    if (menu == null || TextUtils.isEmpty(menu.getLink())) return;
                    // Query parameters are appended directly, so a configured link L becomes
                    // L?accessToken=<session id>&appId=<app id>&userId=<user id>.
                    String url = menu.getLink() + "?accessToken=" + UserInfo.getSessionId() + "&appId=" + IUtils.getMiddleAppid() + "&userId=" + UserInfo.getUserId();
                    Intent intent = new Intent(NeProfileActivity.this, WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (type == 8) {
                    if (IUtils.getLoginFlag()) {
                        Intent intent = new Intent(NeProfileActivity.this, NeWebViewActivity.class);
                        intent.putExtra("url", NPConst.CLEAR_ACCOUNT);
                        startActivity(intent);
                    }
                } else if (type == 9) {
                    Intent intent = new Intent(NeProfileActivity.this, NeWebViewActivity.class);
                    intent.putExtra("url", NPConst.TAKEOVER_ID);
                    startActivity(intent);
                } else if (type == 10) {
                    // The tracking event is sent before the message screen opens, once per click.
                    TrackingUtils.track(Events.user_center_message);
                    Intent intent = new Intent(NeProfileActivity.this, CustomerMessageActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The button starts hidden and becomes visible only when the region's menu key is allowed and
     * the user is logged in; the JP region uses ACCOUNT_LOGOUT and relabels the button with the
     * logout string, other regions use ACCOUNT_TOGGLE and keep the layout's text.
     */
    private void addAccountToggleItem() {
        btnChangeAccount.setVisibility(View.GONE);
        if ("JP".equalsIgnoreCase(SDKConfig.instance().getGlobalRegion())) {
            UserCenter.Menu account = SDKConfig.getUserCenter().getAllowShowMenu(NeUserCenterMenuList.MenuItems.ACCOUNT_LOGOUT.getKey());
            btnChangeAccount.setText(ResourceUtils.getString(this, "np_u_account_center_logout"));
            if (account != null) {
                if (IUtils.getLoginFlag()) {
                    btnChangeAccount.setVisibility(View.VISIBLE);
                } else {
                    btnChangeAccount.setVisibility(View.GONE);
                }
            }
        } else {
            UserCenter.Menu account = SDKConfig.getUserCenter().getAllowShowMenu(NeUserCenterMenuList.MenuItems.ACCOUNT_TOGGLE.getKey());
            if (account != null) {
                if (IUtils.getLoginFlag()) {
                    btnChangeAccount.setVisibility(View.VISIBLE);
                } else {
                    btnChangeAccount.setVisibility(View.GONE);
                }
            }
        }

    }


    /**
     * Sets static NPConst flags that outlive this activity, then opens the account-management web
     * page with a type extra chosen by login type.
     */
    private void onAccountManagerClick() {
        Intent intent = new Intent(this, NeWebViewActivity.class);
        NPConst.IS_USER_CENTER = true;
        NPConst.IS_EMAIL_LOGIN = false;
        NPConst.IS_CLICK_EMAIL_LOGIN = false;
        intent.putExtra("url", NPConst.USER_MANNAGE);
        switch (UserInfo.getLoginType()) {
            case 1: {
                // Login type 1 sends mobile when the local config's getHavePass() returns 0 and
                // mobile_pass for any other value; type 2 always sends mobile_pass.
                if (SDKConfig.getLocalConfig().getHavePass() == 0) {
                    intent.putExtra("type", "mobile");
                } else {
                    intent.putExtra("type", "mobile_pass");
                }
                break;
            }
            case 2: {
                intent.putExtra("type", "mobile_pass");
                break;
            }
            case 3:
                intent.putExtra("type", "email");
                break;
            case 5:
                intent.putExtra("type", "visitor");
                break;
            case 8:
                intent.putExtra("type", "facebook");
                break;
            case 7:
                intent.putExtra("type", "wechat");
                break;
            case 9:
                intent.putExtra("type", "google");
                // Login types with no case, such as 16 or -2, launch without any type extra.
                break;
        }
        // The real-name-auth setting from region config is always passed, whatever the login type.
        intent.putExtra("realNameAuth", SDKConfig.getRegionConfig().getRealNameAuth());
        startActivity(intent);
    }

    private void onBindAccountClick() {
        Intent intent = new Intent(this, NeBindAccountActivity.class);
        startActivity(intent);
    }

    private void onTermServiceClick() {
        Intent intent = new Intent(this, ServiceTermsActivity.class);
        startActivity(intent);
    }

    private void onGDPRClick() {
        Intent intent = new Intent(this, GdprManagerActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the same GDPR screen as onGDPRClick but with firstPage set to deleteAccount.
     */
    private void onDeleteAccountClick() {
        Intent intent = new Intent(this, GdprManagerActivity.class);
        intent.putExtra("firstPage", "deleteAccount");
        startActivity(intent);
    }

    @Override
    public void onNoDoubleClick(View v) {

        // View ids are resolved by name at runtime through ResourceUtils, so each comparison looks
        // the id up again on every click.
        int i = v.getId();
        if (i == ResourceUtils.getResourceId(this, "user_help")) {
            Intent intent = new Intent(this, NeWebViewActivity.class);
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = false;
            intent.putExtra("url", NPConst.USER_HELP);
            startActivity(intent);

        } else if (i == ResourceUtils.getResourceId(this, "back")) {
            finish();

        } else if (i == ResourceUtils.getResourceId(this, "change_user")) {
            // Clears the persisted login setting, broadcasts ChangeUser_ plus the app id so
            // listeners scoped to this app react, then clears both the in-memory and stored login
            // flags before closing.
            LoginSettings.getInstance(this).putLogin(false);
            Intent intent = new Intent();
            intent.setAction("ChangeUser_" + IUtils.getMiddleAppid());
            sendBroadcast(intent);

            IUtils.setLoginFlag(false);
            AccountUtil.setLoginFlag(this, false);
            finish();

        } else if (i == ResourceUtils.getResourceId(this, "change_pass")) {
            onAccountManagerClick();

        } else if (i == ResourceUtils.getResourceId(this, "bind_account")) {
            onBindAccountClick();

        } else if (i == ResourceUtils.getResourceId(this, "btn_gdpr")) {
            onGDPRClick();
        } else if (i == ResourceUtils.getResourceId(this, "change_account")) {
            // Does nothing while logged out; in the JP region it first checks the bound accounts,
            // elsewhere it opens the account switch screen.
            if (IUtils.getLoginFlag()) {
                if ("JP".equalsIgnoreCase(SDKConfig.instance().getGlobalRegion())) {
                    showUnboundTip(NeProfileActivity.this);
                } else {
                    Intent intent = new Intent(this, NeChangeAccountActivity.class);
                    startActivity(intent);
                }
            }

        } else if (i == ResourceUtils.getResourceId(this, "user_profile")) {
            Intent intent = new Intent(this, NePersonalInfoActivity.class);
            // Request code 0; onActivityResult only logs, and the refreshed data is shown by
            // onStart.
            startActivityForResult(intent, 0);

        }
    }

    /**
     * Asks the server for the session's bound accounts; if any entry has status 1 the logout
     * callback runs and the screen closes, and in every other case (failed request, non-zero
     * result, empty list, or no entry with status 1) the guest logout dialog is shown.
     */
    public void showUnboundTip(final Activity activity) {
        GetBindAccountReqChunk getBindAccountReqChunk = new GetBindAccountReqChunk(UserInfo.getSessionId());
        ComReq comReq = new ComReq();
        comReq.request(activity, 1, false, getBindAccountReqChunk, NPSdkProtocol.GET_BOUND_ACCOUNT_REQ, NPSdkProtocol.GET_BOUND_ACCOUNT_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR reader, String notes) {
                if (result) {
                    // Fields must be read in wire order: u8 result, string message, u16 count,
                    // then per entry u32 type, u32 status and string account; skipping a read
                    // shifts every later field.
                    int mResult = reader.readU8();
                    String mMsg = reader.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("result++++++++" + result + " Msg++++++++" + mMsg);
                    if (mResult == 0) {
                        int size = reader.readU16();
                        LogHelper.log("boundStatus size++++++++" + size);
                        List<BindAccountBean> originalList = new LinkedList<BindAccountBean>();
                        for (int i = 0; i < size; i++) {
                            BindAccountBean bean = new BindAccountBean();
                            bean.setType(reader.readU32());
                            bean.setStatus(reader.readU32());
                            bean.setAccount(reader.readUTF8AsStringWithULEB128Length());
                            originalList.add(bean);
                            LogHelper.log("type:" + bean.getType() + " status:" + bean.getStatus() + " account:" + bean.getAccount());

                        }
                        // Example: entries with statuses 0 and 1 reach status 1 on the second
                        // pass, so logout runs and the dialog is never shown; statuses 0 and 0
                        // fall through to showLogoutGuest.
                        if (originalList.size() > 0) {
                            for (BindAccountBean bindAccountBean : originalList) {
                                if (bindAccountBean.getStatus() == 1) {
                                    WelsalixLoginUtils.getInstance().callbackToLogout(activity, "");
                                    close();
                                    return;
                                }
                            }
                            showLogoutGuest();
                        } else {
                            showLogoutGuest();
                        }
                    } else {
                        showLogoutGuest();
                    }
                } else {
                    showLogoutGuest();
                }


            }
        });
    }

    /**
     * Shows the guest logout dialog with an empty argument bundle under the tag
     * LogoutGuestFragment; it is reached from the network callback as well as its failure paths.
     */
    private void showLogoutGuest() {
        LogoutGuestFragment nePayAgeConfirm = new LogoutGuestFragment();
        Bundle bundle = new Bundle();
        nePayAgeConfirm.setArguments(bundle);
        nePayAgeConfirm.showAllowingStateLoss(getFragmentManager(), "LogoutGuestFragment");
    }


}
