/*
 * Serializes one purchase order into a chunk tagged ORDER_INFO, reading the order from an
 * OrderInfo object, from static NomOrderInfo state, or from a PurchaseData record. Each
 * constructor does all the writing into the superclass's writer in one fixed positional order,
 * with the user id and extend string from UserInfo placed between the fee and the order id. The
 * PurchaseData form puts IUtils.getMiddleAppid() in the game id slot and appends one extra byte.
 */
package com.netease.npsdk.protocol;

import android.content.Context;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.pay.PurchaseData;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class OrderInfoChunkBuilder extends PacketWriterChunkBuilder {
	/**
	 * Copied from NPSdkProtocol.ORDER_INFO when this class initializes; because that field is not
	 * final, the value kept is whatever it held at that moment.
	 */
	private final static int TAG = NPSdkProtocol.ORDER_INFO;

	public OrderInfoChunkBuilder(Context context, OrderInfo info) {
		super(TAG);

		LogHelper.log("OrderInfo+++4++++++" + info.getOrderId());
		final PacketWriter w = getPacketWriter();
		// Fields carry no names, only position, so the three constructors must write them in the
		// same order; the timestamp is taken when the builder is created.
		w.writeU64(System.currentTimeMillis());
		w.writeUTF8WithULEB128Length(info.getProductName());//productName
		// The cast keeps only what fits in an int before the 32-bit write, so any fraction or
		// higher bits of the fee are lost.
		w.writeU32(((int)info.getTotalFee()));//totalFee
		w.writeU64(UserInfo.getUserId());//userId
		w.writeUTF8WithULEB128Length(UserInfo.getExtend());
		w.writeUTF8WithULEB128Length(info.getOrderId());//orderId
		w.writeUTF8WithULEB128Length(info.getCallbackUrl());//callbackUrl
		w.writeU8(info.getOrderType());//orderType
		w.writeUTF8WithULEB128Length(info.getCallbackInfo());//callbackInfo
		w.writeU64(info.getGameId());//调用方传入
		w.writeUTF8WithULEB128Length(info.getProductId());//调用方传入
		w.writeUTF8WithULEB128Length(info.getCurrentcyType());//调用方传入
	}


	public OrderInfoChunkBuilder(Context context) {
		super(TAG);

		// Same layout as the OrderInfo constructor, but every order field comes from static
		// NomOrderInfo state, which must be filled in before this runs.
		LogHelper.log("OrderInfo+++3++++++" + NomOrderInfo.getOrderId());
		final PacketWriter w = getPacketWriter();
		w.writeU64(System.currentTimeMillis());
		w.writeUTF8WithULEB128Length(NomOrderInfo.getProductName());//productName
		w.writeU32(((int)NomOrderInfo.getTotalFee()));//totalFee
		w.writeU64(UserInfo.getUserId());//userId
		w.writeUTF8WithULEB128Length(UserInfo.getExtend());
		w.writeUTF8WithULEB128Length(NomOrderInfo.getOrderId());//orderId
		w.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackUrl());//callbackUrl
		w.writeU8(NomOrderInfo.getOrderType());//orderType
		w.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackInfo());//callbackInfo
		w.writeU64(NomOrderInfo.getGameId());//调用方传入
		w.writeUTF8WithULEB128Length(NomOrderInfo.getProductId());//调用方传入
		w.writeUTF8WithULEB128Length(NomOrderInfo.getCurrentcyType());//调用方传入
	}

	public OrderInfoChunkBuilder(PurchaseData data) {
		super(TAG);
		LogHelper.log( "OrderInfoChunkBuilder" + data.getOrderId());

		final PacketWriter w = getPacketWriter();
		w.writeU64(System.currentTimeMillis());
		w.writeUTF8WithULEB128Length(data.getProductTitle());
		w.writeU32(((int)data.getProductPrice()));// 交易金额
		w.writeU64(UserInfo.getUserId());
		w.writeUTF8WithULEB128Length(UserInfo.getExtend());

		w.writeUTF8WithULEB128Length(data.getOrderId());
		w.writeUTF8WithULEB128Length(data.getCallbackUrl());
		w.writeU8(data.getOrderType());
		w.writeUTF8WithULEB128Length(data.getCallbackInfo());
		w.writeU64(IUtils.getMiddleAppid());
		w.writeUTF8WithULEB128Length(data.getProductId());
		w.writeUTF8WithULEB128Length(data.getProductCurrency());
		// Only this constructor writes this trailing byte, so its chunk is one byte longer than
		// the other two.
		w.writeU8(data.getMakeUpFlag());// 补单标志
	}


	/**
	 * Every field is already written in the constructors, so nothing is left to build here.
	 */
	@Override
	public void buildContent() {
	}
}
