/*
 * Shows a full-screen WebView that loads the URL passed in the "url" intent extra, with JavaScript
 * and DOM storage on and file access off. The on-screen back button and the hardware back key
 * share one rule: step back through the WebView history first, and close the activity only when
 * there is none left. The close button always finishes at once. SSL certificate errors open a
 * dialog, and every way out of it cancels the load. The WebView is torn down in onDestroy.
 */
package com.netease.nusdk.usercenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.npsdk.utils.ResourceUtils;

public class WebActivity extends BaseActivity {
    private WebView mWebview = null;
    private View imBack;
    private View imClose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this,"nusdk_webview_layout"));
        setFullScreen(true);

        // Views must be found and the WebView configured before loadUrl, otherwise the first page
        // would load without the custom clients or JavaScript settings.
        initViews();
        doSetWebView();
        String url = getIntent().getStringExtra("url");
        mWebview.loadUrl(url);
    }

    private void initViews(){
        mWebview = findViewById(ResourceUtils.getResourceId(this,"nusdk_webview"));
        imBack = findViewById(ResourceUtils.getResourceId(this,"bt_back"));
        imBack.setOnClickListener(this);
        imClose = findViewById(ResourceUtils.getResourceId(this,"bt_close"));
        imClose.setOnClickListener(this);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void doSetWebView(){
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // load online by default, other values are LOAD_CACHE_ONLY, LOAD_NO_CACHE, LOAD_CACHE_ELSE_NETWORK
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode below lays the page out at its own viewport
        // width and then zooms out so the whole width fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSavePassword(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Both clients keep a reference to this activity so the SSL dialog can be built on it as
        // its context.
        CustomWebViewClient nativeWebViewClient = new CustomWebViewClient(this);
        mWebview.setWebViewClient(nativeWebViewClient);
        CustomWebChromeClient nativeWebChromeClient = new CustomWebChromeClient(this);
        mWebview.setWebChromeClient(nativeWebChromeClient);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Child views are removed before destroy, and the field is then nulled to drop the
        // reference to the destroyed WebView.
        mWebview.removeAllViews();
        mWebview.destroy();
        mWebview = null;
    }


    @Override
    public void onNoDoubleClick(View v) {
        // Back pops one page of history per tap and finishes only when history is empty; close
        // finishes regardless of history.
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(this,"bt_back")) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            } else {
                finish();
            }
        } else if (id == ResourceUtils.getResourceId(this,"bt_close")) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so the activity does not also finish; with no history
        // the key falls through to the default handling, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    static class CustomWebChromeClient extends WebChromeClient {

        final WebActivity activity;

        CustomWebChromeClient(WebActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

    }

    static class CustomWebViewClient extends WebViewClient {

        final WebActivity activity;

        CustomWebViewClient(WebActivity activity) {
            this.activity = activity;
        }

        // Informs the user of an SSL error and cancels loading
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The handler is final so the dialog listeners can reach it. Both buttons and the back
            // key all call cancel, so the page never proceeds past a certificate error whichever
            // choice the user makes.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("ssl证书验证失败");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only ACTION_UP is handled, so one back press cancels once rather than on
                    // both its down and up events; returning true stops the dialog's own back
                    // handling, which is why dismiss is called here.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            builder.create().show();
        }

    }
}
