/*
 * Sends a logout request that carries the current session id and reports outcomes as toasts
 * through a Handler. The constructor posts LOGOUT_SUCCESS before the request is made, which clears
 * the login flag locally without waiting for a reply. The ComReq callback then posts another
 * LOGOUT_SUCCESS, a LOGOUT_ERROR with the server message, or a NETWORK_ERROR.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPLogoutListener;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 退出登陆协议包
 */
public class LogoutProtocol 
{
	private Activity mActivity;
	public static final int LOGOUT_SUCCESS = 1;
	public static final int LOGOUT_ERROR = 2;
    public static final int NETWORK_ERROR = 3;
	
	public LogoutProtocol(Activity activity, final NPLogoutListener logoutlistener)
	{
		mActivity = activity;
		sendMessage(LOGOUT_SUCCESS, "");
		IPW pw = new IPW();
		// The body is the session id as one length-prefixed UTF-8 string.
		pw.writeUTF8WithULEB128Length(UserInfo.getSessionId());
		ComReq cq = new ComReq();
		cq.request(activity, 2, false, pw, NPSdkProtocol.LOGOUT_REQ, NPSdkProtocol.LOGOUT_RESP, new IHttpListener() {
			@Override
			public void response(boolean result, IPR pr, String networkerror) {
				int reResult;
				String errMsg;
				if (result) {
					// Reply: a U8 code, then a length-prefixed message; code 0 means logged out.
					reResult = pr.readU8();
					errMsg = pr.readUTF8AsStringWithULEB128Length();
					if (reResult == 0) {
						sendMessage(LOGOUT_SUCCESS, "");
						return;
					}
					sendMessage(LOGOUT_ERROR, errMsg);
				}

				// The network check runs after the result branch and only matches the exact marker
				// "networkerror".
				if (networkerror != null && networkerror.equals("networkerror")) {
					sendMessage(NETWORK_ERROR, "");
				}
			}
			});
	}
	
	private void sendMessage(int msgcode, Object object)
	{
		Message msg = new Message();
		msg.what = msgcode;
		msg.obj = object;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Created by a field initializer before the constructor body runs, so the early post can use
	 * it; the handler is bound to the creating thread's Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
                case LOGOUT_SUCCESS:
                	    // Clearing this global flag makes RealNameRegProtocol treat the user as
                	    // not logged in afterwards.
                	    IUtils.setLoginFlag(false);
                		Toast.makeText(mActivity, "token已被注销", Toast.LENGTH_LONG).show();
                		break;
                case LOGOUT_ERROR:
                	    String errMsg = String.valueOf(msg.obj);
                	    // An empty server message falls back to a fixed text.
                	    if (errMsg.isEmpty()) {
                	    	errMsg = "退出失败";
                	    }
                    	Toast.makeText(mActivity, errMsg, Toast.LENGTH_LONG).show();
                    	break;
                case NETWORK_ERROR:
                	Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "np_u_network_error_toastmsg"),Toast.LENGTH_LONG).show();
                	break;
			}
		}
	};
	
}
