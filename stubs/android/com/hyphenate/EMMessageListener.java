/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: told of
 * messages that reach the logged-in user in the in-memory chat.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);
}
