/*
 * Creates a payment order on the server and reports the order id or a failure reason to a DoAfter
 * callback. createOrder shows a progress dialog, stores the callback and PayInfo in fields, and
 * queues an encoded POST HttpTask with this object as its state listener. onStateChanged then
 * decodes the buffered response and ends in afterSuccess or afterFailed, and each of those
 * dismisses the dialog before notifying the callback. createOrder must run before any state change
 * arrives, and each call overwrites the fields of the one before.
 */
package com.netease.nusdk.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.NEChannelConst;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.packet.DeviceField;
import com.netease.nusdk.packet.DeviceInfoRecord;
import com.netease.nusdk.protocol.OrderRequestRecord;
import com.netease.nusdk.protocol.OrderResponseRecord;
import com.netease.nusdk.protocol.OrderResultRecord;
import com.netease.nusdk.packet.PacketBuilder;
import com.netease.nusdk.packet.PacketParser;
import com.netease.nusdk.protocol.ParamsRecord;
import com.netease.nusdk.packet.ParseResult;
import com.netease.nusdk.packet.VersionField;
import com.netease.nusdk.http.DownloadManager;
import com.netease.nusdk.http.HttpTask;
import com.netease.nusdk.http.RequestState;
import com.netease.nusdk.http.StateListener;
import com.netease.nusdk.utils.ByteArrayCodec;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;

import java.util.Iterator;
import java.util.Map;

/**
 * 订单创建者
 */
public final class OrderCreator implements DoAfter, StateListener {
	private String tag = "NUSDK_NEOrderCreator";
	private DownloadManager downloadManager = new DownloadManager();
	private DoAfter callback;
	private ProgressDialog progressDialog;
	private PayInfo payInfo;
	/**
	 * Holds the response bytes for queued tasks and is read back in onStateChanged on Finished.
	 * The same writer is handed to every task this instance creates.
	 */
	private ByteWriter buffer = new ByteWriter();

