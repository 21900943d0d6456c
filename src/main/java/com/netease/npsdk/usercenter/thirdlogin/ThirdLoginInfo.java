/*
 * Fetches third-party login parameters from the server and keeps them in static fields. init sends
 * GET_LOGIN_INFO_REQ with an empty UTF-8 string as its body. On a zero result code, the response
 * listener reads a 16-bit login type and a JSON string. parseLoginParams spreads that string into
 * the QQ fields here and into the WeChat fields on WXfg. Until a successful response has been
 * parsed, readers of these fields see their initial values.
 */
package com.netease.npsdk.usercenter.thirdlogin;

import android.content.Context;
import android.widget.Toast;

import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginInfo {
	public static int loginType = 0;
	public static String qqAppId = "";
	public static String qqAppKey = "";
	
	public static void init(final Context context)
	{
		IPW p = new IPW();
		p.writeUTF8WithULEB128Length("");
		ComReq cq = new ComReq();
		cq.request(context, 1, false, p, NPSdkProtocol.GET_LOGIN_INFO_REQ, NPSdkProtocol.GET_LOGIN_INFO_RESP, new IHttpListener() {

			@Override
			public void response(boolean result, IPR u, String reason) {
				LogHelper.log("ThirdLoginInfo init: response result =  " + result);
				if (result) {
					// The first byte is the result code. The login type and parameter string are
					// read only when it is 0, in the order the response lays them out.
					int resultcode= u.readU8();
					LogHelper.log("ThirdLoginInfo init: #resultcode="+resultcode);
					if (resultcode == 0) {
						loginType = u.readU16();
						String loginParams = u.readUTF8AsStringWithULEB128Length();
						LogHelper.log("ThirdLoginInfo init: #loginType="+loginType);
						parseLoginParams(loginParams);
                        // Returning here skips the toast below. A false result or a nonzero result
                        // code falls through to it.
                        return;
					}
				}
				// Only the exact reason "networkerror" gets the localized network message. Any
				// other failure gets a fixed message about failing to get the WeChat and QQ
				// parameters.
				if (reason != null && reason.equals("networkerror")) {
					Toast.makeText(context,
							ResourceUtils.getString(context, "np_u_network_error_toastmsg"),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "初始化失败，获取微信QQ参数失败", Toast.LENGTH_LONG)
							.show();
				}
				
			}
		});
		
	}
	
	/**
	 * Expects a JSON array of objects and checks every element for each key. A later element
	 * therefore overrides an earlier one: [{"qqappid":"a"},{"qqappid":"b"}] leaves qqAppId as "b".
	 * Absent keys leave fields unchanged. On malformed JSON the exception is printed, and values
	 * assigned before it stay set.
	 */
	private static void parseLoginParams(String params) {
		if(params == null || params.isEmpty()) return;
		try {
			JSONArray jsArray = new JSONArray(params);
			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject jsInfo = jsArray.getJSONObject(i);
				if(jsInfo.has("qqappid")) {
					qqAppId = jsInfo.getString("qqappid");
				}
				if(jsInfo.has("qqappkey")) {
					qqAppKey = jsInfo.getString("qqappkey");
				}
				if(jsInfo.has("wxappid")) {
					WXfg.APPID = jsInfo.getString("wxappid");
				}
				if(jsInfo.has("wxappsecret")) {
					WXfg.APP_SECRET = jsInfo.getString("wxappsecret");
				}
				if(jsInfo.has("wxmchid")) {
					WXfg.MCHID = jsInfo.getString("wxmchid");
				}
				if(jsInfo.has("wxapikey")) {
					WXfg.APIKEY = jsInfo.getString("wxapikey");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
