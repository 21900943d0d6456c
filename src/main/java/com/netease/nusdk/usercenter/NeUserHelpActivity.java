/*
 * Shows one web document in a WebView, choosing the URL and title from boolean intent extras. The
 * first true extra wins in a fixed order (protocol, private, children, closeAccount,
 * thirdsdkList), and the help page is the fallback. Most URLs come from NEOnlineAppConfig, which
 * NeUserCenterApi.init fills. The nested WebViewClient replaces the page with a timeout panel on
 * main-frame load errors, and after that the back key no longer walks web history.
 */
package com.netease.nusdk.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.helper.NEOnlineAppConfig;

public class NeUserHelpActivity extends BaseActivity {

    WebView mWebView;
    RelativeLayout rlTimeOut;

    private RelativeLayout rlBack;

    /**
     * Set only by showTimeout; once true, the back key stops navigating the hidden WebView's
     * history.
     */
    private boolean isTimeout;
    String mUrl;
    private boolean isProtocol;
    private boolean isPrivate;
    private boolean isChildren;
    private boolean isCloseAccount;
    private boolean isThirdsdkList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTimeout = false;
        setContentView(ResourceUtils.getLayoutId(this,"nusdk_user_help"));
        mWebView = findViewById(ResourceUtils.getResourceId(this,"help_web"));
        WebSettings settings = mWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLightTouchEnabled(true);
        settings.setSavePassword(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(false);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebViewClient(new CustomWebViewClient(this));
        mWebView.setWebChromeClient(new CustomWebChromeClient(this));
        rlTimeOut = findViewById(ResourceUtils.getResourceId(this,"ll_time_out"));

        // Each extra is read independently; if several are true, the else-if order below decides
        // which document is shown.
        isProtocol = getIntent().getBooleanExtra("protocol", false);
        isPrivate = getIntent().getBooleanExtra("private", false);
        isChildren = getIntent().getBooleanExtra("children", false);
        isCloseAccount = getIntent().getBooleanExtra("closeAccount", false);
        isThirdsdkList = getIntent().getBooleanExtra("thirdsdkList", false);

        TextView textView = findViewById(ResourceUtils.getResourceId(this,"user_help"));

        if (isProtocol) {
            // This can be an empty string if init never succeeded, and loadUrl is still called
            // with it.
            mUrl = NEOnlineAppConfig.getInstance().getAgreementUrl();
            textView.setText(ResourceUtils.getString(this, "nusdk_user_protocol_title"));
        } else if (isPrivate) {
            mUrl = NEOnlineAppConfig.getInstance().getPrivacyUrl();
            textView.setText(ResourceUtils.getString(this, "nusdk_user_policy_title"));
        } else if (isChildren) {
            mUrl = NEOnlineAppConfig.getInstance().getChildrenUrl();
            textView.setText(ResourceUtils.getString(this, "nusdk_user_children_title"));
        } else if (isCloseAccount) {
            // The close-account page is a fixed address with the current locale language appended
            // as a query parameter.
            mUrl = "https://file.pt.sdkvendor.example/sdk/changeAccount.html?lang=" + ResourceUtils.getLocaleLanguage();
            textView.setText(ResourceUtils.getString(this, "nusdk_close_account_title"));
        } else if (isThirdsdkList) {
            mUrl = NEOnlineAppConfig.getInstance().getThirdSdkListUrl();
            textView.setText(ResourceUtils.getString(this, "nusdk_thirdsdk_list_title"));
        } else {
            mUrl = "https://public.pt.sdkvendor.example/pass/help";
            textView.setText(ResourceUtils.getString(this, "nusdk_user_profile_user_help"));
        }
        mWebView.loadUrl(mUrl);

        rlBack = findViewById(ResourceUtils.getResourceId(this,"rl_back"));
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called from the client callbacks: it hides the WebView, shows the panel, and makes a tap on
     * the panel close the activity.
     */
    final void showTimeout() {
        isTimeout = true;
        rlTimeOut.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        rlTimeOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and the field is cleared so the destroyed
        // WebView is not reused.
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView has history and no timeout is shown; otherwise
        // the default handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack() && !isTimeout) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the activity so its error callbacks can call showTimeout.
     */
    class CustomWebViewClient extends WebViewClient {
        private final NeUserHelpActivity activity;
        CustomWebViewClient(NeUserHelpActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only main-frame 404 or 500 responses trigger the panel; subresource errors and other
            // status codes leave the page as it is.
            if(request.isForMainFrame() && (404 == errorResponse.getStatusCode() || 500 == errorResponse.getStatusCode())){
                // Loading about:blank first discards the error response before the panel replaces
                // the view.
                view.loadUrl("about:blank");
                activity.showTimeout();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // This overload is acted on only from API 23 and only for the main frame; the page is
            // blanked for any such error, but the panel appears only for a non-zero code.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && request.isForMainFrame()) {
                view.loadUrl("about:blank");
                if (error.getErrorCode() != 0){
                    activity.showTimeout();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if(errorCode != 0){
                view.loadUrl("about:blank");
                activity.showTimeout();
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("ssl证书验证失败");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 取消访问
                    handler.cancel();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 取消访问
                    handler.cancel();
                }
            });
            // Back is handled on key-up only, cancelling the load and dismissing the dialog;
            // returning true consumes the key.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Adds no overrides; it only keeps a reference to the activity.
     */
    class CustomWebChromeClient extends WebChromeClient {
        private final NeUserHelpActivity activity;
        CustomWebChromeClient(NeUserHelpActivity activity) {
            this.activity = activity;
        }
    }
}
