// Stands in for the aggregator's player servers: NPL auth and reactivation (nusdk records 470 and
// 472 at …/fs/bs), the creator code (531 query, 529 submit, at …/fs/bs), the online-time stats
// (771 at …/online/time/init, 769 at …/online/time/heartbeat) and the anti-addiction (CAIS) JSON
// service at https://npl.status-service.example/GameStatus/. Ids, limits and the known creator
// codes come from stubs/server-config.json.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.Period;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.utils.RequestSession;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys of stubs/server-config.json read here:
 * "npl" {pubId, launcherId} are the ids the NPL auth hands out with each player;
 * "stats" {heartbeatSeconds} is the heartbeat interval the stats init answers;
 * "cais" {zone, minorCurfew{from, to}, minorDailyMinutes, payLimits[{fromAge, toAge, single,
 * singleStatus, monthly, monthlyStatus}]} are the rules for minors (amounts in yuan);
 * "creatorCodes" lists the creator codes a player may support.
 */
public final class CaisEndpoints {

    static final String CAIS_HOST = "npl.status-service.example";
    static final String CAIS_PATH = "/GameStatus/";

    /** NPL players, by channel user id and by open id. */
    private static final Map<String, Player> players = new ConcurrentHashMap<>();
    private static final Map<Long, Player> playersByOpenId = new ConcurrentHashMap<>();
    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis() / 1000);

    /** The last stats heartbeat id and the supported creator code, by app, channel and user. */
    private static final Map<String, Long> heartbeatIds = new ConcurrentHashMap<>();
    private static final Map<String, String> supportedCodes = new ConcurrentHashMap<>();

    private static volatile Clock clock = Clock.systemUTC();

    private CaisEndpoints() {
    }

    /** The time the CAIS rules read; null goes back to the system clock. */
    public static void setClock(Clock c) {
        clock = c == null ? Clock.systemUTC() : c;
    }

    private static final class Player {
        final String channelUserId;
        final long playerId;
        final long openId;
        String token;
        /** From the caisInfo of the NPL auth; null for a player who has not given a real name. */
        LocalDate birthday;
        LocalDate playedDay;
        long playedSeconds;
        /** The last start-game or heartbeat, from which play time is counted. */
        Instant lastReport;
        YearMonth paidMonth;
        double paidAmount;

        Player(String channelUserId, long playerId, long openId) {
            this.channelUserId = channelUserId;
            this.playerId = playerId;
            this.openId = openId;
        }
    }

    static void register(StandInServer s) {
        s.registerRecord(470, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                try {
                    return nplAuth(body);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        s.registerRecord(472, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return nplReactivate(body);
            }
        });
        s.registerRecord(771, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return statsInit(body);
            }
        });
        s.registerRecord(769, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return statsHeartbeat(body);
            }
        });
        s.registerRecord(531, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return queryCreatorCode(body);
            }
        });
        s.registerRecord(529, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return submitCreatorCode(body);
            }
        });
        for (final String action : new String[]{"queryCais", "startGame", "heartBeat", "payCheck"}) {
            s.registerHttp(CAIS_HOST, CAIS_PATH + action, new StandInServer.HttpHandler() {
                @Override
                public MockResponse handle(RecordedRequest request) {
                    try {
                        return cais(action, request);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }

    /**
     * Request 470: channel user id, two empty strings, token, caisInfo (ULEB128-length strings) and
     * a first-login flag. Reply 471: U8 state, message; on state 0 the player id and open id (I64),
     * pub id and launcher id (I32), then the player and open info JSON. A new channel user becomes
     * a new player; each auth keeps the token it carries, and a caisInfo birthday. The open info
     * carries the nickname and avatar the player saved in the user center.
     */
    private static StandInServer.Reply nplAuth(byte[] body) throws JSONException {
        IPR r = new IPR(body);
        String channelUserId = r.readUTF8AsStringWithULEB128Length();
        r.readUTF8AsStringWithULEB128Length();
        r.readUTF8AsStringWithULEB128Length();
        String token = r.readUTF8AsStringWithULEB128Length();
        String caisInfo = r.readUTF8AsStringWithULEB128Length();
        r.readU8();
        IPW w = new IPW();
        if (r.isBad() || channelUserId.isEmpty() || token.isEmpty()) {
            w.writeU8(1);
            w.writeUTF8WithULEB128Length("missing user or token");
            return new StandInServer.Reply(471, w.toByteArray());
        }
        Player p = players.computeIfAbsent(channelUserId, id -> {
            Player created = new Player(id, lastId.incrementAndGet(), lastId.incrementAndGet());
            playersByOpenId.put(created.openId, created);
            return created;
        });
        JSONObject npl = ConfigEndpoints.file().optJSONObject("npl");
        synchronized (p) {
            p.token = token;
            String birthday = birthday(caisInfo);
            if (!birthday.isEmpty()) {
                p.birthday = LocalDate.parse(birthday);
            }
        }
        w.writeU8(0);
        w.writeUTF8WithULEB128Length("ok");
        w.writeI64(p.playerId);
        w.writeI64(p.openId);
        w.writeI32(npl.optInt("pubId"));
        w.writeI32(npl.optInt("launcherId"));
        w.writeUTF8WithULEB128Length(new JSONObject().put("playerId", p.playerId).toString());
        String[] profile = UserCenterEndpoints.savedProfile(channelUserId);
        w.writeUTF8WithULEB128Length(new JSONObject().put("openId", p.openId)
                .put("nickname", profile[0]).put("avatar", profile[1]).toString());
        return new StandInServer.Reply(471, w.toByteArray());
    }

    /** The realBirthday (yyyy-MM-dd) of a caisInfo JSON; empty when it has none. */
    private static String birthday(String caisInfo) {
        try {
            return new JSONObject(caisInfo).optString("realBirthday");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Request 472: player id (U64), launcher id (U32), token. Reply 473: U16 state, message; 0 when
     * the player exists and the token is the one of its last auth.
     */
    private static StandInServer.Reply nplReactivate(byte[] body) {
        IPR r = new IPR(body);
        long playerId = r.readU64();
        long launcherId = r.readU32();
        String token = r.readUTF8AsStringWithULEB128Length();
        Player p = null;
        for (Player candidate : players.values()) {
            if (candidate.playerId == playerId) {
                p = candidate;
            }
        }
        IPW w = new IPW();
        if (r.isBad() || p == null) {
            w.writeU16(1);
            w.writeUTF8WithULEB128Length("unknown player");
        } else if (!token.equals(p.token)
                || launcherId != ConfigEndpoints.file().optJSONObject("npl").optInt("launcherId")) {
            w.writeU16(2);
            w.writeUTF8WithULEB128Length("token or launcher does not match");
        } else {
            w.writeU16(0);
            w.writeUTF8WithULEB128Length("reactivated");
        }
        return new StandInServer.Reply(473, w.toByteArray());
    }

    /**
     * Request 771: app id, channel id, channel user id (U16-length strings). Reply 772: U8 state,
     * message; on state 0 the heartbeat interval in seconds (U8) and the user's last heartbeat id.
     */
    private static StandInServer.Reply statsInit(byte[] body) {
        IPR r = new IPR(body);
        String key = userKey(r);
        IPW w = new IPW();
        if (key == null) {
            w.writeU8(1);
            w.writeUTF8WithLength("missing app, channel or user id", 2);
            return new StandInServer.Reply(772, w.toByteArray());
        }
        w.writeU8(0);
        w.writeUTF8WithLength("ok", 2);
        w.writeU8(ConfigEndpoints.file().optJSONObject("stats").optInt("heartbeatSeconds"));
        w.writeUTF8WithLength(String.valueOf(heartbeatIds.getOrDefault(key, 0L)), 2);
        return new StandInServer.Reply(772, w.toByteArray());
    }

    /**
     * Request 769: app id, channel id, channel user id, user name, token, then U16 2, U16 interval
     * and the last heartbeat id. Reply 770: U8 state, message, the new heartbeat id; state 0 when
     * the last id is the one the server gave, 102 when it is not (the client takes the new id).
     */
    private static StandInServer.Reply statsHeartbeat(byte[] body) {
        IPR r = new IPR(body);
        String key = userKey(r);
        r.readUTF8AsStringWithLength(2);
        String token = r.readUTF8AsStringWithLength(2);
        r.readU16();
        r.readU16();
        String sentId = r.readUTF8AsStringWithLength(2);
        IPW w = new IPW();
        if (key == null || r.isBad() || token.isEmpty()) {
            w.writeU8(1);
            w.writeUTF8WithLength("bad heartbeat", 2);
            return new StandInServer.Reply(770, w.toByteArray());
        }
        long last = heartbeatIds.getOrDefault(key, 0L);
        long next = lastId.incrementAndGet();
        heartbeatIds.put(key, next);
        boolean inStep = sentId.equals(String.valueOf(last));
        w.writeU8(inStep ? 0 : 102);
        w.writeUTF8WithLength(inStep ? "ok" : "heartbeat id out of step", 2);
        w.writeUTF8WithLength(String.valueOf(next), 2);
        return new StandInServer.Reply(770, w.toByteArray());
    }

    /**
     * Request 531: app id, channel id, channel user id (U16-length strings). Reply 532: U8 state,
     * message (ULEB128 length); on state 0 the supported code, empty when none.
     */
    private static StandInServer.Reply queryCreatorCode(byte[] body) {
        String key = userKey(new IPR(body));
        IPW w = new IPW();
        if (key == null) {
            w.writeU8(2);
            w.writeUTF8WithULEB128Length("missing app, channel or user id");
            return new StandInServer.Reply(532, w.toByteArray());
        }
        w.writeU8(0);
        w.writeUTF8WithULEB128Length("ok");
        w.writeUTF8WithULEB128Length(supportedCodes.getOrDefault(key, ""));
        return new StandInServer.Reply(532, w.toByteArray());
    }

    /**
     * Request 529: as 531 plus the code; an empty code stops support. Reply 530: U8 state (0 done,
     * 1 unknown code, 2 bad request), message.
     */
    private static StandInServer.Reply submitCreatorCode(byte[] body) {
        IPR r = new IPR(body);
        String key = userKey(r);
        String code = r.readUTF8AsStringWithLength(2);
        IPW w = new IPW();
        if (key == null || r.isBad()) {
            w.writeU8(2);
            w.writeUTF8WithULEB128Length("missing app, channel or user id");
        } else if (code.isEmpty()) {
            supportedCodes.remove(key);
            w.writeU8(0);
            w.writeUTF8WithULEB128Length("support stopped");
        } else if (isCreatorCode(code)) {
            supportedCodes.put(key, code);
            w.writeU8(0);
            w.writeUTF8WithULEB128Length("supporting " + code);
        } else {
            w.writeU8(1);
            w.writeUTF8WithULEB128Length("unknown creator code");
        }
        return new StandInServer.Reply(530, w.toByteArray());
    }

    private static boolean isCreatorCode(String code) {
        JSONArray codes = ConfigEndpoints.file().optJSONArray("creatorCodes");
        for (int i = 0; i < codes.length(); i++) {
            if (code.equals(codes.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** App id, channel id and channel user id as one key; null when one is missing. */
    private static String userKey(IPR r) {
        String appId = r.readUTF8AsStringWithLength(2);
        String channelId = r.readUTF8AsStringWithLength(2);
        String channelUserId = r.readUTF8AsStringWithLength(2);
        if (r.isBad() || appId.isEmpty() || channelId.isEmpty() || channelUserId.isEmpty()) {
            return null;
        }
        return appId + "/" + channelId + "/" + channelUserId;
    }

    /**
     * A CAIS POST: headers openId, appId, launcherId and appSignature (the project's
     * RequestSession.sign of the open id and the player's token), a JSON body. The reply is
     * {status, message, data}: 200, or for a minor 140009 in the curfew and 140010 once the day's
     * play time is used up; 140010 also for a player without a real name; payCheck answers the
     * statuses of the pay limits.
     */
    private static MockResponse cais(String action, RecordedRequest request) throws JSONException {
        JSONObject body;
        long openId;
        try {
            body = new JSONObject(request.getBody().clone().readString(StandardCharsets.UTF_8));
            openId = Long.parseLong(String.valueOf(request.getHeader("openId")));
        } catch (JSONException | NumberFormatException e) {
            return caisReply(140002, "bad request", null);
        }
        Player p = playersByOpenId.get(openId);
        if (p == null) {
            return caisReply(140002, "unknown player", null);
        }
        JSONObject rules = ConfigEndpoints.file().optJSONObject("cais");
        ZonedDateTime now = ZonedDateTime.now(clock.withZone(ZoneId.of(rules.optString("zone"))));
        synchronized (p) {
            if (!RequestSession.sign(openId, p.token).equals(request.getHeader("appSignature"))) {
                return caisReply(140001, "bad signature", null);
            }
            if (!now.toLocalDate().equals(p.playedDay)) {
                // A new day: play time counts afresh from midnight.
                Instant midnight = now.toLocalDate().atStartOfDay(now.getZone()).toInstant();
                p.playedDay = now.toLocalDate();
                p.playedSeconds = 0;
                if (p.lastReport != null && p.lastReport.isBefore(midnight)) {
                    p.lastReport = midnight;
                }
            }
            if (action.equals("payCheck")) {
                return payCheck(p, now, body.optDouble("payAmount"), rules);
            }
            if (action.equals("heartBeat") && p.lastReport != null) {
                long seconds = Duration.between(p.lastReport, now.toInstant()).getSeconds();
                p.playedSeconds += Math.max(0, seconds);
            }
            int status = playStatus(p, now, rules);
            if (action.equals("heartBeat") || action.equals("startGame") && status == 200) {
                p.lastReport = now.toInstant();
            }
            long left = Math.max(0, rules.optLong("minorDailyMinutes") * 60 - p.playedSeconds);
            JSONObject data = new JSONObject().put("playedTime", p.playedSeconds)
                    .put("leftTime", isAdult(p, now) ? -1 : left)
                    .put("realName", p.birthday != null);
            String message = status == 200 ? "ok"
                    : status == 140009 ? "minors may not play at this hour" : "no play time left";
            return caisReply(status, message, data);
        }
    }

    private static int playStatus(Player p, ZonedDateTime now, JSONObject rules) {
        if (p.birthday == null) {
            return 140010;
        }
        if (isAdult(p, now)) {
            return 200;
        }
        JSONObject curfew = rules.optJSONObject("minorCurfew");
        LocalTime from = LocalTime.parse(curfew.optString("from"));
        LocalTime to = LocalTime.parse(curfew.optString("to"));
        LocalTime t = now.toLocalTime();
        boolean inCurfew = from.isAfter(to) ? !t.isBefore(from) || t.isBefore(to)
                : !t.isBefore(from) && t.isBefore(to);
        if (inCurfew) {
            return 140009;
        }
        return p.playedSeconds >= rules.optLong("minorDailyMinutes") * 60 ? 140010 : 200;
    }

    private static boolean isAdult(Player p, ZonedDateTime now) {
        return p.birthday != null && Period.between(p.birthday, now.toLocalDate()).getYears() >= 18;
    }

    /**
     * Adults pay freely; a player without a real name gets 140018. A minor's limit is the entry of
     * payLimits covering the age: over its single limit gives singleStatus, over its monthly limit
     * monthlyStatus with the month's paid amount; a payment within both is counted to the month.
     */
    private static MockResponse payCheck(Player p, ZonedDateTime now, double amount, JSONObject rules)
            throws JSONException {
        if (p.birthday == null) {
            return caisReply(140018, "no real name", null);
        }
        if (!YearMonth.from(now).equals(p.paidMonth)) {
            p.paidMonth = YearMonth.from(now);
            p.paidAmount = 0;
        }
        int age = Period.between(p.birthday, now.toLocalDate()).getYears();
        JSONArray limits = rules.optJSONArray("payLimits");
        for (int i = 0; i < limits.length(); i++) {
            JSONObject limit = limits.optJSONObject(i);
            if (age < limit.optInt("fromAge") || age >= limit.optInt("toAge")) {
                continue;
            }
            if (amount > limit.optDouble("single")) {
                return caisReply(limit.optInt("singleStatus"), "over the single payment limit",
                        null);
            }
            if (p.paidAmount + amount > limit.optDouble("monthly")) {
                return caisReply(limit.optInt("monthlyStatus"), "over the monthly payment limit",
                        new JSONObject().put("paidAmount", p.paidAmount));
            }
        }
        p.paidAmount += amount;
        return caisReply(200, "ok", null);
    }

    private static MockResponse caisReply(int status, String message, JSONObject data)
            throws JSONException {
        JSONObject reply = new JSONObject().put("status", status).put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return new MockResponse()
                .setHeader("Content-Type", "application/json;charset=utf-8")
                .setBody(reply.toString());
    }
}
