// Stands in for the SDK's account server: the platform layer's login, token login, SMS code,
// e-mail registration and logout (npsdk chunks at …/payserver/fs/service), its captcha checks, and
// the activation page that the registration mail links to. It keeps the accounts it creates, the
// sessions it issues and the SMS and mail it sends, an outbox a test reads as a player reads their
// phone or mailbox.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.login.CaptchaManager;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accounts are found by name: the phone account ("+65-91234567"), the e-mail (lower case), the
 * guest name, or the identity a third-party credential names ("google:<sub>"). The first login of
 * a name creates its account: an SMS code, a guest request or a third-party token proves who logs
 * in, and a password login signs the name up with that password. An e-mail registered through the
 * activation mail (request 0x151) logs in once its link has been opened.
 */
public final class AccountEndpoints {

    static final int OK = 0;
    static final int MISSING_PARAMS = 10000;
    static final int SESSION_EXPIRED = 20100;
    static final int VALIDATION_FAILED = 20102;
    static final int NOT_ACTIVATED = 3105;
    static final int ALREADY_REGISTERED = 3106;
    static final int CAPTCHA_NEEDED = 3109;
    static final int CAPTCHA_FAILED = 3110;
    static final int BANNED = 3113;

    /** Failed attempts (wrong passwords or codes, unused codes) after which a captcha is asked. */
    static final int CAPTCHA_AFTER = 3;
    /** Seconds before another SMS code may be asked for, as the reply tells the client. */
    static final int SMS_INTERVAL = 60;
    private static final long SMS_LIFETIME_MS = 10 * 60 * 1000L;
    private static final long SESSION_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;

    private static final String WEB_HOST = "web.pay-server.example";
    private static final String ACTIVATE_PATH = "/pass/sdkos/activate";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();

    private static long nextUid = 10000001;
    private static final Map<String, Account> BY_NAME = new HashMap<>();
    private static final Map<Long, Account> BY_UID = new HashMap<>();
    /** Session → {user id, login type it was opened with}. */
    private static final Map<String, long[]> SESSIONS = new HashMap<>();
    /** Phone account → {code, expiry}. */
    private static final Map<String, String[]> SMS_CODES = new HashMap<>();
    /** Activation token → e-mail. */
    private static final Map<String, String> ACTIVATIONS = new HashMap<>();
    /** Failed attempts per checked key ("login:<name>", "sms:<phone>", "reg:<mail>"). */
    private static final Map<String, Integer> FAILURES = new HashMap<>();
    /** Captcha validate tokens already spent. */
    private static final Set<String> SPENT_VALIDATES = new HashSet<>();
    /** Address → the texts sent to it, oldest first. */
    private static final Map<String, List<String>> OUTBOX = new HashMap<>();
    private static final Map<Integer, Identity> IDENTITIES = new HashMap<>();

    /** One account as the server keeps it. */
    public static final class Account {
        public final long uid;
        /** The name it logs in with and is shown under. */
        public final String name;
        /** The login type it was created with. */
        public final int type;
        /** Lower-case MD5 of the password, as the client sends it; null while it has none. */
        volatile String passwordMd5;
        /** False for a registered e-mail whose activation link has not been opened. */
        volatile boolean active = true;
        volatile String banReason;
        /** The agreement, privacy and children's terms versions the player has accepted. */
        public volatile long agreementVersion;
        public volatile long privacyVersion;
        public volatile long childrenVersion;
        /** 1 while a deletion the player asked for is pending, with the time left (seconds). */
        public volatile int cancelApply;
        public volatile long accountRemainTime;

        Account(long uid, String name, int type) {
            this.uid = uid;
            this.name = name;
            this.type = type;
        }

        public boolean hasPassword() {
            return passwordMd5 != null;
        }

        public boolean isActive() {
            return active;
        }
    }

    /** How a login type's credential names its account. */
    public interface Identity {
        /** The account name the credential proves, or null when it proves nothing. */
        String name(String account, String credential);
    }

    private AccountEndpoints() {
    }

