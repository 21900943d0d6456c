/*
 * Shows a full-screen page with a title bar and a WebView that loads the URL from the "linkUrl"
 * intent extra, using the "pageTitle" extra as the title. Tapping the back area closes the page.
 */
package com.netease.npsdk.sh.profile;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.utils.ResourceUtils;

public class NeUserHelpActivity extends BaseActivity {

    private WebView mWebView;
    private RelativeLayout rlBack;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_user_help"));
        initViews();

        // Both extras are read after initViews because tvTitle and mWebView must be found first;
        // setText and loadUrl are then applied straight away.
        String pageTitle = getIntent().getStringExtra("pageTitle");
        String linkUrl = getIntent().getStringExtra("linkUrl");

        tvTitle.setText(pageTitle);
        mWebView.loadUrl(linkUrl);
    }

    private void initViews() {
        // View ids are resolved by resource name at runtime through ResourceUtils rather than
        // through generated R constants.
        mWebView = findViewById(ResourceUtils.getResourceId(this, "help_web"));
        rlBack = findViewById(ResourceUtils.getResourceId(this, "rl_back"));
        tvTitle = findViewById(ResourceUtils.getResourceId(this, "user_help"));

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
