package com.netease.nusdk.npsdk.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.android.billingclient.api.BillingClient;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.login.WelsalixLoginUtils;
import com.netease.npsdk.sh.profile.bind.NeBindAccountActivity;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.account.NEOnlineHelperImpl;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlinePayResultListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.StandInServer;
import stubs.server.StandInTest;

/**
 * The platform SDK's calls the aggregator reaches through Extend: the game calls
 * NEOnlineHelper.callCommonApi, setData and getData, and the answer comes back to the game.
 */
public class ExtendTest extends StandInTest {

    private static final String TERMS = "com.netease.npsdk.sh.protocol.NewUserProtocolSureFragment";

    private Activity game;

    /** The SDK's settings outlive a test in its statics; later tests start with the defaults. */
    @After
    public void defaultSettings() {
        if (game != null) {
            NEOnlineHelper.setData(game, "setEnvironment", "FORMAL");
            NPConst.init();
            NEOnlineHelper.setData(game, "setLanguage", "en");
            NEOnlineHelper.setData(game, "setDebug", "false");
            // The game closes, as Android ends its activity.
            NPSDKHelper.onDestroy(game);
        }
        BillingClient.setPaidForTests(false);
    }

    // ---- callCommonApi ----

    /**
     * The channel logs its player in and hands the SDK the player's account: after the terms the
     * SDK shows a new player, the game hears the login succeed, and the token is kept for the next
     * start.
     */
    @Test
    public void customerLoginResultLogsTheChannelsPlayerIn() throws Exception {
        Activity activity = startedGame();
        long userId = 200000000L + new Random().nextInt(100000000);
        JSONObject player = new JSONObject()
                .put("userId", userId)
                .put("sessionId", "channel-" + Long.toHexString(new Random().nextLong()))
                .put("nickName", "Channel player")
                .put("account", "channel-" + userId)
                .put("country", "US");
        List<String> responses = new ArrayList<>();

        NEOnlineHelper.callCommonApi(activity, "customerLoginResult", player.toString(), recorder(responses));
        agreeToTerms(activity);
        idleUntil(() -> !responses.isEmpty());

        assertEquals("[0 customerLoginResult loginSuccess]", responses.toString());
        assertTrue(NPSDKHelper.hasCustomLoginToken(activity));
        assertEquals(userId, lastBaseInfoUserId());
    }

    /** An account the SDK cannot read fails the login, and the player stays logged out. */
    @Test
    public void customerLoginResultWithAnUnreadableAccountFails() {
        Activity activity = startedGame();
        List<String> responses = new ArrayList<>();

        NEOnlineHelper.callCommonApi(activity, "customerLoginResult", "{userId:", recorder(responses));
        idleUntil(() -> !responses.isEmpty());

        assertEquals("[1 customerLoginResult loginFail]", responses.toString());
        assertFalse(IUtils.getLoginFlag());
        assertFalse(NPSDKHelper.hasCustomLoginToken(activity));
    }