    static void register(StandInServer s) {
        s.registerChunk(NPSdkProtocol.LOGIN_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return login(new IPR(body));
            }
        });
        s.registerChunk(NPSdkProtocol.AUTO_LOGIN_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return tokenLogin(new IPR(body));
            }
        });
        s.registerChunk(NPSdkProtocol.GET_SMS_CODE_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return smsCode(new IPR(body));
            }
        });
        s.registerChunk(NPSdkProtocol.REGISTER_AUTH_MAIL_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return registerByMail(new IPR(body));
            }
        });
        s.registerChunk(NPSdkProtocol.EMAIL_REGISTER_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return registerAndLogin(new IPR(body));
            }
        });
        s.registerChunk(NPSdkProtocol.LOGOUT_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return logout(new IPR(body));
            }
        });
        s.registerHttp(WEB_HOST, ACTIVATE_PATH, new StandInServer.HttpHandler() {
            @Override
            public MockResponse handle(RecordedRequest request) {
                return activate(request);
            }
        });
    }

    // ---- the API other areas and tests use ----

    /** The account of this name (e-mails in any case), or null. */
    public static Account find(String name) {
        synchronized (LOCK) {
            return BY_NAME.get(key(name));
        }
    }

    public static Account byUid(long uid) {
        synchronized (LOCK) {
            return BY_UID.get(uid);
        }
    }

    /** The account a live session belongs to, or null. */
    public static Account bySession(String session) {
        synchronized (LOCK) {
            long[] owner = session == null ? null : SESSIONS.get(session);
            return owner == null ? null : BY_UID.get(owner[0]);
        }
    }

    /** Opens a session for the account, as a login does, and returns it. */
    public static String openSession(Account account, int loginType) {
        String session = token();
        synchronized (LOCK) {
            SESSIONS.put(session, new long[]{account.uid, loginType});
        }
        return session;
    }

    /** Bars the account from logging in; the reason is the ban tip the player sees. */
    public static void ban(String name, String reason) {
        Account account = find(name);
        if (account == null) {
            throw new IllegalArgumentException("no account " + name);
        }
        account.banReason = reason;
    }

    /** The texts sent to a phone account or e-mail address, oldest first. */
    public static List<String> messagesTo(String address) {
        synchronized (LOCK) {
            List<String> list = OUTBOX.get(key(address));
            return list == null ? new ArrayList<String>() : new ArrayList<>(list);
        }
    }

    /** Sets how a login type's credential names its account, replacing the built-in rule. */
    public static void identity(int type, Identity identity) {
        synchronized (LOCK) {
            IDENTITIES.put(type, identity);
        }
    }

    /**
     * The body of a LOGIN_RESP chunk for a login that passed: the fields LoginRespChunkParser2
     * and LoginRespChunkParser read, in their order.
     */
    public static byte[] loginReply(Account a, String session, int loginType, boolean isNew) {
        IPW w = new IPW();
        w.writeU16(OK);
        w.writeUTF8WithULEB128Length("ok");
        writeAccount(w, a, session);
        w.writeU64(a.agreementVersion);
        w.writeU64(a.privacyVersion);
        w.writeU64(a.childrenVersion);
        w.writeU16(0);                                   // realCheckStatus
        w.writeU16(isNew ? 1 : 0);
        w.writeU8(0);                                    // faceCheckFlag
        w.writeU8(0);                                    // faceCheckTimes
        w.writeU8(0);                                    // faceCheckTimesMax
        w.writeU64(a.accountRemainTime);
        w.writeU16(a.cancelApply);
        w.writeU8(loginType);
        return w.toByteArray();
    }

    /**
     * A LOGIN_RESP body for a refused login. It carries every field, empty, because the token
     * login's parser reads them all whatever the code.
     */
    public static byte[] loginRefusal(int code, String msg) {
        IPW w = new IPW();
        w.writeU16(code);
        w.writeUTF8WithULEB128Length(msg);
        w.writeUTF8WithULEB128Length("");                // userName
        w.writeU64(0);                                   // userId
        w.writeUTF8WithULEB128Length("");                // sessionId
        w.writeU64(0);                                   // expireAt
        w.writeU16(0);                                   // verified
        for (int i = 0; i < 3; i++) {                    // ticket, account, avatar
            w.writeUTF8WithULEB128Length("");
        }
        w.writeU16(0);                                   // adult
        w.writeUTF8WithULEB128Length("");                // userTag
        w.writeU16(0);                                   // hasPswd
        w.writeUTF8WithULEB128Length("");                // country
        w.writeUTF8WithULEB128Length("");                // maskAccount
        for (int i = 0; i < 3; i++) {                    // agreement, privacy, children versions
            w.writeU64(0);
        }
        w.writeU16(0);                                   // realCheckStatus
        w.writeU16(0);                                   // isNewUser
        for (int i = 0; i < 3; i++) {                    // face check flag, times, max
            w.writeU8(0);
        }
        w.writeU64(0);                                   // accountRemainTime
        w.writeU16(0);                                   // cancelApply
        w.writeU8(0);                                    // loginType
        return w.toByteArray();
    }

    /** The account fields every login and register reply carries, user name to masked account. */
    private static void writeAccount(IPW w, Account a, String session) {
        w.writeUTF8WithULEB128Length(userName(a));
        w.writeU64(a.uid);
        w.writeUTF8WithULEB128Length(session);
        w.writeU64(System.currentTimeMillis() + SESSION_LIFETIME_MS);
        w.writeU16(0);                                   // verified
        w.writeUTF8WithULEB128Length("");                // ticket
        w.writeUTF8WithULEB128Length(a.name);
        w.writeUTF8WithULEB128Length("");                // avatar
        w.writeU16(0);                                   // adult
        w.writeUTF8WithULEB128Length(String.valueOf(a.uid));
        w.writeU16(a.hasPassword() ? 1 : 0);
        w.writeUTF8WithULEB128Length("");                // country
        w.writeUTF8WithULEB128Length(mask(a.name));
    }

    // ---- request 3: login ----

    /**
     * Request: account, credential (the password's MD5 for types 2 and 3), U8 type, protect (the
     * captcha result as JSON, or ""). The captcha is asked once a name has failed CAPTCHA_AFTER
     * times in a row; the ban is told only to whoever proves the account theirs.
     */
    private static StandInServer.Reply login(IPR r) {
        String account = r.readUTF8AsStringWithULEB128Length();
        String credential = r.readUTF8AsStringWithULEB128Length();
        int type = r.readU8();
        String protect = r.readUTF8AsStringWithULEB128Length();
        if (r.isBad()) {
            return refuse(MISSING_PARAMS, "Missing parameters.");
        }
        synchronized (LOCK) {
            if (type == 5) {
                return guestLogin(credential);
            }
            String name = nameOf(type, account, credential);
            if (name == null) {
                return refuse(VALIDATION_FAILED, "This sign-in could not be verified.");
            }
            String checkKey = "login:" + key(name);
            String captcha = captcha(checkKey, protect, CaptchaManager.BID_LOGIN_OVERSEA);
            if (captcha != null) {
                return refuse(captcha.equals("needed") ? CAPTCHA_NEEDED : CAPTCHA_FAILED, captchaMessage(captcha));
            }
            Account a = BY_NAME.get(key(name));
            boolean isNew = false;
            if (type == 1) {
                String[] code = SMS_CODES.get(key(name));
                if (code == null || !code[0].equals(credential) || Long.parseLong(code[1]) < now()) {
                    fail(checkKey);
                    return refuse(VALIDATION_FAILED, "The verification code is wrong or has expired.");
                }
                SMS_CODES.remove(key(name));
                FAILURES.remove("sms:" + key(name));
            } else if (type == 2 || type == 3) {
                if (credential.isEmpty()) {
                    return refuse(MISSING_PARAMS, "Please enter your password.");
                }
                if (a != null && !a.active) {
                    return refuse(NOT_ACTIVATED, "Please open the activation link we mailed to " + a.name + " first.");
                }
                if (a != null && !a.hasPassword()) {
                    fail(checkKey);
                    return refuse(VALIDATION_FAILED, "This account has no password yet. Log in with an SMS code.");
                }
                if (a != null && !a.passwordMd5.equals(credential)) {
                    fail(checkKey);
                    return refuse(VALIDATION_FAILED, "Incorrect account or password.");
                }
            }
            if (a == null) {
                a = create(key(name), type);
                if (type == 2 || type == 3) {
                    a.passwordMd5 = credential;
                }
                isNew = true;
            }
            FAILURES.remove(checkKey);
            if (a.banReason != null) {
                return refuse(BANNED, a.banReason);
            }
            return loginOk(a, type, isNew);
        }
    }

    /**
     * A guest logs in with the session it kept ("" on a first start): a live guest session finds
     * its account, anything else makes a new guest.
     */
    private static StandInServer.Reply guestLogin(String session) {
        long[] owner = SESSIONS.get(session);
        Account a = owner == null ? null : BY_UID.get(owner[0]);
        boolean isNew = false;
        if (a == null || a.type != 5) {
            a = create("Guest-" + nextUid, 5);
            isNew = true;
        }
        if (a.banReason != null) {
            return refuse(BANNED, a.banReason);
        }
        return loginOk(a, 5, isNew);
    }

    /** The account name a credential of this type proves, or null. */
    private static String nameOf(int type, String account, String credential) {
        Identity identity = IDENTITIES.get(type);
        if (identity != null) {
            return identity.name(account, credential);
        }
        switch (type) {
            case 1:
            case 2:
            case 3:
                return account.isEmpty() ? null : account;
            case 7:
            case 8:
            case 9:
            case 16: {
                String[] proved = UserCenterEndpoints.identity(type, credential);
                return proved == null ? null : proved[0];
            }
            default:
                return null;
        }
    }

    // ---- request 4: token login ----

    /** Request: U64 user id and the session a login issued. The session stays the same. */
    private static StandInServer.Reply tokenLogin(IPR r) {
        long uid = r.readU64();
        String session = r.readUTF8AsStringWithULEB128Length();
        if (r.isBad()) {
            return refuse(MISSING_PARAMS, "Missing parameters.");
        }
        synchronized (LOCK) {
            long[] owner = SESSIONS.get(session);
            Account a = owner == null || owner[0] != uid ? null : BY_UID.get(uid);
            if (a == null) {
                return refuse(SESSION_EXPIRED, "Your session has expired. Please log in again.");
            }
            if (a.banReason != null) {
                return refuse(BANNED, a.banReason);
            }
            return new StandInServer.Reply(NPSdkProtocol.LOGIN_RESP, loginReply(a, session, (int) owner[1], false));
        }
    }

    // ---- request 0x9c: SMS code ----

    /**
     * Request: U8 purpose (1 login), the phone account, protect. Reply: U16 code, message, U8
     * seconds before another code, U8 1 when the account has a password. A number that has been
     * sent CAPTCHA_AFTER codes it has not used must pass a captcha first.
     */
    private static StandInServer.Reply smsCode(IPR r) {
        r.readU8();                                      // purpose, 1 for login
        String phone = r.readUTF8AsStringWithULEB128Length();
        String protect = r.readUTF8AsStringWithULEB128Length();
        if (r.isBad() || phone.isEmpty()) {
            return smsReply(MISSING_PARAMS, "Please enter your phone number.", 0);
        }
        synchronized (LOCK) {
            String checkKey = "sms:" + key(phone);
            String captcha = captcha(checkKey, protect, CaptchaManager.BID_REGISTER_OVERSEA);
            if (captcha != null) {
                return smsReply(captcha.equals("needed") ? CAPTCHA_NEEDED : CAPTCHA_FAILED, captchaMessage(captcha), 0);
            }
            String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
            SMS_CODES.put(key(phone), new String[]{code, String.valueOf(now() + SMS_LIFETIME_MS)});
            send(phone, "Your verification code is " + code + ". It expires in 10 minutes.");
            fail(checkKey);
            Account a = BY_NAME.get(key(phone));
            return smsReply(OK, "ok", a != null && a.hasPassword() ? 1 : 0);
        }
    }

    private static StandInServer.Reply smsReply(int code, String msg, int hasPassword) {
        IPW w = new IPW();
        w.writeU16(code);
        w.writeUTF8WithULEB128Length(msg);
        w.writeU8(SMS_INTERVAL);
        w.writeU8(hasPassword);
        return new StandInServer.Reply(NPSdkProtocol.GET_SMS_CODE_RESP, w.toByteArray());
    }

    // ---- requests 0x151 and 0x14e: e-mail registration ----

    /**
     * Request: e-mail, password MD5, protect. The account waits for its activation link, which is
     * mailed; asking again for a waiting address mails a new link. Reply: U16 code, message.
     */
    private static StandInServer.Reply registerByMail(IPR r) {
        String email = r.readUTF8AsStringWithULEB128Length();
        String passwordMd5 = r.readUTF8AsStringWithULEB128Length();
        String protect = r.readUTF8AsStringWithULEB128Length();
        IPW w = new IPW();
        int code;
        String msg;
        synchronized (LOCK) {
            String captcha = r.isBad() ? null : captcha("reg:" + key(email), protect, CaptchaManager.BID_REGISTER_OVERSEA);
            Account a = BY_NAME.get(key(email));
            if (r.isBad() || email.isEmpty() || passwordMd5.isEmpty()) {
                code = MISSING_PARAMS;
                msg = "Missing parameters.";
            } else if (captcha != null) {
                code = captcha.equals("needed") ? CAPTCHA_NEEDED : CAPTCHA_FAILED;
                msg = captchaMessage(captcha);
            } else if (a != null && a.active) {
                code = ALREADY_REGISTERED;
                msg = "This e-mail is already registered.";
            } else {
                if (a == null) {
                    a = create(key(email), 3);
                    a.active = false;
                }
                a.passwordMd5 = passwordMd5;
                String token = token();
                ACTIVATIONS.put(token, key(email));
                send(email, "Welcome! Open this link to activate your account: https://" + WEB_HOST
                        + ACTIVATE_PATH + "?token=" + token);
                fail("reg:" + key(email));
                code = OK;
                msg = "An activation mail has been sent to " + email + ".";
            }
        }
        w.writeU16(code);
        w.writeUTF8WithULEB128Length(msg);
        return new StandInServer.Reply(NPSdkProtocol.REGISTER_AUTH_MAIL_RESP, w.toByteArray());
    }

    /**
     * Request: e-mail, password MD5, protect. Registers an active account and logs it in. Reply:
     * the leading fields of a login reply, up to the masked account.
     */
    private static StandInServer.Reply registerAndLogin(IPR r) {
        String email = r.readUTF8AsStringWithULEB128Length();
        String passwordMd5 = r.readUTF8AsStringWithULEB128Length();
        String protect = r.readUTF8AsStringWithULEB128Length();
        IPW w = new IPW();
        synchronized (LOCK) {
            String captcha = r.isBad() ? null : captcha("reg:" + key(email), protect, CaptchaManager.BID_REGISTER_OVERSEA);
            if (r.isBad() || email.isEmpty() || passwordMd5.isEmpty()) {
                w.writeU16(MISSING_PARAMS);
                w.writeUTF8WithULEB128Length("Missing parameters.");
            } else if (captcha != null) {
                w.writeU16(captcha.equals("needed") ? CAPTCHA_NEEDED : CAPTCHA_FAILED);
                w.writeUTF8WithULEB128Length(captchaMessage(captcha));
            } else if (BY_NAME.containsKey(key(email))) {
                fail("reg:" + key(email));
                w.writeU16(ALREADY_REGISTERED);
                w.writeUTF8WithULEB128Length("This e-mail is already registered.");
            } else {
                Account a = create(key(email), 3);
                a.passwordMd5 = passwordMd5;
                w.writeU16(OK);
                w.writeUTF8WithULEB128Length("ok");
                writeAccount(w, a, openSession(a, 3));
            }
        }
        return new StandInServer.Reply(NPSdkProtocol.EMAIL_REGISTER_RESP, w.toByteArray());
    }

    /** The link in the registration mail: it activates the account once. */
    private static MockResponse activate(RecordedRequest request) {
        String target = request.getRequestLine();
        int at = target.indexOf("token=");
        String token = at < 0 ? "" : target.substring(at + 6).split("[ &]")[0];
        String email;
        synchronized (LOCK) {
            email = ACTIVATIONS.remove(token);
            Account a = email == null ? null : BY_NAME.get(email);
            if (a != null) {
                a.active = true;
            }
        }
        return new MockResponse()
                .setResponseCode(email == null ? 404 : 200)
                .setHeader("Content-Type", "text/html;charset=utf-8")
                .setBody(email == null ? "<html><body>This link is no longer valid.</body></html>"
                        : "<html><body>Your account " + email + " is active. You can log in now.</body></html>");
    }

    // ---- request 0x12: logout ----

    /** Request: the session. Reply: U8 code, message. The session stops working. */
    private static StandInServer.Reply logout(IPR r) {
        String session = r.readUTF8AsStringWithULEB128Length();
        boolean known;
        synchronized (LOCK) {
            known = !r.isBad() && SESSIONS.remove(session) != null;
        }
        IPW w = new IPW();
        w.writeU8(known ? OK : 1);
        w.writeUTF8WithULEB128Length(known ? "ok" : "Not logged in.");
        return new StandInServer.Reply(NPSdkProtocol.LOGOUT_RESP, w.toByteArray());
    }

    // ---- shared rules ----

    /**
     * Null when the check passes: the key has failed fewer than CAPTCHA_AFTER times, or protect
     * carries a validate token of the captcha service for this captcha id, not spent before. The
     * captcha service's tokens are "<captchaId>:<nonce>" in URL-safe Base64. Otherwise "needed"
     * (no captcha sent) or "failed".
     */
    private static String captcha(String key, String protect, String captchaId) {
        Integer failures = FAILURES.get(key);
        if (failures == null || failures < CAPTCHA_AFTER) {
            return null;
        }
        if (protect.isEmpty()) {
            return "needed";
        }
        try {
            JSONObject json = new JSONObject(protect);
            String validate = json.optString("validate");
            String decoded = new String(Base64.getUrlDecoder().decode(validate), StandardCharsets.UTF_8);
            if (json.optInt("provider") != 1 || !captchaId.equals(json.optString("captchaId"))
                    || !decoded.startsWith(captchaId + ":") || !SPENT_VALIDATES.add(validate)) {
                return "failed";
            }
        } catch (JSONException | IllegalArgumentException e) {
            return "failed";
        }
        FAILURES.remove(key);
        return null;
    }

    private static String captchaMessage(String captcha) {
        return captcha.equals("needed") ? "Please complete the security check."
                : "The security check failed. Please try again.";
    }

    private static void fail(String checkKey) {
        Integer failures = FAILURES.get(checkKey);
        FAILURES.put(checkKey, failures == null ? 1 : failures + 1);
    }

    private static Account create(String name, int type) {
        Account a = new Account(nextUid++, name, type);
        BY_NAME.put(key(name), a);
        BY_UID.put(a.uid, a);
        return a;
    }

    private static StandInServer.Reply loginOk(Account a, int type, boolean isNew) {
        return new StandInServer.Reply(NPSdkProtocol.LOGIN_RESP, loginReply(a, openSession(a, type), type, isNew));
    }

    private static StandInServer.Reply refuse(int code, String msg) {
        return new StandInServer.Reply(NPSdkProtocol.LOGIN_RESP, loginRefusal(code, msg));
    }

    private static void send(String address, String text) {
        List<String> list = OUTBOX.get(key(address));
        if (list == null) {
            list = new ArrayList<>();
            OUTBOX.put(key(address), list);
        }
        list.add(text);
    }

    /** E-mails are looked up in lower case; other names as they are. */
    private static String key(String name) {
        return name.contains("@") ? name.toLowerCase(Locale.ROOT) : name;
    }

    /** The name the game gets: the masked account, or the guest's name. */
    private static String userName(Account a) {
        return a.type == 5 ? a.name : mask(a.name);
    }

    /** "player123@example.com" shows as "pl***@example.com", "+65-91234567" as "+65-91****67". */
    static String mask(String name) {
        int at = name.indexOf('@');
        if (at > 2) {
            return name.substring(0, 2) + "***" + name.substring(at);
        }
        int dash = name.indexOf('-');
        if (dash >= 0 && name.length() - dash > 5) {
            String number = name.substring(dash + 1);
            return name.substring(0, dash + 1) + number.substring(0, 2) + "****"
                    + number.substring(number.length() - 2);
        }
        return name;
    }

    private static String token() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
