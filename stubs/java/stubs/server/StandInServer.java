// Stands in for the SDK's own servers (account, config, pay, order, stats, anti-addiction, events).
package stubs.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.nusdk.packet.BufferedRecord;
import com.netease.nusdk.packet.PacketBuilder;
import com.netease.nusdk.packet.PacketParser;
import com.netease.nusdk.packet.ParseResult;
import com.netease.nusdk.packet.ParsedRecord;
import com.netease.nusdk.packet.RecordTypeParser;
import com.netease.nusdk.utils.ByteArrayCodec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-process server on 127.0.0.1 that answers every host the SDK sends to. The SDK's URLs stay
 * as written: start() points the JVM's proxy settings at this server, which tunnels CONNECT and
 * speaks TLS with a certificate naming each host, and makes the JVM trust that certificate.
 */
public final class StandInServer {

    /** Every host the code names; the certificate carries each one. */
    static final String[] HOSTS = {
            // nusdk NEConst
            "cliapi.sdk-service.example", "nustat.sdk-service.example", "npl.status-service.example",
            "push.sdk-service.example",
            // npsdk NPConst, all three environments
            "api.pay-server.example", "push.pay-server.example", "web.pay-server.example",
            "qa.api.pay-server.example", "qa.push.pay-server.example", "qa.web.pay-server.example",
            "dev.api.pay-server.example", "dev.push.pay-server.example", "dev.web.pay-server.example",
            // datatracking DTSDK and Constants
            "stats-sdk.example", "stats-cp.example", "qa-stats.example",
            "sdk-report.example", "cp-report.example", "qa-report.example",
            // nusdk user center pages
            "file.pt.sdkvendor.example", "public.pt.sdkvendor.example",
    };

    private static final String TRUST_STORE_PASSWORD = "stand-in";

    private static StandInServer instance;

    /**
     * The handlers of the binary framings, keyed by request id: nusdk packets (…/fs/order, …/fs/bs,
     * the stats URLs) by the type of the request record, npsdk packets (…/fs/service) by the id of
     * the request chunk. The layers number their ids independently (both use 1 for device info),
     * so each has its own map.
     */
    final Map<Integer, Handler> recordHandlers = new ConcurrentHashMap<>();
    final Map<Integer, Handler> chunkHandlers = new ConcurrentHashMap<>();
    /** The handlers of plain HTTP routes, keyed by host followed by path. */
    final Map<String, HttpHandler> httpHandlers = new ConcurrentHashMap<>();

    private final MockWebServer server = new MockWebServer();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final List<ReceivedEvent> events = new CopyOnWriteArrayList<>();
    private volatile boolean failEvents;

    /**
     * Answers one request of a binary framing: the body of its request record or chunk, and the
     * whole packet for the info records or chunks beside it. A null reply sends a packet without
     * a reply record or chunk.
     */
    public interface Handler {
        Reply handle(int requestId, byte[] body, byte[] packet);
    }

    /** Answers one plain HTTP request from its headers and body. */
    public interface HttpHandler {
        MockResponse handle(RecordedRequest request);
    }

    /** A reply for the framing to write: its id and its body. */
    public static final class Reply {
        public final int id;
        public final byte[] body;

        public Reply(int id, byte[] body) {
            this.id = id;
            this.body = body;
        }
    }

    private static final class ReceivedEvent {
        final String host;
        final JSONObject event;

        ReceivedEvent(String host, JSONObject event) {
            this.host = host;
            this.event = event;
        }
    }

    private StandInServer() {
    }

    /**
     * Starts the server once and sets the proxy and trust-store properties; later calls return
     * the running server.
     */
    public static synchronized StandInServer start() {
        if (instance == null) {
            StandInServer s = new StandInServer();
            try {
                s.open();
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            instance = s;
            // Each area's endpoints register here, one line an area.
            AccountEndpoints.register(s);
            UserCenterEndpoints.register(s);
            PayEndpoints.register(s);
            CaisEndpoints.register(s);
            ConfigEndpoints.register(s);
            ApiEndpoints.register(s);
            LoginEndpoints.register(s);
        }
        return instance;
    }

    private void open() throws IOException, GeneralSecurityException {
        HeldCertificate root = new HeldCertificate.Builder()
                .certificateAuthority(0)
                .commonName("stand-in server root")
                .build();
        HeldCertificate.Builder leaf = new HeldCertificate.Builder()
                .commonName(HOSTS[0])
                .signedBy(root);
        for (String host : HOSTS) {
            leaf.addSubjectAlternativeName(host);
        }
        HandshakeCertificates certificates = new HandshakeCertificates.Builder()
                .heldCertificate(leaf.build(), root.certificate())
                .build();
        File trustStore = writeTrustStore(root);

        server.useHttps(certificates.sslSocketFactory(), true);
        server.setDispatcher(new Router());
        server.start(InetAddress.getByName("127.0.0.1"), 0);

        String port = String.valueOf(server.getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.clearProperty("http.nonProxyHosts");
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The JVM reads the trust store once, at its first TLS use. Should that come before
        // start(), the setting above goes unread; every HttpsURLConnection made from now on
        // takes this default factory, which trusts the server either way.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(root.certificate())
                .build()
                .sslSocketFactory());
    }

    private static File writeTrustStore(HeldCertificate root) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("stand-in-root", root.certificate());
        File file = File.createTempFile("stand-in-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, TRUST_STORE_PASSWORD.toCharArray());
        }
        return file;
    }

