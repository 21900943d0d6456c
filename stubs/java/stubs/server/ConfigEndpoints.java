// Stands in for the SDK's config servers: the platform layer's pre-login and post-login region
// config (npsdk chunks at …/payserver/fs/service) and the aggregator's user-center config (nusdk
// record 516 at …/fs/bs). What they serve comes from stubs/server-config.json.
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.URI;
import java.util.Iterator;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.usercenter.NeUserCenterApi;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys of stubs/server-config.json read here:
 * "regions" {defaultRegion, byCountry{country: region}} picks the region of a client that has none;
 * "preLoginConfig" {config, userCenter} and "postLoginConfig" {config, userCenter} are the config
 * JSON and the user-center menu array of the two region configs;
 * "regionConfigs" {region: {preLoginConfig|postLoginConfig: {key: value}}} replaces keys of the
 * config JSON for one region;
 * "appConfig" is the user-center config of request 516;
 * "pages" {address: text} the web pages (notice, terms, help) that the config and the code name.
 */
final class ConfigEndpoints {

    private static final String FILE = "stubs/server-config.json";

    private ConfigEndpoints() {
    }

    static void register(StandInServer s) {
        s.registerChunk(NPSdkProtocol.APP_PRE_LOGIN_CONFIG_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return preLoginConfig(body);
            }
        });
        s.registerChunk(NPSdkProtocol.APP_POST_LOGIN_CONFIG_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return postLoginConfig(body, packet);
            }
        });
        s.registerRecord(NeUserCenterApi.APP_CONFIG_REQ, new StandInServer.Handler() {
            @Override
            public StandInServer.Reply handle(int requestId, byte[] body, byte[] packet) {
                return appConfig(body);
            }
        });
        final JSONObject pages = file().optJSONObject("pages");
        for (Iterator<String> it = pages.keys(); it.hasNext(); ) {
            final String address = it.next();
            URI uri = URI.create(address);
            s.registerHttp(uri.getHost(), uri.getRawPath(), new StandInServer.HttpHandler() {
                @Override
                public MockResponse handle(RecordedRequest request) {
                    return new MockResponse().setHeader("Content-Type", "text/html;charset=utf-8")
                            .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>"
                                    + pages.optString(address) + "</p></body></html>");
                }
            });
        }
    }

    /** The data file, read afresh on each call so an edit shows at the next request. */
    static JSONObject file() {
        File file = new File(FILE);
        if (!file.isFile()) {
            file = new File(System.getProperty("basedir", "."), FILE);
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /**
     * Request: the stored region, the caller's and the device's country codes. A client that
     * keeps a region gets it back; one without is placed by its country codes.
     */
    private static StandInServer.Reply preLoginConfig(byte[] body) {
        IPR r = new IPR(body);
        String region = r.readUTF8AsStringWithULEB128Length();
        String cpCountry = r.readUTF8AsStringWithULEB128Length();
        String clientCountry = r.readUTF8AsStringWithULEB128Length();
        if (r.isBad()) {
            return regionReply(NPSdkProtocol.APP_PRE_LOGIN_CONFIG_RESP, 1, "bad request", null, null);
        }
        JSONObject file = file();
        if (region.isEmpty()) {
            region = regionOf(file, cpCountry, clientCountry);
        }
        return regionReply(NPSdkProtocol.APP_PRE_LOGIN_CONFIG_RESP, 0, "ok", region,
                forRegion(file, "preLoginConfig", region));
    }

    /**
     * Request: the caller's and the device's country codes, after the base info chunk, whose last
     * field is the region the client holds.
     */
    private static StandInServer.Reply postLoginConfig(byte[] body, byte[] packet) {
        IPR r = new IPR(body);
        String cpCountry = r.readUTF8AsStringWithULEB128Length();
        String clientCountry = r.readUTF8AsStringWithULEB128Length();
        if (r.isBad()) {
            return regionReply(NPSdkProtocol.APP_POST_LOGIN_CONFIG_RESP, 1, "bad request", null, null);
        }
        JSONObject file = file();
        BaseInfo base = BaseInfo.of(packet);
        String region = base == null ? null : base.region;
        if (region == null) {
            return regionReply(NPSdkProtocol.APP_POST_LOGIN_CONFIG_RESP, 1, "no base info", null, null);
        }
        if (region.isEmpty()) {
            region = regionOf(file, cpCountry, clientCountry);
        }
        return regionReply(NPSdkProtocol.APP_POST_LOGIN_CONFIG_RESP, 0, "ok", region,
                forRegion(file, "postLoginConfig", region));
    }

    /**
     * The config of this kind ("preLoginConfig" or "postLoginConfig") as the region gets it: the
     * keys that "regionConfigs" {region: {kind: {key: value}}} names for the region replace those
     * of the shared config.
     */
    private static JSONObject forRegion(JSONObject file, String kind, String region) {
        JSONObject shared = file.optJSONObject(kind);
        JSONObject regionConfigs = file.optJSONObject("regionConfigs");
        JSONObject own = regionConfigs == null || regionConfigs.optJSONObject(region) == null ? null
                : regionConfigs.optJSONObject(region).optJSONObject(kind);
        if (own == null) {
            return shared;
        }
        try {
            JSONObject config = new JSONObject(shared.optJSONObject("config").toString());
            for (java.util.Iterator<String> keys = own.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.put(key, own.get(key));
            }
            return new JSONObject().put("config", config).put("userCenter", shared.optJSONArray("userCenter"));
        } catch (JSONException e) {
            throw new IllegalStateException("bad regionConfigs." + region + "." + kind, e);
        }
    }

    /** U8 code, message; on code 0 the region, the config JSON and the user-center JSON. */
    private static StandInServer.Reply regionReply(int replyId, int code, String msg, String region,
                                                   JSONObject config) {
        IPW w = new IPW();
        w.writeU8(code);
        w.writeUTF8WithULEB128Length(msg);
        if (code == 0) {
            w.writeUTF8WithULEB128Length(region);
            w.writeUTF8WithULEB128Length(config.optJSONObject("config").toString());
            w.writeUTF8WithULEB128Length(config.optJSONArray("userCenter").toString());
        }
        return new StandInServer.Reply(replyId, w.toByteArray());
    }

    /** The caller's country decides first, then the device's; unknown countries get the default. */
    private static String regionOf(JSONObject file, String cpCountry, String clientCountry) {
        JSONObject regions = file.optJSONObject("regions");
        JSONObject byCountry = regions.optJSONObject("byCountry");
        String region = byCountry.optString(cpCountry.toUpperCase(), "");
        if (region.isEmpty()) {
            region = byCountry.optString(clientCountry.toUpperCase(), "");
        }
        return region.isEmpty() ? regions.optString("defaultRegion") : region;
    }

    /**
     * Request 516: app id and channel id (U16-length strings). Reply 517: U8 state, message; on
     * state 0 the privacy, agreement and children URLs, the popup, close-account, privacy,
     * agreement, children and third-SDK-list flags (U8 each) and the third-SDK-list URL.
     */
    private static StandInServer.Reply appConfig(byte[] body) {
        IPR r = new IPR(body);
        String appId = r.readUTF8AsStringWithLength(2);
        String channelId = r.readUTF8AsStringWithLength(2);
        IPW w = new IPW();
        if (r.isBad() || appId.isEmpty() || channelId.isEmpty()) {
            w.writeU8(1);
            w.writeUTF8WithLength("missing app or channel id", 2);
            return new StandInServer.Reply(NeUserCenterApi.APP_CONFIG_RESP, w.toByteArray());
        }
        JSONObject config = file().optJSONObject("appConfig");
        w.writeU8(0);
        w.writeUTF8WithLength("ok", 2);
        w.writeUTF8WithLength(config.optString("privacyUrl"), 2);
        w.writeUTF8WithLength(config.optString("agreementUrl"), 2);
        w.writeUTF8WithLength(config.optString("childrenUrl"), 2);
        w.writeU8(config.optInt("agreementPopup"));
        w.writeU8(config.optInt("closeAccount"));
        w.writeU8(config.optInt("privacyVersion"));
        w.writeU8(config.optInt("agreementVersion"));
        w.writeU8(config.optInt("childrenVersion"));
        w.writeU8(config.optInt("thirdSdkListFlag"));
        w.writeUTF8WithLength(config.optString("thirdSdkListUrl"), 2);
        return new StandInServer.Reply(NeUserCenterApi.APP_CONFIG_RESP, w.toByteArray());
    }
}
