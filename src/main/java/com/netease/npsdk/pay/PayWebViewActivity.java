/*
 * Hosts a payment web page in a WebView and reports a failed or abandoned payment to the pay
 * listener. onCreate reads the pay type from the intent, then configures the WebView. It loads
 * either a URL passed in the intent or, for pay type 2048, a URL that loadMycardWeb fetches from
 * the server. The WebView client lets http and https pages load in place, hands other schemes to
 * outside apps, and serves the app icon for one image name. The static NPConst.IS_WEB_PAY_COMPLETE
 * flag is set whenever a failure is reported, so onDestroy skips its own report.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.netease.npsdk.base.BaseWebViewActivity;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.common.CommonJSAPI;
import com.netease.npsdk.protocol.BaseInfoChunkBuilder;
import com.netease.npsdk.protocol.DeviceInfoChunkBuilder;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.OrderInfoChunkBuilder;
import com.netease.npsdk.utils.BitmapUtils;
import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PayWebViewActivity extends BaseWebViewActivity  {
    private final static String TAG = PayWebViewActivity.class.getSimpleName();
    /**
     * Pay type read from the "pay_type" extra in onCreate, 0 when absent; startWebPay branches on
     * it.
     */
    int mPayType;

    /**
     *
     * @return  支付类型
     */
    public int getPayType() {
        return mPayType;
    }



    /**
     * 1、在oncreate中获取webpay的相关信息，加载对应的网页
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset for this page so that a flag left true by an earlier payment does not stop
        // onDestroy from reporting this one.
        NPConst.IS_WEB_PAY_COMPLETE = false;
        setTitleBar(8);
        Intent intent = getIntent();
        mPayType = intent.getIntExtra("pay_type", 0);
        // When offline only a toast is shown and nothing loads; the flag stays false, so closing
        // the page later reports a failure through onDestroy if a listener is set.
        if(!isOnline(this)) {
            Toast.makeText(this, ResourceUtils.getString(this, "np_u_network_error_toastmsg"), Toast.LENGTH_SHORT).show();
            return;
        } else {
            boolean success = usedWebPay(mPayType);
            if (!success) {
                // Only exceptions thrown while setting up or starting the load count as failure
                // here; errors from the page itself arrive later in onReceivedError.
                NPPayInterface.instance().getPayListener().payFail(3, "failed");
                NPConst.IS_WEB_PAY_COMPLETE = true;
            }
            return;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the "message" query parameter of the data URI the activity was relaunched with; it
        // is only logged.
        String qurery = intent.getData().getQueryParameter("message");
        LogHelper.i(TAG, "onNewIntent:" + qurery);
    }

    /**
     * Returns false when prepareWebView or startWebPay throws anything, Throwable included, so
     * onCreate can report the failure instead of crashing; the mycard server reply is asynchronous
     * and its failure is not seen here.
     */
    private boolean usedWebPay(int payType) {

        try {
            prepareWebView(payType);

            startWebPay(payType);
            return true;
        } catch (Throwable ex) {
            LogHelper.log("usedWebPay Throwable: " + ex.getMessage());
            return false;
        }

    }

    public void startWebPay(int payType) {
        // Pay type 2048 first gets its URL from the server; every other type loads the "url" extra
        // directly.
        if(payType == 2048) {
            loadMycardWeb();
        } else {
            // The other web pays (NPWebPay) get their page address before opening this page.
            mWebview.loadUrl(getIntent().getStringExtra("url"));
        }
        return;
    }

    /**
     * 准备webview的相关设置
     */
    public void prepareWebView(int payType) {
        // Must run before startWebPay, because the client, settings and JavaScript bridges set
        // here have to be in place before the first page load.
        mWebview.requestFocus();
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置JavaScript允许弹窗
        settings.setSupportMultipleWindows(true);
        //设置支持多窗口
        settings.setJavaScriptEnabled(true);
        //设置使支持Javascript
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        //设置DOM storage API是否可用
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        //设置应用缓存内容的最大值
        String appCachePath = mWebview.getContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        //设置应用缓存的路径
        settings.setAllowFileAccess(true);
        //设置是否可以访问本地文件
        settings.setAppCacheEnabled(true);
        //设置是否启用应用缓存,
        String oldU = settings.getUserAgentString();
        // Keeps the default user agent as a prefix and appends an SDK tag with the middle app id
        // and the SDK version.
        settings.setUserAgentString(oldU + " welsalix-npsdk-android-" + IUtils.getMiddleAppid() + " v" +
                NPConst.NPSDK_VERSION);
        mWebview.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        //使用软件渲染
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogHelper.log("onJsAlert");
                return super.onJsAlert(view, url, message, result);
            }
        });
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // One CommonJSAPI instance is exposed under two names, so page scripts calling either
        // btjsapi or sfpapi reach the same object and its state.
        CommonJSAPI commonJSAPI = new CommonJSAPI(this);
        mWebview.addJavascriptInterface(commonJSAPI, "btjsapi");
        mWebview.addJavascriptInterface(commonJSAPI, "sfpapi");
        // Kept so the anonymous client below can reach the activity for its package name and for
        // toasts.
        final PayWebViewActivity payActivity = this;
        mWebview.setWebViewClient(new WebViewClient(){

            String packageName;

            @Override
            public void onPageFinished(WebView view, String url) {
                LogHelper.i("Webpay onPageFinished url=" + url);
                super.onPageFinished(view, url);
            }



            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                LogHelper.e("Webpay onReceivedError errorCode=" + errorCode +
                        "description = " + description +
                        "failingUrl = " + failingUrl);
                // Any load error closes the page and reports failure code 3; finish only schedules
                // destruction, so the flag is set before onDestroy runs and keeps it from
                // reporting again.
                Toast.makeText(PayWebViewActivity.this,
                        ResourceUtils.getString(PayWebViewActivity.this, "np_u_network_error_toastmsg"),
                        Toast.LENGTH_SHORT).show();
                finish();
                NPPayInterface.instance().getPayListener().payFail(3, "webview onReceivedError");
                NPConst.IS_WEB_PAY_COMPLETE = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogHelper.i("Webpay shouldOverrideUrlLoading url=" + url);
                LogHelper.i(((Activity) payActivity).getPackageName(), url + "");
                // Returning false lets the WebView load web links itself; every other scheme is
                // opened outside the WebView, and true is returned so the WebView does not try to
                // load it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }

                handleIntent(url);
                return true;
            }

            private void handleIntent(String url) {
                // Cleared first so a package from an earlier link cannot send a later failure to
                // the store.
                packageName = null;
                try {
                    Intent intent;
                    if (url.startsWith("intent://")) {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        packageName = intent.getPackage();
                    } else {
                        // Any other scheme, for example mailto:, becomes a plain VIEW intent on
                        // the raw URI.
                        intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    // Parse errors and a missing handler both land here.
                    handleCatch(e);
                }
            }

            private void handleCatch(Exception e) {
                if (packageName != null) {
                    // When the link named a package but no app could handle it, the user is sent
                    // to that package's store page; otherwise the exception text is shown.
                    toGooglePaly(packageName);
                } else {
                    Toast.makeText((Activity) payActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            private void toGooglePaly(String packageName) {
                try {
                    // Tries the market: scheme first and falls back to the store's web page when
                    // no app handles that scheme.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogHelper.i("Webpay shouldInterceptRequest request=" + url);

                // Requests whose URL ends in appic.jpg are answered with the bitmap BitmapUtils
                // returns for this app's package, encoded as PNG at quality 100; if any step
                // throws, the request falls through to default loading below.
                if(url.endsWith("appic.jpg")) {
                    ByteArrayOutputStream baos = null;
                    ByteArrayInputStream isBm = null;
                    try {
                        baos = new ByteArrayOutputStream();
                        Bitmap bm = BitmapUtils.getBitmapByPackageName(getPackageName());
                        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        isBm = new ByteArrayInputStream(baos.toByteArray());
                        return new WebResourceResponse("text/html", "utf-8", isBm);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            if (baos != null) {
                                baos.close();
                            }
                        } catch (IOException e) {

                        }
                        try {
                            if (isBm != null) {
                                isBm.close();
                            }
                        } catch (IOException e) {

                        }
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        return;
    }


    /** onNoDoubleClick
     * @param v   view
     */
    @Override
    public void onNoDoubleClick(View v) {

        int id = v.getId();
        // Back steps through the WebView history first and only closes the page when there is
        // nothing left to go back to.
        if (id == ResourceUtils.getResourceId(this, "bt_back")) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            } else {
                finish();
            }
        } else if (id == ResourceUtils.getResourceId(this, "bt_close")) {
            // we should callback the fail due to clicking the close button, and mark the pay
            // complete so that onDestroy does not report it a second time
            if (NPPayCenter.instance().getPayListener() != null && !NPConst.IS_WEB_PAY_COMPLETE){
                NPPayInterface.instance().getPayListener().payFail(3, "webview is closed");
                NPConst.IS_WEB_PAY_COMPLETE = true;
            }

            finish();
        }

    }

    @Override
    public void onDestroy () {
        super.onDestroy();

        // Last chance to report: an exit that did not set the flag, such as after the offline path
        // in onCreate, is reported here as closed, provided NPPayCenter has a listener.
        if (NPPayCenter.instance().getPayListener() != null && !NPConst.IS_WEB_PAY_COMPLETE) {
            NPPayInterface.instance().getPayListener().payFail(3, "webview is closed");
        }
    }

    /**
     * 请求mycard的相关信息
     */
    private void loadMycardWeb() {
        // Builds the mycard request from a writer holding one 16-bit value plus device, base and
        // order info chunks, sent with the MYCARD_PAY_REQ and MYCARD_PAY_RESP codes.
        IPW ipw = new IPW();
        ipw.writeU16(15);
        ComReq comReq = new ComReq();
        ArrayList<ChunkBuilder> chunkBuilderList = new ArrayList<>();
        DeviceInfoChunkBuilder deviceInfoChunkBuilder = new DeviceInfoChunkBuilder();
        chunkBuilderList.add(deviceInfoChunkBuilder);
        BaseInfoChunkBuilder baseInfoChunkBuilder = new BaseInfoChunkBuilder();
        chunkBuilderList.add(baseInfoChunkBuilder);
        OrderInfoChunkBuilder orderInfoChunkBuilder = new OrderInfoChunkBuilder(this);
        chunkBuilderList.add(orderInfoChunkBuilder);
        comReq.request(this, chunkBuilderList, false,
                ipw, NPSdkProtocol.MYCARD_PAY_REQ, NPSdkProtocol.MYCARD_PAY_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean bSucc, IPR ipr, String msg) {
                        LogHelper.log("result++++++++" + bSucc);
                        if (bSucc) {
                            // Reply fields are read in wire order: a 16-bit code, then a message
                            // and the page URL, both strings with ULEB128 length prefixes; only
                            // the URL is used, loaded into the WebView.
                            int payType = ipr.readU16();
                            String retMsg = ipr.readUTF8AsStringWithULEB128Length();
                            String sURL = ipr.readUTF8AsStringWithULEB128Length();
                            LogHelper.log(TAG, "loadMycardWeb,code:" +payType + " msg = " + retMsg);
                            mWebview.loadUrl(sURL);
                        } else {

                            // No failure is reported to the pay listener here; the page stays
                            // empty until closed, and then onDestroy reports the failure because
                            // the flag is still false.
                            LogHelper.log("get mycard url failed");
                        }
                    }

                });

    }

}
