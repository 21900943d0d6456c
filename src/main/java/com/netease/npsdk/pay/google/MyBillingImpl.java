/*
 * Wraps one shared Play Billing client that connects to the store, starts purchases, receives
 * their results and settles them. A purchase begins with setPurchaseListener and
 * launchBillingFlow, which store the target product in purchaseParams, look up its details and
 * open the store sheet. The store then calls onPurchasesUpdated, which verifies the matching
 * purchase through Security.verifyPurchase, consumes or acknowledges it, and reports the outcome
 * to the listener. The listener and purchaseParams are shared state that is cleared after each
 * report, so only one purchase is tracked at a time. When no purchase is in progress, onStart
 * queries owned in-app items and subscriptions and settles any left over. initialize must run
 * first because it sets the activity and creates the client.
 */
package com.netease.npsdk.pay.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.common.ProductDetailsResponseListener;
import com.netease.npsdk.pay.ProductDetails;
import com.netease.npsdk.sh.tool.BusinessCallback;
import com.netease.npsdk.sh.tool.BusinessResult;
import com.netease.npsdk.sh.tool.GoogleUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 这个类要处理的事情
 * 1、发起结算流程
 * 2、监听异常响应或购买成功失败等
 * 3、消耗商品或通知Google订单已履行
 * 4、查询库存
 * 5、查询商品详情信息
 * 6、连接Google服务
 * 7、断开Google服务
 */


public class MyBillingImpl implements ConsumeResponseListener, PurchasesUpdatedListener {
    public static final String TAG = "Billing";
    /**
     * Built lazily on the first connect and then reused. Every query, consume and launch method
     * dereferences it directly, so initialize must have run before any of them is called.
     */
    private BillingClient billingClient;
    /**
     * Context for building the client, reading device accounts, showing error toasts and verifying
     * purchases. Only initialize sets it.
     */
    private Activity mActivity;

    /**
     * Callback for the purchase in progress; a non-null value means a flow is active. It is
     * cleared after the first success or failure report, so later reports for the same flow are
     * dropped.
     */
    private PurchaseComposeListener mPurchaseComposeListener;

    /**
     * Tags passed into consumePurchase and acknowledgePurchase to mark whether the call comes from
     * the leftover-purchase query or from a live purchase.
     */
    private int SCENE_QUERY = 0;
    private int SCENE_PURCHASE = 1;

    /**
     * Product id, replaced product id and type (1 in-app, 2 subscription) of the current purchase.
     * onPurchasesUpdated compares its product id to pick the matching purchase and reads its type
     * to choose between consume and acknowledge.
     */
    PurchaseParams purchaseParams = new PurchaseParams();

    /**
     * Last setup response code. It is -1 until setup finishes and is set back to -1 on
     * disconnection, so isServiceConnected is true only after a successful setup that has not
     * since disconnected.
     */
    public int initResponseCode = -1;

    /**
     * Gets at most one boolean per purchase flow, because both report methods null the listener
     * after calling it.
     */
    public interface PurchaseComposeListener {
        void onPurchase(boolean isSucc );
    }

    public interface initResponseListener {
        void onResp(int code);
    }


    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static class InnerClass {
        private static MyBillingImpl INSTANCE = new MyBillingImpl();
    }

    public static MyBillingImpl getInstance() {
        return InnerClass.INSTANCE;
    }

    private boolean endConnection = false;

    // Google服务是否已连接
    public boolean isServiceConnected() {
        return initResponseCode == BillingClient.BillingResponseCode.OK;
    }

    // 设置购买回调接口
    public void setPurchaseListener(PurchaseComposeListener purchaseListener) {
        mPurchaseComposeListener = purchaseListener;
    }

    // 进行初始化
    public void initialize(final Activity activity, BillingClientStateListener billingClientStateListener) {
        // The activity is stored before connecting because connectToBillingServer builds the
        // client from mActivity.
        this.mActivity = activity;
        this.connectToBillingServer(true, billingClientStateListener);
    }

