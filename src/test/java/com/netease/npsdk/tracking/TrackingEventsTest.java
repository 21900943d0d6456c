package com.netease.npsdk.tracking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.netease.datatracking.DTSDK;
import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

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
        initPlatform(game);
        long userId = guestLogin(game);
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

    /** Runs what is posted to DTSDK's database thread, which stores and uploads the events. */
    private static void idleEventThread() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("dt_sdk_db".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }
}
