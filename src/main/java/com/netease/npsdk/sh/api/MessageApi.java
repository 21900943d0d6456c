/*
 * Implements the message-center calls. loginMsg and msgDetail are HTTP GETs that carry the same
 * five headers, built from the app id, UserInfo and NPConst. readMsgReq, unReadMsgReq and
 * msgListReq send binary protocol requests through ComReq and decode each reply field by field
 * from the IPR reader. The reader is sequential, so each read must follow the reply layout in
 * order. All results go to ResultCallback2 as (success, code, value). A transport failure uses
 * code -1; an HTTP success uses 0; a binary reply passes the server's code.
 */
package com.netease.npsdk.sh.api;

import android.app.Activity;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.common.ResultCallback2;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.api.resp.MessageResponse;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.sh.message.MessageBean;
import com.netease.npsdk.sh.tool.HttpCallback2;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.sh.tool.Response;
import com.netease.npsdk.usercenter.chunk.MsgListChunkBuilder;
import com.netease.npsdk.usercenter.chunk.UnReadMsgChunkBuilder;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageApi {

    /**
     * Sends the region's cmMsgFlag and builds a MessageResponse from the msgId response header and
     * the body, which is kept as HTML content.
     */
    public static void loginMsg(final ResultCallback2<MessageResponse> resultCallback) {
        HashMap<String, String> header = new HashMap<>(8);
        header.put("x-neshpt-appid", String.valueOf(IUtils.getMiddleAppid()));
        header.put("x-neshpt-userid", String.valueOf(UserInfo.getUserId()));
        header.put("x-neshpt-token", UserInfo.getSessionId());
        header.put("x-neshpt-sdkver", NPConst.NPSDK_VERSION);
        header.put("lang", NPConst.LANG);
        HashMap<String, Object> params = new HashMap<>(8);
        params.put("cmMsgFlag", SDKConfig.getRegionConfig().getCmMsgFlag());
        HttpUtils.get(NPConst.MSG_LOGIN, header, params, new HttpCallback2() {
            @Override
            public void onNetworkSuccess(Response response) {
                String msgId = "";
                // Only the first value of the msgId header is used; when the header is absent,
                // msgId stays the empty string.
                List list = response.getHeaders().get("msgId");
                if (list != null) {
                    msgId = (String)list.get(0);
                }
                LogHelper.log("msgId:" + msgId);
                MessageResponse messageResponse = new MessageResponse();
                messageResponse.setMsgId(msgId);
                messageResponse.setHtmlContent(response.getBody());
                // Any response that reaches onNetworkSuccess is reported as success with code 0.
                resultCallback.onResult(true, 0, messageResponse);
            }

            @Override
            public void onNetworkFailure(String errorMsg) {
                // The error text is dropped; the caller only sees false, -1 and a null value.
                resultCallback.onResult(false, -1, null);
            }
        });
    }

    /**
     * Requests one message by id and returns the raw response body as a string.
     */
    public static void msgDetail(long msgId, final ResultCallback2<String> resultCallback) {
        HashMap<String, String> header = new HashMap<>(8);
        header.put("x-neshpt-appid", String.valueOf(IUtils.getMiddleAppid()));
        header.put("x-neshpt-userid", String.valueOf(UserInfo.getUserId()));
        header.put("x-neshpt-token", UserInfo.getSessionId());
        header.put("x-neshpt-sdkver", NPConst.NPSDK_VERSION);
        header.put("lang", NPConst.LANG);
        HashMap<String, Object> params = new HashMap<>(8);
        params.put("id", msgId);
        HttpUtils.get(NPConst.MSG_DETAIL, header, params, new HttpCallback2() {
            @Override
            public void onNetworkSuccess(Response response) {
                resultCallback.onResult(true, 0, response.getBody());
            }

            @Override
            public void onNetworkFailure(String errorMsg) {
                resultCallback.onResult(false, -1, null);
            }
        });
    }

    /**
     * The body is just the message id as an unsigned 64-bit value. The reply is a 16-bit code
     * followed by a length-prefixed UTF-8 message.
     */
    public static void readMsgReq(Activity activity, long msgId, final ResultCallback2<String> resultCallback) {
        IPW w = new IPW();
        w.writeU64(msgId);
        ComReq cq = new ComReq();
        cq.request(activity, 2, false, w, NPSdkProtocol.READ_MSG_REQ,
                NPSdkProtocol.READ_MSG_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR r, String notes) {
                        LogHelper.log("result:" + result);
                        if (result) {
                            int resultCode = r.readU16();
                            String msg = r.readUTF8AsStringWithULEB128Length();
                            // The server message is passed on in both branches; only code 0 counts
                            // as success.
                            if (resultCode == 0) {
                                resultCallback.onResult(true, resultCode, msg);
                            } else {
                                resultCallback.onResult(false, resultCode, msg);
                            }
                        } else {
                            resultCallback.onResult(false, -1, null);
                        }
                    }
                });
    }

    /**
     * The reply is a 16-bit code, a length-prefixed message and one unread flag byte.
     */
    public static void unReadMsgReq(Activity activity, final ResultCallback2<Boolean> resultCallback) {
        UnReadMsgChunkBuilder builder = new UnReadMsgChunkBuilder();
        ComReq cq = new ComReq();
        cq.request(activity, 2, false, builder, NPSdkProtocol.UN_READ_MSG_REQ, NPSdkProtocol.UN_READ_MSG_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR r, String notes) {
                LogHelper.log("result:" + result);
                if (result) {
                    int resultCode = r.readU16();
                    String msg = r.readUTF8AsStringWithULEB128Length();
                    int hasUnReadMsg = r.readU8();
                    LogHelper.log("code:" + resultCode + " msg:" + msg + " hasUnReadMsg:" + hasUnReadMsg);
                    if (resultCode == 0) {
                        // Only a flag of exactly 1 means there is unread mail; for example, a flag
                        // of 2 yields false.
                        resultCallback.onResult(true, resultCode, (hasUnReadMsg == 1));
                    } else {
                        resultCallback.onResult(false, resultCode, false);
                    }
                } else {
                    // On transport failure the value is false rather than null.
                    resultCallback.onResult(false, -1, false);
                }
            }
        });
    }

    /**
     * The reply is a 16-bit code and a message. When the code is 0, a 16-bit entry count follows,
     * and each entry holds an id, a title, a summary, a send time and a read flag.
     */
    public static void msgListReq(Activity activity, final ResultCallback2<List<MessageBean>> resultCallback) {
        MsgListChunkBuilder builder = new MsgListChunkBuilder();
        ComReq cq = new ComReq();
        cq.request(activity, 2, false, builder, NPSdkProtocol.MSG_LIST_REQ, NPSdkProtocol.MSG_LIST_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR r, String notes) {
                LogHelper.log("result:" + result);
                if (result) {
                    int resultCode = r.readU16();
                    // message text is read but not used
                    r.readUTF8AsStringWithULEB128Length();
                    if (resultCode == 0) {
                        // The count is read only when the code is 0. A count of 0 yields an empty
                        // list, not null.
                        int detailChunks = r.readU16();
                        LogHelper.log("detailChunks:" + detailChunks);
                        List<MessageBean> list = new ArrayList<>();
                        for (int i = 0; i < detailChunks; i++) {
                            // These five reads must keep this order for every entry; reading one
                            // field out of place shifts every later value.
                            long id = r.readU64();
                            String title = r.readUTF8AsStringWithULEB128Length();
                            String summary = r.readUTF8AsStringWithULEB128Length();
                            long sendTime = r.readU64();
                            int isRead = r.readU8();
                            MessageBean messageBean = new MessageBean();
                            messageBean.setId(id);
                            messageBean.setTitle(title);
                            messageBean.setSummary(summary);
                            messageBean.setSendTime(sendTime);
                            messageBean.setIsRead(isRead);
                            list.add(messageBean);
                        }
                        resultCallback.onResult(true, resultCode, list);
                    } else {
                        // On a non-zero code the list body is left unread and the value is null.
                        resultCallback.onResult(false, resultCode, null);
                    }
                } else {
                    resultCallback.onResult(false, -1, null);
                }
            }
        });
    }

}
