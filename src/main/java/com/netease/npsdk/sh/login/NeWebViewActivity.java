/*
 * Hosts a full-screen WebView for account pages reached from login and binding. onCreate reads the
 * intent extras, appends them as query parameters to the given url, sets up the WebView with a
 * JavaScript bridge, cookies and custom clients, and then loads the page. A main-frame load
 * failure replaces the page with a blank one and shows a tap-to-retry panel. After that, back
 * closes the activity instead of walking web history. Two flags are kept across state save and
 * restore.
 */
package com.netease.npsdk.sh.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NeWebViewActivity extends BaseActivity{
    private WebView mWebview = null;
    private ImageView imClose;
    private View imBack;
    private boolean isTimeout;
    private String mUrl;
    boolean mCanWebGoBack = true;
	private String mType;
	private int isBind;
	private int isChangeBind;
	private int realNameAuth;
	private int mTemplate = -1;
	int mBindType= -1;
	String mAccount;
	private RelativeLayout rlTimeOut;
	boolean finishAccountBind = false;
	/**
	 * 判断是从登陆界面进入还是，从其他界面进入
	 */
	boolean fromLoginPageEnter = false;
	private boolean hasBindCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen(true);
		isTimeout = false;
		setContentView(ResourceUtils.getLayoutId(this, "ne_sh_webview_layout"));
		// initViews must run first because doSetWebView and loadUrl use the WebView it finds.
		initViews();
		
		String url = getIntent().getStringExtra("url");
		mType = getIntent().getStringExtra("type");
		isBind= getIntent().getIntExtra("bind",-1);
		isChangeBind =getIntent().getIntExtra("isChangeBind",-1);
		realNameAuth =getIntent().getIntExtra("realNameAuth",-1);
		fromLoginPageEnter = getIntent().getBooleanExtra("fromLoginPageEnter", false);
		mAccount = getIntent().getStringExtra("account");
		String areaCode = getIntent().getStringExtra("areaCode");
		hasBindCallback = getIntent().getBooleanExtra("hasBindCallback", false);
		mTemplate = getIntent().getIntExtra("template",-1);
		mBindType = getIntent().getIntExtra("bindType",-1);
		String deviceId = getIntent().getStringExtra("deviceId");
		if (!TextUtils.isEmpty(mType)) {
			// This writes a process-wide static default login type, which outlasts this activity.
			NPConst.LOGIN_TYPE_DEFAULT = mType;
		}

        // Integer extras default to -1 and are left out of the query when still -1, and empty
        // strings are left out too; account and areaCode are percent-encoded. For example, type
        // "email" and template 2 with no other extras give url + "?appid=" + the middle app id +
        // "&type=email&template=2". Because "?" is always appended, the url extra must not carry a
        // query string of its own.
        mUrl = url + "?appid=" + IUtils.getMiddleAppid() + (TextUtils.isEmpty(mType)?"":("&type="+mType));
		if(mTemplate!=-1){
			mUrl = mUrl + "&template="+mTemplate;
		}
		if(isBind!=-1){
			mUrl = mUrl +"&bind="+isBind;
		}
		if(isChangeBind!=-1){
			mUrl = mUrl +"&isChangeBind="+isChangeBind;
		}

		if(realNameAuth!=-1){
			mUrl = mUrl +"&realname="+realNameAuth;
		}
		if(!TextUtils.isEmpty(mAccount)){
			mUrl = mUrl + "&account="+Uri.encode(mAccount);
		}
		if(!TextUtils.isEmpty(areaCode)){
			mUrl = mUrl + "&areaCode="+Uri.encode(areaCode);
		}
		if(!TextUtils.isEmpty(deviceId)){
			mUrl = mUrl + "&deviceId="+deviceId;
		}
		LogHelper.log(mUrl);
		// doSetWebView runs after mUrl is complete because it sets the auth cookie for mUrl. It
		// also runs after the extras are read because the bridge takes fromLoginPageEnter and
		// hasBindCallback.
		doSetWebView();
		mWebview.loadUrl(mUrl);


	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only these two flags survive recreation; on restore they default to true and false when
		// absent.
		outState.putBoolean("canWebGoBack", mCanWebGoBack);
		outState.putBoolean("finishAccountBind", finishAccountBind);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null) {
			mCanWebGoBack = savedInstanceState.getBoolean("canWebGoBack", true);
			this.finishAccountBind = savedInstanceState.getBoolean("finishAccountBind",false);
		}
	}

	private void initViews(){
	    rlTimeOut = (RelativeLayout)findViewById(ResourceUtils.getResourceId(this, "ll_time_out"));
		mWebview = (WebView)findViewById(ResourceUtils.getResourceId(this, "ne_sh_webview"));
		imBack = findViewById(ResourceUtils.getResourceId(this, "bt_back"));
		imBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		imClose = (ImageView)findViewById(ResourceUtils.getResourceId(this, "bt_close"));
		imClose.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here without calling super, so it follows onBack instead of the default
		// behavior.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void onBack() {
		// Steps back through web history while canWebGoBack allows it; otherwise the activity
		// finishes.
		if(canWebGoBack()){
			mWebview.goBack();
		}else{
			finish();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void doSetWebView(){
		WebSettings settings = mWebview.getSettings();
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setAllowFileAccess(true);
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
		// Appends the middle app id and SDK version to the platform user agent, which each request
		// from this WebView then carries.
		settings.setUserAgentString(settings.getUserAgentString() +" welsalix-npsdk-android-"+ IUtils.getMiddleAppid() +" v" + NPConst.NPSDK_VERSION);
		LogHelper.log("useragent: "+settings.getUserAgentString() +" welsalix-npsdk-android-"+ IUtils.getMiddleAppid() +" v" + NPConst.NPSDK_VERSION);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		LogHelper.log(settings.getUserAgentString());
		mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Page scripts see this bridge as window.btjsapi; it receives this activity and the entry
		// and bind-callback flags.
		mWebview.addJavascriptInterface(new WelsalixJSAPI(this, fromLoginPageEnter, hasBindCallback),"btjsapi");
		CookieManager cookieManager = CookieManager.getInstance();
		// Every opening first clears all cookies in the shared CookieManager.
		cookieManager.removeAllCookie();
		cookieManager.setAcceptCookie(true);
		//自动登录邮箱账号
		LogHelper.setDebug(true);
		LogHelper.log("cookie+1+++++"+NPConst.IS_EMAIL_LOGIN);
		// NPConst.IS_EMAIL_LOGIN is static and is set before the login check. As a result, the
		// cookie "auth=<userId>|<sessionId>" is written for mUrl at most once per process, and
		// only if a login has completed. Later openings clear cookies above and skip this block.
		if(!NPConst.IS_EMAIL_LOGIN){
			NPConst.IS_EMAIL_LOGIN = true;
			if(IUtils.getLoginFlag()){
				if(!TextUtils.isEmpty(String.valueOf(UserInfo.getUserId())) && !TextUtils.isEmpty(String.valueOf(UserInfo.getSessionId()))){
					LogHelper.log("cookie++++++");
					cookieManager.setCookie(mUrl,"auth="+UserInfo.getUserId()+"|"+UserInfo.getSessionId());
				}
			}
		}
		// Below API 21, cookie changes are synced through CookieSyncManager so the WebView sees
		// them.
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getApplicationContext());
			cookieSyncManager.sync();
		}
		mWebview.setWebViewClient(new CustomWebViewClient());
		mWebview.setWebChromeClient(new CustomWebChromeClient());
	}

	private void showTimeout() {
		// Retrying never resets isTimeout, so after any main-frame error the back key always
		// finishes the activity.
		isTimeout = true;
		rlTimeOut.setVisibility(View.VISIBLE);
		mWebview.setVisibility(View.GONE);
		// Tapping the panel hides it, shows the WebView again and reloads the full mUrl, not the
		// page that failed.
		rlTimeOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlTimeOut.setVisibility(View.GONE);
				mWebview.setVisibility(View.VISIBLE);
				mWebview.loadUrl(mUrl);
			}
		});
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy releases the WebView, and the field is nulled
		// afterwards.
		mWebview.removeAllViews();
		mWebview.destroy();
		mWebview = null;
	}

	
	@Override
	public void finish() {
		super.finish();
	}
	
	class CustomWebViewClient extends WebViewClient{


		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			int code = errorResponse.getStatusCode();
			LogHelper.log("code++++++"+code);
			int statusCode = errorResponse.getStatusCode();
			// Only main-frame 404 or 500 responses switch to the retry panel. A 403 or 502, or a
			// 404 for an image, leaves the page as loaded.
			if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
				view.loadUrl("about:blank");// 避免出现默认的错误界面
				showTimeout();
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// This overload is delivered from API 23 on and is limited here to main-frame
			// requests. The blank page loads before the code is checked, so error code 0 leaves a
			// blank page with no panel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
				view.loadUrl("about:blank");// 避免出现默认的错误界面
				int errorCode = error.getErrorCode();
				if(errorCode!=0) {
					showTimeout();
				}
				LogHelper.log("code++1++++"+errorCode);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LogHelper.log("code++2++++"+errorCode);
			// The older callback shows the panel for any nonzero error code; this override has no
			// main-frame check.
			if(errorCode!=0){
				view.loadUrl("about:blank");// 避免出现默认的错误界面
				showTimeout();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			AlertDialog.Builder mbuilder = new AlertDialog.Builder(NeWebViewActivity.this);
			mbuilder.setMessage("This page has an invalid security certificate, please be careful.");
			mbuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									handler.cancel();
								}
							});
			mbuilder.setNegativeButton("cancel",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									handler.cancel();
								}
							});
			mbuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if(event.getAction() == KeyEvent.ACTION_UP){
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            //点击返回按钮取消操作
                                            handler.cancel();
                                            dialog.dismiss();
                                            return true;
                                        }
                                    }
                                    return false;
                                }
                            });
			AlertDialog mdialog = mbuilder.create();
			mdialog.show();
		}
	};

	class CustomWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
        	return super.onJsAlert(view, url, message, result);
        }
    };
	
	@Override
	public void onNoDoubleClick(View v) {
		int lId = v.getId();
		// Only the close button is handled here; the back button has its own listener set in
		// initViews.
		if(ResourceUtils.getResourceId(this, "bt_close")==lId){
			finish();
		}
	}

	/** 是否能够后退 **/
	private boolean canWebGoBack(){
		// Going back in history needs a previous page, the restorable mCanWebGoBack flag set to
		// true, and no error panel shown so far.
		return mWebview.canGoBack() && mCanWebGoBack && !isTimeout;
	}
}
