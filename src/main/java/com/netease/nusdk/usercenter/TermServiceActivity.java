/*
 * Shows a screen of links to the service agreement, privacy policy and children's policy, each
 * visible only when the app config gives a non-empty URL for it. Tapping a link starts
 * NeUserHelpActivity with one boolean extra ("protocol", "private" or "children") naming which
 * document to show, and the back view finishes the screen. Layouts and view ids are looked up by
 * name through ResourceUtils, not through generated R constants.
 */
package com.netease.nusdk.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.helper.NEOnlineAppConfig;

/**
 * 服务条款详情页
 */
public class TermServiceActivity extends BaseActivity {

    private View imBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this,"nusdk_activity_term_service"));
        initView();
    }

    private void initView(){
        imBack = findViewById(ResourceUtils.getResourceId(this,"back"));
        // Every clickable view here uses the activity itself as its listener, so all taps are
        // routed through onClick below.
        imBack.setOnClickListener(this);
        TextView protocol;
        TextView privateProtocol;
        TextView children;
        protocol = findViewById(ResourceUtils.getResourceId(this,"show_protocol"));
        protocol.setOnClickListener(this);
        privateProtocol = findViewById(ResourceUtils.getResourceId(this,"show_private"));
        privateProtocol.setOnClickListener(this);
        children= findViewById(ResourceUtils.getResourceId(this,"show_children"));
        children.setOnClickListener(this);
        // An empty or null URL sets the link to GONE rather than INVISIBLE, so a missing document
        // takes no layout space and leaves no gap.
        protocol.setVisibility(!TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getAgreementUrl()) ? View.VISIBLE : View.GONE);
        privateProtocol.setVisibility(!TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getPrivacyUrl()) ? View.VISIBLE : View.GONE);
        children.setVisibility(!TextUtils.isEmpty(NEOnlineAppConfig.getInstance().getChildrenUrl()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Ids come from ResourceUtils at runtime rather than compile-time constants, so an
        // if-chain is used instead of a switch and each id is resolved again on every click.
        if (id == ResourceUtils.getResourceId(this,"show_protocol")) {
            Intent intent = new Intent(this, NeUserHelpActivity.class);
            intent.putExtra("protocol", true);
            startActivity(intent);
        } else if (id == ResourceUtils.getResourceId(this,"show_private")) {
            Intent intent = new Intent(this, NeUserHelpActivity.class);
            intent.putExtra("private", true);
            startActivity(intent);
        }else if (id == ResourceUtils.getResourceId(this,"show_children")) {
            Intent intent = new Intent(this, NeUserHelpActivity.class);
            intent.putExtra("children", true);
            startActivity(intent);
        } else if (id == ResourceUtils.getResourceId(this,"back")) {
            finish();
        }
    }
}
