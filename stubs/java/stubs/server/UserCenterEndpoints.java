// Stands in for the SDK's user-center servers: the aggregator's avatars and profile edits (nusdk
// records 518 and 520 at …/fs/bs) and the platform layer's profile, bound accounts, binds and
// unbinds, account games and deletion, personal-data download and messages (npsdk chunks at
// …/payserver/fs/service, the account agent at …/payserver/bs/account/post, the avatar list and
// message pages). What it offers (avatars, games, messages) comes from stubs/server-config.json;
// what players do (profiles, binds, reads, deletions, download requests) it keeps. The players are
// AccountEndpoints' accounts, found by the sessions it issued.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import com.facebook.login.LoginManager;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.usercenter.NeUserCenterApi;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys of stubs/server-config.json read here: "avatars" {baseUrl, list} the avatars offered;
 * "games" {appId: name} the names of the apps an account may have played; "messages" [{id, title,
 * summary, sendTime, html}] the messages every player receives.
 */
public final class UserCenterEndpoints {

    private static final String API_HOST = "api.pay-server.example";
    private static final String AGENT_PATH = "/payserver/bs/account/post";
    /** The types the bound-account list reports: phone, e-mail, Facebook, Google, Twitter. */
    private static final int[] BINDABLE_TYPES = {1, 3, 8, 9, 16};
    /** A personal-data download may be asked for once a day. */
    private static final long DOWNLOAD_INTERVAL_MS = 24L * 60 * 60 * 1000;
    /** A deletion takes effect this long after it was asked for; until then a login may revoke it. */
    private static final long DELETION_GRACE_MS = 15L * 24 * 60 * 60 * 1000;
    private static final int DOWNLOAD_REPEAT = 40100;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** nusdk profiles (nickname, avatar), keyed by app id, channel id and channel user id. */
    private static final Map<String, String[]> PROFILES = new ConcurrentHashMap<>();
    /** What the user center keeps of each platform account, keyed by user id. */
    private static final Map<Long, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** Which user an identity is bound to, by AccountEndpoints' account name ("google:<sub>"). */
    private static final Map<String, Long> IDENTITIES = new ConcurrentHashMap<>();
    /** The last verification code mailed to each address. */
    private static final Map<String, String> MAILBOX = new ConcurrentHashMap<>();

    private static final class Account {
        final long userId;
        String nickname = "";
        String avatar = "";
        /** Bound type → {identity name, account as shown}. */
        final Map<Integer, String[]> bound = new TreeMap<>();
        final Set<Long> apps = new HashSet<>();
        final Set<Long> readMessages = new HashSet<>();
        String verifiedEmail;
        String downloadEmail;
        long downloadAt;

        Account(long userId) {
            this.userId = userId;
        }
    }

    private UserCenterEndpoints() {
    }

