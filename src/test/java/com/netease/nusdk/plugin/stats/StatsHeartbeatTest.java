/*
 * Checks the online-time stats after a login: one init request before the first heartbeat, one
 * heartbeat per server interval, none while the activity is stopped, and one again on resume.
 * Requests are told apart by the channel user id decoded from each body, since a worker from an
 * earlier test may still send for its own user.
 */
package com.netease.nusdk.plugin.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callabex.nusdklib.MainActivity;
import com.netease.nusdk.account.CurrentUserHolder;
import com.netease.nusdk.account.NEOnlineHelperImpl;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.packet.PacketParser;
import com.netease.nusdk.packet.ParsedRecord;
import com.netease.nusdk.utils.ByteArrayCodec;
import com.netease.nusdk.utils.Utils;

import java.time.Duration;
import java.util.Random;
import java.util.UUID;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;
import stubs.server.StandInTest;

/** The online-time stats: init after login, then heartbeats that pause and start stop and resume. */
public class StatsHeartbeatTest extends StandInTest {
    /**
     * Channel user id of this test's login, used to filter every recorded request.
     */
    private String userId;

    @Test
    public void initAfterLoginThenHeartbeatsThatPauseStopsAndStartResumes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        userId = logIn(controller.get());

        waitFor(() -> count("/online/time/heartbeat") == 1);
        assertEquals(1, count("/online/time/init"));
        // Indices in the server's recorded order show that init came first.
        assertTrue(first("/online/time/init") < first("/online/time/heartbeat"));
        // The interval the stats server gave (60 s in stubs/server-config.json).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> count("/online/time/heartbeat") == 2);

        controller.pause().stop();
        // Five minutes pass while the activity is stopped, and the count stays at two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(2, count("/online/time/heartbeat"));

        controller.restart().resume();
        // No clock advance here: resuming alone brings the third heartbeat.
        waitFor(() -> count("/online/time/heartbeat") == 3);
    }

    /** The user a channel login hands over; then login succeeds, as the platform adapter reports. */
    private static String logIn(MainActivity activity) {
        NEOnlineUser user = new NEOnlineUser(Utils.getAppId(activity), Utils.getChannelId(activity),
                String.valueOf(new Random().nextInt(Integer.MAX_VALUE)), "player", UUID.randomUUID().toString(),
                "", "", "", "", "", -1, -1, -1000);
        CurrentUserHolder.getInstance().user = user;
        NEOnlineHelperImpl.getInstance().onLoginSuccess(user, "LoginSuccess");
        return user.getChannelUserId();
    }

    /** The stats requests to this path for the user logged in (an earlier test's worker may beat). */
    private int count(String path) {
        int n = 0;
        for (RecordedRequest r : server.requests()) {
            // A request counts when its path matches and its body names this user; a body naming
            // no user gives null and never matches.
            n += StandInServer.path(r).equals(path) && userId.equals(channelUserId(r)) ? 1 : 0;
        }
        return n;
    }

    private int first(String path) {
        for (int i = 0; i < server.requests().size(); i++) {
            RecordedRequest r = server.requests().get(i);
            if (StandInServer.path(r).equals(path) && userId.equals(channelUserId(r))) {
                return i;
            }
        }
        // Returns -1 when no such request came.
        return -1;
    }

    /** The third field (app id, channel id, channel user id) of the request record (769 or 771). */
    private static String channelUserId(RecordedRequest request) {
        // One-slot array, so the parser callbacks can hand the value back.
        final String[] user = {null};
        PacketParser parser = new PacketParser();
        for (final int type : new int[]{769, 771}) {
            // Each handler skips the first two length-prefixed strings, keeps the third, and
            // returns an empty record, since only the side effect is needed.
            parser.registerType(type, (data, offset, size) -> {
                IPR r = new IPR(data, offset, size);
                r.readUTF8AsStringWithLength(2);
                r.readUTF8AsStringWithLength(2);
                user[0] = r.readUTF8AsStringWithLength(2);
                return new ParsedRecord(type) { };
            });
        }
        // The raw body goes through ByteArrayCodec before the parser reads its records; the method
        // returns null when neither type is present.
        parser.parse(ByteArrayCodec.decodeBytes(request.getBody().clone().readByteArray()));
        return user[0];
    }
}
