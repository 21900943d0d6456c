package com.netease.npsdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.netease.datatracking.DTSDK;
import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.server.StandInTest;

/**
 * The SDK's own flows leave events with DTSDK, which uploads them to the stats server.
 */
public class TrackingEventsTest extends StandInTest {

    private static final String STATS_HOST = "stats-sdk.example";

    private Activity game;

    /** The game closes, as Android ends its activity. */
    @After
    public void closeGame() {
        BillingClient.setPaidForTests(false);
        if (game != null) {
            NPSDKHelper.onDestroy(game);
        }
    }

    /**
     * A guest logs in and pays, the store declining: the login, the pay call and the Google Play
     * failure reach the stats server, each marked with the player.
     */
    @Test
    public void loginAndPayEventsReachTheStatsServer() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        init(game);
        long userId = loginAsGuest(game);
        BillingClient.setPaidForTests(false);

        NPPayInfo payInfo = new NPPayInfo();
        payInfo.setProductName("60 Gems");
        payInfo.setProductId("gem_60");
        payInfo.setMoney(99);
        payInfo.setCurrentcyType("USD");
        payInfo.setOrderId("NU" + userId);
        final AtomicReference<String> paid = new AtomicReference<>();
        NPSDKHelper.pay(game, payInfo, new NPPayListener() {
            @Override
            public void paySuccess(String orderId) {
                paid.set("success");
            }

            @Override
            public void payFail(int code, String msg) {
                paid.set("fail " + code);
            }
        });
        DialogFragment chooser = dialog(game, "NePayFragment");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        chooser.getView().findViewById(ResourceUtils.getResourceId(game, "ok")).performClick();
        idleUntil(() -> paid.get() != null);
        assertTrue(paid.get(), paid.get().startsWith("fail"));

        // DTSDK uploads what it holds, a batch at a time, when the game goes to the background.
        idleUntil(() -> {
            DTSDK.getInstance().flush();
            idleEventThread();
            return received(userId, "_np_pay_google_false");
        });

        assertTrue(received(userId, "_np_login_true"));
        assertTrue(received(userId, "_np_pay"));
        assertTrue(received(userId, "_np_pay_google_false"));
    }

    /** Whether the stats server holds this player's event of this name. */
    private boolean received(long userId, String name) {
        for (JSONObject event : server.events(STATS_HOST)) {
            JSONObject biz = event.optJSONObject("biz");
            if (name.equals(event.optString("event")) && biz != null && biz.optLong("openid") == userId) {
                return true;
            }
        }
        return false;
    }

    private static void init(Activity activity) {
        final AtomicReference<String> init = new AtomicReference<>();
        NPSDKHelper.init(activity, new NeInitCallBack() {
            @Override
            public void onInitSuccess() {
                init.set("success");
            }

            @Override
            public void onInitFail(String msg) {
                init.set("fail " + msg);
            }
        });
        idleUntil(() -> init.get() != null);
        assertEquals("success", init.get());
    }

    /**
     * A new guest logs in with the login the guest button of the login screen makes, and agrees
     * to the terms the SDK shows a new player. Returns the player's user id.
     */
    private static long loginAsGuest(Activity activity) {
        final AtomicReference<NPUserInfo> user = new AtomicReference<>();
        NPUserCenter.instance().setLoginListener(new NPLoginListener() {
            @Override
            public void loginSuccess(NPUserInfo userInfo) {
                user.set(userInfo);
            }

            @Override
            public void loginFail(String msg) {
            }

            @Override
            public void logoutSuccess(int code, String msg) {
            }

            @Override
            public void changeAccount(NPUserInfo userInfo) {
            }

            @Override
            public void loginUiClose() {
            }
        });
        WelsalixLoginUtils.getInstance().onLogin(activity, "", "", 5);
        String terms = "com.netease.npsdk.sh.protocol.NewUserProtocolSureFragment";
        idleUntil(() -> activity.getFragmentManager().findFragmentByTag(terms) != null || user.get() != null);
        Fragment dialog = activity.getFragmentManager().findFragmentByTag(terms);
        if (dialog != null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            dialog.getView().findViewById(ResourceUtils.getResourceId(activity, "confirm")).performClick();
        }
        idleUntil(() -> user.get() != null);
        assertNotNull("guest login", user.get());
        return user.get().user_id;
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        idleUntil(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    /** Runs what is posted to DTSDK's database thread, which stores and uploads the events. */
    private static void idleEventThread() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("dt_sdk_db".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    private static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
