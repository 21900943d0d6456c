package com.netease.nusdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.callabex.nusdklib.MainActivity;
import com.netease.npsdk.common.CommonJSAPI;
import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayInterface;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.PayWebViewActivity;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ProtocolException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.PayEndpoints;
import stubs.server.StandInServer;
import stubs.server.StandInTest;

/**
 * Pay, charge and purchase as the game's C# scripts call them through the Unity bridge, from the
 * order to the result the engine receives. The region's pay types (Google Play and MyCard) come
 * from the stand-in server's post-login config, so every payment passes the chooser.
 */
public class NEUnityAdapterPayTest extends StandInTest {

    private static final String GAME = "SDKManager";
    private static final String PAY_RESULT = "OnPayResult";
    private static final String NOTIFY_URL = "https://game.example/pay/notify";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startGame() {
        // The bridge's handler stays bound to the first activity it is given; this test's is new.
        NEUnityAdapter.initHandle = null;
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        BillingClient.setPaidForTests(false);
    }

    @After
    public void closeGame() {
        BillingClient.setPaidForTests(false);
        PayEndpoints.setVerifyDownForTests(false);
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The store answers unpaid: the purchase ends cancelled and the game hears the failure. */
    @Test
    public void purchaseWithTheStoreUnpaidGivesTheGameTheFailure() throws Exception {
        start();
        logIn();
        NEUnityAdapter.purchase(activity, GAME, 99, "gem_60", "USD", "60 Gems", 1, "level-3", NOTIFY_URL, PAY_RESULT);

        tap(chooser(), "ok");
        List<JSONObject> results = payResults(2);
        assertEquals("2", results.get(0).getString("result"));
        assertTrue(results.get(0).getString("data").startsWith("NU"));
        assertEquals("1", results.get(1).getString("result"));
        assertEquals("pay failed. errorcode = -1. error message = ", results.get(1).getString("data"));
        assertEquals(0, chunkRequests(NPSdkProtocol.GOOGLEPAY_VERIFY_REQ));
    }

    /** Set paid, the store's purchase is verified by the pay server, then consumed. */
    @Test
    public void purchasePaidIsVerifiedAndConsumed() throws Exception {
        start();
        logIn();
        BillingClient.setPaidForTests(true);
        NEUnityAdapter.purchase(activity, GAME, 490, "gem_330", "USD", "330 Gems", 1, "level-3", NOTIFY_URL, PAY_RESULT);

        tap(chooser(), "ok");
        List<JSONObject> results = payResults(2);
        assertEquals("2", results.get(0).getString("result"));
        assertEquals("0", results.get(1).getString("result"));
        assertEquals(1, chunkRequests(NPSdkProtocol.GOOGLEPAY_VERIFY_REQ));
        idleUntil("purchase consumed", () -> ownedInApp().isEmpty());
    }

    /** charge and the 7-argument pay each make an order for count × price and open the chooser. */
    @Test
    public void chargeAndPayMakeOrdersAndOpenTheChooser() throws Exception {
        start();
        logIn();
        NEUnityAdapter.charge(activity, GAME, "Gold pack", 600, 2, "level-3", NOTIFY_URL, PAY_RESULT);
        DialogFragment chooser = chooser();
        assertEquals("12.00", text(chooser, "pay_amount"));
        assertEquals("Gold pack", text(chooser, "product_name"));
        tap(chooser, "cancle");
        List<JSONObject> results = payResults(2);
        assertEquals("2", results.get(0).getString("result"));
        assertEquals("pay failed. errorcode = 2. error message = pay canceled.", results.get(1).getString("data"));

        NEUnityAdapter.pay(activity, GAME, 300, "Silver pack", 3, "level-4", NOTIFY_URL, PAY_RESULT);
        chooser = chooser();
        assertEquals("9.00", text(chooser, "pay_amount"));
        assertEquals("Silver pack", text(chooser, "product_name"));
        tap(chooser, "cancle");
        results = payResults(4);
        assertEquals("2", results.get(2).getString("result"));
        assertFalse(results.get(0).getString("data").equals(results.get(2).getString("data")));
        assertEquals("1", results.get(3).getString("result"));
    }

    /** With no pay-extend provider, purchaseExtend is paid as a purchase of the same product. */
    @Test
    public void purchaseExtendFallsBackToPay() throws Exception {
        start();
        logIn();
        NEUnityAdapter.purchaseExtend(activity, GAME, 490, "gem_330", "USD", "330 Gems", 1, "level-3", NOTIFY_URL,
                "remain", PAY_RESULT);

        DialogFragment chooser = chooser();
        assertEquals("330 Gems", text(chooser, "product_name"));
        assertEquals("4.90", text(chooser, "pay_amount"));
        assertEquals("USD", text(chooser, "pay_title"));
        assertEquals("2", payResults(1).get(0).getString("result"));
    }

    /** The chooser lists the region's two pay types; a tapped row becomes the one paid with. */
    @Test
    public void chooserListsTwoPayTypesAndPaysWithTheTappedOne() throws Exception {
        start();
        logIn();
        NEUnityAdapter.purchase(activity, GAME, 99, "gem_60", "USD", "60 Gems", 1, "level-3", NOTIFY_URL, PAY_RESULT);

        DialogFragment chooser = chooser();
        LinearLayout rows = (LinearLayout) view(chooser, "sdk_pay_button");
        assertEquals(2, rows.getChildCount());
        assertEquals("Google Play", rowName(rows.getChildAt(0)));
        assertEquals("MyCard", rowName(rows.getChildAt(1)));
        rows.getChildAt(1).performClick();
        tap(chooser, "ok");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2048, started.getIntExtra("pay_type", 0));
        assertEquals(0, chunkRequests(NPSdkProtocol.GOOGLEPAY_VERIFY_REQ));
    }

