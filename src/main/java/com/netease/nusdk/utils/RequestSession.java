package com.netease.nusdk.utils;

import android.content.Context;
import android.util.Log;

import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.http.DownloadManager;
import com.netease.nusdk.http.RequestState;
import com.netease.nusdk.http.StateListener;
import com.netease.nusdk.packet.PacketParser;
import com.netease.nusdk.packet.ParseResult;
import com.netease.nusdk.packet.ParsedRecord;
import com.netease.nusdk.packet.RecordTypeParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One ComReq's request state: the listener, the type id of the reply record, the buffer the reply
 * is written into, and the downloader that sends it. It is the request's state listener and
 * hands the reply record to the listener. Also holds stream, signing and resource helpers.
 */
public final class RequestSession implements StateListener {
    public String TAG = "NUSDK_ComReq";

    public IHttpListener listener;

    /**
     * Type id of the record in the reply packet that carries the reply body.
     */
    public int replyType;

    /**
     * Receives the reply bytes; emptied once they are read.
     */
    public ByteWriter config = new ByteWriter();

    public DownloadManager downloader = new DownloadManager();

    /**
     * Finished: parses the reply packet and gives the listener an IPR over the body of its
     * replyType record, or false when that record is missing or the packet is malformed.
     * Canceled, Error and Stopped give false. Started is ignored.
     */
    @Override
    public void onStateChanged(RequestState state) {
        Log.e(TAG, "onStateChanged state = " + state);
        if (state == RequestState.Started) {
            return;
        }
        IPR reply = null;
        if (state == RequestState.Finished) {
            byte[] packet = ByteArrayCodec.decodeBytesAlt(config.toByteArray());
            config.pos = config.start;
            try {
                reply = readReply(packet);
            } catch (RuntimeException e) {
                Log.e(TAG, "reply not parsed: " + e.toString());
            }
        }
        if (reply != null) {
            listener.response(true, reply, "");
        } else {
            listener.response(false, null, "");
        }
    }

    private IPR readReply(byte[] packet) {
        PacketParser parser = new PacketParser();
        parser.registerType(replyType, new RecordTypeParser() {
            @Override
            public ParsedRecord parse(byte[] data, int offset, int size) {
                return new ReplyRecord(replyType, new IPR(data, offset, size));
            }
        });
        ParseResult result = parser.parse(packet);
        ReplyRecord record = (ReplyRecord) result.getRecord(replyType);
        return record == null ? null : record.reader;
    }

    private static final class ReplyRecord extends ParsedRecord {
        final IPR reader;

        ReplyRecord(int type, IPR reader) {
            super(type);
            this.reader = reader;
        }
    }

    /**
     * Reads length bytes, or to the end of the stream when length is negative. buffer is used
     * for copying when given; otherwise one of bufferSize bytes is made.
     */
    public static byte[] readAll(InputStream in, long length, int bufferSize, byte[] buffer)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, length, out, bufferSize, buffer);
        return out.toByteArray();
    }

    /**
     * Copies length bytes, or up to the end of the stream when length is negative, and returns
     * how many were copied. A stream that ends early stops the copy there.
     */
    public static long copyStream(InputStream in, long length, OutputStream out, int bufferSize,
            byte[] buffer) throws IOException {
        if (buffer == null) {
            buffer = new byte[bufferSize];
        }
        long copied = 0;
        while (length < 0 || copied < length) {
            int want = length < 0 ? buffer.length : (int) Math.min(buffer.length, length - copied);
            int read = in.read(buffer, 0, want);
            if (read < 0) {
                break;
            }
            out.write(buffer, 0, read);
            copied += read;
        }
        return copied;
    }

    /**
     * The appSignature the status server checks: MD5 of the id followed by the key, as 32
     * uppercase hex characters.
     */
    public static String sign(long id, String key) {
        return Utils.MD5(id + key);
    }

    public static int getLayoutId(Context context, String name) {
        return ResourceUtils.getLayoutId(context, name);
    }

    public static int getViewId(Context context, String name) {
        return ResourceUtils.getResourceId(context, name);
    }

    public static String getString(Context context, String name) {
        return ResourceUtils.getString(context, name);
    }
}
