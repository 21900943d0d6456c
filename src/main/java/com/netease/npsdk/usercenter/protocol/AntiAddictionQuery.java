/*
 * Queries the server for the logged-in user's anti-addiction status and delivers the outcome on
 * the thread that owns mHandler. The constructor does all the work. With no user id it posts
 * NOT_LOGIN at once. Otherwise it sends a request through ComReq, and the IHttpListener turns the
 * reply into a QUERY_SUCCESS, QUERY_ERROR or NETWORK_ERROR message via sendMessage. The handler
 * shows toasts and forwards results to the NPInfoListener. queryStatus is shared state: the
 * response callback writes it, and both the handler and getQueryStatus read it.
 */
package com.netease.npsdk.usercenter.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 防沉迷信息查询处理类
 */

public class AntiAddictionQuery
{
	public static final int QUERY_SUCCESS = 1;
	public static final int QUERY_ERROR = 2;
    public static final int NETWORK_ERROR = 3;
    public static final int NOT_LOGIN = 0;
	/**
	 * Instance constants for the status byte in the reply: 0 none, 1 minor, 2 adult; queryStatus
	 * stays 0 until a successful reply arrives.
	 */
	public final int NO_USER_STATUS = 0;
	public final int MINOR_STATUS = 1;//未成年
	public final int ADULTS_STATUS = 2;//成年
	private Context mContext;
	/*查询状态 0=无状态，1=未成年 2=成年人*/
	private int queryStatus = NO_USER_STATUS;
	/*回调监听接口*/
	private NPInfoListener infoListener = null;

	public AntiAddictionQuery(Context context, NPInfoListener npInfoListener) {
		mContext = context;
		infoListener = npInfoListener;
		// A user id of 0 counts as not logged in; the NOT_LOGIN branch only shows a toast and
		// never calls the listener.
		if (UserInfo.getUserId() == 0) {
			sendMessage(0, "");
		} else {
			IPW pw = new IPW();
			// The request body is a single empty length-prefixed UTF-8 string.
			pw.writeUTF8WithULEB128Length("");
			ComReq cq = new ComReq();
			cq.request(context, 2, false, pw, NPSdkProtocol.ANTI_ADDICTION_QUERY_REQ, NPSdkProtocol.ANTI_ADDICTION_QUERY_RESP, new IHttpListener() {
				@Override
				public void response(boolean result, IPR pr, String networkerror) {
					LogHelper.log("AntiAddictionQuery result = " + result);
					String errMsg = "";
					if (result) {
						// Reply layout: a U8 result code, a length-prefixed message, then, only
						// when the code is 0, a U8 status byte.
						int queryResult = pr.readU8();
						errMsg = pr.readUTF8AsStringWithULEB128Length();
						LogHelper.log("AntiAddictionQuery #queryResult = " + queryResult + " #errMsg=" + errMsg);
						if (queryResult == 0) {
							// queryStatus is stored before posting, because the QUERY_SUCCESS
							// branch reads the field rather than msg.obj.
							queryStatus = pr.readU8();
							LogHelper.log("AntiAddictionQuery queryStatus = " + queryStatus);
							sendMessage(QUERY_SUCCESS, queryStatus);
							return;
						}
					}

					/*如果网络异常，则提示*/
					if (networkerror != null && networkerror.equals("networkerror")) {
                        // The handler looks this resource up again itself, so the text passed here
                        // is not what it shows.
                        String msg = ResourceUtils.getString(context, "np_u_network_error_toastmsg");
                        sendMessage(NETWORK_ERROR, msg);
                     }else{
                    	 sendMessage(QUERY_ERROR, errMsg);
                     }
				}
			});	
		}
	}
	
	/**
	 * Returns 0 until the response callback has stored a status, so read it after the listener has
	 * fired.
	 */
	public int getQueryStatus()
	{
		return queryStatus;
	}
	
	/**
	 * Field initializers run before the constructor body, so this handler already exists when the
	 * constructor posts; the no-argument Handler binds to the creating thread's Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOT_LOGIN:
				Toast.makeText(mContext, "请先登陆", Toast.LENGTH_LONG).show();
                break;
            case QUERY_SUCCESS:
               	if (infoListener != null)
                   {
                	   // Success reports code 0 and the status as a decimal string, e.g. status
                	   // byte 2 gives "2".
                	   infoListener.onCallBack(0, "" + queryStatus);
                   }
                break;
            case QUERY_ERROR:
            	String errMsg = String.valueOf(msg.obj);
            	// An empty server message is replaced by a fixed fallback text; both error kinds
            	// report code 12 to the listener.
            	if (errMsg == null || errMsg.isEmpty()) {
            		errMsg = "防沉迷查询失败";
            	}
                Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                if (infoListener != null)
                {
                    infoListener.onCallBack(12, errMsg);
                }
                break;
            case NETWORK_ERROR:
            	String msgError = ResourceUtils.getString(mContext, "np_u_network_error_toastmsg");
            	Toast.makeText(mContext, msgError,Toast.LENGTH_LONG).show();
            	if (infoListener != null) {
            		infoListener.onCallBack(12, msgError);
            	}
                break;
			}
        }
	};

	private void sendMessage(int msgcode, Object object) {
		Message msg = new Message();
        msg.what = msgcode;
        msg.obj = object;
        mHandler.sendMessage(msg);
	}
}
