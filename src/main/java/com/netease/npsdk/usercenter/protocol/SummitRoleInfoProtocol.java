/*
 * Submits the game role to the platform server and reports the outcome to an NPSubmitRoleListener.
 * The constructor does all the work: it checks the login flag, writes the five role fields and
 * sends them with ComReq, with only the base info chunk ahead of them. The reply callback turns
 * the outcome into one of three message codes and posts it to mHandler, whose handleMessage calls
 * the listener.
 */
package com.netease.npsdk.usercenter.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;

/**
 * 角色信息提交
 */
public class SummitRoleInfoProtocol
{
	/**
	 * Message codes posted to mHandler; SUBMIT_ERROR and NETWORK_ERROR both end in submitRoleFail.
	 */
	public static final int SUBMIT_SUCCESS = 0;
	public static final int SUBMIT_ERROR = 1;
	public static final int NETWORK_ERROR = 2;
	private Context mContext;
	private NPSubmitRoleListener submitListener = null;

	/**
	 * Sends role id, role name, role level, zone id and zone name in that order. The result
	 * arrives through submitListener on the handler's thread.
	 */
	public SummitRoleInfoProtocol(Context context, NPRoleInfo roleInfo, NPSubmitRoleListener npSubmitRoleListener) {
		mContext = context;
		submitListener = npSubmitRoleListener;

		// Without the login flag only a toast is shown, no request is sent and the listener is
		// never called.
		if(!IUtils.getLoginFlag())
		{
			Toast.makeText(mContext, ResourceUtils.getString(mContext, "np_u_user_notlogin_toastmsg"), Toast.LENGTH_SHORT).show();
			return;
		}

		IPW pw = new IPW();
		pw.writeUTF8WithULEB128Length(roleInfo.roleId);
		pw.writeUTF8WithULEB128Length(roleInfo.roleName);
		pw.writeUTF8WithULEB128Length(roleInfo.roleLevel);
		pw.writeUTF8WithULEB128Length(roleInfo.zoneId);
		pw.writeUTF8WithULEB128Length(roleInfo.zoneName);
		ComReq cq = new ComReq();
		cq.request(context, 2, false, pw, NPSdkProtocol.SUMMIT_ROLE_INFO_REQ, NPSdkProtocol.SUMMIT_ROLE_INFO_RESP, new IHttpListener() {
			@Override
			public void response(boolean result, IPR pr, String networkerror) {
				LogHelper.log("SummitRoleInfo result = " + result);
				// Stays empty when no reply chunk came back, so a failure without a network note
				// gives submitRoleFail an empty message.
				String errMsg = "";

				if (result) {
					// Response layout: one-byte result code, then the message.
					int submitResult = pr.readU8();
					errMsg = pr.readUTF8AsStringWithULEB128Length();
					LogHelper.log("SummitRoleInfo #submitResult = " + submitResult + " #errMsg=" + errMsg);
					// A nonzero code falls through to SUBMIT_ERROR with the server's message,
					// since ComReq passes empty notes whenever it returns a reply.
					if (submitResult == 0) {
						sendMessage(SUBMIT_SUCCESS, errMsg);
						return;
					}
				}

				/*如果网络异常，则提示*/
				if (networkerror != null && networkerror.equals("networkerror")) {
					// ComReq sets this note when the request throws, a non-200 status included;
					// the listener then gets the localised network-error text.
					sendMessage(NETWORK_ERROR, ResourceUtils.getString(mContext, "np_u_network_error_toastmsg"));
				} else {
					sendMessage(SUBMIT_ERROR, errMsg);
				}
			}
		});
	}

	/**
	 * Created by the field initialisers before the constructor body runs, on the constructing
	 * thread's looper, so listener calls happen on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (submitListener == null) {
				return;
			}
			switch (msg.what)
			{
				case SUBMIT_SUCCESS:
					submitListener.submitRoleSuccess(String.valueOf(msg.obj));
					break;
				case SUBMIT_ERROR:
				case NETWORK_ERROR:
					submitListener.submitRoleFail(String.valueOf(msg.obj));
					break;
			}
		}
	};

	private void sendMessage(int msgCode, Object msgObject)
	{
		Message msg = new Message();
		msg.what = msgCode;
		msg.obj = msgObject;
		mHandler.sendMessage(msg);
	}
}
