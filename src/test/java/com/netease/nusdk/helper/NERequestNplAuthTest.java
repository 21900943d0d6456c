/*
 * Starts MainActivity before each test, registers a login listener that records each login,
 * failure, logout and switch as a string in game, and logs a new player in. The tests read the
 * broadcasts Robolectric captured on the application. After login, a single nefriend.nplauth
 * broadcast carries the player's channel id, token and account ids. Broadcasts named
 * nplAuthRequest and nplReactivateRequest, each suffixed with the app and channel id, cause a
 * second auth and a reactivate answer.
 */
package com.netease.nusdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.callabex.nusdklib.MainActivity;
import com.netease.nusdk.account.CurrentUserHolder;
import com.netease.nusdk.account.NEOnlineHelperImpl;
import com.netease.nusdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInTest;

/** NPL auth after login, and the auth and reactivate requests other components broadcast. */
public class NERequestNplAuthTest extends StandInTest {
    private MainActivity activity;
    private NEOnlineUser user;
    private final List<String> game = new CopyOnWriteArrayList<>();

    @Before
    public void logIn() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The listener is set before onLoginSuccess runs below, so it hears that login.
        NEOnlineHelper.setLoginListener(activity, new NEOnlineLoginListener() {
            @Override
            public void onLoginSuccess(NEOnlineUser user, Object data) {
                game.add("login " + user.getChannelUserId() + " " + data);
            }

            @Override
            public void onLoginFailed(String message, Object data) {
                game.add("failed " + message);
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
        // The user a channel login hands over; then login succeeds, as the platform adapter reports.
        user = new NEOnlineUser(Utils.getAppId(activity), Utils.getChannelId(activity),
                String.valueOf(new Random().nextInt(Integer.MAX_VALUE)), "player", UUID.randomUUID().toString(),
                "", "", "", "", "", -1, -1, -1000);
        CurrentUserHolder.getInstance().user = user;
        NEOnlineHelperImpl.getInstance().onLoginSuccess(user, "LoginSuccess");
    }

    @Test
    public void nplAuthAfterLoginBroadcastsThePlayerThenTheGameLogsIn() {
        // The login data is the "LoginSuccess" string that logIn passes to onLoginSuccess.
        waitFor(() -> game.contains("login " + user.getChannelUserId() + " LoginSuccess"));

        List<Intent> auths = broadcasts("nefriend.nplauth");
        // One login gives exactly one auth broadcast.
        assertEquals(1, auths.size());
        Intent auth = auths.get(0);
        NEOnlineCurrentAccount account = CurrentUserHolder.getInstance().currentAccount;
        assertEquals(user.getChannelUserId(), auth.getStringExtra("channelUserId"));
        assertEquals(user.getToken(), auth.getStringExtra("token"));
        // The account must hold positive ids; the -1 defaults below make a missing extra fail the
        // comparison instead of matching.
        assertTrue(account.getOpenId() > 0 && account.getPlayerId() > 0);
        assertEquals(account.getOpenId(), auth.getLongExtra("openId", -1));
        assertEquals(account.getPlayerId(), auth.getLongExtra("playerId", -1));
        assertEquals(account.getLauncherId(), auth.getIntExtra("launcherId", -1));
    }

    @Test
    public void authAndReactivateRequestBroadcastsAreActedOn() {
        // Waiting for the login's own auth first means the counts below start from one.
        waitFor(() -> broadcasts("nefriend.nplauth").size() == 1);
        long openId = CurrentUserHolder.getInstance().currentAccount.getOpenId();
        // With appId A and channelId C the suffix is ".A.C"; the request and reactivate actions
        // carry it.
        String suffix = "." + Utils.getAppId(activity) + "." + Utils.getChannelId(activity);

        activity.sendBroadcast(new Intent("nplAuthRequest" + suffix));
        waitFor(() -> broadcasts("nefriend.nplauth").size() == 2);
        // The same player again, from the second auth.
        assertEquals(openId, broadcasts("nefriend.nplauth").get(1).getLongExtra("openId", -1));

        activity.sendBroadcast(new Intent("nplReactivateRequest" + suffix));
        // The reactivate answer comes on nefriend.nplreactivate with the same suffix.
        waitFor(() -> broadcasts("nefriend.nplreactivate" + suffix).size() == 1);
        assertTrue(broadcasts("nefriend.nplreactivate" + suffix).get(0).getBooleanExtra("result", false));

        // A player the server does not know is refused.
        CurrentUserHolder.getInstance().currentAccount.setPlayerId(0);
        activity.sendBroadcast(new Intent("nplReactivateRequest" + suffix));
        waitFor(() -> broadcasts("nefriend.nplreactivate" + suffix).size() == 2);
        // The default of true means a missing result extra fails this check.
        assertFalse(broadcasts("nefriend.nplreactivate" + suffix).get(1).getBooleanExtra("result", true));
    }

    /**
     * Keeps the captured broadcasts of one action in the order they were sent, which the get(1)
     * calls above rely on.
     */
    private static List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }
}