    public int port() {
        return server.getPort();
    }

    /** Every request received, CONNECTs left out, in arrival order. */
    public List<RecordedRequest> requests() {
        return new ArrayList<>(requests);
    }

    /** Every event stored by the events endpoints, in arrival order. */
    public List<JSONObject> events() {
        List<JSONObject> list = new ArrayList<>();
        for (ReceivedEvent e : events) {
            list.add(e.event);
        }
        return list;
    }

    /** The events stored from one host, e.g. "stats-sdk.example". */
    public List<JSONObject> events(String host) {
        List<JSONObject> list = new ArrayList<>();
        for (ReceivedEvent e : events) {
            if (e.host.equals(host)) {
                list.add(e.event);
            }
        }
        return list;
    }

    /** While on, the events endpoints answer HTTP 500 and store nothing. */
    public void failEvents(boolean fail) {
        failEvents = fail;
    }

    /** Answers the nusdk request record of this type. */
    public void registerRecord(int requestId, Handler handler) {
        recordHandlers.put(requestId, handler);
    }

    /** Answers the npsdk request chunk of this id. */
    public void registerChunk(int requestId, Handler handler) {
        chunkHandlers.put(requestId, handler);
    }

    /**
     * Answers plain HTTP (e.g. JSON) requests to this host and path, which no framing above takes.
     * Several areas may share a route: a handler that answers null passes the request on to the
     * one registered before it for the same route (404 when none answers).
     */
    public void registerHttp(String host, String path, final HttpHandler handler) {
        final HttpHandler previous = httpHandlers.get(host + path);
        httpHandlers.put(host + path, previous == null ? handler : new HttpHandler() {
            @Override
            public MockResponse handle(RecordedRequest request) {
                MockResponse response = handler.handle(request);
                return response != null ? response : previous.handle(request);
            }
        });
    }

    /** Forgets the requests and events and turns the failure switch off. */
    public void reset() {
        requests.clear();
        events.clear();
        failEvents = false;
    }

    /** The host the request was sent to, without the port. */
    public static String host(RecordedRequest request) {
        String target = target(request);
        if (!target.startsWith("/")) {
            return URI.create(target).getHost();
        }
        String host = request.getHeader("Host");
        if (host == null) {
            return "";
        }
        int colon = host.lastIndexOf(':');
        return colon < 0 ? host : host.substring(0, colon);
    }

    /**
     * The request's path without the query. A plain-http request through a proxy names the whole
     * URL in its request line, where RecordedRequest.getPath() gives only "/".
     */
    public static String path(RecordedRequest request) {
        String target = target(request);
        if (!target.startsWith("/")) {
            return URI.create(target).getRawPath();
        }
        int query = target.indexOf('?');
        return query < 0 ? target : target.substring(0, query);
    }

    private static String target(RecordedRequest request) {
        String line = request.getRequestLine();
        int start = line.indexOf(' ') + 1;
        int end = line.indexOf(' ', start);
        return end < 0 ? line.substring(start) : line.substring(start, end);
    }

