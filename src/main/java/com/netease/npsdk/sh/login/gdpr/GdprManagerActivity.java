/*
 * Hosts the GDPR pages in one container, swapping fragments while keeping a stack of titles in
 * step with the fragment back stack. Each jumpTo method pushes a title, shows it and replaces the
 * container, and the back key or back button pops a title before onBackPressed pops the fragment.
 * Opening the deletion page first fetches the account's game list from the server when none is
 * held, and the fragments read that list from the package-visible games field. The intent extra
 * firstPage picks the starting page.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class GdprManagerActivity extends BaseActivity {

    View mBack;
    private TextView mTitle;
    /**
     * One entry per page pushed; the top entry is the title on screen.
     */
    private Stack<String> titles;
    private GdprManagerFragment gdprManagerFragment;
    private DeleteAccountFragment deleteAccountFragment;
    private ConfirmWithDrawFragment confirmWithDrawFragment;
    private BackWithDrawFragment backWithDrawFragment;
    private ExitGameFragment exitGameFragment;
    private FragmentManager mFragmentManager;
    /**
     * Read directly by DeleteAccountFragment; reset in initView and refilled by queryGameList.
     */
    List<String> games = new ArrayList<>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so titles are popped in step with fragments.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_gdpr_manager_activity"));
        initView();
    }

    public void initView() {
        mTitle = findViewById(ResourceUtils.getResourceId(this, "title"));
        mBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        mBack.setOnClickListener(this);
        mFragmentManager = getFragmentManager();
        this.titles = new Stack<>();
        games = new ArrayList<>();
        initFragment();
        String firstPage = getIntent().getStringExtra("firstPage");
        jumpToFirstPage(firstPage);
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(this, "back")) {
            onBackClick();
        }
    }

    public void onBackClick() {
        // The bottom title is never popped: on the first page there is no back-stack entry, so
        // onBackPressed finishes the activity instead.
        if (titles.size() > 1) {
            titles.pop();
            mTitle.setText(titles.peek());
        }
        onBackPressed();
    }

    private void initFragment() {
        gdprManagerFragment = new GdprManagerFragment();
        deleteAccountFragment = new DeleteAccountFragment();
        confirmWithDrawFragment = new ConfirmWithDrawFragment();
        backWithDrawFragment = new BackWithDrawFragment();
        exitGameFragment = new ExitGameFragment();
    }

    public void jumpToFirstPage(String firstPage) {
        // Case-insensitive; null or any other value opens the GDPR overview.
        if ("deleteAccount".equalsIgnoreCase(firstPage)) {
            jumpToDeleteAccount(true);
        } else {
            jumpToGdprFragment(true);
        }
    }

    public void jumpToGdprFragment(boolean isFirst) {
        titles.push(ResourceUtils.getString(this, "np_u_account_center_gdpr"));
        mTitle.setText(titles.peek());
        startToFragment(ResourceUtils.getResourceId(this, "container"), gdprManagerFragment, isFirst);
    }

    public void jumpToConfirmWithDraw() {
        titles.push(ResourceUtils.getString(this, "np_u_gdpr_withdraw_consent"));
        mTitle.setText(titles.peek());
        startToFragment(ResourceUtils.getResourceId(this, "container"), confirmWithDrawFragment, false);
    }

    public void jumpToDeleteAccount(boolean isFirst) {
        titles.push(ResourceUtils.getString(this, "np_u_delete_account"));
        mTitle.setText(titles.peek());
        // With no games held, the fragment appears only after queryGameList succeeds; the title is
        // already pushed, so its failure paths call dropPendingTitle.
        if (games.size() <= 0) {
            queryGameList(isFirst);
        } else {
            startToFragment(ResourceUtils.getResourceId(this, "container"), deleteAccountFragment, isFirst);
        }
    }

    public void jumpToExitGame() {
        titles.push(ResourceUtils.getString(this, "np_u_delete_account"));
        mTitle.setText(titles.peek());
        // The back button is hidden after deletion, though the back key still reaches onBackClick.
        mBack.setVisibility(View.INVISIBLE);
        startToFragment(ResourceUtils.getResourceId(this, "container"), exitGameFragment, false);
    }

    public void jumpToBackWithDraw() {
        titles.push(ResourceUtils.getString(this, "np_u_gdpr_withdraw_consent"));
        mTitle.setText(titles.peek());
        startToFragment(ResourceUtils.getResourceId(this, "container"), backWithDrawFragment, false);
    }
    public void startToFragment(int containerId, Fragment fragment, boolean isFirst) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(containerId, fragment);
        // The first page stays off the back stack, so back on it finishes the activity rather than
        // leaving an empty container.
        if (!isFirst) {
            transaction.addToBackStack(null);
        }
        // Lets transactions started from network callbacks go ahead even after state was saved;
        // such a change may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Undoes the title pushed by jumpToDeleteAccount when the game query fails, keeping the bottom
     * title as onBackClick does.
     */
    private void dropPendingTitle() {
        if (titles.size() > 1) {
            titles.pop();
            mTitle.setText(titles.peek());
        }
    }

    private void queryGameList(boolean isFirst) {
        LoadingDialog mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        ComReq cq = new ComReq();
        IPW w = new IPW();
        w.writeUTF8WithULEB128Length("");
        cq.request(this, 2, false, w, NPSdkProtocol.GET_ACCOUNT_GAMES_REQ, NPSdkProtocol.GET_ACCOUNT_GAMES_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR r, String notes) {
                // Dismissed before the isActive check so the dialog never outlives a late reply.
                mLoadingDialog.dismiss();
                if (!isActive()) {
                    return;
                }
                if (result) {
                    int channel = r.readU16();
                    String msg = r.readUTF8AsStringWithULEB128Length();
                    if (channel == 0) {
                        // The count is one unsigned byte, so at most 255 length-prefixed names
                        // follow; clearing first keeps a repeated query from duplicating entries.
                        int gameSize = r.readU8();
                        games.clear();
                        for (int i = 0; i < gameSize; i++) {
                            String game = r.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("game = " + game);
                            games.add(game);
                        }
                        startToFragment(ResourceUtils.getResourceId(GdprManagerActivity.this, "container"), deleteAccountFragment, isFirst);
                    } else {
                        dropPendingTitle();
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(GdprManagerActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    dropPendingTitle();
                    Toast.makeText(GdprManagerActivity.this, ResourceUtils.getString(GdprManagerActivity.this, "np_u_network_error_toastmsg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
