package com.netease.npsdk.sh.message;

/**
 * One message of the message-center list. isRead is 1 for read and 0 for unread; MessageAdapter
 * reads the field directly.
 */
public class MessageBean {

    long id;
    String title;
    String summary;
    long sendTime;
    int isRead;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
