/*
 * Stand-in for the Easemob (Hyphenate) chat SDK: the user's conversations, kept in memory.
 */
package com.hyphenate.chat;

public class EMChatManager {

    /**
     * Conversations live in memory only, so there is nothing to read from a local database.
     */
    public void loadAllConversations() {
    }
}
