/*
 * Sends a login request on whatever thread runs it. It builds a packet from device info, the login
 * info, the SDK version and a device field, encodes it, and queues a POST HttpTask that reports
 * its state changes to the LoginRequester.
 */
package com.netease.nusdk.account;

import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.base.NEChannelConst;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.packet.DeviceField;
import com.netease.nusdk.packet.DeviceInfoRecord;
import com.netease.nusdk.protocol.LoginRequestRecord;
import com.netease.nusdk.packet.PacketBuilder;
import com.netease.nusdk.packet.VersionField;
import com.netease.nusdk.http.HttpTask;
import com.netease.nusdk.utils.ByteArrayCodec;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

/**
 * 登录请求任务
 */
final class LoginRequestTask implements Runnable {
    private LoginRequester requester;

    private final LoginInfo info;

    LoginRequestTask(LoginRequester requester, LoginInfo info) {
        this.requester = requester;
        this.info = info;
    }

    @Override
    public final void run() {
        try {
            Log.e(this.requester.tag, "doRequestLogIn NEConst.ORDER_URL: " + NEConst.ORDER_URL);
            ByteWriter buffer = new ByteWriter();
            // Records are added in this order: device info, login request, version, device field;
            // build() joins them into the bytes to be posted.
            PacketBuilder packetBuilder = new PacketBuilder();
            packetBuilder.add(new DeviceInfoRecord());
            packetBuilder.add(new LoginRequestRecord(this.info));
            packetBuilder.add(new VersionField(IUtils.bytesToString(NEChannelConst.VERSION)));
            packetBuilder.add(new DeviceField());
            byte[] packageBytes = packetBuilder.build();
            Utils.getRandom();
            // The built packet passes through ByteArrayCodec.decodeBytes, and that result, not the
            // raw packet, becomes the POST body.
            byte[] encodeCode = ByteArrayCodec.decodeBytes(packageBytes);
            // The task gets NEConst.ORDER_URL as a new String, the requester as its state
            // listener, and the Handler from Utils.getMainHandler.
            HttpTask task = new HttpTask(new String(NEConst.ORDER_URL), buffer, this.requester, Utils.getMainHandler());
            task.setData(HttpTask.POST_BODY, encodeCode);
            // A non-null return from addTask is only logged; neither outcome leads to a retry or a
            // failure callback here.
            if (this.requester.downloadManager.addTask(task, true) != null) {
                Log.e(this.requester.tag, "doRequestLogIn downloadTask is not null.");
            }
        } catch (Exception e) {
            Log.e(this.requester.tag, e.toString());
            e.printStackTrace();
        }
    }
}
