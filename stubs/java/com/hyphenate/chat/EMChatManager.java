// Stand-in for the Hyphenate chat SDK's EMChatManager (io.hyphenate:hyphenate-chat; its native
// library can't load here): the local conversations by peer id, kept in memory; a sent message is
// stored in its peer's conversation (nothing leaves this device).
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    private final Map<String, EMConversation> conversations = new HashMap<>();

    /** The conversation with this peer, or null when there is none yet. */
    public synchronized EMConversation getConversation(String username) {
        return conversations.get(username);
    }

    /** The conversation with this peer; with createIfNotExists a missing one is made. */
    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** Stores the message at the end of the conversation with its receiver. */
    public synchronized void sendMessage(EMMessage message) {
        getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).appendMessage(message);
    }
}