    /**
     * A guest asks to bind: the server finds no account of the SDK's own, so the bind screen opens.
     * Binding Facebook there reaches the game's bind listener, the bind status then shows
     * Facebook bound, and leaving the screen ends the bind call.
     */
    @Test
    public void bindAccountOpensTheBindScreenAndTheBindReachesTheGame() throws Exception {
        // A Facebook user of this test's own: the server keeps each bind for the whole run.
        LoginManager.newUserForTests();
        Activity activity = startedGame();
        loginAsGuest(activity);
        List<String> status = new ArrayList<>();
        List<String> bind = new ArrayList<>();
        NEOnlineHelper.callCommonApi(activity, "setBindListener", "", recorder(status));

        NEOnlineHelper.callCommonApi(activity, "BindAccount", "", recorder(bind));
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("bind screen", started);
        assertEquals(NeBindAccountActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<NeBindAccountActivity> screen = Robolectric.buildActivity(NeBindAccountActivity.class, started).setup();
        GridView list = screen.get().findViewById(ResourceUtils.getResourceId(screen.get(), "bind_list"));
        idleUntil(() -> list.getAdapter().getCount() > 0);
        tap(row(list, 8));
        Intent facebook = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        shadowOf(screen.get()).receiveResult(facebook, Activity.RESULT_OK, facebook);
        idleUntil(() -> !status.isEmpty());
        assertEquals("[0 setBindListener facebook]", status.toString());

        List<String> bound = new ArrayList<>();
        NEOnlineHelper.callCommonApi(activity, "getBindStatus", "", recorder(bound));
        idleUntil(() -> !bound.isEmpty());
        assertTrue(bound.get(0), bound.get(0).startsWith("0 getBindStatus "));
        JSONObject statuses = new JSONObject(bound.get(0).substring("0 getBindStatus ".length()));
        assertEquals("1", statuses.getString("8"));
        assertEquals("0", statuses.getString("9"));

        assertTrue(bind.isEmpty());
        tap(screen.get().findViewById(ResourceUtils.getResourceId(screen.get(), "back")));
        assertEquals("[1 BindAccount bind_failure]", bind.toString());
        assertTrue(screen.get().isFinishing());
    }

    // ---- setData and getData ----

    /** submitEvent goes to the tracker the event names: Facebook's app events log it. */
    @Test
    public void submitEventIsLoggedByFacebookAppEvents() throws Exception {
        Activity activity = startedGame();
        int logged = AppEventsLogger.loggedEvents.size();
        JSONObject event = new JSONObject()
                .put("target", "facebook")
                .put("eventName", "fb_mobile_level_achieved")
                .put("valueToSum", "3")
                .put("parameters", new JSONObject().put("fb_level", 3));

        NEOnlineHelper.setData(activity, "submitEvent", event.toString());

        assertEquals(logged + 1, AppEventsLogger.loggedEvents.size());
        Object[] last = AppEventsLogger.loggedEvents.get(logged);
        assertEquals("fb_mobile_level_achieved", last[0]);
        assertEquals(3.0, (Double) last[1], 0);
        assertEquals("3", ((Bundle) last[2]).getString("fb_level"));
    }

    /** setDebug turns the SDK's own log lines on and off. */
    @Test
    public void setDebugTurnsTheSdkLogOnAndOff() {
        Activity activity = startedGame();

        NEOnlineHelper.setData(activity, "setDebug", "true");
        NEOnlineHelper.setData(activity, "setLanguage", "en");
        assertEquals(1, sdkLogLines("setLanguage"));

        NEOnlineHelper.setData(activity, "setDebug", "false");
        NEOnlineHelper.setData(activity, "setLanguage", "en");
        assertEquals(1, sdkLogLines("setLanguage"));
    }

    /** After setEnvironment QA the SDK's next start talks to the QA servers and pages. */
    @Test
    public void setEnvironmentPointsTheSdkAtThoseServers() {
        Activity activity = startedGame();

        NEOnlineHelper.setData(activity, "setEnvironment", "QA");
        server.reset();
        initPlatform(activity);

        assertTrue(NPConst.BIND_URL.startsWith("http://qa.web.pay-server.example/"));
        assertFalse(server.requests().isEmpty());
        for (RecordedRequest request : server.requests()) {
            if (StandInServer.path(request).startsWith("/payserver/")) {
                assertEquals("qa.api.pay-server.example", StandInServer.host(request));
            }
        }
    }

    /** The channel's callback address is the one the order carries to the pay server. */
    @Test
    public void setChannelCallbackUrlIsTheOrdersCallbackAddress() throws Exception {
        Activity activity = startedGame();
        loginAsGuest(activity);
        String notify = "https://channel.example/notify/" + Long.toHexString(new Random().nextLong());
        NEOnlineHelper.setData(activity, "setChannelCallbackURL", notify);
        BillingClient.setPaidForTests(true);
        List<String> results = new ArrayList<>();

        NEOnlineHelper.pay(activity, 99, "60 Gems", "gem_60", "USD", 1, "level-3", "", new NEOnlinePayResultListener() {
            @Override
            public void onSuccess(String result) {
                results.add("success");
            }

            @Override
            public void onFailed(String result) {
                results.add("failed " + result);
            }

            @Override
            public void onOderNo(String orderNo) {
            }
        });
        DialogFragment chooser = dialog(activity, "NePayFragment");
        tap(chooser.getView().findViewById(ResourceUtils.getResourceId(activity, "ok")));
        idleUntil(() -> !results.isEmpty());

        assertEquals("[success]", results.toString());
        assertEquals(notify, lastOrderCallbackUrl());
    }

    /** setLanguage switches the screens the SDK shows next and the language code its requests carry. */
    @Test
    public void setLanguageSwitchesTheSdksScreens() {
        Activity activity = startedGame();

        NEOnlineHelper.setData(activity, "setLanguage", "ja");
        waitOutLoginWindow();
        NEOnlineHelper.setData(activity, "showLoginView", "");

        Fragment screen = loginScreen(activity);
        assertEquals("ja", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("ja", NPConst.LANG);
    }

    /** showLoginView opens the login screen of the region's style, showTakeoverView the takeover screen. */
    @Test
    public void showLoginViewAndShowTakeoverViewOpenTheirScreens() {
        Activity activity = startedGame();

        waitOutLoginWindow();
        NEOnlineHelper.setData(activity, "showLoginView", "");
        assertEquals("NeWelsalixLoginFragment", loginScreen(activity).getClass().getSimpleName());

        waitOutLoginWindow();
        NEOnlineHelper.setData(activity, "showTakeoverView", "");
        idleUntil(() -> fragment(activity, "NeTakeOverLoginFragment") != null);
        assertNotNull(fragment(activity, "NeTakeOverLoginFragment"));
    }

    /** cleanRegion forgets the region: the next start is placed by its country again. */
    @Test
    public void cleanRegionMakesTheNextStartAskForARegion() {
        AccountUtil.setRegion(org.robolectric.RuntimeEnvironment.getApplication(), "JP");
        Activity activity = startedGame();
        assertEquals("JP", NEOnlineHelper.getData(activity, "getRegion", ""));

        NEOnlineHelper.setData(activity, "cleanRegion", "");
        assertEquals("", AccountUtil.getRegion(activity));

        initPlatform(activity);
        assertEquals("NA", NEOnlineHelper.getData(activity, "getRegion", ""));
    }

    // ---- the game's part ----

    /** The game's activity with the platform SDK started on it, as ActivityStubImpl starts it. */
    private Activity startedGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        initPlatform(game);
        return game;
    }

    /**
     * A new guest logs in with the login the guest button of the login screen makes, and agrees to
     * the terms the SDK shows a new player. The result goes to the aggregator's login listener, as
     * NEOnlineHelper.login has NPSDKHelper.login set it, so the aggregator holds its player too.
     */
    private static void loginAsGuest(Activity activity) {
        UserManagerImpl users = (UserManagerImpl) NEOnlineHelperImpl.getInstance().getAdapterFactory(activity).userManager();
        users.setActivity(activity);
        NPUserCenter.instance().setLoginListener(users.getNpLoginListener());
        WelsalixLoginUtils.getInstance().onLogin(activity, "", "", 5);
        agreeToTerms(activity);
        idleUntil(() -> IUtils.getLoginFlag() && users.getUser() != null
                && users.getUser().getChannelUserId().equals(String.valueOf(UserInfo.getUserId())));
        assertTrue("guest login", IUtils.getLoginFlag());
        assertEquals(String.valueOf(UserInfo.getUserId()), users.getUser().getChannelUserId());
    }

    /** The player agrees to the terms the SDK shows a new player. */
    private static void agreeToTerms(Activity activity) {
        idleUntil(() -> activity.getFragmentManager().findFragmentByTag(TERMS) != null);
        Fragment terms = activity.getFragmentManager().findFragmentByTag(TERMS);
        assertNotNull("terms", terms);
        tap(terms.getView().findViewById(ResourceUtils.getResourceId(activity, "confirm")));
    }

    private static NECommonApiListener recorder(final List<String> responses) {
        return new NECommonApiListener() {
            @Override
            public void onResponse(int code, String apiName, String data) {
                responses.add(code + " " + apiName + " " + data);
            }
        };
    }

    // ---- what the player sees ----

    /**
     * The SDK drops a login call that comes within 1.2 s of the one before. That one may have come
     * from an earlier test, whose clock Robolectric started afresh while the SDK kept the time of
     * the call, so the player waits out the window as it stands.
     */
    private static void waitOutLoginWindow() {
        try {
            Field last = NPSDKHelper.class.getDeclaredField("lastLoginClickTime");
            last.setAccessible(true);
            long wait = last.getLong(null) + 1300 - SystemClock.elapsedRealtime();
            if (wait > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The login screen the last login call shows. */
    private static Fragment loginScreen(Activity activity) {
        idleUntil(() -> loginFragment(activity) != null);
        Fragment screen = loginFragment(activity);
        assertNotNull("login screen", screen);
        return screen;
    }

    private static Fragment loginFragment(Activity activity) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().endsWith("LoginFragment") && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    private static Fragment fragment(Activity activity, String simpleName) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(simpleName) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    /** The row of the bind list for this account type. */
    private static View row(GridView list, int type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            com.netease.npsdk.sh.profile.bind.BindAccountBean bean =
                    (com.netease.npsdk.sh.profile.bind.BindAccountBean) list.getAdapter().getItem(i);
            if (bean.getType() == type) {
                View row = list.getAdapter().getView(i, null, list);
                return row.findViewById(ResourceUtils.getResourceId(list.getContext(), "item"));
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    /** The SDK's debug log lines of this text. */
    private static int sdkLogLines(String text) {
        int lines = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("NPSDK") && item.type == Log.DEBUG && item.msg.equals(text)) {
                lines++;
            }
        }
        return lines;
    }

    // ---- what the server saw ----

    /** The user id of the base info in the last request that carried one. */
    private long lastBaseInfoUserId() {
        Long userId = null;
        for (RecordedRequest request : server.requests()) {
            IPR r = chunkOf(request, NPSdkProtocol.BASE_INFO);
            if (r != null) {
                r.readU8();
                r.readU64();
                r.readU64();
                userId = r.readU64();
            }
        }
        assertNotNull("a request with base info", userId);
        return userId;
    }

    /** The callback address of the order info in the last request that carried one. */
    private String lastOrderCallbackUrl() {
        String url = null;
        for (RecordedRequest request : server.requests()) {
            IPR r = chunkOf(request, NPSdkProtocol.ORDER_INFO);
            if (r != null) {
                r.readU64();
                r.readUTF8AsStringWithULEB128Length();
                r.readU32();
                r.readU64();
                r.readUTF8AsStringWithULEB128Length();
                r.readUTF8AsStringWithULEB128Length();
                url = r.readUTF8AsStringWithULEB128Length();
            }
        }
        assertNotNull("a request with order info", url);
        return url;
    }
}
