// Stands in for the login-side servers beside the account server (AccountEndpoints, which answers
// every login request and keeps the accounts and sessions): the takeover codes a player carries to
// a new device (login request 3 with type 15), the restore of an account due for deletion (the
// account agent's "/user/revokeCancelAccount" at …/payserver/bs/account/post), the customer
// message popped up at login (GET …/payserver/cmmsg/loginmsg) and the aggregator's login report
// (nusdk record 4 at …/fs/order).
package stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.netease.nusdk.base.IPR;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys of stubs/server-config.json read here: "messages" [{id, sendTime, html, …}], of which the
 * newest pops up once for each player at a login whose region asks for it (cmMsgFlag 1).
 */
public final class LoginEndpoints {

    private static final String API_HOST = "api.pay-server.example";
    private static final String AGENT_PATH = "/payserver/bs/account/post";
    private static final String LOGIN_MESSAGE_PATH = "/payserver/cmmsg/loginmsg";
    /** The aggregator's login report: nusdk LoginRequestRecord. */
    private static final int GAME_LOGIN_RECORD = 4;
    private static final int TAKEOVER_TYPE = 15;
    /** A deletion the player asks for happens after this grace time, during which logins may restore the account. */
    private static final long DELETION_GRACE_MS = 15L * 24 * 60 * 60 * 1000;
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Takeover code → the user id it moves; each code works once. */
    private static final Map<String, Long> TAKEOVER_CODES = new ConcurrentHashMap<>();
    /** The ids of the messages already popped up at login, by user id. */
    private static final Map<Long, Set<Long>> POPPED = new ConcurrentHashMap<>();
    /** The aggregator's login reports: {product code, channel id, channel user id}. */
    private static final List<String[]> GAME_LOGINS = new CopyOnWriteArrayList<>();

    private LoginEndpoints() {
    }

