// Stands in for the platform layer's player services (npsdk chunks at …/payserver/fs/service): the
// role report (0x22), real-name registration (0x67), the anti-addiction query (0x1e), gift codes
// (0x33) and whether a player has an account of the SDK's own to bind (0x92). The gift codes on
// offer come from stubs/server-config.json; what players do (roles, identities, redeemed codes) it
// keeps. Players and their sessions are AccountEndpoints' accounts.
package stubs.server;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;

import org.json.JSONObject;

/**
 * Keys of stubs/server-config.json read here: "giftCodes" {code: reward} the codes a player may
 * redeem, once each.
 *
 * Every request but 0x92 carries the base info of a logged-in player: a live session of
 * AccountEndpoints and the user id of its account. Identities follow the 18-character resident ID
 * number: the region digits, the birth date (yyyyMMdd), three digits and a check character (ISO
 * 7064 MOD 11-2); a player under 18 counts as a minor.
 */
public final class ApiEndpoints {

    private static final int ADULT_AGE = 18;
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";
    private static final DateTimeFormatter BIRTH_DATE = DateTimeFormatter.ofPattern("uuuuMMdd")
            .withResolverStyle(ResolverStyle.STRICT);

    /** The roles each user reported, by zone id and role id: {role name, role level, zone name}. */
    private static final Map<Long, Map<String, String[]>> ROLES = new ConcurrentHashMap<>();
    /** The birth date of each verified user's identity. */
    private static final Map<Long, LocalDate> BIRTH_DATES = new ConcurrentHashMap<>();
    /** Which user each verified ID number belongs to. */
    private static final Map<String, Long> IDENTITIES = new ConcurrentHashMap<>();
    /** The gift codes each user redeemed. */
    private static final Map<Long, Set<String>> REDEEMED = new ConcurrentHashMap<>();

    private ApiEndpoints() {
    }