    private MockResponse route(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse();
        }
        requests.add(request);
        String host = host(request);
        String path = path(request);
        MockResponse response;
        if (path.equals("/events/push")
                && (host.equals("stats-sdk.example") || host.equals("stats-cp.example")
                || host.equals("qa-stats.example"))) {
            response = events(host, request);
        } else if (host.equals("cliapi.sdk-service.example") && (path.equals("/fs/order") || path.equals("/fs/bs"))
                || host.equals("nustat.sdk-service.example") && path.startsWith("/online/time/")) {
            response = nusdkRecords(request);
        } else if (host.endsWith("api.pay-server.example") && path.equals("/payserver/fs/service")) {
            response = npsdkChunks(request);
        } else if (httpHandlers.containsKey(host + path)) {
            response = httpHandlers.get(host + path).handle(request);
            if (response == null) {
                response = new MockResponse().setResponseCode(404);
            }
        } else {
            response = new MockResponse().setResponseCode(404);
        }
        if (request.getHandshake() == null) {
            // Every connection turns to TLS after its first exchange (meant for a tunnel's
            // CONNECT), so a plain-http client is told to send no second request on it.
            response.setHeader("Connection", "close");
        }
        return response;
    }

    /** DTSDK's upload: {"common":{…},"events":[{…},…]} plus any extras; success is {"code":0}. */
    private MockResponse events(String host, RecordedRequest request) {
        if (failEvents) {
            return json(500, "{\"code\":500,\"msg\":\"stand-in failure\"}");
        }
        JSONArray array;
        try {
            array = new JSONObject(body(request)).getJSONArray("events");
        } catch (JSONException e) {
            return json(400, "{\"code\":400,\"msg\":\"bad body\"}");
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject event = array.optJSONObject(i);
            if (event != null) {
                events.add(new ReceivedEvent(host, event));
            }
        }
        return json(200, "{\"code\":0,\"msg\":\"ok\"}");
    }

    /**
     * The nusdk packet at …/fs/order, …/fs/bs and the stats URLs, read and written with the SDK's
     * own PacketParser and PacketBuilder: the int 0x9FFE891E, a short record count, then records
     * (short type, int size, body), passed through ByteArrayCodec both ways. The reply packet
     * holds one record typed with the reply id.
     */
    private MockResponse nusdkRecords(RecordedRequest request) {
        byte[] packet = ByteArrayCodec.decodeBytes(bytes(request));
        PacketParser parser = new PacketParser();
        for (final Integer id : recordHandlers.keySet()) {
            parser.registerType(id, new RecordTypeParser() {
                @Override
                public ParsedRecord parse(byte[] data, int offset, int size) {
                    return new BodyRecord(id, ByteArrayCodec.copyRange(data, offset, size));
                }
            });
        }
        ParseResult result;
        try {
            result = parser.parse(packet);
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(400);
        }
        for (Map.Entry<Integer, Handler> entry : recordHandlers.entrySet()) {
            BodyRecord record = (BodyRecord) result.getRecord(entry.getKey());
            if (record != null) {
                Reply reply = entry.getValue().handle(record.type, record.body, packet);
                PacketBuilder builder = new PacketBuilder();
                if (reply != null) {
                    builder.add(new ReplyRecord(reply));
                }
                return binary(ByteArrayCodec.decodeBytesAlt(builder.build()));
            }
        }
        return new MockResponse().setResponseCode(501);
    }

    /**
     * The npsdk packet at …/fs/service, read with the SDK's own ProtocolParser and written with its
     * ChunkBuilder: chunks of a U16 id, a U32 length and the content, no packet header. The reply
     * holds one chunk under the reply id.
     */
    private MockResponse npsdkChunks(RecordedRequest request) {
        byte[] packet = bytes(request);
        ProtocolParser parser = new ProtocolParser();
        for (final Integer id : chunkHandlers.keySet()) {
            parser.addChunkParser(id, new ChunkParser() {
                @Override
                public Chunk parse(byte[] contents, int offset, int length) {
                    return new BodyChunk(id, ByteArrayCodec.copyRange(contents, offset, length));
                }
            });
        }
        ProtocolData data;
        try {
            data = parser.parse(packet);
        } catch (ProtocolException e) {
            return new MockResponse().setResponseCode(400);
        }
        for (Map.Entry<Integer, Handler> entry : chunkHandlers.entrySet()) {
            BodyChunk chunk = (BodyChunk) data.get(entry.getKey());
            if (chunk != null) {
                Reply reply = entry.getValue().handle(chunk.getType(), chunk.body, packet);
                PacketWriter out = new PacketWriter();
                if (reply != null) {
                    ChunkBuilder.writeChunk(out, reply.id, reply.body);
                }
                return binary(out.toByteArray());
            }
        }
        return new MockResponse().setResponseCode(501);
    }

    private static final class BodyRecord extends ParsedRecord {
        final byte[] body;

        BodyRecord(int type, byte[] body) {
            super(type);
            this.body = body;
        }
    }

    private static final class ReplyRecord extends BufferedRecord {
        ReplyRecord(Reply reply) {
            super(reply.id);
            getWriter().write(reply.body);
        }
    }

    private static final class BodyChunk extends Chunk {
        final byte[] body;

        BodyChunk(int type, byte[] body) {
            super(type);
            this.body = body;
        }
    }

    private static byte[] bytes(RecordedRequest request) {
        return request.getBody().clone().readByteArray();
    }

    private static MockResponse binary(byte[] body) {
        return new MockResponse()
                .setHeader("Content-Type", "application/octet-stream")
                .setBody(new Buffer().write(body));
    }

    private static String body(RecordedRequest request) {
        return request.getBody().clone().readString(StandardCharsets.UTF_8);
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse()
                .setResponseCode(code)
                .setHeader("Content-Type", "application/json;charset=utf-8")
                .setBody(body);
    }

    private final class Router extends Dispatcher {
        // peek() is asked before a connection's first request is read, so it cannot tell a
        // CONNECT from a plain request: every connection is upgraded after its first exchange.
        private final MockResponse upgrade = new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);

        @Override
        public MockResponse peek() {
            return upgrade;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            return route(request);
        }
    }
}