    static void register(StandInServer s) {
        AccountEndpoints.identity(TAKEOVER_TYPE, new AccountEndpoints.Identity() {
            @Override
            public String name(String account, String credential) {
                return takeover(account);
            }
        });
        s.registerHttp(API_HOST, AGENT_PATH, new StandInServer.HttpHandler() {
            @Override
            public MockResponse handle(RecordedRequest request) {
                if ("/user/revokeCancelAccount".equals(request.getHeader("x-neshpt-api"))) {
                    return restore(request);
                }
                return null;
            }
        });
        s.registerHttp(API_HOST, LOGIN_MESSAGE_PATH, new StandInServer.HttpHandler() {
            @Override
            public MockResponse handle(RecordedRequest request) {
                return loginMessage(request);
            }
        });
        s.registerRecord(GAME_LOGIN_RECORD, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return gameLogin(body);
            }
        });
    }

    // ---- the API tests use ----

    /**
     * The takeover code this account's player reads on the inheritance page of their old device:
     * a fresh one when the last was used, the same one until then.
     */
    public static String takeoverCode(long uid) {
        synchronized (TAKEOVER_CODES) {
            for (Map.Entry<String, Long> entry : TAKEOVER_CODES.entrySet()) {
                if (entry.getValue() == uid) {
                    return entry.getKey();
                }
            }
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                code.append(CODE_LETTERS.charAt(RANDOM.nextInt(CODE_LETTERS.length())));
            }
            TAKEOVER_CODES.put(code.toString(), uid);
            return code.toString();
        }
    }

    /**
     * The account server's side of a deletion the player asked for in the user center: the account
     * is deleted after the grace time, and until then each login offers to restore it.
     */
    public static void scheduleDeletion(long uid) {
        AccountEndpoints.Account account = AccountEndpoints.byUid(uid);
        if (account == null) {
            throw new IllegalArgumentException("no account " + uid);
        }
        // The login reply carries the time left in milliseconds, as RestoreAccountFragment reads it.
        account.accountRemainTime = DELETION_GRACE_MS;
        account.cancelApply = 1;
    }

    /** The aggregator's login reports, oldest first: {product code, channel id, channel user id}. */
    public static List<String[]> gameLogins() {
        return new ArrayList<>(GAME_LOGINS);
    }

    // ---- login request 3, type 15: takeover ----

    /** The name of the account a takeover code moves, or null for a code never issued or used. */
    private static String takeover(String code) {
        Long uid = TAKEOVER_CODES.remove(code.trim().toUpperCase());
        AccountEndpoints.Account account = uid == null ? null : AccountEndpoints.byUid(uid);
        return account == null ? null : account.name;
    }

    // ---- account agent "/user/revokeCancelAccount" ----

    /** Body {channel}; the player's headers name the account. Reply {status, message}, 200 once restored. */
    private static MockResponse restore(RecordedRequest request) {
        AccountEndpoints.Account account = agentAccount(request);
        if (account == null) {
            return status(401, "Please log in again.");
        }
        if (account.cancelApply != 1) {
            return status(400, "This account is not due to be deleted.");
        }
        account.cancelApply = 0;
        account.accountRemainTime = 0;
        return status(200, "Your account has been restored.");
    }

    // ---- GET …/cmmsg/loginmsg ----

    /**
     * Query cmMsgFlag, the player's headers. When the flag is 1 and the newest message has not
     * popped up for this player yet: 200 with its page and its id in the "msgId" header. Otherwise
     * 204, nothing to show.
     */
    private static MockResponse loginMessage(RecordedRequest request) {
        AccountEndpoints.Account account = agentAccount(request);
        if (account == null) {
            return new MockResponse().setResponseCode(401);
        }
        if (!"1".equals(query(request, "cmMsgFlag"))) {
            return new MockResponse().setResponseCode(204);
        }
        JSONArray messages = ConfigEndpoints.file().optJSONArray("messages");
        JSONObject newest = null;
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (newest == null || message.optLong("sendTime") > newest.optLong("sendTime")) {
                newest = message;
            }
        }
        Set<Long> popped = POPPED.computeIfAbsent(account.uid, uid -> ConcurrentHashMap.newKeySet());
        if (newest == null || !popped.add(newest.optLong("id"))) {
            return new MockResponse().setResponseCode(204);
        }
        return new MockResponse()
                .setHeader("Content-Type", "text/html;charset=utf-8")
                .setHeader("msgId", String.valueOf(newest.optLong("id")))
                .setBody(newest.optString("html"));
    }

    // ---- nusdk record 4 at …/fs/order ----

    /** Record 4: product code, channel id, channel user id (U16-length strings). Nothing is answered. */
    private static StandInServer.Reply gameLogin(byte[] body) {
        IPR r = new IPR(body);
        String productCode = r.readUTF8AsStringWithLength(2);
        String channelId = r.readUTF8AsStringWithLength(2);
        String channelUserId = r.readUTF8AsStringWithLength(2);
        if (!r.isBad() && !channelUserId.isEmpty()) {
            GAME_LOGINS.add(new String[]{productCode, channelId, channelUserId});
        }
        return null;
    }

    // ---- shared ----

    /** The account whose live session the x-neshpt-userid and x-neshpt-token headers carry, or null. */
    private static AccountEndpoints.Account agentAccount(RecordedRequest request) {
        AccountEndpoints.Account account = AccountEndpoints.bySession(request.getHeader("x-neshpt-token"));
        return account != null && String.valueOf(account.uid).equals(request.getHeader("x-neshpt-userid"))
                ? account : null;
    }

    /** One parameter of the request's query, or null. */
    private static String query(RecordedRequest request, String name) {
        String line = request.getRequestLine();
        int start = line.indexOf('?');
        if (start < 0) {
            return null;
        }
        int end = line.indexOf(' ', start);
        for (String pair : line.substring(start + 1, end < 0 ? line.length() : end).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    private static MockResponse status(int status, String message) {
        try {
            return new MockResponse()
                    .setHeader("Content-Type", "application/json;charset=utf-8")
                    .setBody(new JSONObject().put("status", status).put("message", message).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