    static void register(StandInServer s) {
        s.registerChunk(NPSdkProtocol.SUMMIT_ROLE_INFO_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return roleInfo(loggedInUser(packet), new IPR(body));
            }
        });
        s.registerChunk(NPSdkProtocol.CERTIFICATION_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return realName(loggedInUser(packet), new IPR(body));
            }
        });
        s.registerChunk(NPSdkProtocol.ANTI_ADDICTION_QUERY_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return antiAddiction(loggedInUser(packet));
            }
        });
        s.registerChunk(NPSdkProtocol.CHECK_GIFT_CODE_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return giftCode(loggedInUser(packet), new IPR(body));
            }
        });
        s.registerChunk(NPSdkProtocol.HAS_WELSALIX_ACCOUNT_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return hasOwnAccount(new IPR(body));
            }
        });
    }

    /** The role this user last reported for the zone and role id, {name, level, zone name}; null if none. */
    public static String[] role(long userId, String zoneId, String roleId) {
        Map<String, String[]> roles = ROLES.get(userId);
        return roles == null ? null : roles.get(zoneId + "/" + roleId);
    }

    /** The user id of the packet's base info if that user's session is live; else null. */
    private static Long loggedInUser(byte[] packet) {
        BaseInfo info = BaseInfo.of(packet);
        AccountEndpoints.Account account = info == null ? null : AccountEndpoints.bySession(info.session);
        return account == null || account.uid != info.userId ? null : account.uid;
    }

    /**
     * Request 0x22: role id, role name, role level, zone id, zone name. A role needs its role and
     * zone ids. Reply 0x23: U8 code, message.
     */
    private static StandInServer.Reply roleInfo(Long userId, IPR r) {
        String roleId = r.readUTF8AsStringWithULEB128Length();
        String roleName = r.readUTF8AsStringWithULEB128Length();
        String roleLevel = r.readUTF8AsStringWithULEB128Length();
        String zoneId = r.readUTF8AsStringWithULEB128Length();
        String zoneName = r.readUTF8AsStringWithULEB128Length();
        IPW w = new IPW();
        if (userId == null) {
            w.writeU8(1);
            w.writeUTF8WithULEB128Length("Please log in again");
        } else if (r.isBad() || roleId.isEmpty() || zoneId.isEmpty()) {
            w.writeU8(2);
            w.writeUTF8WithULEB128Length("A role needs its role id and zone id");
        } else {
            Map<String, String[]> roles = ROLES.get(userId);
            if (roles == null) {
                ROLES.putIfAbsent(userId, new ConcurrentHashMap<String, String[]>());
                roles = ROLES.get(userId);
            }
            roles.put(zoneId + "/" + roleId, new String[]{roleName, roleLevel, zoneName});
            w.writeU8(0);
            w.writeUTF8WithULEB128Length("ok");
        }
        return new StandInServer.Reply(NPSdkProtocol.SUMMIT_ROLE_INFO_RESP, w.toByteArray());
    }

    /**
     * Request 0x67: real name, mobile number, ID number. The name may not be empty, the mobile
     * number is 11 digits starting with 1, and the ID number is valid and no other player's. A
     * player verifies once. Reply 0x68: U16 code, message.
     */
    private static StandInServer.Reply realName(Long userId, IPR r) {
        String name = r.readUTF8AsStringWithULEB128Length().trim();
        String mobile = r.readUTF8AsStringWithULEB128Length().trim();
        String idNumber = r.readUTF8AsStringWithULEB128Length().trim().toUpperCase(Locale.ROOT);
        int code;
        String message;
        LocalDate birthDate = r.isBad() ? null : birthDate(idNumber);
        if (userId == null) {
            code = 1;
            message = "Please log in again";
        } else if (BIRTH_DATES.containsKey(userId)) {
            code = 2;
            message = "Identity already verified";
        } else if (name.isEmpty()) {
            code = 3;
            message = "Please enter your real name";
        } else if (!mobile.matches("1\\d{10}")) {
            code = 4;
            message = "Please enter a valid mobile number";
        } else if (birthDate == null) {
            code = 5;
            message = "Please enter a valid ID number";
        } else {
            Long holder = IDENTITIES.putIfAbsent(idNumber, userId);
            if (holder != null && !holder.equals(userId)) {
                code = 6;
                message = "This ID number belongs to another player";
            } else {
                BIRTH_DATES.put(userId, birthDate);
                code = 0;
                message = "ok";
            }
        }
        IPW w = new IPW();
        w.writeU16(code);
        w.writeUTF8WithULEB128Length(message);
        return new StandInServer.Reply(NPSdkProtocol.CERTIFICATION_RESP, w.toByteArray());
    }

    /** The birth date an ID number carries, or null when the number is not valid. */
    private static LocalDate birthDate(String idNumber) {
        if (!idNumber.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (ID_CHECKS.charAt(sum % 11) != idNumber.charAt(17)) {
            return null;
        }
        try {
            LocalDate date = LocalDate.parse(idNumber.substring(6, 14), BIRTH_DATE);
            return date.isAfter(LocalDate.now()) ? null : date;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Request 0x1e: an empty string. Reply 0x1f: U8 code, message; on 0 a U8 status from the
     * player's verified identity: 0 none on record, 1 minor, 2 adult.
     */
    private static StandInServer.Reply antiAddiction(Long userId) {
        IPW w = new IPW();
        if (userId == null) {
            w.writeU8(1);
            w.writeUTF8WithULEB128Length("Please log in again");
        } else {
            LocalDate birthDate = BIRTH_DATES.get(userId);
            w.writeU8(0);
            w.writeUTF8WithULEB128Length("ok");
            if (birthDate == null) {
                w.writeU8(0);
            } else {
                w.writeU8(Period.between(birthDate, LocalDate.now()).getYears() < ADULT_AGE ? 1 : 2);
            }
        }
        return new StandInServer.Reply(NPSdkProtocol.ANTI_ADDICTION_QUERY_RESP, w.toByteArray());
    }

    /**
     * Request 0x33: the code, matched ignoring case and surrounding spaces. Reply 0x34: U8 state,
     * message: 0 with the reward, 1 not logged in, 2 unknown code, 3 already redeemed by this
     * player.
     */
    private static StandInServer.Reply giftCode(Long userId, IPR r) {
        String code = r.readUTF8AsStringWithULEB128Length().trim().toUpperCase(Locale.ROOT);
        JSONObject codes = ConfigEndpoints.file().optJSONObject("giftCodes");
        String reward = codes == null || r.isBad() ? "" : codes.optString(code);
        IPW w = new IPW();
        if (userId == null) {
            w.writeU8(1);
            w.writeUTF8WithULEB128Length("Please log in again");
        } else if (reward.isEmpty()) {
            w.writeU8(2);
            w.writeUTF8WithULEB128Length("Invalid gift code");
        } else {
            Set<String> redeemed = REDEEMED.get(userId);
            if (redeemed == null) {
                REDEEMED.putIfAbsent(userId, ConcurrentHashMap.<String>newKeySet());
                redeemed = REDEEMED.get(userId);
            }
            if (!redeemed.add(code)) {
                w.writeU8(3);
                w.writeUTF8WithULEB128Length("This gift code has already been redeemed");
            } else {
                w.writeU8(0);
                w.writeUTF8WithULEB128Length(reward);
            }
        }
        return new StandInServer.Reply(NPSdkProtocol.CHECK_GIFT_CODE_RESP, w.toByteArray());
    }

    /**
     * Request 0x92: the session. An account made by phone or e-mail (types 1 to 3) is the SDK's
     * own; a guest or third-party account has none yet. Reply 0x93: U8 code, message; on 0 a U16
     * flag, 1 when the player has one.
     */
    private static StandInServer.Reply hasOwnAccount(IPR r) {
        String session = r.readUTF8AsStringWithULEB128Length();
        AccountEndpoints.Account account = r.isBad() ? null : AccountEndpoints.bySession(session);
        IPW w = new IPW();
        if (account == null) {
            w.writeU8(1);
            w.writeUTF8WithULEB128Length("Please log in again");
        } else {
            w.writeU8(0);
            w.writeUTF8WithULEB128Length("ok");
            w.writeU16(account.type >= 1 && account.type <= 3 ? 1 : 0);
        }
        return new StandInServer.Reply(NPSdkProtocol.HAS_WELSALIX_ACCOUNT_RESP, w.toByteArray());
    }
}
