/*
 * Submits a user's name, mobile number and ID number for real-name verification and records the
 * outcome in UserInfo's verified flag. The constructor first checks the login flag, which
 * LogoutProtocol clears, and stops after a toast if it is false. Otherwise it sends the three
 * fields through ComReq. The callback posts REG_SUCCESS, REG_ERROR or NETWORK_ERROR. The Handler
 * sets verified to 1 or 0, shows toasts on failure, and calls the NPRealNameRegListener with
 * "SUCCESS" or "FAIL".
 */
package com.netease.npsdk.usercenter.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 姓名身份证信息注册
 */
@Deprecated
public class RealNameRegProtocol 
{
	/**
	 * Codes here start at 0, unlike the other protocol classes; they only need to be distinct
	 * within this class's handler.
	 */
	public static final int REG_SUCCESS = 0;
	public static final int REG_ERROR = 1;
	public static final int NETWORK_ERROR = 2;
	private Context mContext;
	private NPRealNameRegListener rnrListener = null;
	
    public RealNameRegProtocol(Context context, String name, String mobileNum, String IDNum, NPRealNameRegListener npRealNameRegListener) {
    	mContext = context;
    	rnrListener = npRealNameRegListener;
		
		// When not logged in, no request is sent and the listener is never called.
		if(!IUtils.getLoginFlag())
		{
			Toast.makeText(mContext, ResourceUtils.getString(mContext, "np_u_user_notlogin_toastmsg"), Toast.LENGTH_SHORT).show();
			return;
		}

    	IPW pw = new IPW();
		// Body field order is name, mobile number, ID number, each a length-prefixed UTF-8 string.
		pw.writeUTF8WithULEB128Length(name);
		pw.writeUTF8WithULEB128Length(mobileNum);
		pw.writeUTF8WithULEB128Length(IDNum);
		ComReq cq = new ComReq();
		cq.request(context, 2, false, pw, NPSdkProtocol.CERTIFICATION_REQ, NPSdkProtocol.CERTIFICATION_RESP, new IHttpListener() {
		    @Override
			public void response(boolean result, IPR pr, String networkerror) {
				LogHelper.log("RealNameReg result = "+result);
				int regResult;
				String errMsg = "";
				
				if (result) {
					// This reply starts with a U16 code rather than a U8, followed by the message;
					// 0 means verified.
					regResult = pr.readU16();
					errMsg = pr.readUTF8AsStringWithULEB128Length();

					LogHelper.log("RealNameReg #regResult = "+regResult+" #errMsg="+errMsg);
					if(regResult == 0)
					{
						sendMessage(REG_SUCCESS, regResult);
						return;
					}
				}

				/*如果网络异常，则提示*/
				if( networkerror!= null && networkerror.equals("networkerror") ){
					sendMessage(NETWORK_ERROR, ResourceUtils.getString(mContext, "np_u_network_error_toastmsg"));
				}else{
					sendMessage(REG_ERROR, errMsg);
				}
			}
		});
	}
	
	/**
	 * Field initializer runs before the constructor body; the no-argument Handler binds to the
	 * creating thread's Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
 	    public void handleMessage(Message msg) {
			String regError;
 	    	switch(msg.what)
 	    	{
 	    	  case REG_SUCCESS:
 	    	  		// Only success sets 1; both failure branches reset to 0, so a failed attempt
 	    	  		// clears any earlier verified state.
 	    	  		UserInfo.setVerified(1);
 				    if(rnrListener != null)
				     {
					    rnrListener.realNameRegSuccess("SUCCESS");
				     }
 				    break;
 	    	  case REG_ERROR:
 	    		    UserInfo.setVerified(0);
 	    		    regError = String.valueOf(msg.obj);
 	    		    // An empty message gets an English fallback; the listener receives "FAIL"
 	    		    // whatever text is shown.
 	    		    if (regError == null || regError.isEmpty()) {
 	    		    	regError = "Identity verification failed.";
 	    		    }
 	    		    Toast.makeText(mContext, regError, Toast.LENGTH_LONG).show();
					if(rnrListener != null)
					{
						 rnrListener.realNameRegFail("FAIL");
					}
 	    		    break;
 	    	 case NETWORK_ERROR:
 	    		 	UserInfo.setVerified(0);
 	    		 	Toast.makeText(mContext, ResourceUtils.getString(mContext, "np_u_network_error_toastmsg"),Toast.LENGTH_LONG).show();
 	    		 	if(rnrListener != null)
 	    		 	{
 	    		 		rnrListener.realNameRegFail("FAIL");
 	    		 	}
 					break;
 	    	}	 	    
 		}  	
	 };
	 
	 /**
	  * 处理需要回调主线程的消息
	  * @param MsgCode
	  * @param msgObject
	  */
	private void sendMessage(int MsgCode,Object msgObject)
	    {
	    	Message msg = new Message();
	    	msg.what = MsgCode;
	    	msg.obj = msgObject;
	    	mHandler.sendMessage(msg);
	    }
}
