/*
 * Fetches and pays with the platform currency through ComReq requests whose payload is a single
 * empty string. instance() lazily creates one shared object. getCurrencyInfo turns a successful
 * response into a JSON string with code 0. payCurrency reports through paySuccess or payFail. Both
 * fall back to code 10 with a localized text when notes is "networkerror". Otherwise
 * getCurrencyInfo uses code 6 and payCurrency code 11, each with the server message or a default
 * text.
 */
package com.netease.npsdk.protocol;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyInfo {
	
	private static CurrencyInfo instance;
	
	public static int payRate;//数字凡币与人民币比例
	public static long balance;//数字凡币余额
	public static String currencyName = "";//数字凡币名称
	
	
	public CurrencyInfo() {
		
	}
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized CurrencyInfo instance() {
		if (instance == null) {
			instance = new CurrencyInfo();
		}
		return instance;
	}
	
	 public void getCurrencyInfo(final Activity activity, long userid, final NPInfoListener callback) {
			
			IPW w = new IPW();
			w.writeUTF8WithULEB128Length("");

			ComReq cq = new ComReq();
			cq.request(activity, 1, false, w,
					NPSdkProtocol.GET_CURRENCY_INFO_REQ, NPSdkProtocol.GET_CURRENCY_INFO_RESP, new IHttpListener() {
						@Override
						public void response(boolean result, IPR r, String notes) {
							LogHelper.log("getCurrencyInfo #result=" + result + " #notes=" + notes);
							// This default text is sent only when result is false; once a response
							// is parsed, a nonzero state reports the server's message instead.
							String errorMsg = "获取平台币信息失败";
							if (result) {
								// Read order: u8 state, message, currency name, u32 balance, u16
								// rate, u32 wallet; reading out of order would misparse every
								// later field.
								int state = r.readU8();
								errorMsg = r.readUTF8AsStringWithULEB128Length();
								String currencyName = r.readUTF8AsStringWithULEB128Length();
								long balance = r.readU32();
								int payRate = r.readU16();
								long wallet = r.readU32();

								LogHelper.log("getCurrencyInfo #state=" + state  +  " #currencyName=" + currencyName + " #balance=" + balance
										+ " #payRate=" + payRate + " #wallet=" + wallet + " #msg=" + errorMsg);
								// For example, rate 10, balance 500, name "X" and wallet 0 give
								// code 0 with a JSON string whose keys are rate 10, balance 500,
								// name "X" and wallet 0.
								if (state == 0) {
									JSONObject vcInfo = new JSONObject();
									try {
										vcInfo.put("rate", payRate);
										vcInfo.put("balance", balance);
										vcInfo.put("name", currencyName);
										vcInfo.put("wallet", wallet);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									callback.onCallBack(0, vcInfo.toString());
									return;
								}
							}

							// Notes equal to "networkerror" take precedence over any server
							// message.
							if (notes != null && notes.equals("networkerror")) {
								callback.onCallBack(10, ResourceUtils.getString(activity, "np_u_network_error_toastmsg"));
							} else {
								callback.onCallBack(6, errorMsg);
							}
						}
					});
		}
	 
	 public void payCurrency(final Context context, final NPPayListener callback) {
		 // This chunk type is passed to ComReq as an int selector; getCurrencyInfo passes 1
		 // instead.
		 int chunkType = 7;
		 IPW w = new IPW();
		 w.writeUTF8WithULEB128Length("");
		 
		 ComReq cq = new ComReq();
		 cq.request(context, chunkType, false, w,
					NPSdkProtocol.PAY_CURRENCY_REQ, NPSdkProtocol.PAY_CURRENCY_RESP, new IHttpListener() {
						@Override
						public void response(boolean result, IPR r, String notes) {
							LogHelper.log("payCurrency #result=" + result + " #notes=" + notes);
							String errorMsg = "支付平台币失败";
							if (result) {
								int state = r.readU8();
								errorMsg = r.readUTF8AsStringWithULEB128Length();
								LogHelper.log("payCurrency #state=" + state  + " #msg=" + errorMsg);
								// On state 0 the server's message goes to paySuccess as its
								// argument.
								if (state == 0) {
									callback.paySuccess(errorMsg);
									return;
								}
							}

							if (notes != null && notes.equals("networkerror")) {
								callback.payFail(10, ResourceUtils.getString(context, "np_u_network_error_toastmsg"));
							} else {
								callback.payFail(11, errorMsg);
							}
						}
					});
		 
	 }
	
}
