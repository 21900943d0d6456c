/*
 * Shows a returning user's most recent saved account with a one-tap login button, and lets them
 * pick another saved account, delete one, or open a full login screen. onCreateView inflates the
 * layout, fills the header from the first entry of NPUserCenter's shared accountList, and
 * registers a broadcast receiver that onDestroyView unregisters, so the two calls must stay
 * paired. Tapping the phone-number row runs showMoreAccountView, which rebuilds the dropdown rows
 * in code. A row click sets mUser and isSelect, which the next rebuild reads and resets, and a
 * delete click goes through DeleteAccountFragment back to onDeleteAccount. The login button copies
 * mUser into UserInfo before it opens ReLoginDialog.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.TwitterPlatform;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.usercenter.widget.ReLoginDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 账号切换模块
 *
 */
public class SecondLoginFragment extends BaseFragment {

    /**
     * Logo image whose visibility and drawable initView picks from the region config's getWestern
     * value.
     */
    private ImageView imLogo;

    private RelativeLayout rlBackground;
    private Button btnLogin;
    private ImageView imUserIcon;
    private TextView tvUserName;
    /**
     * Check mark that showMoreAccountView creates for the row matching mUser; each rebuild
     * replaces it, so it refers only to the latest marker.
     */
    private ImageView imRightIcon;
    private TextView tvUserTime;
    private LinearLayout llAddNewAccount;
    private RelativeLayout rlPhoneNumber;
    /**
     * Dropdown panel holding the account list. Background taps, row picks, delete clicks and
     * showOtherLogin hide it; showMoreAccountView and a cancelled delete show it.
     */
    private LinearLayout llShowMoreAccount;
    /**
     * Container that showMoreAccountView clears and refills with one row and one divider per saved
     * account each time the dropdown opens.
     */
    private LinearLayout llMoreAccount;
    /**
     * Scroll view around the account rows; showMoreAccountView sets its width to 240 and caps its
     * height at 120 so long lists scroll.
     */
    private ScrollView srMoreAccount;

    /**
     * The account the login button acts on. initView sets it to the first saved account, and
     * showMoreAccountView resets it to that entry unless a row pick has just replaced it.
     */
    private User mUser;

    /**
     * One delete button and its wrapper per account, indexed by the account's position in
     * accountList; both arrays are reallocated on every dropdown rebuild.
     */
    private LinearLayout[] arrLlDelete;
    private ImageView[] arrImDelete;
    /**
     * Read by the row click handler, which acts only while this is false.
     */
    private boolean isDown;
    /**
     * Set by a row click so the next showMoreAccountView keeps the picked mUser instead of
     * resetting it to the first account; that call clears it again.
     */
    private boolean isSelect;

    private boolean isShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_second_login_fragment"), container);
        // Fires a tracking event every time the view is created, not only on the first show.
        TrackingUtils.track(Events.login_second_true);
        initView(view);

