/*
 * Drives the anti-addiction flow against the test server: each test fixes the server's clock,
 * hands over a logged-in user with a real-name birthday, then waits for requests and dialogs. The
 * login listener set in startGame logs every callback as a string in game, and caisActions lists
 * the GameStatus requests seen for the current player, so both can be compared with expected
 * sequences. Dialogs are found by fragment tag and closed through their agree button, and
 * heartbeats come due by moving the main looper's clock. The fixed clock is cleared after each
 * test.
 */
package com.netease.nusdk.plugin.cais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.widget.TextView;

import com.callabex.nusdklib.MainActivity;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.account.CurrentUserHolder;
import com.netease.nusdk.account.NEOnlineHelperImpl;
import com.netease.nusdk.helper.NEOnlineCurrentAccount;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.utils.Utils;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.CaisEndpoints;
import stubs.server.StandInServer;
import stubs.server.StandInTest;

/** The anti-addiction check after login, its heartbeat, its dialogs and the pay check. */
public class CaisTest extends StandInTest {
    /**
     * The server's clock is fixed in this zone, so curfew and daily-limit checks see the local
     * hours written in each test.
     */
    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Each entry is the callback's kind and its argument, e.g. "login 12345" or "logout
     * nu_cais_time_out".
     */
    private final List<String> game = new CopyOnWriteArrayList<>();

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        NEOnlineHelper.setLoginListener(activity, new NEOnlineLoginListener() {
            @Override
            public void onLoginSuccess(NEOnlineUser user, Object data) {
                game.add("login " + user.getChannelUserId());
            }

            @Override
            public void onLoginFailed(String message, Object data) {
                game.add("failed " + message + " " + data);
            }

            @Override
            public void onLogout(Object data) {
                game.add("logout " + data);
            }

            @Override
            public void onSwitchAccount(NEOnlineUser user, Object data) {
                game.add("switch " + user.getChannelUserId());
            }
        });
        // Stores true under this meta-data key in the app's own package info, after the activity
        // is set up and before any test logs in.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("com.jalrerex.cais.flag", true);
    }

    @After
    public void systemClock() {
        // Clears the fixed time so the next test runs on the system clock unless it fixes its own.
        CaisEndpoints.setClock(null);
    }

    @Test
    public void adultPassesWithoutCaisRequests() {
        // 23:30 lies inside the curfew that the minor tests meet, yet a 30-year-old logs in with
        // no GameStatus request at all.
        serverTime(LocalDateTime.of(2024, 6, 7, 23, 30));
        NEOnlineUser user = logIn(LocalDate.now().minusYears(30));

        waitFor(() -> game.contains("login " + user.getChannelUserId()));
        assertTrue(caisActions().isEmpty());
    }

    @Test
    public void minorGetsStartGameThenHeartbeats() {
        serverTime(LocalDateTime.of(2024, 6, 7, 15, 0));
        NEOnlineUser user = logIn(LocalDate.now().minusYears(12));

        // heartbeatScheduled turns true only once the first heartbeat's answer has queued the next
        // one, so the clock is advanced from a known state.
        waitFor(() -> caisActions().contains("heartBeat") && heartbeatScheduled());
        assertEquals(List.of("queryCais", "startGame", "heartBeat"), caisActions());
        assertTrue(game.contains("login " + user.getChannelUserId()));

        // Moving the clock 60 s makes the queued heartbeat due, and the worker sends it as the
        // fourth action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> caisActions().size() == 4);
        assertEquals("heartBeat", caisActions().get(3));
    }

    /** A heartbeat still on its way when the game stops schedules no next one on its answer. */
    @Test
    public void heartbeatAnsweredAfterTheGameStopsSchedulesNoOther() throws Exception {
        serverTime(LocalDateTime.of(2024, 6, 7, 15, 0));
        logIn(LocalDate.now().minusYears(12));
        waitFor(() -> caisActions().contains("heartBeat") && heartbeatScheduled());
        // Only this player's heartbeats are held back below, so a worker left over from an earlier
        // test is not blocked.
        final String openId = String.valueOf(CurrentUserHolder.getInstance().currentAccount.getOpenId());
        final CountDownLatch answer = new CountDownLatch(1);
        // Holds the answer to this player's heartbeat until the latch opens, at most 20 s, which
        // keeps the request in flight.
        server.registerHttp("npl.status-service.example", "/GameStatus/heartBeat", request -> {
            try {
                if (openId.equals(request.getHeader("openId"))) {
                    answer.await(20, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return null;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> count(caisActions(), "heartBeat") == 2);

        // The game stops while the second heartbeat is still waiting for its answer; only after
        // that is the answer released.
        controller.pause().stop();
        answer.countDown();
        // Joins each thread whose stack is running HeartBeatTask, up to 20 s apiece, so the late
        // answer has been handled before the check below.
        for (Thread beat : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : beat.getStackTrace()) {
                if (frame.getClassName().equals(HeartBeatTask.class.getName())) {
                    beat.join(20000);
                }
            }
        }
        assertFalse(heartbeatScheduled());
    }

    @Test
    public void curfewAndUsedUpTimeDialogsLogThePlayerOut() {
        // In play before the curfew; back after it starts, the heartbeat brings the curfew dialog.
        serverTime(LocalDateTime.of(2024, 6, 7, 21, 40));
        NEOnlineUser user = logIn(LocalDate.now().minusYears(12));
        waitFor(() -> caisActions().contains("heartBeat") && heartbeatScheduled());
        controller.pause().stop();
        serverTime(LocalDateTime.of(2024, 6, 7, 22, 5));
        // Three minutes pass with the game stopped and no heartbeat is sent, as the count of one
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(1, count(caisActions(), "heartBeat"));
        controller.restart().resume();
        tapBlockButton("NeUserOutTime", "nusdk_cais_user_cais_time_period_content");
        waitFor(() -> game.contains("logout nu_cais_time_out"));

        // The next morning, back after 95 minutes of the day's 90: the used-up dialog.
        game.clear();
        serverTime(LocalDateTime.of(2024, 6, 8, 10, 0));
        logIn(user);
        // Three heartbeats: the one at login, the one after resuming at 22:05 and the one after
        // logging in again at 10:00.
        waitFor(() -> count(caisActions(), "heartBeat") == 3 && heartbeatScheduled());
        controller.pause().stop();
        serverTime(LocalDateTime.of(2024, 6, 8, 11, 35));
        controller.restart().resume();
        tapBlockButton("NeUserInCais", "nusdk_cais_in_cais_content");
        waitFor(() -> game.contains("logout nu_cais_time_out"));
    }

    @Test
    public void minorInCurfewIsRefusedAtLogin() {
        // 23:00 is inside the curfew, so the minor is refused after queryCais and before
        // startGame, and the game gets only the failure and no login.
        serverTime(LocalDateTime.of(2024, 6, 7, 23, 0));
        logIn(LocalDate.now().minusYears(12));

        tapBlockButton("NeUserOutTime", "nusdk_cais_user_cais_time_period_content");
        waitFor(() -> game.contains("failed login failed nu_cais_limited_time"));
        assertEquals(List.of("queryCais"), caisActions());
        assertEquals(1, game.size());
    }

    @Test
    public void minorOverThePurchaseLimitGetsTheTipThenCaisLimited() {
        serverTime(LocalDateTime.of(2024, 6, 7, 15, 0));
        // The platform's login fetches the post-login config, whose pay types allow purchases.
        final List<String> config = new CopyOnWriteArrayList<>();
        SDKConfig.instance().requestPostLoginConfig(activity, new NeInitCallBack() {
            @Override
            public void onInitSuccess() {
                config.add("ok");
            }

            @Override
            public void onInitFail(String msg) {
                config.add(msg);
            }
        });
        // The post-login config is in place before the user logs in and pays.
        waitFor(() -> config.contains("ok"));
        NEOnlineUser user = logIn(LocalDate.now().minusYears(12));
        waitFor(() -> game.contains("login " + user.getChannelUserId()));
        final List<String> pay = new CopyOnWriteArrayList<>();
        // 6000 is the amount passed to charge; the payCheck body checked below carries it as
        // payAmount 60, one hundredth of it.
        NEOnlineHelper.charge(activity, "Gems", 6000, 1, "order-info", "https://game.example/notify",
                new NEOnlinePayResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        pay.add("success " + result);
                    }

                    @Override
                    public void onFailed(String result) {
                        pay.add("failed " + result);
                    }

                    @Override
                    public void onOderNo(String orderNo) {
                        pay.add("order " + orderNo);
                    }
                });

        // An over-limit purchase by a minor shows this tip before any pay result; tapping agree
        // ends the payment as failed with "cais limited".
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("NePayTipsFragment") != null);
        DialogFragment tip = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NePayTipsFragment");
        assertEquals(html("nusdk_cais_pay_tips_pay_content_two"), text(tip, "content"));
        tip.getDialog().findViewById(ResourceUtils.getResourceId(activity, "btn_agree")).performClick();
        assertEquals(List.of("failed cais limited"), pay);
        assertTrue(body(last("payCheck")).contains("\"payAmount\":60"));
    }

    /** The user a channel login hands over, carrying its real-name birthday; then login succeeds. */
    private NEOnlineUser logIn(LocalDate birthday) {
        // A random channel user id and a random UUID string make each test's user new; the extra
        // data is JSON such as {"realBirthday":"yyyy-MM-dd"}, taken from LocalDate's ISO form.
        NEOnlineUser user = new NEOnlineUser(Utils.getAppId(activity), Utils.getChannelId(activity),
                String.valueOf(new Random().nextInt(Integer.MAX_VALUE)), "player", UUID.randomUUID().toString(),
                "", "", "", "", "{\"realBirthday\":\"" + birthday + "\"}", -1, -1, -1000);
        return logIn(user);
    }

    private NEOnlineUser logIn(NEOnlineUser user) {
        // The holder gets the user first, as a channel login leaves it, and then the adapter's
        // success path runs with it.
        CurrentUserHolder.getInstance().user = user;
        NEOnlineHelperImpl.getInstance().onLoginSuccess(user, "LoginSuccess");
        return user;
    }

    /**
     * Waits for the dialog under the tag, checks that its content equals the rendered string
     * resource, taps agree, and idles the main looper so the dismissal runs before asserting that
     * the fragment is gone.
     */
    private void tapBlockButton(String tag, String content) {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertEquals(html(content), text(dialog, "content"));
        dialog.getDialog().findViewById(ResourceUtils.getResourceId(activity, "btn_agree")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    private String text(DialogFragment dialog, String id) {
        return ((TextView) dialog.getDialog().findViewById(ResourceUtils.getResourceId(activity, id)))
                .getText().toString();
    }

    private String html(String name) {
        // Renders the resource's HTML with flags 0, so it can be compared with the plain text the
        // dialog's TextView shows.
        return android.text.Html.fromHtml(ResourceUtils.getString(activity, name), 0).toString();
    }

    private static void serverTime(LocalDateTime time) {
        // Fixes the test endpoints' clock at that local time in China; for example, 22:05 there is
        // 14:05 UTC.
        CaisEndpoints.setClock(Clock.fixed(time.atZone(CHINA).toInstant(), CHINA));
    }

    /**
     * The CAIS requests the server saw for the player now logged in, by action (the worker of an
     * earlier test may still beat for its own player).
     */
    private List<String> caisActions() {
        List<String> actions = new ArrayList<>();
        NEOnlineCurrentAccount account = CurrentUserHolder.getInstance().currentAccount;
        // Keeps requests to the status host whose openId header matches the current account, then
        // strips the prefix, so "/GameStatus/heartBeat" gives "heartBeat".
        for (RecordedRequest r : server.requests()) {
            if (StandInServer.host(r).equals("npl.status-service.example")
                    && String.valueOf(account.getOpenId()).equals(r.getHeader("openId"))) {
                actions.add(StandInServer.path(r).substring("/GameStatus/".length()));
            }
        }
        return actions;
    }

    private RecordedRequest last(String action) {
        // Scans every player's requests and keeps the latest match, or null when none came.
        RecordedRequest found = null;
        for (RecordedRequest r : server.requests()) {
            if (StandInServer.path(r).equals("/GameStatus/" + action)) {
                found = r;
            }
        }
        return found;
    }

    private static String body(RecordedRequest r) {
        // Reads a clone, so the recorded body buffer is left unread for later calls.
        return r.getBody().clone().readUtf8();
    }

    private static int count(List<String> list, String item) {
        int n = 0;
        for (String s : list) {
            n += s.equals(item) ? 1 : 0;
        }
        return n;
    }

    /** True once the worker's looper holds the next heartbeat, i.e. the last one was answered. */
    private static boolean heartbeatScheduled() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The worker thread is found by its name; a next task time of zero means nothing is
            // queued on its looper.
            if (looper.getThread().getName().equals("com.netease.nusdk.plugin.cais.NeCaisWorker")
                    && !shadowOf(looper).getNextScheduledTaskTime().equals(Duration.ZERO)) {
                return true;
            }
        }
        return false;
    }
}
