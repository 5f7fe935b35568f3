package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** Part of the EaseMob chat SDK stand-in: the messages with one user, oldest first. */
public class EMConversation {

    public enum EMConversationType {
        Chat
    }

    private final String username;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String username) {
        this.username = username;
    }

    void addMessage(EMMessage message) {
        messages.add(message);
    }

    public String getUserName() {
        return username;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    public int getUnreadMsgCount() {
        int unread = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) unread++;
        }
        return unread;
    }

    /**
     * All of a conversation's messages are in memory here, so there are none left to load.
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<>();
    }
}
