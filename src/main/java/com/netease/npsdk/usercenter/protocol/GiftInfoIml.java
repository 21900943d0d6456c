package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;

/**
 * 兑换码
 */
public class GiftInfoIml {

	private static GiftInfoIml instance;

	private GiftInfoIml() {
	}

	public static synchronized GiftInfoIml instance() {
		if (instance == null) {
			instance = new GiftInfoIml();
		}
		return instance;
	}

	/**
	 * Redeems a gift code for the logged-in user. Request body: the code. Reply: U8 state, then
	 * the message. State 0 gives code 0 with the message; a transport failure gives code 10 with
	 * the network-error text; any other state is passed on with the server message.
	 */
	public void checkGiftCode(final Activity activity, String giftCode, final NPInfoListener callback) {
		IPW w = new IPW();
		w.writeUTF8WithULEB128Length(giftCode);
		ComReq cq = new ComReq();
		cq.request(activity, 2, false, w,
				NPSdkProtocol.CHECK_GIFT_CODE_REQ, NPSdkProtocol.CHECK_GIFT_CODE_RESP, new IHttpListener() {
					@Override
					public void response(boolean result, IPR r, String notes) {
						LogHelper.log("checkGiftCode #result=" + result + " #notes=" + notes);
						if (result) {
							int state = r.readU8();
							String msg = r.readUTF8AsStringWithULEB128Length();
							LogHelper.log("checkGiftCode #state=" + state + " #msg=" + msg);
							callback.onCallBack(state, msg);
							return;
						}
						callback.onCallBack(10, ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
					}
				});
	}
}