    // 连接到Google服务器
    public synchronized void connectToBillingServer(boolean disconnectRetry, final BillingClientStateListener billingClientStateListener) {
        // The method is synchronized, so concurrent callers cannot build two clients. The client
        // routes purchase updates to this object's onPurchasesUpdated and accepts pending
        // purchases, which arrive with state PENDING.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
        }
        // If the client is already ready, no connection is started and the caller's listener is
        // never called, so callers cannot wait on it for an already-connected client.
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The code is recorded before the caller's listener runs, so
                    // isServiceConnected already reflects this result inside that listener.
                    initResponseCode = billingResult.getResponseCode();
                    if (initResponseCode != BillingClient.BillingResponseCode.OK) {
                        LogHelper.log(TAG, "BillingSetupFailed  code=" + billingResult.getResponseCode() + " msg=" + billingResult.getDebugMessage());
                    } else {
                        LogHelper.log(TAG, "onBillingSetupFinished successfully code=0");
                    }
                    if (null != billingClientStateListener) {
                        billingClientStateListener.onBillingSetupFinished(billingResult);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only marks the service as disconnected; nothing reconnects here, so a later
                    // connectToBillingServer call is needed to start a new connection.
                    initResponseCode = -1;
                    LogHelper.log(TAG, "onBillingServiceDisconnected");
                }
            });
        }
    }

    // 购买结果更新回调
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchasesList) {
        LogHelper.log(TAG, "onPurchasesUpdated");
        // 购买成功
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchasesList != null) {//purchasesList是这次更新的购买
                LogHelper.log(TAG, "purchases size:" + purchasesList.size());
                for (Purchase purchase : purchasesList) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        LogHelper.log(TAG, "isAcknowledged:" + purchase.isAcknowledged());
                        if (!purchase.isAcknowledged()) {
                            // With no listener, no flow is active (none was started, or it already
                            // reported). The return leaves the whole update, so any purchases
                            // after this one in the list are left for a later onStart query to
                            // settle.
                            if (mPurchaseComposeListener == null) {
                                LogHelper.log(TAG, "Not in the purchase process");
                                return;
                            }
                            //获取商品的ID    这里是购买的产品id .
                            String productId = (String) purchase.getSkus().get(0);
                            if (productId.equals(purchaseParams.getProductId())) {
                                String signedData = purchase.getOriginalJson();
                                String signature = purchase.getSignature();
                                LogHelper.log(TAG, "originalJson:" + purchase.getOriginalJson());

                                // Verification is asynchronous, and the callback reads
                                // purchaseParams when it runs, not when it was created. The
                                // outcome has two separate parts: settling the purchase and
                                // reporting to the listener.
                                Security.verifyPurchase(mActivity,(String) purchase.getSkus().get(0),purchaseParams.getProductType(), signedData, signature, new BusinessCallback() {
                                    @Override
                                    public void onResult(BusinessResult businessResult) {
                                        // Only a network error leaves the purchase unsettled, so
                                        // queryPurchases can find it again. Any other result,
                                        // including a failed verification, still consumes or
                                        // acknowledges it.
                                        if (businessResult.getResultCode() != BusinessResult.NETWORK_ERROR) {

                                            // 消耗商品或通知Google订单已履行
                                            if (2 == purchaseParams.getProductType()) {
                                                acknowledgePurchase(purchase,SCENE_PURCHASE);
                                            } else if (1 == purchaseParams.getProductType()) {
                                                consumePurchase(purchase,SCENE_PURCHASE);
                                            }
                                        }
                                        // 验证不成功算失败
                                        if (businessResult.getResultCode() == BusinessResult.BUSINESS_SUCCESS) {
                                            invokePaySuccessListener();
                                        } else {
                                            invokePayFailedListener();
                                        }
                                    }
                                });
                            }
                        }
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        // A pending purchase counts as a failure here and clears the listener. If
                        // it completes later while no flow is active, the update hits the
                        // no-listener branch and is left for the onStart query.
                        LogHelper.log(TAG, "Purchase pending,need to check");
                        invokePayFailedListener();
                    } else {
                        invokePayFailedListener();
                    }
                }
            } else {
                LogHelper.log(TAG, "purchasesList is null");
                invokePayFailedListener();
            }
        } else { //不等于0
            // Every non-OK code, including a user cancel, shows a toast built from the code and
            // reports failure.
            int payErrorCode = billingResult.getResponseCode();
            GoogleUtils.showPayErrorToast(mActivity, payErrorCode);
            LogHelper.log(TAG, "Pay result error,code=" + billingResult.getResponseCode() + "\nerrorMsg=" + billingResult.getDebugMessage());
            this.invokePayFailedListener();
        }
    }

    public PurchaseComposeListener getPurchaseComposeListener() {
        return mPurchaseComposeListener;
    }

    /**
     * Reports, then clears the listener and parameters so one flow reports at most once. After
     * clear, the type falls back to 1 until the next launchBillingFlow.
     */
    private void invokePaySuccessListener() {
        if (mPurchaseComposeListener != null) {
            mPurchaseComposeListener.onPurchase(true);
            mPurchaseComposeListener = null;
            purchaseParams.clear();
        }
    }

    private void invokePayFailedListener() {
        // 只要返回不是Success就会调用这个
        if (mPurchaseComposeListener != null) {
            mPurchaseComposeListener.onPurchase(false);
            mPurchaseComposeListener = null;
            purchaseParams.clear();
        }
    }

    // 消耗结果在consumePurchase中处理
    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
    }

    /**
     * Skipped while a flow is active, so the leftover-purchase query does not settle a purchase
     * that onPurchasesUpdated is still verifying.
     */
    public void onStart() {
        // 不在购买流程中时，查询未处理的购买
        if (MyBillingImpl.getInstance().getPurchaseComposeListener() == null) {
            MyBillingImpl.getInstance().queryPurchases();
        }
    }

    /**
     * In-app items are queried first, then subscriptions. Both run synchronously on the calling
     * thread and their boolean results are discarded here.
     */
    public void queryPurchases() {
        this.queryInAppPurchases();
        this.querySubsPurchases();
    }

    // 查询未消耗未确认的内购
    public synchronized boolean queryInAppPurchases() {
        LogHelper.log(TAG, "queryInAppPurchases");
        if (!billingClient.isReady()) {
            LogHelper.log(TAG, "queryPurchases: BillingClient is not ready");
        }
        //这里将以前已经购买过的再次返回给了用户，用户再次消耗.
        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = queryPurchases.getPurchasesList();
        boolean hasInventory = false;
        // Every PURCHASED in-app item counts as inventory, acknowledged or not, and is verified as
        // type 1, then consumed unless the network failed. For example, with one purchased and one
        // pending item, hasInventory becomes true and one verification starts.
        if (purchases != null && purchases.size() > 0) {
            LogHelper.log(TAG, "purchases size:" + purchases.size());
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    hasInventory = true;
                    LogHelper.log(TAG, "OriginalJson:" + purchase.getOriginalJson());
                    LogHelper.log(TAG, "isAcknowledged:" + purchase.isAcknowledged());

                    LogHelper.log(TAG, "sku:" + (String) purchase.getSkus().get(0));
                    Security.verifyPurchase(mActivity,(String) purchase.getSkus().get(0),1,
                            purchase.getOriginalJson(), purchase.getSignature(), new BusinessCallback() {
                                @Override
                                public void onResult(BusinessResult businessResult) {
                                    if (businessResult.getResultCode() != BusinessResult.NETWORK_ERROR) {
                                        consumePurchase(purchase,SCENE_QUERY);
                                    }
                                }
                            });
                }
            }
        }
        LogHelper.log(TAG, "inapp hasInventory:" + hasInventory);
        // Returned before any verification callback runs, so the value says whether owned items
        // were found, not whether they were settled.
        return hasInventory;
    }

    // 查询未消耗未确认的订阅
    public synchronized boolean querySubsPurchases() {
        LogHelper.log(TAG, "querySubsPurchases");
        if (!billingClient.isReady()) {
            LogHelper.log(TAG, "queryPurchases: BillingClient is not ready");
        }
        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> purchases = queryPurchases.getPurchasesList();

        boolean hasInventory = false;
        if (purchases != null && purchases.size() > 0) {
            LogHelper.log(TAG, "purchases size:" + purchases.size());
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    LogHelper.log(TAG, "isAcknowledged:" + purchase.isAcknowledged());
                    LogHelper.log(TAG, "OriginalJson:" + purchase.getOriginalJson());
                    LogHelper.log(TAG, "sku:" + (String) purchase.getSkus().get(0));

                    // Only unacknowledged subscriptions are counted and settled. Acknowledged ones
                    // stay owned and are what getHistorySubsPurchases returns.
                    if (!purchase.isAcknowledged()) {
                        hasInventory = true;
                        Security.verifyPurchase(mActivity,(String) purchase.getSkus().get(0),2,
                                purchase.getOriginalJson(), purchase.getSignature(), new BusinessCallback() {
                                    @Override
                                    public void onResult(BusinessResult businessResult) {
                                        if (businessResult.getResultCode() != BusinessResult.NETWORK_ERROR) {
                                            acknowledgePurchase(purchase, SCENE_QUERY);
                                        }
                                    }
                                });
                    }
                }
            }
        }
        LogHelper.log(TAG, "subs hasInventory:" + hasInventory);
        return hasInventory;
    }


    /**
     * Builds a new list of subscriptions that are both purchased and acknowledged. The list is
     * empty when the store returns none.
     */
    public synchronized List<Purchase> getHistorySubsPurchases() {
        List<Purchase> purchaseList = new LinkedList<>();
        LogHelper.log(TAG, "querySubsPurchases");
        if (!billingClient.isReady()) {
            LogHelper.log(TAG, "queryPurchases: BillingClient is not ready");
        }
        Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> purchases = queryPurchases.getPurchasesList();
        if (purchases != null && purchases.size() > 0) {
            LogHelper.log(TAG, "purchases size:" + purchases.size());
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    LogHelper.log(TAG, "sku:" + (String) purchase.getSkus().get(0));
                    if (purchase.isAcknowledged()) {
                        purchaseList.add(purchase);
                    }
                }
            }
        }
        LogHelper.log(TAG, "purchaseList size:" + purchaseList.size());
        return purchaseList;
    }


    // 只用来消耗商品
    private void consumePurchase(Purchase purchase,int scene) {
        // Consumes by purchase token. The result is only logged, so a failed consume leaves the
        // item owned, and the next queryInAppPurchases verifies and consumes it again.
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        LogHelper.log(TAG, "do consumePurchase");
        if (!billingClient.isReady()) {
            LogHelper.log(TAG, "consumePurchase: BillingClient is not ready");
        }
        // 可以接收一个consumeResponseListener，监听onConsumeResponse事件。
        billingClient.consumeAsync(builder.build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                LogHelper.log(TAG, "onConsumeResponse, code=" + billingResult.getResponseCode());
                LogHelper.log(TAG, "onConsumeResponse, purchaseToken=" + purchaseToken);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogHelper.log(TAG, "onConsumeResponse,code=" + "BillingResponseCode.OK");
                } else {
                    LogHelper.log(TAG, "onConsumeResponse getDebugMessage==" + billingResult.getDebugMessage());
                }
            }
        });
    }

    // 通知Google订单已履行
    private void acknowledgePurchase(Purchase purchase,int scene) {
        // The result is only logged. A subscription that stays unacknowledged is picked up again
        // by the next querySubsPurchases.
        LogHelper.log(TAG, "do acknowledgePurchase");
        if (!billingClient.isReady()) {
            LogHelper.log(TAG, "acknowledgePurchase: BillingClient is not ready");
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogHelper.log(TAG, "Acknowledge purchase success");
                } else {
                    LogHelper.log(TAG, "Acknowledge purchase failed,code=" + billingResult.getResponseCode() + ",\nerrorMsg=" + billingResult.getDebugMessage());
                }
            }
        };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseListener);
    }

    /**
     * 发起购买流程（内购或订阅）
     */
    public void launchBillingFlow(final String skuToSell, final String skuToBeReplaced, int curSkuType, final Activity activity) {
        // Recorded before the asynchronous detail lookup so that onPurchasesUpdated can match the
        // store's result to this product.
        this.purchaseParams.setProductId(skuToSell);
        this.purchaseParams.setOldProductId(skuToBeReplaced);
        this.purchaseParams.setProductType(curSkuType);
        //skuList传入的是我们需要购买的商品id
        List<String> skuList = new ArrayList<>();
        skuList.add(skuToSell);
        String skuTypeString = null;
        // Only type 2 maps to subscriptions; any other value, such as 0 or 1, is queried as an
        // in-app item.
        if (curSkuType == 2) {
            skuTypeString = BillingClient.SkuType.SUBS;
        } else {
            skuTypeString = BillingClient.SkuType.INAPP;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(skuTypeString);
        LogHelper.e(TAG, "productType: " + curSkuType);

        if (!billingClient.isReady()) {
            LogHelper.log(TAG, "queryPurchases: BillingClient is not ready");
        }

        //SkuDetails 包含了我们需要展示的产品的标题、描述、价格和货币种类
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                if (skuDetailsList != null) {
                    LogHelper.log(TAG, "querySkuDetailsAsync getResponseCode=" + result.getResponseCode()
                            + ",skuDetailsList.size=" + skuDetailsList.size());
                } else {
                    LogHelper.log(TAG, "querySkuDetailsAsync getResponseCode=" + result.getResponseCode()
                            + ",skuDetailsList is null");
                }
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        // Uses the first Google account on the device. It stays empty when there
                        // is none or when reading accounts throws, for example when the permission
                        // is missing.
                        String googleAccount = "";
                        try {
                            Account[] accounts = AccountManager.get(mActivity).getAccountsByType("com.google");
                            if (accounts != null && accounts.length > 0) {
                                googleAccount = accounts[0].name;
                            }
                        } catch (Exception e) {
                            LogHelper.log("get GoogleAccount failed");
                        }

                        // One billing flow is launched per returned entry, each with the same
                        // replaced SKU and account.
                        for (final SkuDetails skuDetails : skuDetailsList) {
                            final String sku = skuDetails.getSku();
                            String price = skuDetails.getPrice();
                            String type = skuDetails.getType();
                            LogHelper.log(TAG, "Sku=" + sku + ",price=" + price + ",type=" + type);
                            BillingFlowParams billingFlowParams = getBillingFlowParams(curSkuType, skuDetails, skuToBeReplaced, googleAccount);

                            BillingResult payFlowResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                            int responseCode = payFlowResult.getResponseCode();
                            // A successful launch reports nothing yet; the result comes later
                            // through onPurchasesUpdated. A launch failure reports failure
                            // immediately.
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                LogHelper.log(TAG, "Success to start Google Pay");
                            } else {
                                LogHelper.log(TAG, "LaunchBillingFlow Fail,code=" + responseCode);
                                invokePayFailedListener();
                            }
                        }
                    } else {
                        LogHelper.log(TAG, "skuDetailsList is empty.");
                        invokePayFailedListener();
                    }
                } else {
                    LogHelper.log(TAG, "Get SkuDetails Failed,Msg=" + result.getDebugMessage());
                    invokePayFailedListener();
                }
            }
        });
    }


    /**
     * Maps store details into ProductDetails and calls the listener once per response. The list is
     * empty when the query fails or returns nothing, so callers must handle an empty result rather
     * than an error.
     */
    public void queryProducts(String[] arrayOfSkuId, int curSkuType, final ProductDetailsResponseListener productsListener) {

        final ArrayList<ProductDetails> productDetailList = new ArrayList<>();
        List<String> skuList = Arrays.asList(arrayOfSkuId);
        String skuTypeString = null;
        if (curSkuType == 2) {
            skuTypeString = BillingClient.SkuType.SUBS;
        } else {
            skuTypeString = BillingClient.SkuType.INAPP;
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(skuTypeString);

        if (!billingClient.isReady()) {
            LogHelper.log(TAG, "queryPurchases: BillingClient is not ready");
        }

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                if (skuDetailsList != null) {
                    LogHelper.log(TAG, "querySkuDetailsAsync getResponseCode=" + result.getResponseCode()
                            + ",skuDetailsList.size=" + skuDetailsList.size());
                } else {
                    LogHelper.log(TAG, "querySkuDetailsAsync getResponseCode=" + result.getResponseCode()
                            + ",skuDetailsList is null");
                }
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        String googleAccount = "";
                        try {
                            Account[] accounts = AccountManager.get(mActivity).getAccountsByType("com.google");
                            if (accounts != null && accounts.length > 0) {
                                googleAccount = accounts[0].name;
                            }
                        } catch (Exception e) {
                            LogHelper.log("get GoogleAccount failed");
                        }

                        for (final SkuDetails skuDetails : skuDetailsList) {
                            final String sku = skuDetails.getSku();
                            String price = skuDetails.getPrice();

                            // 1: 内购, 2: 订阅
                            int productType = 0;
                            if (skuDetails.getType().equals(BillingClient.SkuType.INAPP)) {
                                productType = 1;
                            } else if (skuDetails.getType().equals(BillingClient.SkuType.SUBS)) {
                                productType = 2;
                            }

                            ProductDetails productInfo =
                                    new ProductDetails.ProductDetailsBuilder(skuDetails.getSku(), productType).setPrice(skuDetails.getPrice())
                                            .setTitle(skuDetails.getTitle()).setDescription(skuDetails.getDescription())
                                            .setCurrency(skuDetails.getPriceCurrencyCode()).build();
                            productDetailList.add(productInfo);
                            LogHelper.log(TAG, "Sku=" + sku + ",price=" + price + ",type=" + productType);
                        }
                    }
                }
                productsListener.onProductDetailsResponse(productDetailList);
            }
        });

    }

    /**
     * Combines the product details, an optional subscription replacement, an account id and a
     * profile string built from the current order into the flow parameters.
     */
    private BillingFlowParams getBillingFlowParams(int curSkuType, SkuDetails skuDetails, String skuToUp, final String googleAccount) {
        BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder();
        // Specify the SKU details object that you want to buy.
        //商品的details对象
        billingFlowParams.setSkuDetails(skuDetails);

        // Only for a subscription purchase that replaces another SKU. It looks for an owned
        // subscription whose first SKU matches skuToUp, ignoring case, and uses its token. If none
        // matches, the token stays empty and is still passed, with mode 0.
        if (curSkuType == 2 && !TextUtils.isEmpty(skuToUp)) {
            String purchaseTokenString = "";

            // Synchronous query that runs on the thread delivering the detail response.
            List<Purchase> localSubsPurchaseList = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
            for (Purchase purchase : localSubsPurchaseList) {
                if (purchase.getSkus().get(0).equalsIgnoreCase(skuToUp)) {
                    purchaseTokenString = purchase.getPurchaseToken();
                    break;
                }
            }
            // Parameters needed to upgrade/downgrade subscription
            // The purchase token of the active subscription
            BillingFlowParams.SubscriptionUpdateParams.Builder subscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder();
            subscriptionUpdateParams.setOldSkuPurchaseToken(purchaseTokenString).setReplaceSkusProrationMode(0);
            billingFlowParams.setSubscriptionUpdateParams(subscriptionUpdateParams.build());
        }

        LogHelper.log("googleAccount " + googleAccount);

        String ObfuscatedAccountId = "";
        // Only an email-shaped account is used, with '@' swapped for '#', so a@b becomes a#b. A
        // non-email or empty account gets the fixed value set below.
        if (ToolUtils.isEmail(googleAccount)) {
            ObfuscatedAccountId = googleAccount.replace('@', '#');
        }
        if (TextUtils.isEmpty(ObfuscatedAccountId)) {
            ObfuscatedAccountId = "000000";
        }

        String orderId = NomOrderInfo.getOrderId();
        long middleappId = IUtils.getMiddleAppid();
        long userid = UserInfo.getUserId();
        long totalFee = NomOrderInfo.getTotalFee();
        String currencyType = NomOrderInfo.getCurrentcyType();
        // Joins order id, app id, user id, total fee and currency with '|'. For example,
        // ORD1|10|20|600|USD is 18 characters.
        String ObfuscatedProfileId = orderId + "|" + middleappId + "|" + userid + "|" + totalFee + "|" + currencyType;

        LogHelper.log("ObfuscatedAccountId " + ObfuscatedAccountId);
        LogHelper.log("ObfuscatedProfileId " + ObfuscatedProfileId);

        billingFlowParams.setObfuscatedAccountId(ObfuscatedAccountId);
        // The profile string is attached only when it is 64 characters or fewer. A longer one is
        // left off and the flow still launches without it.
        if (!TextUtils.isEmpty(ObfuscatedProfileId) && ObfuscatedProfileId.length() <= 64) {
            billingFlowParams.setObfuscatedProfileId(ObfuscatedProfileId);
        }

        return billingFlowParams.build();
    }


    public void endConnection() {
        // Only a ready client is closed. The billingClient reference is kept, so a later
        // connectToBillingServer uses this same object rather than building a new one.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            endConnection = true;
        }
    }

    /**
     * Mutable holder for the one purchase in progress. It is shared by launchBillingFlow, which
     * writes it, and onPurchasesUpdated, which reads it; both report methods reset it.
     */
    static class PurchaseParams {

        private String productId;
        private String oldProductId;
        private int productType = 1;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getOldProductId() {
            return oldProductId;
        }

        public void setOldProductId(String oldProductId) {
            this.oldProductId = oldProductId;
        }

        public int getProductType() {
            return productType;
        }

        public void setProductType(int curSkuType) {
            this.productType = curSkuType;
        }

        /**
         * Resets the ids and sets the type back to 1, the same type value a fresh instance starts
         * with.
         */
        public void clear() {
            this.productId = "";
            this.oldProductId = "";
            this.productType = 1;
        }
    }


}
