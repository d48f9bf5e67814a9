// Stand-in for the Hyphenate chat SDK's EMClient (io.hyphenate:hyphenate-chat; its native library
// can't load here): the one client, handing out its contact manager (blacklist) and chat manager
// (conversations), both kept in memory for the life of the process.
package com.hyphenate.chat;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMContactManager contactManager = new EMContactManager();
    private final EMChatManager chatManager = new EMChatManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
