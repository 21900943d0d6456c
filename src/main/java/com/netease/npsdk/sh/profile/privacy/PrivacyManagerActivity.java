/*
 * Hosts the privacy management flow in one container, swapping between InputEmailFragment,
 * SendEmailSuccessFragment and SendEmailFailureFragment. It keeps a stack of titles that follows
 * the fragment back stack. Each jump method pushes a title, shows it and replaces the container.
 * The first page is not added to the back stack, but the result pages are. The back key and the
 * back button both go through onBackClick, so the title stack is popped together with the back
 * navigation.
 */
package com.netease.npsdk.sh.profile.privacy;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.Stack;

/**
 * description: 隐私管理界面
 */
public class PrivacyManagerActivity extends BaseActivity {


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and sent through onBackClick, which pops the title before
        // calling onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private FragmentManager mFragmentManager;
    private TextView mTitle;
    private Stack<String> titles;

    View mBack;

    private InputEmailFragment sendEmailFragment;
    private SendEmailSuccessFragment sendEmailSuccessFragment;
    private SendEmailFailureFragment sendEmailFailureFragment;

    /**
     * InputEmailFragment sets this just before its pre-request; it stays empty until then.
     */
    String sendMail = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_privacy_manager_activity"));
        initView();
    }

    public void initView() {
        mTitle = findViewById(ResourceUtils.getResourceId(this, "title"));
        mBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        mBack.setOnClickListener(this);
        mFragmentManager = getFragmentManager();
        titles = new Stack<String>();
        initFragment();
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(this, "back")) {
            onBackClick();
        }
    }

    public void onBackClick() {
        // The bottom title is never popped. Example: after jumpToSendSuccess the stack is
        // [privacy, download]. Back pops it to [privacy], and onBackPressed returns to the input
        // page. A second back leaves the stack alone, and with an empty back stack onBackPressed
        // finishes the activity.
        if (titles.size() > 1) {
            titles.pop();
            mTitle.setText(titles.peek());
        }
        onBackPressed();
    }

    private void initFragment() {
        // Each page is created once here and reused by every later jump to it.
        sendEmailFragment = new InputEmailFragment();
        sendEmailSuccessFragment = new SendEmailSuccessFragment();
        sendEmailFailureFragment = new SendEmailFailureFragment();

        jumpToFirstPage();
    }

    //跳转到首页
    public void jumpToFirstPage() {
        titles.push(ResourceUtils.getString(this, "np_a_privacy_management"));
        mTitle.setText(titles.peek());
        startToFragment(ResourceUtils.getResourceId(this, "container"), sendEmailFragment, false);
    }

    //个人信息下载成功
    public void jumpToSendSuccess() {
        titles.push(ResourceUtils.getString(this, "np_u_personal_information_download"));
        mTitle.setText(titles.peek());
        startToFragment(ResourceUtils.getResourceId(this, "container"), sendEmailSuccessFragment, true);
    }

    //个人信息下载失败
    public void jumpToSendFailure() {
        titles.push(ResourceUtils.getString(this, "np_u_personal_information_download"));
        mTitle.setText(titles.peek());
        startToFragment(ResourceUtils.getResourceId(this, "container"), sendEmailFailureFragment, true);
    }


    public void startToFragment(int containerViewId, Fragment fragment, boolean addToBackstack) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment);
        if (addToBackstack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets jumps that come from network callbacks commit even after
        // the activity state has been saved.
        transaction.commitAllowingStateLoss();
    }

}
