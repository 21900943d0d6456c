package com.netease.npsdk.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Full-screen web page with a title bar holding back and close buttons. Clicks on both buttons go
 * to onNoDoubleClick, which subclasses override. Subclasses set up and load mWebview themselves.
 */
public class BaseWebViewActivity extends BaseActivity {
    protected WebView mWebview;
    private View mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_webview_layout"));
        mWebview = (WebView) findViewById(ResourceUtils.getResourceId(this, "ne_sh_webview"));
        mTitleBar = findViewById(ResourceUtils.getResourceId(this, "webview_ngbar"));
        findViewById(ResourceUtils.getResourceId(this, "bt_back")).setOnClickListener(this);
        findViewById(ResourceUtils.getResourceId(this, "bt_close")).setOnClickListener(this);
    }

    /**
     * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE for the title bar
     */
    public void setTitleBar(int visibility) {
        mTitleBar.setVisibility(visibility);
    }

    /**
     * True when the device has a connected network.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
