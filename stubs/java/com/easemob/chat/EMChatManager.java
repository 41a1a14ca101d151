// Stand-in for the Easemob chat SDK (com.easemob.chat), which no registry serves.
package com.easemob.chat;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    public static EMChatManager getInstance() {
        return instance;
    }

    public void logout() {
    }

    public int getUnreadMsgsCount() {
        return 0;
    }
}
