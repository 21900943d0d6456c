package com.netease.npsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.protocol.BaseInfoChunkBuilder;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.DeviceInfoChunkBuilder;
import com.netease.npsdk.protocol.OrderInfoChunkBuilder;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends one binary request to the platform server and hands the reply chunk to the listener.
 *
 * The packet is a run of chunks (see ChunkBuilder for the framing): first the info chunks, then
 * the request chunk under the request id. It is POSTed to NPConst.REQUEST_SERVER_URL, and the
 * reply is read as chunks the same way; the chunk under the response id is the answer.
 */
public class ComReq {

    /**
     * Bits of the info mask: device info, base info (app, user, session) and the pending order.
     */
    public static final int INFO_DEVICE = 1;
    public static final int INFO_BASE = 2;
    public static final int INFO_ORDER = 4;

    public static final String NETWORK_ERROR = "networkerror";

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 10000;

    /**
     * infoMask picks the info chunks sent ahead of the body: INFO_DEVICE, INFO_BASE and
     * INFO_ORDER, in that order. With wholeReply the listener's IPR starts at the first byte of
     * the reply instead of at the response chunk's content; its byteArray() is the whole reply
     * either way.
     */
    public void request(Context context, int infoMask, boolean wholeReply, IPW body, int reqId, int respId,
                        IHttpListener listener) {
        send(context, infoChunks(context, infoMask), wholeReply, body.toByteArray(), reqId, respId, listener);
    }

    public void request(Context context, int infoMask, boolean wholeReply, ChunkBuilder body, int reqId, int respId,
                        IHttpListener listener) {
        body.buildContent();
        send(context, infoChunks(context, infoMask), wholeReply, body.getContent(), reqId, respId, listener);
    }

    /**
     * The caller lists the info chunks itself, for a pending order other than the stored one.
     */
    public void request(Context context, List<ChunkBuilder> infoChunks, boolean wholeReply, IPW body, int reqId,
                        int respId, IHttpListener listener) {
        send(context, infoChunks, wholeReply, body.toByteArray(), reqId, respId, listener);
    }

    private static List<ChunkBuilder> infoChunks(Context context, int infoMask) {
        List<ChunkBuilder> chunks = new ArrayList<ChunkBuilder>();
        if ((infoMask & INFO_DEVICE) != 0) {
            chunks.add(new DeviceInfoChunkBuilder());
        }
        if ((infoMask & INFO_BASE) != 0) {
            chunks.add(new BaseInfoChunkBuilder());
        }
        if ((infoMask & INFO_ORDER) != 0) {
            chunks.add(new OrderInfoChunkBuilder(context));
        }
        return chunks;
    }

    private void send(Context context, List<ChunkBuilder> infoChunks, final boolean wholeReply, byte[] body,
                      final int reqId, final int respId, final IHttpListener listener) {
        PacketWriter packet = new PacketWriter();
        for (ChunkBuilder chunk : infoChunks) {
            chunk.writeTo(packet);
        }
        ChunkBuilder.writeChunk(packet, reqId, body);
        final byte[] bytes = packet.toByteArray();
        final String url = NPConst.REQUEST_SERVER_URL;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        LogHelper.log("ComReq request " + reqId + " (" + bytes.length + " bytes) to " + url);

        NPExecutor.networkIO.execute(new Runnable() {
            @Override
            public void run() {
                IPR reply = null;
                String notes = "";
                try {
                    byte[] data = post(url, bytes);
                    reply = findReply(data, respId, wholeReply);
                    if (reply == null) {
                        LogHelper.log("ComReq reply to " + reqId + " has no chunk " + respId);
                    }
                } catch (java.net.ProtocolException e) {
                    LogHelper.e("ComReq bad reply to " + reqId + ": " + e.getMessage());
                } catch (Exception e) {
                    LogHelper.e("ComReq request " + reqId + " failed: " + e);
                    notes = NETWORK_ERROR;
                }
                final IPR result = reply;
                final String resultNotes = notes;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.response(result != null, result, resultNotes);
                    }
                });
            }
        });
    }

    /**
     * Any HTTP status but 200 counts as a network failure.
     */
    private static byte[] post(String url, byte[] body) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(CONNECT_TIMEOUT);
            con.setReadTimeout(READ_TIMEOUT);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/octet-stream");
            con.setFixedLengthStreamingMode(body.length);
            OutputStream out = con.getOutputStream();
            out.write(body);
            out.close();
            int code = con.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toByteArray();
        } finally {
            con.disconnect();
        }
    }

    /**
     * Returns null when the reply holds no chunk under respId.
     */
    private static IPR findReply(byte[] data, int respId, boolean wholeReply) throws java.net.ProtocolException {
        ProtocolParser parser = new ProtocolParser();
        parser.addChunkParser(respId, new ChunkParser() {
            @Override
            public Chunk parse(byte[] contents, int offset, int length) {
                return new Slice(respId, offset, length);
            }
        });
        ProtocolData protocolData = parser.parse(data);
        Slice slice = (Slice) protocolData.get(respId);
        if (slice == null) {
            return null;
        }
        if (wholeReply) {
            return new IPR(data);
        }
        return new IPR(data, slice.offset, slice.length);
    }

    /**
     * Where the response chunk's content lies in the reply.
     */
    private static class Slice extends Chunk {
        final int offset;
        final int length;

        Slice(int type, int offset, int length) {
            super(type);
            this.offset = offset;
            this.length = length;
        }
    }
}