    /** MyCard: the pay server opens a trade, whose page takes no payment and tells the JS bridge so. */
    @Test
    public void myCardWebPayIsFinishedThroughTheJsBridge() throws Exception {
        start();
        logIn();
        NEUnityAdapter.charge(activity, GAME, "Gold pack", 600, 2, "level-3", NOTIFY_URL, PAY_RESULT);
        PayWebViewActivity page = openMyCard().get();
        WebView web = page.findViewById(ResourceUtils.getResourceId(page, "ne_sh_webview"));
        idleUntil("MyCard page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://web.pay-server.example/mycard/pay?trade="));

        // The web view runs the page's script, which calls the bridge from its own thread.
        Matcher call = Pattern.compile("btjsapi\\.finishGashView\\((\\d+)\\)").matcher(fetch(url));
        assertTrue(call.find());
        final CommonJSAPI bridge = (CommonJSAPI) shadowOf(web).getJavascriptInterface("btjsapi");
        final int status = Integer.parseInt(call.group(1));
        Thread script = new Thread(() -> bridge.finishGashView(status));
        script.start();
        script.join(5000);

        List<JSONObject> results = payResults(2);
        assertEquals(1, status);
        assertEquals("pay failed. errorcode = 3. error message = 支付失败", results.get(1).getString("data"));
        idleUntil("pay page closed", page::isFinishing);
    }

    /** A player in Japan with no birthday on record gives it, and the pay check passes on. */
    @Test
    public void ageSelectThenConfirmThenPayCheckAgain() throws Exception {
        start("JP");
        logIn();
        NEUnityAdapter.purchase(activity, GAME, 99, "gem_60", "JPY", "60 Gems", 1, "level-3", NOTIFY_URL, PAY_RESULT);

        DialogFragment age = dialog("NePayAgeSelectFragment");
        assertEquals("1995", text(age, "year_number"));
        tap(age, "confirm");
        DialogFragment confirm = dialog("NePayAgeConfirmFragment");
        assertEquals("1995-01", text(confirm, "birthday"));
        tap(confirm, "ok");

        assertNotNull(chooser());
        assertEquals(1, chunkRequests(NPSdkProtocol.UPDATE_OPENINFO_REQ));
        assertEquals(2, chunkRequests(NPSdkProtocol.PAY_CHECK_REQ));
    }

    /** A player under 16 who picks a birthday over the monthly limit sees the limit and fails. */
    @Test
    public void ageLimitTipEndsInFailure() throws Exception {
        start("JP");
        logIn();
        NEUnityAdapter.purchase(activity, GAME, 600000, "gem_330", "JPY", "330 Gems", 1, "level-3", NOTIFY_URL,
                PAY_RESULT);

        DialogFragment age = dialog("NePayAgeSelectFragment");
        tap(age, "year_layout");
        pickDate(LocalDate.now().getYear() - 10, Calendar.JUNE);
        assertEquals("06", text(age, "month_number"));
        tap(age, "confirm");
        tap(dialog("NePayAgeConfirmFragment"), "ok");

        DialogFragment limit = dialog("NePayAgeLimitFragment");
        assertEquals("Players under 16 may spend up to 5000 yen a month. This purchase would go over that limit.",
                text(limit, "tip_msg"));
        tap(limit, "confirm");
        List<JSONObject> results = payResults(2);
        assertEquals("1", results.get(1).getString("result"));
        assertEquals("pay failed. errorcode = 3. error message = pay failed.", results.get(1).getString("data"));
    }

    /** After the game logs the player out, a purchase shows the log-in toast and pays nothing. */
    @Test
    public void loggedOutPurchaseShowsTheToastAndPaysNothing() throws Exception {
        start();
        logIn();
        NEUnityAdapter.logout(activity, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(IUtils.getLoginFlag());

        NEUnityAdapter.purchase(activity, GAME, 99, "gem_60", "USD", "60 Gems", 1, "level-3", NOTIFY_URL, PAY_RESULT);
        idleUntil("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(ResourceUtils.getString(activity, "np_u_user_notlogin_toastmsg"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, chunkRequests(NPSdkProtocol.PAY_CHECK_REQ));
        assertNull(activity.getFragmentManager().findFragmentByTag("NePayFragment"));
    }

    /** Before the post-login config brings pay types, a payment fails at once with code 3. */
    @Test
    public void noConfiguredPayTypeFails() throws Exception {
        start();
        final AtomicReference<String> failure = new AtomicReference<>();
        NPSDKHelper.pay(activity, payInfo(), new NPPayListener() {
            @Override
            public void paySuccess(String orderId) {
                failure.set("success " + orderId);
            }

            @Override
            public void payFail(int code, String msg) {
                failure.set(code + " " + msg);
            }
        });

        assertEquals("3 pay failed", failure.get());
        assertEquals(ResourceUtils.getString(activity, "np_a_pay_noconfig_errormsg"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, chunkRequests(NPSdkProtocol.PAY_CHECK_REQ));
    }

    /** queryProductDetails reaches the store through callCommonApi; the game gets the details. */
    @Test
    public void queryProductDetailsThroughCallCommonApi() throws Exception {
        start();
        NEUnityAdapter.callCommonApi(activity, "queryProductDetails", "{\"ids\":[\"gem_60\",\"gem_330\"],\"type\":1}",
                GAME, "OnCommonApi");

        String[] message = waitForMessage("OnCommonApi");
        JSONObject reply = new JSONObject(message[2]);
        assertEquals("queryProductDetails", reply.getString("apiName"));
        assertEquals(0, reply.getJSONObject("callbackMap").getInt("code"));
        JSONArray products = new JSONArray(reply.getJSONObject("callbackMap").getString("data"));
        assertEquals(2, products.length());
        assertEquals("gem_60", products.getJSONObject(0).getString("productId"));
        assertEquals("$0.99", products.getJSONObject(0).getString("price"));
        assertEquals("USD", products.getJSONObject(0).getString("currency"));
        assertEquals("gem_330", products.getJSONObject(1).getString("productId"));
    }

    /**
     * A paid purchase the pay server could not verify stays with the store; when the game comes
     * back to the front with the player logged in, it is verified and consumed.
     */
    @Test
    public void unconsumedPurchaseIsRestoredOnStart() throws Exception {
        start();
        logIn();
        BillingClient.setPaidForTests(true);
        PayEndpoints.setVerifyDownForTests(true);
        NEUnityAdapter.purchase(activity, GAME, 99, "gem_60", "USD", "60 Gems", 1, "level-3", NOTIFY_URL, PAY_RESULT);
        tap(chooser(), "ok");
        assertEquals("1", payResults(2).get(1).getString("result"));
        assertEquals(1, ownedInApp().size());

        PayEndpoints.setVerifyDownForTests(false);
        // The player leaves the game and comes back: Android restarts, starts and resumes it.
        controller.pause().stop().restart().resume();
        idleUntil("purchase restored", () -> ownedInApp().isEmpty());
        assertEquals(2, chunkRequests(NPSdkProtocol.GOOGLEPAY_VERIFY_REQ));
    }

    /** A currency that is no ISO code is refused by the order server, and the game hears why. */
    @Test
    public void orderWithABadCurrencyFails() throws Exception {
        start();
        logIn();
        NEUnityAdapter.purchase(activity, GAME, 99, "gem_60", "usd", "60 Gems", 1, "level-3", NOTIFY_URL, PAY_RESULT);

        List<JSONObject> results = payResults(1);
        assertEquals("1", results.get(0).getString("result"));
        assertEquals("货币类型不合法", results.get(0).getString("data"));
        assertNull(activity.getFragmentManager().findFragmentByTag("NePayFragment"));
    }

    /** Closing the MyCard page reports the failure once, not again when the page is destroyed. */
    @Test
    public void closingThePayPageFailsOnce() throws Exception {
        start();
        logIn();
        NEUnityAdapter.charge(activity, GAME, "Gold pack", 600, 2, "level-3", NOTIFY_URL, PAY_RESULT);
        ActivityController<PayWebViewActivity> page = openMyCard();
        tap(page.get().findViewById(ResourceUtils.getResourceId(page.get(), "bt_close")));
        assertTrue(page.get().isFinishing());
        // Android destroys a finished activity.
        page.pause().stop().destroy();

        List<JSONObject> results = payResults(2);
        assertEquals("pay failed. errorcode = 3. error message = webview is closed", results.get(1).getString("data"));
        idle(300);
        assertEquals(2, payResults(2).size());
    }

    /** Server pay types whose pay managers are not in the build fail instead of throwing. */
    @Test
    public void payTypeWithoutItsManagerFails() throws Exception {
        start();
        final AtomicReference<String> failure = new AtomicReference<>();
        NPPayInterface.instance().pay(activity, 4096, new NPPayListener() {
            @Override
            public void paySuccess(String orderId) {
                failure.set("success");
            }

            @Override
            public void payFail(int code, String msg) {
                failure.set(code + " " + msg);
            }
        });
        assertEquals("3 pay type not supported", failure.get());
        assertEquals("", NPSDKHelper.getCurrency());
    }

    // ---- the game's start, the player, and what comes back ----

    private void start() {
        start(null);
    }

    /** Starts the game as Android does; a region stored by an earlier run is kept on the device. */
    private void start(String storedRegion) {
        if (storedRegion != null) {
            AccountUtil.setRegion(RuntimeEnvironment.getApplication(), storedRegion);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The platform SDK's init ends by binding its float-view service, once the region config
        // has come.
        idleUntil("init", () -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    /**
     * Leaves the player logged in as the login code does until the login endpoints answer: the
     * account in UserInfo and the login flag (LoginApi, WelsalixLoginUtils.callbackToLoginSuccess),
     * the post-login config from the server (RequestLoginConfigChain), and the channel's user
     * (UserManagerImpl's loginSuccess).
     */
    private void logIn() {
        long userId = 100000000L + new Random().nextInt(900000000);
        String token = "session-" + Long.toHexString(new Random().nextLong());
        UserInfo.setUserId(userId);
        UserInfo.setUserName("player" + userId);
        UserInfo.setSessionId(token);
        IUtils.setLoginFlag(true);
        final AtomicReference<String> config = new AtomicReference<>();
        SDKConfig.instance().requestPostLoginConfig(activity, new NeInitCallBack() {
            @Override
            public void onInitSuccess() {
                config.set("ok");
            }

            @Override
            public void onInitFail(String msg) {
                config.set(msg);
            }
        });
        idleUntil("post-login config", () -> config.get() != null);
        assertEquals("ok", config.get());
        INEOnlineUserHoloder.createUser(activity, String.valueOf(userId), UserInfo.getUserName(), token);
    }

    private ActivityController<PayWebViewActivity> openMyCard() {
        DialogFragment chooser = chooser();
        ((LinearLayout) view(chooser, "sdk_pay_button")).getChildAt(1).performClick();
        tap(chooser, "ok");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<PayWebViewActivity> page = Robolectric.buildActivity(PayWebViewActivity.class, intent).setup();
        idleUntil("MyCard trade", () -> chunkRequests(NPSdkProtocol.MYCARD_PAY_REQ) == 1);
        return page;
    }

    private static NPPayInfo payInfo() {
        NPPayInfo info = new NPPayInfo();
        info.setProductName("60 Gems");
        info.setMoney(99);
        info.setOrderId("NU0");
        info.setProductId("gem_60");
        info.setCurrentcyType("USD");
        return info;
    }

    private DialogFragment chooser() {
        return dialog("NePayFragment");
    }

    private DialogFragment dialog(final String tag) {
        idleUntil(tag, () -> {
            DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static View view(DialogFragment fragment, String id) {
        return fragment.getView().findViewById(ResourceUtils.getResourceId(fragment.getActivity(), id));
    }

    private static String text(DialogFragment fragment, String id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    private static void tap(DialogFragment fragment, String id) {
        tap(view(fragment, id));
    }

    /** The channel name of a chooser row: the text beside the channel's icon. */
    private static String rowName(View row) {
        ViewGroup left = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        return ((TextView) left.getChildAt(1)).getText().toString();
    }

    /** Turns the date picker's wheels to this year and month, then taps its confirm button. */
    private static void pickDate(int year, int month) {
        Dialog picker = ShadowDialog.getLatestDialog();
        DatePicker date = find(picker.getWindow().getDecorView(), DatePicker.class, null);
        date.updateDate(year, month, 1);
        find(picker.getWindow().getDecorView(), Button.class, "OK").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first count pay results the engine received, waiting for them. */
    private static List<JSONObject> payResults(final int count) throws Exception {
        idleUntil(count + " pay results", () -> payMessages().size() >= count);
        List<JSONObject> results = new ArrayList<>();
        for (String[] message : payMessages()) {
            assertEquals(GAME, message[0]);
            results.add(new JSONObject(message[2]));
        }
        return results;
    }

    private static List<String[]> payMessages() {
        List<String[]> list = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                if (PAY_RESULT.equals(message[1])) {
                    list.add(message);
                }
            }
        }
        return list;
    }

    private static String[] waitForMessage(final String method) {
        final AtomicReference<String[]> found = new AtomicReference<>();
        idleUntil(method, () -> {
            synchronized (UnityPlayer.messages) {
                for (String[] message : UnityPlayer.messages) {
                    if (method.equals(message[1])) {
                        found.set(message);
                    }
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The in-app purchases the store holds unconsumed, as a client of the store sees them. */
    private List<Purchase> ownedInApp() {
        BillingClient store = BillingClient.newBuilder(activity).setListener((result, purchases) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return store.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    /** The requests to the pay service that carried a chunk of this id. */
    private int chunkRequests(final int id) {
        int count = 0;
        for (RecordedRequest request : server.requests()) {
            if (!StandInServer.path(request).equals("/payserver/fs/service")) {
                continue;
            }
            ProtocolParser parser = new ProtocolParser();
            parser.addChunkParser(id, new ChunkParser() {
                @Override
                public Chunk parse(byte[] contents, int offset, int length) {
                    return new Chunk(id);
                }
            });
            try {
                if (parser.parse(request.getBody().clone().readByteArray()).get(id) != null) {
                    count++;
                }
            } catch (ProtocolException e) {
                fail("bad packet: " + e);
            }
        }
        return count;
    }

    private static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(10);
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
