/*
 * Sends pay and charge down one path. Each call stores the context and PayInfo, marks whether it
 * is a charge, and fails at once if NPSDKHelper reports that purchasing is unavailable. Otherwise
 * it calls the inherited createOrder with this object as the DoAfter. The order result comes back
 * through afterSuccess or afterFailed, and on success the order goes to the helper's payment
 * together with the stored item data. The fields are overwritten on each call, so a purchase
 * started before the previous one finishes replaces the context and PayInfo that the earlier
 * callbacks read.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.nusdk.base.Charger;
import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.npsdk.resource.NpSDKData;

public class ChargerImpl extends Charger implements DoAfter{
	
	private PayInfo payInfo;
	private Context context;
	protected static final String TAG = "NUSDK_npsdk_abroad";
	private int total_fee;
	@Override
	public void afterFailed(String errMsg, Exception e) {
		if (payInfo.payCallback != null) {
			payInfo.payCallback.onFailed(errMsg);
		}		
	}

	@Override
	public void afterSuccess(NEOrder order) {
			// doCharge and doPay both end in the same private pay, so isCharge does not change
			// what is sent.
			if(payInfo.isCharge){
				doCharge(order);
			}else{
				doPay(order);
			}
	}
	
	public void doPay(NEOrder order) {
		pay(order);
	}

	public void doCharge(NEOrder order) {
		pay(order);
	}

	private void pay(NEOrder order) {

		Log.e(TAG, "pay: currency = " + payInfo.mCurrentcyType);
		// The amount is unit price times count: 600 with a count of 2 gives 1200, which setMoney
		// receives unchanged.
		total_fee = payInfo.unitPrice * payInfo.defaultCount;
		NPPayInfo 	payInfo_ =new NPPayInfo();
		//商品名称
		payInfo_.setProductName(payInfo.itemName);
		//金额
		payInfo_.setMoney(total_fee);
		//订单ID
		payInfo_.setOrderId(String.valueOf(order.orderId));
		//商品的ID
		payInfo_.setProductId(payInfo.mProductId);
		//币种
		payInfo_.setCurrentcyType(payInfo.mCurrentcyType);
		//支付回调地址
		payInfo_.setCallbackURL(NpSDKData.instance().notifyURL);
		//透传信息
		payInfo_.setCallBackInfo(String.valueOf(order.orderId));
		// The stored context is cast to Activity, so pay and charge need an Activity as their
		// context.
		NPSDKHelper.pay((Activity)context, payInfo_, new NPPayListener() {
			@Override
			public void paySuccess(String order) {
				Log.e(TAG, "购买成功，订单号: " + order);
				payInfo.payCallback.onSuccess("pay succeeded. orderNumber = "+order);
			}

			@Override
			public void payFail(int code, String msg) {
				Log.e(TAG, "购买失败，错误信息: " + msg);
				payInfo.payCallback.onFailed("pay failed. errorcode = "+code+". error message = "+msg);
			}
		});
	}


	public String sign(String content, String appSecurity) {
		return MD5.sign(content, appSecurity);
	}

	@Override
	public void pay(final Context context, final PayInfo payInfo) {
		this.context = context;
		payInfo.isCharge = false;
		this.payInfo = payInfo;
		if (!NPSDKHelper.canPurchase()) {
			Log.e(TAG, "购买失败，错误信息: 不可支付。");
			payInfo.payCallback.onFailed("pay failed. error message = payment not support.");
		} else {
			createOrder(context, payInfo, this, null);
		}
	}
	@Override
	public void charge(final Context context,final PayInfo payInfo) {
		this.context = context;
		payInfo.isCharge = true;
		this.payInfo = payInfo;
		if (!NPSDKHelper.canPurchase()) {
			Log.e(TAG, "购买失败，错误信息: 不可支付。");
			payInfo.payCallback.onFailed("pay failed. error message = payment not support.");
		} else {
			createOrder(context, payInfo, this, null);
		}
	}
}
