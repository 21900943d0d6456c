/*
 * Builds the choice of login types for the account-switch screen and starts the flow the user
 * picks. The list is the region config's login types plus one recommended type that depends on the
 * UI type. The recommended type is added only if no entry already has that code. The grid uses two
 * columns in landscape and one otherwise. Row taps come back through doLogin. Types 1 and 3 open
 * pages on the host activity, which must be a NeChangeAccountActivity.
 */
package com.netease.npsdk.sh.profile.change;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.thirdlogin.TwitterPlatform;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载几种常见的登录方式，用户直接选择登录方式
 */
public class SelectLoginTypeFragment extends PageFragment {
    /**
     * Set by casting the host in onAttach and cleared in onDetach. A host of any other class
     * throws ClassCastException, and doLogin for types 1 and 3 needs the fragment to be attached.
     */
    private NeChangeAccountActivity activity;
    private GridView mListView;
    private SelectLoginTypeAdapter mAdapter;
    private TextView mOtherLogin;

    /**
     * Android calls the Activity overload on older platform versions and the Context overload on
     * newer ones, so both store the host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (NeChangeAccountActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (NeChangeAccountActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_select_login_type_fragment"), null);
        mListView = (GridView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "listview"));
        // Two columns in landscape and one in portrait.
        mListView.setNumColumns(NPUserCenter.instance().isLandScreen() ? 2 : 1);
        // A ColorDrawable with color 0 is fully transparent, so pressed cells show no selector
        // highlight.
        mListView.setSelector(new ColorDrawable(0));
        initAccountList();
        return view;
    }

    private void initAccountList() {
        // The config's entries are copied into a new list, so adding the recommended type never
        // changes the config's own list.
        List<LoginType> loginTypes = new ArrayList<>();
        if (SDKConfig.getRegionConfig().getLoginTypes() != null) {
            for (LoginType loginType : SDKConfig.getRegionConfig().getLoginTypes()) {
                loginTypes.add(loginType);
            }
        }
        LoginType recommendLoginType = null;

        // 按界面类型补充手机号或邮箱登录方式
        if (SDKConfig.getRegionConfig().getUiType() == 0) {
            // UI type 0 recommends phone login (1). UI type 3 recommends email login (3). Any
            // other UI type adds nothing.
            recommendLoginType = new LoginType();
            recommendLoginType.setType(1);
        } else if (SDKConfig.getRegionConfig().getUiType() == 3) {
            recommendLoginType = new LoginType();
            recommendLoginType.setType(3);
        }

        // The duplicate check compares type codes only. With UI type 0, a config list [7, 1] stays
        // as it is, while [7] becomes [7, 1], with the new entry placed last.
        if(recommendLoginType != null) {
            boolean repeat = false;
            for (LoginType loginType : loginTypes) {
                if (loginType.getType() == recommendLoginType.getType()) {
                    repeat = true;
                    break;
                }
            }
            if (!repeat) {
                loginTypes.add(recommendLoginType);
            }
        }

        mAdapter = new SelectLoginTypeAdapter(getActivity(), SelectLoginTypeFragment.this, loginTypes);
        mListView.setAdapter(mAdapter);
    }

    // 按登录类型跳转对应的登录方式
    void doLogin(int type) {
        // Types 1 and 3 open the phone or email page with a null argument. Type 16 starts Twitter
        // login and type 7 starts WeChat login with a fixed tag string. Types 9, 8 and 5 go to the
        // Google, Facebook and quick handlers. Any other code falls to default and does nothing.
        switch (type) {
            case 1:
                activity.startToPhoneLoginPage(null);
                break;
            case 3:
                activity.startToEmailLoginPage(null);
                break;
            case 16:
                TwitterPlatform.getInstance().login(getActivity(), true);
                break;
            case 7:
                WeiXinLogin weiXinLogin = new WeiXinLogin();
                weiXinLogin.onLogin(getActivity(), "welsalix_sdk_change_account");
                break;
            case 9:
                onGoogleLogin();
                break;
            case 8:
                onFacebookLogin();
                break;
            case 5:
                onQuickLogin();
                break;
            default:
                break;
        }
    }
}