	public final void createOrder(Context context, DoAfter callback, PayInfo payInfo, String serverId, String roleId, Map extras) {
		Log.d(this.tag, "start to createOrder. PayInfo: itemName = "
				+ payInfo.itemName + " unitPrice = "
				+ payInfo.unitPrice + " defaultCount = "
				+ payInfo.defaultCount + " currencyType = "
				+ payInfo.mCurrentcyType + " productId = "
				+ payInfo.mProductId + " callbackUrl = "
				+ payInfo.callbackUrl + " callbackInfo = "
				+ payInfo.callbackInfo + " NEConst.ORDER_URL: "
				+ NEConst.ORDER_URL);
		// The dialog cannot be cancelled, so it stays up until afterSuccess or afterFailed
		// dismisses it. Showing it needs a thread with a Looper, usually the main thread.
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
		this.callback = callback;
		this.payInfo = payInfo;
		try {
			PacketBuilder packetBuilder = new PacketBuilder();
			packetBuilder.add(new DeviceInfoRecord());
			// Extras are read as Integer keys mapped to String values. Each entry adds one to
			// record.count and writes its key as an int and its value as a string, with null sent
			// as "". For example, {1:"a", 2:null} adds 2 to count and writes (1,"a") then (2,"").
			if (extras != null) {
				ParamsRecord record = new ParamsRecord();
				Iterator it = extras.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, String> entry = (Map.Entry) it.next();
					int key = entry.getKey();
					String value = entry.getValue();
					record.count = (record.count + 1);
					ByteWriter byteWriter = record.getWriter();
					byteWriter.writeInt(key);
					if (value == null) {
						value = "";
					}
					byteWriter.writeString(value, 2);
				}
				packetBuilder.add(record);
			}
			// When present, the params record sits between device info and the order request, with
			// the version and device field after them.
			packetBuilder.add(new OrderRequestRecord(payInfo, serverId, roleId));
			packetBuilder.add(new VersionField(IUtils.bytesToString(NEChannelConst.VERSION)));
			packetBuilder.add(new DeviceField());
			byte[] packageBytes = packetBuilder.build();
			Utils.getRandom();
			byte[] encodeCode = ByteArrayCodec.decodeBytes(packageBytes);
			HttpTask task = new HttpTask(new String(NEConst.ORDER_URL), buffer, this, Utils.getMainHandler());
			task.setData(HttpTask.POST_BODY, encodeCode);
			// A non-null return ends the method with the dialog still shown and leaves the outcome
			// to onStateChanged. A null return or any exception falls through to the failure
			// report below.
			if (downloadManager.addTask(task, true) != null) {
				Log.e(tag, "createOrderAndDo downloadTask is not null.");
				return;
			}
		} catch (Exception e) {
			Log.e(this.tag, "createOrderAndDo catch exception: " + e.toString());
			e.printStackTrace();
		}
		afterFailed("createOrderAndDo failed.", null);
	}

	@Override
	public final void afterFailed(String reason, Exception exception) {
		this.progressDialog.dismiss();
		this.progressDialog = null;
		Log.e(this.tag, "afterFailed");
		this.callback.afterFailed(reason, exception);
	}

	@Override
	public final void afterSuccess(NEOrder order) {
		this.progressDialog.dismiss();
		this.progressDialog = null;
		Log.e(this.tag, "afterSuccess orderid = " + order.orderId);
		// When a pay callback is set, it hears the order id before the DoAfter callback is told of
		// success.
		if (this.payInfo.payCallback != null) {
			this.payInfo.payCallback.onOderNo(order.orderId);
		}
		this.callback.afterSuccess(order);
	}

	@Override
	public final void onStateChanged(RequestState state) {
		Log.e(this.tag, "createOrderAndDo onDownloadTaskStatusChanged status = " + state.toString());
		// Started returns with no action. Canceled, Error and Stopped each end in afterFailed with
		// one fixed reason.
		if ((state == RequestState.Started) || (state == RequestState.Canceled)
				|| (state == RequestState.Error)
				|| (state == RequestState.Stopped)) {
			if ((state != RequestState.Canceled) && (state != RequestState.Error)
					&& (state != RequestState.Stopped)) {
				return;
			}
			afterFailed("onDownloadTaskStatusChanged not started.", null);
		} else {
			try {
				// Any state other than those four and Finished returns with no action.
				if (state == RequestState.Finished) {
					byte[] protocolData = ByteArrayCodec.decodeBytesAlt(this.buffer.toByteArray());
					PacketParser packetParser = new PacketParser();
					// Type 3 is registered as OrderResponseRecord, and the type 3 record is read
					// back as OrderResultRecord. Code 0 yields an order carrying the server's id,
					// 2 reports payment closed, and 3 reports an invalid currency type. Any other
					// code, or a missing record, gives the generic order failure.
					packetParser.registerType(3, new OrderResponseRecord());
					ParseResult parseResult = packetParser.parse(protocolData);
					if (parseResult != null) {
						OrderResultRecord result = (OrderResultRecord) parseResult
								.getRecord(3);
						if ((result != null) && (result.resultCode == 0)) {
							NEOrder order = new NEOrder();
							order.orderId = result.orderId;
							afterSuccess(order);
						} else if ((result != null) && (result.resultCode == 2)) {
							afterFailed("支付已关闭", null);
						} else if ((result != null) && (result.resultCode == 3)) {
							afterFailed("货币类型不合法", null);
						} else {
							afterFailed("创建订单失败", null);
						}
					} else {
						// A null parse result fails with its own reason, apart from the case of a
						// record with a bad code.
						afterFailed("onDownloadTaskStatusChanged protocolData is null.", null);
					}
				}
				return;
			} catch (Throwable t) {
				Log.e(this.tag, t.toString());
				t.printStackTrace();
			}
			afterFailed("onDownloadTaskStatusChanged catch exception.", null);
		}
	}
}
