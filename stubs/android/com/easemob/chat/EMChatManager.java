package com.easemob.chat;

import com.easemob.EMConnectionListener;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the EaseMob chat SDK 2.x, a chat service that no registry serves: conversations
 * kept in memory by the other side's user name, and the connection listeners that the app adds.
 * It connects to no server, so nothing here calls the listeners.
 */
public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    public static EMChatManager getInstance() {
        return instance;
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /**
     * The conversation with username, made empty when there is none yet.
     */
    public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) {
                conversation = new EMConversation(username);
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }

    /**
     * Adds a received message to the conversation with its sender.
     */
    public void importMessage(EMMessage message, boolean addToConversation) {
        getConversationByType(message.getFrom(), EMConversation.EMConversationType.Chat).addMessage(message);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
