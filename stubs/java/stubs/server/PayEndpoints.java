// Stands in for the SDK's pay servers: the aggregator's order server (nusdk record 2 at …/fs/order)
// and the platform layer's pay service (npsdk chunks at …/payserver/fs/service: the pay check, the
// age save, the Google Play purchase verify and the MyCard pay request), with the MyCard pay page
// that the pay request points the SDK's web view at.
package stubs.server;

import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the orders it creates, the birthdays players save, the purchase tokens it has credited,
 * the MyCard trades it opens and what each player has paid, and answers from them.
 *
 * Pay check: in region JP a player must have a birthday on record (30300 otherwise); a player
 * under 16 may pay 5,000 yen a month and one under 20 may pay 10,000 (30301 past that, with the
 * tip key of the limit and the limit in yen); every other payment passes (0). Fees are in
 * hundredths of the currency unit, as the SDK's pay screen shows them.
 */
public final class PayEndpoints {

    /** Record types of the order request and reply. */
    static final int ORDER_REQ = 2;
    static final int ORDER_RESP = 3;

    static final String WEB_HOST = "web.pay-server.example";
    static final String MYCARD_PAGE = "/mycard/pay";

    private static final String AGE_REGION = "JP";
    private static final long UNDER_16_LIMIT = 500000;
    private static final long UNDER_20_LIMIT = 1000000;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern BIRTHDAY = Pattern.compile("(\\d{4})(\\d{2})(\\d{2})");

    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Map<Long, LocalDate> BIRTHDAYS = new ConcurrentHashMap<>();
    private static final Set<String> CREDITED_TOKENS = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> TRADES = new ConcurrentHashMap<>();

    private static volatile boolean verifyDown;

    private PayEndpoints() {
    }

    /** One order: what the game asked to sell, to whom, and whether it has been paid. */
    private static final class Order {
        final String itemName;
        final int unitPrice;
        final int count;
        final String productId;
        final String currency;
        final String userId;
        volatile YearMonth paidIn;

        Order(String itemName, int unitPrice, int count, String productId, String currency, String userId) {
            this.itemName = itemName;
            this.unitPrice = unitPrice;
            this.count = count;
            this.productId = productId;
            this.currency = currency;
            this.userId = userId;
        }

        long fee() {
            return (long) unitPrice * count;
        }
    }

