/*
 * Hosts the account-switching pages in one container. It opens either the history list or the
 * login-type picker first, and pushes the email, phone and phone-password pages on demand.
 * initFragment creates each page once for reuse, and startToFragment swaps it in. A broadcast
 * receiver registered in onCreate and removed in onDestroy turns a change-account success into an
 * ExitApp broadcast and a WeChat login failure into a toast, and Twitter login results arrive
 * through onActivityResult.
 */
package com.netease.npsdk.sh.profile.change;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.profile.change.login.EmailLoginFragment;
import com.netease.npsdk.sh.profile.change.login.PhoneLoginFragment;
import com.netease.npsdk.sh.profile.change.login.PhonePasswordFragment;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.TwitterPlatform;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class NeChangeAccountActivity extends BaseActivity {
    View mBack;
    /**
     * Set by initView, which onCreate runs before initFragment needs it.
     */
    FragmentManager mFragmentManager;

    HistoryAccountFragment historyAccountFragment;
    SelectLoginTypeFragment selectLoginTypeFragment;
    EmailLoginFragment emailLoginFragment;
    PhoneLoginFragment phoneLoginFragment;
    PhonePasswordFragment phonePasswordFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_change_account_activity"));
        IntentFilter filter = new IntentFilter();
        filter.addAction(IUtils.transName("CHANGE_ACCOUNT_SUCCESS"));
        filter.addAction(IUtils.transName("WX_CHANGE_LOGIN_FAILED"));
        // onReceive compares actions against the same transName results, so the filter and the
        // checks there must stay in step.
        registerReceiver(broadcastReceiver, filter);

        mBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        // The activity itself is the click listener, and onNoDoubleClick below maps the back id to
        // onBackPressed.
        mBack.setOnClickListener(this);

        initView();
        initFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A change-account success is answered only with an ExitApp broadcast; whatever closes
            // is up to the receivers of that action.
            if (action.equals(IUtils.transName("CHANGE_ACCOUNT_SUCCESS"))) {
                Intent exit = new Intent();
                exit.setAction("ExitApp");
                sendBroadcast(exit);
            } else if (action.equals(IUtils.transName("WX_CHANGE_LOGIN_FAILED"))) {
                final String msg = ResourceUtils.getString(IUtils.getContext(), "np_a_toastmsg_wechatlogin_fail");
                Toast.makeText(IUtils.getContext(), msg, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Every page is built once here and reused later, so the arguments set by the startTo methods
     * replace those from an earlier visit.
     */
    private void initFragment() {
        historyAccountFragment = new HistoryAccountFragment();
        selectLoginTypeFragment = new SelectLoginTypeFragment();
        emailLoginFragment = new EmailLoginFragment();
        phonePasswordFragment = new PhonePasswordFragment();
        phoneLoginFragment = new PhoneLoginFragment();

        List<User> users = NPUserCenter.instance().accountList;
        // If the only saved account is the current user, the history page is skipped and the type
        // picker opens. For example, one entry with uid "100" while getUserId() is 100 goes to the
        // picker, while an empty list or two entries show the history page.
        if (users.size() == 1 &&users.get(0).getUid().equals(String.valueOf(UserInfo.getUserId()))) {
            startToFragment(ResourceUtils.getResourceId(this, "container"), selectLoginTypeFragment, true);
        } else {
            startToFragment(ResourceUtils.getResourceId(this, "container"), historyAccountFragment, true);
        }

    }

    private void initView() {
        mFragmentManager = getFragmentManager();
    }

    void startToSelectLogin() {
        startToFragment(ResourceUtils.getResourceId(this, "container"), selectLoginTypeFragment, false);
    }

    public void startToEmailLoginPage(String account) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        emailLoginFragment.setArguments(bundle);
        startToFragment(ResourceUtils.getResourceId(this, "container"), emailLoginFragment, false);
    }

    public void startToPhoneLoginPage(String account) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        phoneLoginFragment.setArguments(bundle);
        startToFragment(ResourceUtils.getResourceId(this, "container"), phoneLoginFragment, false);
    }

    public void startToPhonePasswordLoginPage(String account) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        phonePasswordFragment.setArguments(bundle);
        startToFragment(ResourceUtils.getResourceId(this, "container"), phonePasswordFragment, false);
    }


    /**
     * When add is true the fragment is the first page, so it replaces the container without a back
     * stack entry and Back from it leaves the activity. Other pages are pushed onto the back
     * stack, so Back returns to the previous page. commitAllowingStateLoss lets the commit run
     * even after the state has been saved.
     */
    public void startToFragment(int container, Fragment fragment, boolean add) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(container, fragment);
        if (!add) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        int mId = v.getId();
        if (mId == ResourceUtils.getResourceId(this, "back")) {
            onBackPressed();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 140 is passed on to TwitterPlatform; other results go no further than
        // the superclass.
        if (requestCode == 140) {
            TwitterPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
