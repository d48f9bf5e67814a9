// Stand-in for the Hyphenate chat SDK's EMContactManager (io.hyphenate:hyphenate-chat; its native
// library can't load here): the signed-in user's blacklist, kept in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EMContactManager {

    private final Set<String> blackList = new LinkedHashSet<>();

    /** The chat ids on the blacklist (a copy). */
    public synchronized List<String> getBlackListFromServer() {
        return new ArrayList<>(blackList);
    }

    /** Puts the user on the blacklist; both (also keep them from seeing you) changes nothing here. */
    public synchronized void addUserToBlackList(String username, boolean both) {
        blackList.add(username);
    }

    public synchronized void removeUserFromBlackList(String username) {
        blackList.remove(username);
    }
}
