/*
 * Plain mutable record of one chat message's id, sender, type, content and date; setters return
 * the same instance so a record can be built in one chained expression.
 */
package com.tencent.qcloud.timchat.model;

public class ReportChatInfo {

    private String msgId;
    private String sender;
    private String type;
    private String content;
    /**
     * Stays 0 until setDate is called, just as the string fields stay null until set.
     */
    private long date;

    public String getMsgId() {
        return msgId;
    }

    /**
     * Returning this lets calls chain, as in new ReportChatInfo().setMsgId(id).setSender(s).
     */
    public ReportChatInfo setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public String getSender() {
        return sender;
    }

    public ReportChatInfo setSender(String sender) {
        this.sender = sender;
        return this;
    }

    public String getType() {
        return type;
    }

    public ReportChatInfo setType(String type) {
        this.type = type;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ReportChatInfo setContent(String content) {
        this.content = content;
        return this;
    }

    public long getDate() {
        return date;
    }

    public ReportChatInfo setDate(long date) {
        this.date = date;
        return this;
    }
}
