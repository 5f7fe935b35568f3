package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Part of the EaseMob chat SDK stand-in: a chat message with its attributes. */
public class EMMessage {

    public enum Type {
        TXT
    }

    private final String msgId = UUID.randomUUID().toString();
    private final Map<String, Object> attributes = new HashMap<>();
    private MessageBody body;
    private String from;
    private String to;
    private boolean unread;
    private long msgTime;

    /**
     * The type argument is ignored here; the real SDK keeps it as the message's type.
     */
    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage();
    }

    public String getMsgId() {
        return msgId;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }
}
