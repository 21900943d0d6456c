package com.netease.npsdk.sh.api.resp;

/**
 * The login message: its id, from the "msgId" response header, and its HTML page.
 */
public class MessageResponse {

    private String msgId;
    private String htmlContent;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }
}
