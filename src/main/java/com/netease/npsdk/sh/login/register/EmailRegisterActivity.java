/*
 * Hosts the email registration flow in a single container, opening on the registration form and
 * switching to the wait-for-activation page. Back navigation goes through the fragment back stack.
 * sendMail holds the address the activation page displays, and fromPageEnter keeps an intent extra
 * that callers can query.
 */
package com.netease.npsdk.sh.login.register;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.tracking.Events;
import com.netease.npsdk.tracking.TrackingUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class EmailRegisterActivity extends BaseActivity {

    View mBack;

    FragmentManager mFragmentManager;

    EmailRegisterFragment emailRegisterFragment;

    EmailWaitActivationFragment emailWaitActivationFragment;

    /**
     * Read by the activation page when it builds its view; a null or blank value there is shown as
     * an empty address.
     */
    String sendMail;

    boolean fromPageEnter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this , "ne_sh_container_activity"));
        fromPageEnter = getIntent().getBooleanExtra("fromPageEnter" , false);
        TrackingUtils.track(Events.register_mail_click);
        TrackingUtils.track(Events.register_mail);
        mBack = findViewById(ResourceUtils.getResourceId(this , "back"));
        mBack.setOnClickListener(this);
        initView();
        initFragment();
        // The first page is not put on the back stack, so back from the form finishes the
        // activity.
        startToFragment(ResourceUtils.getResourceId(this , "container") , emailRegisterFragment , true);
    }

    public boolean isFromPageEnter() {
        return fromPageEnter;
    }

    private void initView()
    {
        mFragmentManager = getFragmentManager();
        View btnClose = findViewById(ResourceUtils.getResourceId(this , "bt_close"));
        btnClose.setOnClickListener(this);
    }

    private void initFragment()
    {
        emailRegisterFragment = new EmailRegisterFragment();
        // Both pages are created once per onCreate and reused on every switch.
        emailWaitActivationFragment = new EmailWaitActivationFragment();
    }

    /**
     * Replaces whatever the container holds; with isFirst false the transaction goes on the back
     * stack so back returns to the previous page. commitAllowingStateLoss lets the switch run even
     * after the activity state is saved, and the change may then not be restored.
     */
    public void startToFragment(int container , Fragment newFragment , boolean isFirst) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(container, newFragment);
        if (!isFirst)
        {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public void jumpToWaitActivation()
    {
        startToFragment(ResourceUtils.getResourceId(this , "container") , emailWaitActivationFragment , false);
    }

    /**
     * 物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key and sends it down the same path as the on-screen back
        // view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNoDoubleClick(View view) {
        super.onNoDoubleClick(view);
        int id = view.getId();
        if(id == ResourceUtils.getResourceId(this , "back"))
        {
            onBackClick();
        }else if(id == ResourceUtils.getResourceId(this , "bt_close"))
        {
            // Close finishes the activity outright, whatever pages are on the back stack.
            finish();
        }
    }

    public void onBackClick() {
        onBackPressed();
    }
}