    static void register(StandInServer s) {
        s.registerRecord(ORDER_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return order(body);
            }
        });
        s.registerChunk(NPSdkProtocol.PAY_CHECK_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return payCheck(body, packet);
            }
        });
        s.registerChunk(NPSdkProtocol.UPDATE_OPENINFO_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return saveBirthday(body, packet);
            }
        });
        s.registerChunk(NPSdkProtocol.GOOGLEPAY_VERIFY_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return verifyDown ? null : googleVerify(body, packet);
            }
        });
        s.registerChunk(NPSdkProtocol.MYCARD_PAY_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return myCardPay(body, packet);
            }
        });
        s.registerHttp(WEB_HOST, MYCARD_PAGE, new StandInServer.HttpHandler() {
            @Override
            public MockResponse handle(RecordedRequest request) {
                return myCardPage(request);
            }
        });
    }

    /**
     * For tests only: while on, the purchase verify answers without a verdict, as a pay server that
     * cannot be reached leaves the SDK without one.
     */
    public static void setVerifyDownForTests(boolean down) {
        verifyDown = down;
    }

    /**
     * Record 2: item name, int unit price, int count, product id, currency, callback URL, callback
     * info (U16-length strings), a byte 1 for charge, the player's id and token. Reply record 3: int
     * code, and on 0 the order id; 3 for a currency that is no ISO code, 1 for a bad request.
     */
    private static StandInServer.Reply order(byte[] body) {
        IPR r = new IPR(body);
        String itemName = r.readUTF8AsStringWithLength(2);
        int unitPrice = r.readI32();
        int count = r.readI32();
        String productId = r.readUTF8AsStringWithLength(2);
        String currency = r.readUTF8AsStringWithLength(2);
        r.readUTF8AsStringWithLength(2);
        r.readUTF8AsStringWithLength(2);
        r.readI8();
        String userId = r.readUTF8AsStringWithLength(2);
        String token = r.readUTF8AsStringWithLength(2);
        IPW w = new IPW();
        if (r.isBad() || unitPrice <= 0 || count <= 0 || userId.isEmpty() || token.isEmpty()) {
            w.writeI32(1);
        } else if (!currency.isEmpty() && !currency.matches("[A-Z]{3}")) {
            w.writeI32(3);
        } else {
            String orderId = "NU" + System.currentTimeMillis() + randomDigits(6);
            ORDERS.put(orderId, new Order(itemName, unitPrice, count, productId, currency, userId));
            w.writeI32(0);
            w.writeUTF8WithLength(orderId, 2);
        }
        return new StandInServer.Reply(ORDER_RESP, w.toByteArray());
    }

    /** Request: U32 fee, currency. Reply: U16 code, message; on 30301 the tip key and tip values. */
    private static StandInServer.Reply payCheck(byte[] body, byte[] packet) {
        IPR r = new IPR(body);
        long fee = r.readU32();
        r.readUTF8AsStringWithULEB128Length();
        BaseInfo base = BaseInfo.of(packet);
        IPW w = new IPW();
        if (r.isBad() || base == null || base.userId == 0) {
            w.writeU16(1);
            w.writeUTF8WithULEB128Length("not logged in");
        } else if (!AGE_REGION.equals(base.region)) {
            w.writeU16(0);
            w.writeUTF8WithULEB128Length("ok");
        } else if (!BIRTHDAYS.containsKey(base.userId)) {
            w.writeU16(30300);
            w.writeUTF8WithULEB128Length("age required");
        } else {
            int age = Period.between(BIRTHDAYS.get(base.userId), LocalDate.now()).getYears();
            long limit = age < 16 ? UNDER_16_LIMIT : age < 20 ? UNDER_20_LIMIT : Long.MAX_VALUE;
            if (paidThisMonth(base.userId) + fee > limit) {
                w.writeU16(30301);
                w.writeUTF8WithULEB128Length("monthly limit reached");
                w.writeUTF8WithULEB128Length(age < 16 ? "np_u_jp_pay_age_16_limit_tip" : "np_u_jp_pay_age_20_limit_tip");
                w.writeUTF8WithULEB128Length("[\"" + limit / 100 + "\"]");
            } else {
                w.writeU16(0);
                w.writeUTF8WithULEB128Length("ok");
            }
        }
        return new StandInServer.Reply(NPSdkProtocol.PAY_CHECK_RESP, w.toByteArray());
    }

    /**
     * Request: the birthday as year, month and day digits (yyyyMMdd). Reply: U16 code, message.
     */
    private static StandInServer.Reply saveBirthday(byte[] body, byte[] packet) {
        IPR r = new IPR(body);
        String text = r.readUTF8AsStringWithULEB128Length();
        BaseInfo base = BaseInfo.of(packet);
        IPW w = new IPW();
        LocalDate birthday = null;
        Matcher date = BIRTHDAY.matcher(text);
        try {
            if (date.matches()) {
                birthday = LocalDate.of(Integer.parseInt(date.group(1)), Integer.parseInt(date.group(2)),
                        Integer.parseInt(date.group(3)));
            }
        } catch (DateTimeException e) {
            // Answered below as a bad birthday.
        }
        if (base == null || base.userId == 0) {
            w.writeU16(1);
            w.writeUTF8WithULEB128Length("not logged in");
        } else if (r.isBad() || birthday == null || birthday.isAfter(LocalDate.now())) {
            w.writeU16(2);
            w.writeUTF8WithULEB128Length("bad birthday");
        } else {
            BIRTHDAYS.put(base.userId, birthday);
            w.writeU16(0);
            w.writeUTF8WithULEB128Length("ok");
        }
        return new StandInServer.Reply(NPSdkProtocol.UPDATE_OPENINFO_RESP, w.toByteArray());
    }

    /**
     * Request: the purchase JSON, the store's signature (here the Base64 of the JSON's SHA-256, as
     * the billing stand-in signs), U16 product type; the order chunk names the order, or, for a
     * purchase restored without one, the first field of the purchase's obfuscatedProfileId does.
     * Reply: U8 code, message, U8 status (0 and 0 once the order is credited; a token credited
     * before is answered so again, and credited once).
     */
    private static StandInServer.Reply googleVerify(byte[] body, byte[] packet) {
        IPR r = new IPR(body);
        String signedData = r.readUTF8AsStringWithULEB128Length();
        String signature = r.readUTF8AsStringWithULEB128Length();
        BaseInfo base = BaseInfo.of(packet);
        OrderInfo orderInfo = orderInfo(packet);
        JSONObject purchase = null;
        try {
            purchase = new JSONObject(signedData);
        } catch (JSONException e) {
            // Answered below as a bad purchase.
        }
        if (r.isBad() || purchase == null || !signature.equals(storeSignature(signedData))) {
            return verifyReply(1, "purchase not signed by the store");
        }
        String token = purchase.optString("purchaseToken");
        if (CREDITED_TOKENS.contains(token)) {
            return verifyReply(0, "already credited");
        }
        String orderId = orderInfo == null ? "" : orderInfo.orderId;
        if (orderId.isEmpty()) {
            orderId = purchase.optString("obfuscatedProfileId").split("\\|")[0];
        }
        Order order = ORDERS.get(orderId);
        if (order == null || base == null || !order.userId.equals(String.valueOf(base.userId))) {
            return verifyReply(2, "no such order for this player");
        }
        if (purchase.optInt("purchaseState") != 0 || !order.productId.equals(purchase.optString("productId"))) {
            return verifyReply(3, "purchase does not pay this order");
        }
        CREDITED_TOKENS.add(token);
        order.paidIn = YearMonth.now();
        return verifyReply(0, "ok");
    }

    private static StandInServer.Reply verifyReply(int code, String msg) {
        IPW w = new IPW();
        w.writeU8(code);
        w.writeUTF8WithULEB128Length(msg);
        w.writeU8(code == 0 ? 0 : 1);
        return new StandInServer.Reply(NPSdkProtocol.GOOGLEPAY_VERIFY_RESP, w.toByteArray());
    }

    /**
     * Request: U16 pay type (15, MyCard) after the order chunk. Reply: U16 code, message, and the
     * address of the pay page of a trade opened for the order ("" when there is none).
     */
    private static StandInServer.Reply myCardPay(byte[] body, byte[] packet) {
        IPR r = new IPR(body);
        int payType = r.readU16();
        OrderInfo orderInfo = orderInfo(packet);
        IPW w = new IPW();
        if (r.isBad() || payType != 15 || orderInfo == null || !ORDERS.containsKey(orderInfo.orderId)) {
            w.writeU16(1);
            w.writeUTF8WithULEB128Length("no such order");
            w.writeUTF8WithULEB128Length("");
        } else {
            String trade = "MC" + randomDigits(12);
            TRADES.put(trade, orderInfo.orderId);
            w.writeU16(0);
            w.writeUTF8WithULEB128Length("ok");
            w.writeUTF8WithULEB128Length("https://" + WEB_HOST + MYCARD_PAGE + "?trade=" + trade);
        }
        return new StandInServer.Reply(NPSdkProtocol.MYCARD_PAY_RESP, w.toByteArray());
    }

    /**
     * The pay page of a trade. As a billing stand-in it takes no payment: the order stays unpaid
     * and the page tells the SDK so through its JS bridge (finishGashView 1, failed).
     */
    private static MockResponse myCardPage(RecordedRequest request) {
        String trade = queryParameter(request.getRequestLine(), "trade");
        Order order = trade == null || !TRADES.containsKey(trade) ? null : ORDERS.get(TRADES.get(trade));
        String text = order == null ? "No such trade."
                : "Not paid: " + order.itemName + ", " + order.fee() / 100.0 + " " + order.currency + ".";
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>MyCard</title></head><body>"
                + "<p>" + text + "</p><script>window.btjsapi.finishGashView(1);</script></body></html>";
        return new MockResponse()
                .setHeader("Content-Type", "text/html;charset=utf-8")
                .setBody(page);
    }

    /** A parameter of the query in a request line ("GET /path?a=b HTTP/1.1"), or null. */
    private static String queryParameter(String requestLine, String name) {
        String[] parts = requestLine.split(" ");
        int query = parts.length < 2 ? -1 : parts[1].indexOf('?');
        if (query < 0) {
            return null;
        }
        for (String pair : parts[1].substring(query + 1).split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static long paidThisMonth(long userId) {
        long sum = 0;
        YearMonth now = YearMonth.now();
        for (Order order : ORDERS.values()) {
            if (now.equals(order.paidIn) && order.userId.equals(String.valueOf(userId))) {
                sum += order.fee();
            }
        }
        return sum;
    }

    private static String storeSignature(String signedData) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signedData.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomDigits(int length) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < length; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }

    /** The order id of the order info chunk: after the time, product name, fee, user and extend. */
    private static final class OrderInfo extends Chunk {
        final String orderId;

        OrderInfo(IPR r) {
            super(NPSdkProtocol.ORDER_INFO);
            r.readU64();
            r.readUTF8AsStringWithULEB128Length();
            r.readU32();
            r.readU64();
            r.readUTF8AsStringWithULEB128Length();
            orderId = r.readUTF8AsStringWithULEB128Length();
        }
    }

    private static OrderInfo orderInfo(byte[] packet) {
        ProtocolParser parser = new ProtocolParser();
        parser.addChunkParser(NPSdkProtocol.ORDER_INFO, new ChunkParser() {
            @Override
            public Chunk parse(byte[] contents, int offset, int length) {
                return new OrderInfo(new IPR(contents, offset, length));
            }
        });
        try {
            return (OrderInfo) parser.parse(packet).get(NPSdkProtocol.ORDER_INFO);
        } catch (ProtocolException e) {
            return null;
        }
    }
}