        // Most action names end with the middle app id, and onReceive rebuilds the same strings to
        // match them, so both places must use the same prefixes.
        IntentFilter filter = new IntentFilter();
        filter.addAction("DeleteUser_" + IUtils.getMiddleAppid());
        filter.addAction("Facebook_" + IUtils.getMiddleAppid());
        filter.addAction("Google_" + IUtils.getMiddleAppid());
        filter.addAction("WeChat_" + IUtils.getMiddleAppid());
        filter.addAction("Twitter_" + IUtils.getMiddleAppid());
        filter.addAction("NoDeleteUser");
        filter.addAction("AutoLoginSuccess");
        // On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so it only
        // gets broadcasts from this app; older versions use the plain two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(broadcastReceiver, filter);
        }

        return view;
    }

    /***
     * 全局广播监听
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The expected action strings are rebuilt on each broadcast from the current middle
            // app id, the same way onCreateView built the filter.
            String DeleteUser = "DeleteUser_" + IUtils.getMiddleAppid();
            String facebook = "Facebook_" + IUtils.getMiddleAppid();
            String google = "Google_" + IUtils.getMiddleAppid();
            String WeChat = "WeChat_" + IUtils.getMiddleAppid();
            String twitter = "Twitter_" + IUtils.getMiddleAppid();

            if (action.equals(facebook)) {
                onFacebookLogin();
            } else if (action.equals(google)) {
                onGoogleLogin();
            } else if (action.equals(WeChat)) {
                // getActivity returns null once the fragment is detached, so WeChat login is
                // skipped in that case.
                if (getActivity() != null) {
                    new WeiXinLogin().onLogin(getActivity());
                }
            } else if (action.equals("AutoLoginSuccess")) {
                // dismissAllowingStateLoss lets the dismissal go through even after the activity
                // has saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            } else if (action.equalsIgnoreCase(twitter)) {
                TwitterPlatform.getInstance().login(getActivity());
            }
        }
    };

    /**
     * Binds views by resource name through ResourceUtils, so layout ids are looked up as strings
     * at runtime, and fills the header from accountList entry 0. It must run before any click,
     * because the click handlers use the fields it sets.
     */
    private void initView(View view) {
        rlBackground = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "second_login_bg"));
        // A tap on the background closes the account dropdown without changing the selection.
        rlBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                llShowMoreAccount.setVisibility(View.GONE);
            }
        });
        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        // Values 1 to 6 each show the logo with their own drawable. Value 7 hides it but keeps its
        // space, because INVISIBLE still takes part in layout. Any other value leaves the logo as
        // the layout defines it.
        switch (SDKConfig.getRegionConfig().getWestern()){
            case 1:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                // 左侧logo
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_l"));
                break;
            case 4:
                // 右侧logo
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_r"));
                break;
            case 5:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
            case 7:
                imLogo.setVisibility(View.INVISIBLE);
                break;
        }
        ImageView imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        // The close, login, phone-number, add-account and other-account views share this fragment
        // as listener and are told apart by id in onNoDoubleClick.
        imClose.setOnClickListener(this);
        btnLogin = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
        btnLogin.setOnClickListener(this);
        imUserIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "user_icon"));
        tvUserName = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "user_name"));
        // One line, at most 8 ems wide, with an end ellipsis, so long names or accounts are cut
        // off with an ellipsis instead of wrapping.
        tvUserName.setLines(1);
        tvUserName.setMaxEms(8);
        tvUserName.setEllipsize(TextUtils.TruncateAt.END);
        tvUserTime = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "user_time"));

        // With no saved accounts mUser stays null and the header keeps the layout's own text; the
        // login button then only logs that the user is null.
        if (NPUserCenter.instance().accountList != null && NPUserCenter.instance().accountList.size() > 0) {
            mUser = NPUserCenter.instance().accountList.get(0);
            LogHelper.log("type+++++++" + mUser.getType());
            // 按登录类型显示图标和名称
            switch (mUser.getType()) {
                // Type -2 is handled only here; showMoreAccountView and the row click handler have
                // no case for it.
                case -2:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_no_welsalix"));
                    tvUserName.setText(mUser.getUserName());
                    break;
                case 1:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                    // Types 1 to 3 prefer the masked account and fall back to the raw account when
                    // the mask is null or empty, since TextUtils.isEmpty covers both.
                    if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
                        tvUserName.setText(mUser.getMaskAccount());
                    } else {
                        tvUserName.setText(mUser.getAccount());
                    }
                    break;
                case 2:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                    if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
                        tvUserName.setText(mUser.getMaskAccount());
                    } else {
                        tvUserName.setText(mUser.getAccount());
                    }
                    break;
                case 3:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email1"));
                    if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
                        tvUserName.setText(mUser.getMaskAccount());
                    } else {
                        tvUserName.setText(mUser.getAccount());
                    }
                    break;
                case 4:
                    // Type 4 sets only the icon here and leaves the name text unchanged;
                    // showMoreAccountView later also sets the raw account for this type. Type
                    // codes with no case leave both icon and name untouched.
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email1"));
                    break;
                case 5:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick1"));
                    tvUserName.setText(mUser.getAccount());
                    break;
                case 6:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_vainglory"));
                    tvUserName.setText(mUser.getUserName());
                    break;
                case 7:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_wechat"));
                    tvUserName.setText(mUser.getUserName());
                    break;
                case 8:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook1"));
                    tvUserName.setText(mUser.getUserName());
                    break;
                case 9:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google1"));
                    tvUserName.setText(mUser.getUserName());
                    break;
                case 16:
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_twitter"));
                    tvUserName.setText(mUser.getUserName());
                    break;
            }
            // The stored last-login time is divided by 1000 to turn milliseconds into the seconds
            // getLoginTimeTag expects; for example 90,000 ms becomes 90 s.
            tvUserTime.setText(getLoginTimeTag(mUser.getLastLoginTime() / 1000));
        }
        rlPhoneNumber = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number"));
        // The phone-number row opens the account dropdown through onNoDoubleClick.
        rlPhoneNumber.setOnClickListener(this);
        llMoreAccount = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "more_account"));
        llMoreAccount.setOnClickListener(this);
        llAddNewAccount = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "add_new_account"));
        // The add-account row and the other-account text both lead to showOtherLogin.
        llAddNewAccount.setOnClickListener(this);
        TextView tvOtherAccount = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "other_account_login"));
        tvOtherAccount.setOnClickListener(this);
        tvOtherAccount.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        llShowMoreAccount = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_more_account"));
        srMoreAccount = (ScrollView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "more_account_scroll"));
    }


    @Override
    public void onNoDoubleClick(View v) {
        // Each branch resolves the expected id by resource name on every click and compares it
        // with the clicked view; an id that matches no branch does nothing.
        int id = v.getId();
        if (ResourceUtils.getResourceId(getActivity(), "phone_number") == id) {
            showMoreAccountView();
        } else if (ResourceUtils.getResourceId(getActivity(), "next") == id) {
            // Copies the chosen account into UserInfo's static fields before the relogin dialog
            // opens, so whatever reads UserInfo sees this account.
            if (mUser != null) {
                UserInfo.setLoginType(mUser.getType());
                // Long.parseLong throws NumberFormatException if the uid is null or not a decimal
                // number.
                UserInfo.setUserId(Long.parseLong(mUser.getUid()));
                UserInfo.setAccount(mUser.getAccount());
                UserInfo.setSessionId(mUser.getToken());
                UserInfo.setUserName(mUser.getUserName());
                mUser.getType();
                // The relogin dialog opens only when a non-empty session token exists; without
                // one, UserInfo is still overwritten but nothing is shown.
                if (mUser.getToken() != null && !mUser.getToken().equals("")) {
                    ReLoginDialog reLoginDig = new ReLoginDialog(getActivity());
                    reLoginDig.show();
                }
            } else {
                LogHelper.log("user is null");
            }
        } else if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            TrackingUtils.track(Events.login_second_close);
            // The login listener is told the UI closed only when the login flag is false; the
            // fragment closes in both cases.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener loginListener = NPUserCenter.instance().getLoginListener();
                loginListener.loginUiClose();
            }
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "add_new_account") == id) {
            showOtherLogin();
        } else if (ResourceUtils.getResourceId(getActivity(), "other_account_login") == id) {
            showOtherLogin();
        }
    }

    /**
     * Rebuilds the dropdown from scratch on every call. It shows the panel, clears old rows, keeps
     * or resets mUser, refreshes the header, then adds one row and one divider per account and
     * sizes the scroll view. onDeleteAccount also calls it to refresh the list after a deletion.
     */
    private void showMoreAccountView() {

        llShowMoreAccount.setVisibility(View.VISIBLE);

        // Without clearing, rows from earlier openings would pile up under the new ones.
        llMoreAccount.removeAllViews();

        // Counter used for view ids: each row's icon gets ++index, so ids start at 2, and after
        // the loop index equals the account count plus one.
        int index = 1;

        if (NPUserCenter.instance().accountList != null && NPUserCenter.instance().accountList.size() > 0) {
            // Arrays are sized to the current list so that position i of accountList maps to slot
            // i.
            arrImDelete = new ImageView[NPUserCenter.instance().accountList.size()];
            arrLlDelete = new LinearLayout[NPUserCenter.instance().accountList.size()];
            // isSelect is consumed here: after a row pick the chosen mUser survives one rebuild,
            // then the flag is false again.
            if (!isSelect) {
                mUser = NPUserCenter.instance().accountList.get(0);
            } else {
                isSelect = false;
            }
        }
        // Refreshes the header for mUser with the same type-to-icon table the rows use; type codes
        // not listed leave the header's icon and name as they were.
        switch (mUser.getType()) {
            case 1:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
                    tvUserName.setText(mUser.getMaskAccount());
                } else {
                    tvUserName.setText(mUser.getAccount());
                }
                break;
            case 2:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
                    tvUserName.setText(mUser.getMaskAccount());
                } else {
                    tvUserName.setText(mUser.getAccount());
                }
                break;
            case 3:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email1"));
                if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
                    tvUserName.setText(mUser.getMaskAccount());
                } else {
                    tvUserName.setText(mUser.getAccount());
                }
                break;
            case 4:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                tvUserName.setText(mUser.getAccount());
                break;
            case 5:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick1"));
                tvUserName.setText(mUser.getAccount());
                break;
            case 6:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_vainglory"));
                tvUserName.setText(mUser.getUserName());
                break;
            case 7:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_wechat"));
                tvUserName.setText(mUser.getUserName());
                break;
            case 8:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook1"));
                tvUserName.setText(mUser.getUserName());
                break;
            case 9:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google1"));
                tvUserName.setText(mUser.getUserName());
                break;
            case 16:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_twitter"));
                tvUserName.setText(mUser.getUserName());
                break;
        }
        tvUserTime.setText(getLoginTimeTag(mUser.getLastLoginTime() / 1000));

        // Each account becomes a 240 by 40 row: icon on the left, a name and time column to its
        // right, a delete button on the right edge, an optional check mark, and a divider below.
        for (final User accountuser : NPUserCenter.instance().accountList) {

            RelativeLayout rl = new RelativeLayout(getActivity());
            // The row's tag is the account string; the row click handler uses it to find the
            // matching User.
            rl.setTag(accountuser.getAccount());
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(dip2pixel(240), dip2pixel(40));
            llMoreAccount.addView(rl, rp);
            ImageView im_icon = new ImageView(getActivity());
            // The id must be set before rlp_user refers to it with RIGHT_OF; it must also be
            // non-zero, which starting at 2 ensures.
            im_icon.setId(++index);
            switch (accountuser.getType()) {
                case 1:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                    break;
                case 2:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                    break;
                case 3:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email1"));
                    break;
                case 4:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                    break;
                case 5:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick1"));
                    break;
                case 6:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_vainglory"));
                    break;
                case 7:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_wechat"));
                    break;
                case 8:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook1"));
                    break;
                case 9:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google1"));
                    break;
                case 16:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_twitter"));
                    break;
            }
            RelativeLayout.LayoutParams llp_im_icon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp_im_icon.setMargins(dip2pixel(16), 0, 0, 0);
            llp_im_icon.addRule(RelativeLayout.CENTER_VERTICAL);
            rl.addView(im_icon, llp_im_icon);

            // Vertical column placed right of the icon with a 12 margin, holding the name line
            // above the time line.
            LinearLayout ll_user = new LinearLayout(getActivity());
            RelativeLayout.LayoutParams rlp_user = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            ll_user.setOrientation(LinearLayout.VERTICAL);
            ll_user.setGravity(Gravity.CENTER_VERTICAL);
            rlp_user.addRule(RelativeLayout.CENTER_VERTICAL);
            rlp_user.addRule(RelativeLayout.RIGHT_OF, im_icon.getId());
            rlp_user.setMargins(dip2pixel(12), 0, 0, 0);
            rl.addView(ll_user, rlp_user);

            LinearLayout ll_user_name = new LinearLayout(getActivity());
            ll_user_name.setGravity(Gravity.CENTER_VERTICAL);
            // Name and time lines use dip2px for a width of 190, while the other sizes in this
            // method use dip2pixel.
            LinearLayout.LayoutParams llp_tv_user_name = new LinearLayout.LayoutParams(dip2px(getActivity(), 190),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_user_name.setLayoutParams(llp_tv_user_name);
            ll_user.addView(ll_user_name);

            TextView tv_user;
            tv_user = new TextView(getActivity());

            // Name text for the row: types 1 to 3 show the masked account or fall back to the raw
            // one; types 6 to 9 and 16 show the user name; all other types, including 4 and 5,
            // show the raw account.
            switch (accountuser.getType()) {
                case 1:
                case 2:
                case 3:
                    if (!TextUtils.isEmpty(accountuser.getMaskAccount())) {
                        tv_user.setText(accountuser.getMaskAccount());
                    } else {
                        tv_user.setText(accountuser.getAccount());
                    }
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                case 16:
                    tv_user.setText(accountuser.getUserName());
                    break;
                default:
                    tv_user.setText(accountuser.getAccount());
                    break;
            }
            tv_user.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv_user.setLines(1);
            tv_user.setMaxEms(8);
            tv_user.getPaint().setFakeBoldText(true);
            tv_user.setEllipsize(TextUtils.TruncateAt.END);
            // sp2pixel already returns pixels, so the size is passed with COMPLEX_UNIT_PX to stop
            // it being scaled a second time.
            tv_user.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12));
            tv_user.setTextColor(Color.parseColor("#ff333333"));

            LinearLayout.LayoutParams llp_tv_user = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_user_name.addView(tv_user, llp_tv_user);

            LinearLayout ll_time = new LinearLayout(getActivity());
            ll_time.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams llp_time = new LinearLayout.LayoutParams(dip2px(getActivity(), 190),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_user.addView(ll_time, llp_time);

            ImageView im_time = new ImageView(getActivity());
            im_time.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_time"));
            LinearLayout.LayoutParams llp_im_time = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_time.addView(im_time, llp_im_time);

            TextView tv_time;
            tv_time = new TextView(getActivity());
            LinearLayout.LayoutParams llp_tv_time = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Same millisecond-to-second conversion as the header, applied to this row's account.
            tv_time.setText(getLoginTimeTag(accountuser.getLastLoginTime() / 1000));
            tv_time.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv_time.setLines(1);
            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(9));
            tv_time.setTextColor(Color.parseColor("#CCCCCC"));
            ll_time.addView(tv_time, llp_tv_time);

            // Turns the icon id back into a list position: the first account has index 2, giving
            // slot 0; the third has index 4, giving slot 2. It is final so the delete listener
            // below keeps this position.
            final int id = index - 2;
            arrImDelete[id] = new ImageView(getActivity());
            RelativeLayout.LayoutParams llp_im_right_delete = new RelativeLayout.LayoutParams(dip2pixel(12), dip2pixel(12));
            arrImDelete[id].setImageResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_account_close"));
            arrImDelete[id].setVisibility(View.VISIBLE);

            arrLlDelete[id] = new LinearLayout(getActivity());
            RelativeLayout.LayoutParams llp_right_delete = new RelativeLayout.LayoutParams(dip2pixel(34), dip2pixel(34));
            llp_right_delete.setMargins(0, 0, dip2pixel(7), 0);
            llp_right_delete.addRule(RelativeLayout.CENTER_VERTICAL);
            llp_right_delete.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addView(arrLlDelete[id], llp_right_delete);
            arrLlDelete[id].setGravity(Gravity.CENTER);
            arrLlDelete[id].addView(arrImDelete[id], llp_im_right_delete);

            // Delete hides the dropdown and opens a confirmation fragment for this row's account.
            arrLlDelete[id].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    llShowMoreAccount.setVisibility(View.GONE);
                    DeleteAccountFragment deleteAccountFragment = new DeleteAccountFragment();
                    // Confirm runs onDeleteAccount to rebuild the list; cancel re-shows the
                    // dropdown that was hidden when the delete was clicked.
                    deleteAccountFragment.setOnButtonCallback(new DeleteAccountFragment.OnButtonCallback() {
                        @Override
                        public void onConfirm() {
                            onDeleteAccount();
                        }

                        @Override
                        public void onCancel() {
                            llShowMoreAccount.setVisibility(View.VISIBLE);
                        }
                    });
                    Bundle bundle = new Bundle();
                    // The account passed under the "index" key is looked up when the button is
                    // clicked, using the list position captured when the row was built.
                    bundle.putSerializable("index", NPUserCenter.instance().accountList.get(id));
                    deleteAccountFragment.setArguments(bundle);
                    deleteAccountFragment.showAllowingStateLoss(getFragmentManager(), "DeleteAccountFragment");
                }
            });

            // The check mark needs both uid and login type to match mUser, so the same uid saved
            // under two login types marks only one row.
            if (mUser.getUid().equals(accountuser.getUid()) && mUser.getType() == accountuser.getType()) {
                imRightIcon = new ImageView(getActivity());
                RelativeLayout.LayoutParams llp_im_right_icon = new RelativeLayout.LayoutParams(dip2pixel(12), dip2pixel(12));
                llp_im_right_icon.setMargins(dip2pixel(3), 0, dip2pixel(4), 0);
                llp_im_right_icon.addRule(RelativeLayout.CENTER_VERTICAL);
                llp_im_right_icon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rl.addView(imRightIcon, llp_im_right_icon);
                imRightIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_account_selected"));
            }

            TextView tv_line;
            tv_line = new TextView(getActivity());
            LinearLayout.LayoutParams llp_tv_line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    dip2pixel(1));
            tv_line.setBackgroundColor(Color.parseColor("#ECECEC"));
            llMoreAccount.addView(tv_line, llp_tv_line);

            rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Picking a row sets isSelect so the next showMoreAccountView keeps this
                    // choice, hides the dropdown, and repaints the header.
                    if (!isDown) {
                        isSelect = true;
                        isDown = false;
                        llShowMoreAccount.setVisibility(View.GONE);

                        for (User user : NPUserCenter.instance().accountList) {
                            // Matches by account string against the row's tag without breaking out
                            // of the loop, so if two saved users share an account string, the last
                            // one in the list becomes mUser.
                            if (user.getAccount().equals(v.getTag())) {
                                mUser = user;
                                switch (user.getType()) {
                                    case 1:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                                        if (!TextUtils.isEmpty(user.getMaskAccount())) {
                                            tvUserName.setText(user.getMaskAccount());
                                        } else {
                                            tvUserName.setText(user.getAccount());
                                        }
                                        break;
                                    case 2:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password1"));
                                        if (!TextUtils.isEmpty(user.getMaskAccount())) {
                                            tvUserName.setText(user.getMaskAccount());
                                        } else {
                                            tvUserName.setText(user.getAccount());
                                        }
                                        break;
                                    case 3:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email1"));
                                        if (!TextUtils.isEmpty(user.getMaskAccount())) {
                                            tvUserName.setText(user.getMaskAccount());
                                        } else {
                                            tvUserName.setText(user.getAccount());
                                        }
                                        break;
                                    case 4:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                                        tvUserName.setText(user.getAccount());
                                        break;
                                    case 5:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick1"));
                                        tvUserName.setText(user.getAccount());
                                        break;
                                    case 6:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_vainglory1"));
                                        tvUserName.setText(user.getUserName());
                                        break;
                                    case 7:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_se_login_wechat"));
                                        tvUserName.setText(user.getUserName());
                                        break;
                                    case 8:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook1"));
                                        tvUserName.setText(user.getUserName());
                                        break;
                                    case 9:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google1"));
                                        tvUserName.setText(user.getUserName());
                                        break;
                                    case 16:
                                        imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_twitter"));
                                        tvUserName.setText(user.getUserName());
                                        break;

                                }
                                // The header time is updated only inside a match; if no user
                                // matches the tag, the header keeps its previous time.
                                tvUserTime.setText(getLoginTimeTag(user.getLastLoginTime() / 1000));
                            }
                        }
                    }
                }
            });

        }
        // Caps the scroll view at 120: index is the account count plus one, so 2 accounts give 3 ×
        // 40 = 120 and wrap their content, while 3 accounts give 160 and get a fixed 120 that
        // scrolls. An empty list gives 40 and wraps.
        if (dip2pixel(index * 40) <= dip2pixel(120)) {
            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(dip2pixel(240), RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.gravity = Gravity.CENTER_HORIZONTAL;
            srMoreAccount.setLayoutParams(rl);
        } else {
            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(dip2pixel(240), dip2pixel(120));
            rl.gravity = Gravity.CENTER_HORIZONTAL;
            srMoreAccount.setLayoutParams(rl);
        }
    }

    /**
     * Runs after DeleteAccountFragment confirms. It rebuilds the dropdown from the current
     * accountList and, when no accounts remain, opens the full login screen for the region's UI
     * type and closes this fragment.
     */
    private void onDeleteAccount() {
        isShow = true;
        showMoreAccountView();
        // The list is read after the rebuild; only an empty list leads to the login screen,
        // otherwise the refreshed dropdown stays open.
        if (NPUserCenter.instance().accountList.size() == 0) {
            FragmentTransaction welsalixTransaction = getActivity().getFragmentManager().beginTransaction();
            // Each UI type opens its login fragment with isshow false. Case 0 begins and commits
            // its own transaction instead of using welsalixTransaction, and a UI type outside 0 to
            // 3 adds nothing but still closes this fragment.
            switch (SDKConfig.getRegionConfig().getUiType()){
                case 0:
                    NeLoginFragment mLoginFragment = new NeLoginFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("islogin", false);
                    bundle.putBoolean("isshow", false);
                    bundle.putBoolean("issecond", false);
                    bundle.putInt("PageLevel", 1);
                    mLoginFragment.setArguments(bundle);
                    FragmentTransaction transaction_phone = getActivity().getFragmentManager().beginTransaction();
                    transaction_phone.add(mLoginFragment, "NeLoginFragment");
                    transaction_phone.commitAllowingStateLoss();
                    break;
                case 1:
                    NeThridLoginFragment mNeThridLoginFragment = new NeThridLoginFragment();
                    Bundle bundle_thrid = new Bundle();
                    bundle_thrid.putBoolean("isshow", false);
                    bundle_thrid.putBoolean("issecond", false);
                    mNeThridLoginFragment.setArguments(bundle_thrid);
                    welsalixTransaction.add(mNeThridLoginFragment, "NeWelsalixLoginFragment");
                    welsalixTransaction.commitAllowingStateLoss();
                    break;
                case 2:
                    NeThridLoginFragment mNeThridLogin = new NeThridLoginFragment();
                    Bundle bundle_thrid_se = new Bundle();
                    bundle_thrid_se.putBoolean("isshow", false);
                    bundle_thrid_se.putBoolean("issecond", false);
                    mNeThridLogin.setArguments(bundle_thrid_se);
                    welsalixTransaction.add(mNeThridLogin, "NeWelsalixLoginFragment");
                    welsalixTransaction.commitAllowingStateLoss();
                    break;
                case 3:
                    NeWelsalixLoginFragment mNeWelsalixLoginFragment = new NeWelsalixLoginFragment();
                    Bundle bundle_welsalix = new Bundle();
                    bundle_welsalix.putBoolean("isshow", false);
                    bundle_welsalix.putBoolean("issecond", false);
                    mNeWelsalixLoginFragment.setArguments(bundle_welsalix);
                    welsalixTransaction.add(mNeWelsalixLoginFragment, "NeWelsalixLoginFragment");
                    welsalixTransaction.commitAllowingStateLoss();
                    break;
            }
            // Closing comes after the login fragment's transaction is committed, so the user is
            // never left with no login UI.
            close();
        }
    }


    /**
     * Hides the dropdown and adds a full login fragment, chosen by UI type, with isshow true.
     * Unlike onDeleteAccount, this fragment stays open beneath the new one.
     */
    private void showOtherLogin() {
        llShowMoreAccount.setVisibility(View.GONE);
        llShowMoreAccount.setVisibility(View.GONE);
        FragmentTransaction welsalixTransaction = getActivity().getFragmentManager().beginTransaction();
        // UI types 1 and 2 build the same fragment class, and both are tagged
        // "NeWelsalixLoginFragment", the same tag type 3 uses.
        switch (SDKConfig.getRegionConfig().getUiType()){
            // Types 0 and 3 also pass noShowNumber true, and type 0 adds PageLevel 1; types 1 and
            // 2 pass only isshow and issecond.
            case 0:
                NeLoginFragment mLoginFragment = new NeLoginFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("islogin", false);
                bundle.putBoolean("isshow", true);
                bundle.putBoolean("issecond", false);
                bundle.putBoolean("noShowNumber", true);
                bundle.putInt("PageLevel", 1);
                mLoginFragment.setArguments(bundle);
                welsalixTransaction.add(mLoginFragment, "NeLoginFragment");
                // commitAllowingStateLoss lets the transaction run even after the activity saved
                // its state, at the cost of it not being restored if the activity is recreated.
                welsalixTransaction.commitAllowingStateLoss();
                break;
            case 1:
                NeThridLoginFragment mNeThridLoginFragment = new NeThridLoginFragment();
                Bundle bundle_thrid = new Bundle();
                bundle_thrid.putBoolean("isshow", true);
                bundle_thrid.putBoolean("issecond", false);
                mNeThridLoginFragment.setArguments(bundle_thrid);
                welsalixTransaction.add(mNeThridLoginFragment, "NeWelsalixLoginFragment");
                welsalixTransaction.commitAllowingStateLoss();
                break;
            case 2:
                NeThridLoginFragment thridLoginFragment = new NeThridLoginFragment();
                Bundle bundle_thrid_se = new Bundle();
                bundle_thrid_se.putBoolean("isshow", true);
                bundle_thrid_se.putBoolean("issecond", false);
                thridLoginFragment.setArguments(bundle_thrid_se);
                welsalixTransaction.add(thridLoginFragment, "NeWelsalixLoginFragment");
                welsalixTransaction.commitAllowingStateLoss();
                break;
            case 3:
                NeWelsalixLoginFragment mNeWelsalixLoginFragment = new NeWelsalixLoginFragment();
                Bundle bundle_welsalix = new Bundle();
                bundle_welsalix.putBoolean("isshow", true);
                bundle_welsalix.putBoolean("issecond", false);
                bundle_welsalix.putBoolean("noShowNumber", true);
                LogHelper.log("+++++++++++");
                mNeWelsalixLoginFragment.setArguments(bundle_welsalix);
                welsalixTransaction.add(mNeWelsalixLoginFragment, "NeWelsalixLoginFragment");
                welsalixTransaction.commitAllowingStateLoss();
                break;
        }
    }


    private int dip2px(Context context, float dipValue) {
        Resources r = context.getResources();
        // Converts dp to pixels with the display density, and the int cast drops any fraction: 190
        // at density 2.0 gives 380, at 1.5 gives 285, and 33.3 at 1.5 gives 49.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, r.getDisplayMetrics());
    }

    /***
     * 根据上次登录时间生成显示文本
     *
     * @param startTime 上次登录时间（秒）
     * @return 显示文本
     */
    private String getLoginTimeTag(long startTime) {
        // Builds the "last login" label followed by three spaces and a relative time, choosing the
        // unit from how many seconds have passed since startTime.
        StringBuilder sb = new StringBuilder();

        Date now = new Date();

        // Current time in whole seconds, so it can be subtracted from startTime, which is also in
        // seconds.
        long endtime = now.getTime() / 1000;
        // A startTime in the future makes this negative, which falls into the under-60 branch
        // below.
        long seconds = endtime - startTime;
        LogHelper.log("startTime = " + startTime);
        LogHelper.log("seconds = " + seconds);
        LogHelper.log("endtime = " + endtime);

        sb.append(ResourceUtils.getString(getActivity(), "np_u_second_login_fragment_last_login"));
        sb.append("   ");
        // Under one minute, including negative gaps, shows the "just now" string with no number.
        if (seconds < 60) {
            sb.append(ResourceUtils.getString(getActivity(), "np_u_second_login_fragment_time_just"));
        } else if (seconds >= 60 && seconds <= 3540) {
            if (seconds / 60 > 1) {
                sb.append(seconds / 60);
                sb.append(ResourceUtils.getString(getActivity(), "np_u_second_login_fragment_time_m"));
            } else {
                sb.append(seconds / 60);
                sb.append(ResourceUtils.getString(getActivity(), "np_u_second_login_fragment_time_m"));
            }
        } else if (seconds > 3540 && seconds <= 86400) {

            // From 3541 to 86400 seconds shows whole hours: 7300 s gives 2 with the hour string,
            // and 86400 s gives 24. Below 7200 s the quotient is 0 or 1, so the else branch runs;
            // Math.max makes 3550 s show 1 with the one-hour string.
            if (seconds / 3600 > 1) {
                sb.append(seconds / 3600);
                sb.append(ResourceUtils.getString(getActivity(), "np_u_second_login_fragment_time_h"));
            } else {
                sb.append(Math.max(1, seconds / 3600));
                sb.append(ResourceUtils.getString(getActivity(), "np_u_second_login_fragment_time_h_one"));
            }
        } else if (seconds > 86400) {
            // Past one day, shows the month and day of the last login in the default locale and
            // time zone, with no year; the Calendar is filled only for the log lines.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
            Date old = new Date(startTime * 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(old);
            sb.append(format.format(old));
            LogHelper.log("old = " + old);
            LogHelper.log("calendar = " + calendar);
            LogHelper.log("sb = " + sb);
        }
        return sb.toString();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver that onCreateView registered, before the superclass tears down
        // the view; a second call without a matching registration throws IllegalArgumentException.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }
}
