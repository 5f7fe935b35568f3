package com.easemob.chat;

import com.easemob.EMConnectionListener;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the EaseMob chat SDK 2.x, a chat service that no registry serves: conversations
 * kept in memory by the other side's user name, and a connection in place of the service's. Signing
 * in as a user connects; a listener added while connected hears onConnected at once, and every
 * listener hears each change. The service side can drop the connection with an error code and
 * connect again.
 */
public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final Hashtable<String, EMConversation> conversations = new Hashtable<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private String user;
    private boolean connected;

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
        // addToConversation is ignored here, so the message always joins the sender's
        // conversation; the EaseMob SDK leaves it out of memory when that is false.
        getConversationByType(message.getFrom(), EMConversation.EMConversationType.Chat).addMessage(message);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
        if (connected) listener.onConnected();
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Signs in to the chat service as username, which connects. */
    public void login(String username) {
        user = username;
        reconnect();
    }

    /** Signs out: no user and no connection; the listeners are not told, as on a sign-out. */
    public void logout() {
        user = null;
        connected = false;
    }

    /** The service drops the connection, telling every listener the error code. */
    public void dropConnection(int error) {
        if (!connected) return;
        connected = false;
        for (EMConnectionListener listener : connectionListeners) listener.onDisconnected(error);
    }

    /** Connects the signed-in user again, telling every listener. */
    public void reconnect() {
        if (user == null || connected) return;
        connected = true;
        for (EMConnectionListener listener : connectionListeners) listener.onConnected();
    }
}
