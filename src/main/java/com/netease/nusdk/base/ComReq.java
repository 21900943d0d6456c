/*
 * Sends one binary request to the SDK backend. The caller's IPW body is wrapped in a packet with
 * device, version and request fields, the endpoint is picked from typeId, and an HttpTask is
 * submitted through the instance's RequestSession. Failure to build or submit the request is
 * reported synchronously as listener.response(false, null, "").
 */
package com.netease.nusdk.base;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.http.HttpTask;
import com.netease.nusdk.packet.DeviceField;
import com.netease.nusdk.packet.DeviceInfoRecord;
import com.netease.nusdk.packet.PacketBuilder;
import com.netease.nusdk.packet.RequestField;
import com.netease.nusdk.packet.VersionField;
import com.netease.nusdk.utils.ByteArrayCodec;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.RequestSession;
import com.netease.nusdk.utils.Utils;

public class ComReq {
    /**
     * Holds the config, downloader and reply routing that every request from this instance uses.
     */
    private RequestSession session = new RequestSession();

    public void request(Context context, IPW body, int typeId, int replyType, IHttpListener listener) {
        ByteWriter rawBody = new ByteWriter();
        rawBody.write(body.toByteArray());

        try {
            // The session is shared across calls, so a later request replaces this listener and
            // reply type.
            session.listener = listener;
            session.replyType = replyType;

            PacketBuilder pakcetBuilder = new PacketBuilder();
            pakcetBuilder.add(new DeviceInfoRecord());
            pakcetBuilder.add(new VersionField(IUtils.bytesToString(NEChannelConst.VERSION)));
            pakcetBuilder.add(new DeviceField());
            pakcetBuilder.add(new RequestField(typeId, rawBody));

            String url;

            // Endpoint choice: 769 goes to STATS_URL, and the listed ids go to ORDER_URL with
            // every "order" replaced by "bs". 771 goes to STATS_URL with "heartbeat" replaced by
            // "init", and any other id goes to ORDER_URL unchanged. Those substrings must stay in
            // NEConst for the derived URLs to differ.
            switch (typeId) {
                case 769:
                    url = NEConst.STATS_URL;
                    break;

                case 462:
                case 468:
                case 470:
                case 472:
                case 516:
                case 518:
                case 520:
                case 529:
                case 531:
                    url = NEConst.ORDER_URL.replace("order", "bs");
                    break;

                case 771:
                    url = NEConst.STATS_URL.replace("heartbeat", "init");
                    break;

                default:
                    url = NEConst.ORDER_URL;
                    break;
            }

            Log.e(session.TAG, "requestUrl = " + url);

            byte[] temp = pakcetBuilder.build();
            Utils.getRandom();

            // The built packet passes through ByteArrayCodec.decodeBytes, and that result, not the
            // raw packet, becomes the HTTP body.
            byte[] body_bytes = ByteArrayCodec.decodeBytes(temp);

            // The task receives the session, whose listener and replyType were set above, along
            // with the main handler.
            HttpTask task = new HttpTask(new String(url), session.config, session,
                    Utils.getMainHandler());
            task.setParam(HttpTask.BODY_KEY, body_bytes);

            // A non-null return means the task was accepted and the method exits. A null return,
            // or any exception above, falls through to the failure response.
            if (session.downloader.submit(task, true) != null){
                Log.e(session.TAG, "request downloadTask is not null.");
                return;
            }
        } catch (Exception e) {
            Log.e(session.TAG, e.toString());
            e.printStackTrace();
        }
        listener.response(false, null, "");
    }
}