    static void register(StandInServer s) {
        s.registerRecord(NeUserCenterApi.HEAD_PORTRAIT_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return nusdkAvatars();
            }
        });
        s.registerRecord(NeUserCenterApi.SAVE_USER_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return nusdkSaveProfile(body);
            }
        });
        chunk(s, NPSdkProtocol.UPDATE_PROFILE_REQ);
        chunk(s, NPSdkProtocol.GET_BOUND_ACCOUNT_REQ);
        chunk(s, NPSdkProtocol.GET_ACCOUNT_GAMES_REQ);
        chunk(s, NPSdkProtocol.DELETE_ACCOUNT_REQ);
        chunk(s, NPSdkProtocol.DOWNLOAD_USER_INFO_PRE_REQ);
        chunk(s, NPSdkProtocol.GET_EMAIL_CODE_REQ);
        chunk(s, NPSdkProtocol.VERIFY_EMAIL_CODE_REQ);
        chunk(s, NPSdkProtocol.DOWNLOAD_USER_INFO_REQ);
        chunk(s, NPSdkProtocol.UN_READ_MSG_REQ);
        chunk(s, NPSdkProtocol.READ_MSG_REQ);
        chunk(s, NPSdkProtocol.MSG_LIST_REQ);
        s.registerHttp(API_HOST, "/payserver/bs/avatars", new StandInServer.HttpHandler() {
            @Override
            public MockResponse handle(RecordedRequest request) {
                return npsdkAvatars();
            }
        });
        s.registerHttp(API_HOST, "/payserver/cmmsg/detail", new StandInServer.HttpHandler() {
            @Override
            public MockResponse handle(RecordedRequest request) {
                return messageDetail(request);
            }
        });
        s.registerHttp(API_HOST, AGENT_PATH, new StandInServer.HttpHandler() {
            @Override
            public MockResponse handle(RecordedRequest request) {
                String api = request.getHeader("x-neshpt-api");
                if ("/user/bindArchive".equals(api)) {
                    return bindArchive(request);
                } else if ("/user/unBindArchive".equals(api)) {
                    return unbindArchive(request);
                }
                return null;
            }
        });
    }

    private static void chunk(StandInServer s, int requestId) {
        s.registerChunk(requestId, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int id, byte[] body, byte[] packet) {
                return npsdk(id, new IPR(body), packet);
            }
        });
    }

    /** The last verification code sent to this address, as its mailbox would show; null if none. */
    public static String mailedCode(String email) {
        return MAILBOX.get(email);
    }

    /** The nickname and avatar the aggregator's profile of this player holds at the server; null if none. */
    public static String[] profile(String appId, String channelId, String channelUserId) {
        String[] profile = PROFILES.get(appId + "/" + channelId + "/" + channelUserId);
        return profile == null ? null : profile.clone();
    }

    /** The nickname and avatar this channel user saved, in the one game that asks; {"", ""} if none. */
    static String[] savedProfile(String channelUserId) {
        for (Map.Entry<String, String[]> entry : PROFILES.entrySet()) {
            if (entry.getKey().endsWith("/" + channelUserId)) {
                return entry.getValue().clone();
            }
        }
        return new String[]{"", ""};
    }

    // ---- nusdk records ----

    /** Reply 519: U8 state, message, base URL, then the avatar file names as a JSON array (U32 length). */
    private static StandInServer.Reply nusdkAvatars() {
        JSONObject avatars = ConfigEndpoints.file().optJSONObject("avatars");
        IPW w = new IPW();
        w.writeU8(0);
        w.writeUTF8WithLength("ok", 2);
        w.writeUTF8WithLength(avatars.optString("baseUrl"), 2);
        w.writeUTF8WithLength(avatars.optJSONArray("list").toString(), 4);
        return new StandInServer.Reply(NeUserCenterApi.HEAD_PORTRAIT_RESP, w.toByteArray());
    }

    /**
     * Request 520: app id, channel id, channel user id, token, nickname, avatar URL. An empty
     * nickname or avatar keeps the one held (a player who never set a nickname sends ""); an
     * avatar must be one the server offers. Reply 521: U8 state, message.
     */
    private static StandInServer.Reply nusdkSaveProfile(byte[] body) {
        IPR r = new IPR(body);
        String appId = r.readUTF8AsStringWithLength(2);
        String channelId = r.readUTF8AsStringWithLength(2);
        String userId = r.readUTF8AsStringWithLength(2);
        String token = r.readUTF8AsStringWithLength(2);
        String nickname = r.readUTF8AsStringWithLength(2);
        String avatar = r.readUTF8AsStringWithLength(2);
        int state = 0;
        String message = "ok";
        if (r.isBad() || userId.isEmpty() || token.isEmpty()) {
            state = 1;
            message = "Please log in again";
        } else if (!avatar.isEmpty() && !offeredAvatar(avatar)) {
            state = 2;
            message = "Unknown avatar";
        } else {
            String key = appId + "/" + channelId + "/" + userId;
            String[] held = PROFILES.get(key);
            PROFILES.put(key, new String[]{
                    nickname.trim().isEmpty() && held != null ? held[0] : nickname,
                    avatar.isEmpty() && held != null ? held[1] : avatar});
        }
        IPW w = new IPW();
        w.writeU8(state);
        w.writeUTF8WithLength(message, 2);
        return new StandInServer.Reply(NeUserCenterApi.SAVE_USER_RESP, w.toByteArray());
    }

    private static boolean offeredAvatar(String url) {
        JSONObject avatars = ConfigEndpoints.file().optJSONObject("avatars");
        JSONArray list = avatars.optJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (url.equals(avatars.optString("baseUrl") + list.optString(i))) {
                return true;
            }
        }
        return false;
    }

    // ---- npsdk chunks ----

    private static StandInServer.Reply npsdk(int id, IPR r, byte[] packet) {
        if (id == NPSdkProtocol.GET_BOUND_ACCOUNT_REQ) {
            return boundAccounts(r.readUTF8AsStringWithULEB128Length());
        }
        // Every other request carries the base info of a logged-in player: a live session of that user.
        BaseInfo info = BaseInfo.of(packet);
        AccountEndpoints.Account owner = info == null ? null : AccountEndpoints.bySession(info.session);
        Account account = owner == null || owner.uid != info.userId ? null : account(owner.uid);
        if (account != null) {
            synchronized (account) {
                account.apps.add(info.appId);
            }
        }
        if (id == NPSdkProtocol.UPDATE_PROFILE_REQ) {
            return updateProfile(account, r);
        } else if (id == NPSdkProtocol.GET_ACCOUNT_GAMES_REQ) {
            return accountGames(account);
        } else if (id == NPSdkProtocol.DELETE_ACCOUNT_REQ) {
            return deleteAccount(account, r);
        } else if (id == NPSdkProtocol.DOWNLOAD_USER_INFO_PRE_REQ) {
            return preDownload(account, r);
        } else if (id == NPSdkProtocol.GET_EMAIL_CODE_REQ) {
            return mailCode(account, r);
        } else if (id == NPSdkProtocol.VERIFY_EMAIL_CODE_REQ) {
            return verifyCode(account, r);
        } else if (id == NPSdkProtocol.DOWNLOAD_USER_INFO_REQ) {
            return download(account, r);
        } else if (id == NPSdkProtocol.UN_READ_MSG_REQ) {
            return unread(account);
        } else if (id == NPSdkProtocol.READ_MSG_REQ) {
            return read(account, r);
        } else {
            return messageList(account);
        }
    }

    private static Account account(long userId) {
        Account account = ACCOUNTS.get(userId);
        if (account == null) {
            ACCOUNTS.putIfAbsent(userId, new Account(userId));
            account = ACCOUNTS.get(userId);
        }
        return account;
    }

    /** Request 0x84: nickname (empty keeps it), avatar URL (empty keeps it, else one offered). Reply: U8 code, message. */
    private static StandInServer.Reply updateProfile(Account account, IPR r) {
        String nickname = r.readUTF8AsStringWithULEB128Length();
        String avatar = r.readUTF8AsStringWithULEB128Length();
        IPW w = new IPW();
        if (account == null) {
            w.writeU8(1);
            w.writeUTF8WithULEB128Length("Please log in again");
        } else if (!avatar.isEmpty() && !offeredAvatar(avatar)) {
            w.writeU8(2);
            w.writeUTF8WithULEB128Length("Unknown avatar");
        } else {
            if (!nickname.isEmpty()) {
                account.nickname = nickname;
            }
            if (!avatar.isEmpty()) {
                account.avatar = avatar;
            }
            w.writeU8(0);
            w.writeUTF8WithULEB128Length("ok");
        }
        return new StandInServer.Reply(NPSdkProtocol.UPDATE_PROFILE_RESP, w.toByteArray());
    }

    /**
     * Request 0x90: the session. Reply 0x91: U8 code, message; on 0 a U16 count, then per bindable
     * type a U32 type, U32 status (1 bound) and the account as shown. The kind the account was
     * made with counts as bound (a phone-password account as phone).
     */
    private static StandInServer.Reply boundAccounts(String session) {
        AccountEndpoints.Account owner = AccountEndpoints.bySession(session);
        IPW w = new IPW();
        if (owner == null) {
            w.writeU8(1);
            w.writeUTF8WithULEB128Length("Please log in again");
            return new StandInServer.Reply(NPSdkProtocol.GET_BOUND_ACCOUNT_RESP, w.toByteArray());
        }
        Account account = account(owner.uid);
        int ownType = owner.type == 2 ? 1 : owner.type;
        w.writeU8(0);
        w.writeUTF8WithULEB128Length("ok");
        w.writeU16(BINDABLE_TYPES.length);
        for (int type : BINDABLE_TYPES) {
            String shown;
            synchronized (account) {
                String[] bound = account.bound.get(type);
                shown = bound != null ? bound[1] : type == ownType ? shown(owner.name) : null;
            }
            w.writeU32(type);
            w.writeU32(shown == null ? 0 : 1);
            w.writeUTF8WithULEB128Length(shown == null ? "" : shown);
        }
        return new StandInServer.Reply(NPSdkProtocol.GET_BOUND_ACCOUNT_RESP, w.toByteArray());
    }

    /** Reply 0x99: U16 code, message; on 0 a U8 count and the names of the apps the account played. */
    private static StandInServer.Reply accountGames(Account account) {
        IPW w = new IPW();
        if (account == null) {
            w.writeU16(1);
            w.writeUTF8WithULEB128Length("Please log in again");
            return new StandInServer.Reply(NPSdkProtocol.GET_ACCOUNT_GAMES_RESP, w.toByteArray());
        }
        JSONObject games = ConfigEndpoints.file().optJSONObject("games");
        w.writeU16(0);
        w.writeUTF8WithULEB128Length("ok");
        synchronized (account) {
            w.writeU8(account.apps.size());
            for (long app : account.apps) {
                w.writeUTF8WithULEB128Length(games.optString(String.valueOf(app), "App " + app));
            }
        }
        return new StandInServer.Reply(NPSdkProtocol.GET_ACCOUNT_GAMES_RESP, w.toByteArray());
    }

    /** Request 0x9a: the word "Delete". Reply 0x9b: U16 code, message. */
    private static StandInServer.Reply deleteAccount(Account account, IPR r) {
        String word = r.readUTF8AsStringWithULEB128Length();
        IPW w = new IPW();
        if (account == null) {
            w.writeU16(1);
            w.writeUTF8WithULEB128Length("Please log in again");
        } else if (!"Delete".equals(word)) {
            w.writeU16(2);
            w.writeUTF8WithULEB128Length("Deletion not confirmed");
        } else {
            AccountEndpoints.Account owner = AccountEndpoints.byUid(account.userId);
            owner.cancelApply = 1;
            owner.accountRemainTime = DELETION_GRACE_MS;
            w.writeU16(0);
            w.writeUTF8WithULEB128Length("ok");
        }
        return new StandInServer.Reply(NPSdkProtocol.DELETE_ACCOUNT_RESP, w.toByteArray());
    }

    /**
     * Request 0x13c: the address. Reply 0x13d: U16 code, message, the address of a download asked
     * for within the day (code 40100), else empty.
     */
    private static StandInServer.Reply preDownload(Account account, IPR r) {
        String email = r.readUTF8AsStringWithULEB128Length();
        IPW w = new IPW();
        if (account == null) {
            w.writeU16(1);
            w.writeUTF8WithULEB128Length("Please log in again");
            w.writeUTF8WithULEB128Length("");
        } else if (account.downloadEmail != null
                && System.currentTimeMillis() - account.downloadAt < DOWNLOAD_INTERVAL_MS) {
            w.writeU16(DOWNLOAD_REPEAT);
            w.writeUTF8WithULEB128Length("A download was already requested today");
            w.writeUTF8WithULEB128Length(account.downloadEmail);
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            w.writeU16(2);
            w.writeUTF8WithULEB128Length("Please enter a valid e-mail address");
            w.writeUTF8WithULEB128Length("");
        } else {
            w.writeU16(0);
            w.writeUTF8WithULEB128Length("ok");
            w.writeUTF8WithULEB128Length("");
        }
        return new StandInServer.Reply(NPSdkProtocol.DOWNLOAD_USER_INFO_PRE_RESP, w.toByteArray());
    }

    /** Request 0x13e: the address, which gets a new six-digit code. Reply 0x13f: U16 code, message. */
    private static StandInServer.Reply mailCode(Account account, IPR r) {
        String email = r.readUTF8AsStringWithULEB128Length();
        IPW w = new IPW();
        if (account == null || email.isEmpty()) {
            w.writeU16(1);
            w.writeUTF8WithULEB128Length(account == null ? "Please log in again" : "No e-mail address");
        } else {
            MAILBOX.put(email, String.format("%06d", RANDOM.nextInt(1_000_000)));
            account.verifiedEmail = null;
            w.writeU16(0);
            w.writeUTF8WithULEB128Length("ok");
        }
        return new StandInServer.Reply(NPSdkProtocol.GET_EMAIL_CODE_RESP, w.toByteArray());
    }

    /** Request 0x14a: the address and the code it got. Reply 0x14b: U16 code, message. */
    private static StandInServer.Reply verifyCode(Account account, IPR r) {
        String email = r.readUTF8AsStringWithULEB128Length();
        String code = r.readUTF8AsStringWithULEB128Length();
        IPW w = new IPW();
        if (account == null) {
            w.writeU16(1);
            w.writeUTF8WithULEB128Length("Please log in again");
        } else if (!code.equals(MAILBOX.get(email))) {
            w.writeU16(2);
            w.writeUTF8WithULEB128Length("Wrong verification code");
        } else {
            MAILBOX.remove(email);
            account.verifiedEmail = email;
            w.writeU16(0);
            w.writeUTF8WithULEB128Length("ok");
        }
        return new StandInServer.Reply(NPSdkProtocol.VERIFY_EMAIL_CODE_RESP, w.toByteArray());
    }

    /** Request 0x13a: the verified address the data goes to. Reply 0x13b: U16 code, message. */
    private static StandInServer.Reply download(Account account, IPR r) {
        String email = r.readUTF8AsStringWithULEB128Length();
        IPW w = new IPW();
        if (account == null || !email.equals(account.verifiedEmail)) {
            w.writeU16(1);
            w.writeUTF8WithULEB128Length("The e-mail address is not verified");
        } else {
            account.downloadEmail = email;
            account.downloadAt = System.currentTimeMillis();
            w.writeU16(0);
            w.writeUTF8WithULEB128Length("ok");
        }
        return new StandInServer.Reply(NPSdkProtocol.DOWNLOAD_USER_INFO_RESP, w.toByteArray());
    }

    /** Reply 0x154: U16 code, message, U8 1 when a message is unread. */
    private static StandInServer.Reply unread(Account account) {
        IPW w = new IPW();
        boolean unread = false;
        if (account != null) {
            JSONArray messages = messages();
            for (int i = 0; i < messages.length(); i++) {
                unread |= !isRead(account, messages.optJSONObject(i).optLong("id"));
            }
        }
        w.writeU16(account == null ? 1 : 0);
        w.writeUTF8WithULEB128Length(account == null ? "Please log in again" : "ok");
        w.writeU8(unread ? 1 : 0);
        return new StandInServer.Reply(NPSdkProtocol.UN_READ_MSG_RESP, w.toByteArray());
    }

    /** Request 0x155: a U64 message id, 0 for all. Reply 0x156: U16 code, message. */
    private static StandInServer.Reply read(Account account, IPR r) {
        long id = r.readU64();
        IPW w = new IPW();
        if (account == null) {
            w.writeU16(1);
            w.writeUTF8WithULEB128Length("Please log in again");
        } else {
            JSONArray messages = messages();
            for (int i = 0; i < messages.length(); i++) {
                long messageId = messages.optJSONObject(i).optLong("id");
                if (id == 0 || id == messageId) {
                    markRead(account, messageId);
                }
            }
            w.writeU16(0);
            w.writeUTF8WithULEB128Length("ok");
        }
        return new StandInServer.Reply(NPSdkProtocol.READ_MSG_RESP, w.toByteArray());
    }

    /**
     * Reply 0x158: U16 code, message; on 0 a U16 count, then per message a U64 id, title,
     * summary, U64 send time and U8 read flag.
     */
    private static StandInServer.Reply messageList(Account account) {
        IPW w = new IPW();
        if (account == null) {
            w.writeU16(1);
            w.writeUTF8WithULEB128Length("Please log in again");
            return new StandInServer.Reply(NPSdkProtocol.MSG_LIST_RESP, w.toByteArray());
        }
        JSONArray messages = messages();
        w.writeU16(0);
        w.writeUTF8WithULEB128Length("ok");
        w.writeU16(messages.length());
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            w.writeU64(message.optLong("id"));
            w.writeUTF8WithULEB128Length(message.optString("title"));
            w.writeUTF8WithULEB128Length(message.optString("summary"));
            w.writeU64(message.optLong("sendTime"));
            w.writeU8(isRead(account, message.optLong("id")) ? 1 : 0);
        }
        return new StandInServer.Reply(NPSdkProtocol.MSG_LIST_RESP, w.toByteArray());
    }

    private static JSONArray messages() {
        return ConfigEndpoints.file().optJSONArray("messages");
    }

    private static boolean isRead(Account account, long id) {
        synchronized (account) {
            return account.readMessages.contains(id);
        }
    }

    private static void markRead(Account account, long id) {
        synchronized (account) {
            account.readMessages.add(id);
        }
    }

    // ---- HTTP routes ----

    /** GET …/bs/avatars: {"code":0,"msg":"ok","data":{"baseUrl":…,"list":[…]}}. */
    private static MockResponse npsdkAvatars() {
        try {
            JSONObject reply = new JSONObject().put("code", 0).put("msg", "ok")
                    .put("data", ConfigEndpoints.file().optJSONObject("avatars"));
            return json(200, reply);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET …/cmmsg/detail?id=N with the player's headers: the message's page, which is then read. */
    private static MockResponse messageDetail(RecordedRequest request) {
        Account account = agentAccount(request);
        String id = query(request, "id");
        if (account == null) {
            return new MockResponse().setResponseCode(401);
        }
        JSONArray messages = messages();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (String.valueOf(message.optLong("id")).equals(id)) {
                markRead(account, message.optLong("id"));
                return new MockResponse().setHeader("Content-Type", "text/html;charset=utf-8")
                        .setBody(message.optString("html"));
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * Account agent "/user/bindArchive": {dynamicAuthCode, channel, platform}. The credential must
     * be a valid one of that channel, the type not yet bound to this account, and the identity it
     * names neither bound to another account nor another account's own login.
     */
    private static MockResponse bindArchive(RecordedRequest request) {
        Account account = agentAccount(request);
        try {
            if (account == null) {
                return status(401, "Please log in again");
            }
            JSONObject body = new JSONObject(request.getBody().clone().readString(StandardCharsets.UTF_8));
            int type = body.optInt("channel");
            String[] identity = identity(type, body.optString("dynamicAuthCode"));
            if (identity == null) {
                return status(400, "Invalid sign-in credential");
            }
            AccountEndpoints.Account own = AccountEndpoints.find(identity[0]);
            synchronized (account) {
                if (account.bound.containsKey(type) || AccountEndpoints.byUid(account.userId).type == type) {
                    return status(20105, "An account of this kind is already linked");
                }
                if (own != null && own.uid != account.userId) {
                    return status(20105, "This account is already used by another player");
                }
                Long holder = IDENTITIES.putIfAbsent(identity[0], account.userId);
                if (holder != null && holder != account.userId) {
                    return status(20105, "This account is already linked to another player");
                }
                account.bound.put(type, identity);
            }
            return status(200, "ok");
        } catch (JSONException e) {
            return status(400, "Bad request");
        }
    }

    /**
     * Account agent "/user/unBindArchive": {account, credential, type, deviceId}. The type must be
     * bound with that account shown, and the credential must sign in the bound identity (a
     * Facebook token cannot be resolved here, so any valid one does).
     */
    private static MockResponse unbindArchive(RecordedRequest request) {
        Account account = agentAccount(request);
        try {
            if (account == null) {
                return status(401, "Please log in again");
            }
            JSONObject body = new JSONObject(request.getBody().clone().readString(StandardCharsets.UTF_8));
            int type = body.optInt("type");
            String[] identity = identity(type, body.optString("credential"));
            synchronized (account) {
                String[] bound = account.bound.get(type);
                if (bound == null || !bound[1].equals(body.optString("account"))) {
                    return status(20103, "This account is not linked");
                }
                if (identity == null || type != 8 && !identity[0].equals(bound[0])) {
                    return status(400, "Please sign in with the linked account");
                }
                account.bound.remove(type);
                IDENTITIES.remove(bound[0]);
            }
            return status(200, "ok");
        } catch (JSONException e) {
            return status(400, "Bad request");
        }
    }

    /**
     * The account name a third-party credential proves, as AccountEndpoints names accounts, and
     * the account shown for it; null when the credential is not valid. Google's ID token,
     * Twitter's signed user id, WeChat's code and Facebook's access token (through the user the
     * Facebook stand-in issued it for) name the user.
     */
    static String[] identity(int type, String credential) {
        try {
            if (type == 8) {
                JSONObject json = new JSONObject(credential);
                String user = LoginManager.userOfToken(json.optString("code"));
                return json.optString("appId").isEmpty() || user == null ? null
                        : new String[]{"facebook:" + user, "Facebook ****" + user.substring(Math.max(0, user.length() - 4))};
            } else if (type == 9) {
                JSONObject json = new JSONObject(credential);
                String[] parts = json.optString("idToken").split("\\.");
                if (parts.length < 2) {
                    return null;
                }
                JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]),
                        StandardCharsets.UTF_8));
                if (!claims.optString("aud").equals(json.optString("clientId")) || claims.optString("sub").isEmpty()) {
                    return null;
                }
                return new String[]{"google:" + claims.optString("sub"), shown(claims.optString("email"))};
            } else if (type == 16) {
                JSONObject json = new JSONObject(credential);
                String userId = json.optString("userId");
                String raw = "upc" + json.optString("appKey") + json.optString("token")
                        + json.optString("tokenSecret") + userId;
                if (userId.isEmpty() || !sha1(raw).equals(json.optString("sign"))) {
                    return null;
                }
                return new String[]{"twitter:" + userId, "Twitter ****" + userId.substring(Math.max(0, userId.length() - 4))};
            } else if (type == 7) {
                // WeChat's code is exchanged for the open id it was issued for, the part before the dot.
                int dot = credential.indexOf('.');
                return dot <= 0 ? null : new String[]{"wechat:" + credential.substring(0, dot), "WeChat"};
            }
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    /**
     * An account name as the bind list shows it: an e-mail as "pl***@example.com", a phone
     * account as "+65-9123****", a third-party name by its kind.
     */
    private static String shown(String name) {
        int at = name.indexOf('@');
        if (at > 2) {
            return name.substring(0, 2) + "***" + name.substring(at);
        }
        int colon = name.indexOf(':');
        if (colon > 0) {
            return name.substring(0, 1).toUpperCase() + name.substring(1, colon);
        }
        return name.length() > 4 ? name.substring(0, name.length() - 4) + "****" : name;
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account of an HTTP request's x-neshpt-userid and x-neshpt-token headers, or null. */
    private static Account agentAccount(RecordedRequest request) {
        AccountEndpoints.Account owner = AccountEndpoints.bySession(request.getHeader("x-neshpt-token"));
        return owner == null || owner.uid != userIdHeader(request) ? null : account(owner.uid);
    }

    private static long userIdHeader(RecordedRequest request) {
        try {
            return Long.parseLong(request.getHeader("x-neshpt-userid"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String query(RecordedRequest request, String name) {
        String line = request.getRequestLine();
        int q = line.indexOf('?');
        if (q < 0) {
            return null;
        }
        String query = line.substring(q + 1, line.indexOf(' ', q) < 0 ? line.length() : line.indexOf(' ', q));
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    private static MockResponse status(int status, String message) {
        try {
            return json(200, new JSONObject().put("status", status).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse json(int code, JSONObject body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json;charset=utf-8")
                .setBody(body.toString());
    }
}
