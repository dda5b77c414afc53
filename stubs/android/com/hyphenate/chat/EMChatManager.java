/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the chat of
 * the logged-in user, done in memory. Sending stores the message in the sender's conversation and
 * a copy in the conversation of the receiver (or of each group member); status callbacks and
 * listeners run on the main thread, and a receiver who is logged out gets the listeners' call
 * after their next login.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private static final String ADMIN_USER = "admin";
    private static final String NONE_USER = "NONE";

    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Conversations live in memory only, so there is nothing to read from a local database.
     */
    public void loadAllConversations() {
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends a message of the current user. It is stored in the sender's conversation with the
     * receiver, and a received copy goes to the receiver's conversation with the sender (or, for
     * a group, to each member's conversation with the group). A message to "NONE" is only
     * stored. The status callback and, when the logged-in user is a receiver, the message
     * listeners are called later on the main thread.
     */
    public void sendMessage(EMMessage message) {
        sendMessageFrom(EMClient.getInstance().getCurrentUser(), message);
    }

    /**
     * Sends a message of another user, from their own device, or of "admin", as the app's server
     * does through the chat cloud.
     */
    public void sendMessageFrom(String sender, final EMMessage message) {
        final Map<String, EMMessage> delivered = new LinkedHashMap<>();
        int errorCode = 0;
        String error = null;
        synchronized (EMClient.LOCK) {
            if (sender == null) {
                errorCode = 201;
                error = "User is not logged in";
            } else {
                if (!ADMIN_USER.equals(message.getFrom())) {
                    message.setFrom(sender);
                }
                message.setDirection(EMMessage.Direct.SEND);
                message.unread = false;
                if (message.getType() != EMMessage.Type.CMD) {
                    conversation(sender, message.getTo(), message.getChatType()).store(message);
                }
                String to = message.getTo();
                boolean group = message.getChatType() == EMMessage.ChatType.GroupChat
                        || message.getChatType() == EMMessage.ChatType.ChatRoom;
                if (NONE_USER.equals(to)) {
                    // Stored only.
                } else if (group) {
                    List<String> members = EMClient.groupMembers.get(to);
                    if (members != null) {
                        for (String member : members) {
                            if (!member.equals(sender)) {
                                delivered.put(member, deliver(message, member, to));
                            }
                        }
                    }
                } else if (!EMClient.hasAccount(to)) {
                    errorCode = 204;
                    error = "User dosn't exist";
                } else if (!to.equals(sender)) {
                    String peerConversation = sender;
                    if (ADMIN_USER.equals(message.getFrom())) {
                        String selfFrom = message.getStringAttribute("selfFrom", "");
                        peerConversation = selfFrom.isEmpty() ? ADMIN_USER : selfFrom;
                    }
                    delivered.put(to, deliver(message, to, peerConversation));
                }
            }
        }
        final int code = errorCode;
        final String errorText = error;
        // Status callbacks and listeners run on the main thread in this stub, unlike the SDK,
        // which calls them on its own worker threads.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EMCallBack callBack = message.statusCallback;
                if (callBack != null) {
                    if (errorText == null) {
                        callBack.onSuccess();
                    } else {
                        callBack.onError(code, errorText);
                    }
                }
                EMMessage received = delivered.get(EMClient.getInstance().getCurrentUser());
                if (received != null) {
                    List<EMMessage> list = Collections.singletonList(received);
                    for (EMMessageListener listener : listeners) {
                        if (received.getType() == EMMessage.Type.CMD) {
                            listener.onCmdMessageReceived(list);
                        } else {
                            listener.onMessageReceived(list);
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores a locally built message in the current user's conversation with its receiver,
     * without sending it.
     */
    public void saveMessage(EMMessage message) {
        synchronized (EMClient.LOCK) {
            String user = EMClient.getInstance().getCurrentUser();
            if (user == null) {
                return;
            }
            if (message.getFrom() == null) {
                message.setFrom(user);
            }
            conversation(user, message.getTo(), message.getChatType()).store(message);
        }
    }

    /**
     * Stored messages are the app's own objects, so their changes are already kept.
     */
    public boolean updateMessage(EMMessage message) {
        return true;
    }

    /** The current user's conversation with this id, or null when there is none. */
    public EMConversation getConversation(String conversationId) {
        synchronized (EMClient.LOCK) {
            String user = EMClient.getInstance().getCurrentUser();
            if (user == null) {
                return null;
            }
            return EMClient.conversationsOf(user).get(conversationId);
        }
    }

    /** The current user's conversation with this id, created with this type when asked to. */
    public EMConversation getConversation(String conversationId, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        synchronized (EMClient.LOCK) {
            String user = EMClient.getInstance().getCurrentUser();
            if (user == null) {
                return null;
            }
            Map<String, EMConversation> conversations = EMClient.conversationsOf(user);
            EMConversation conversation = conversations.get(conversationId);
            if (conversation == null && createIfNotExists) {
                conversation = new EMConversation(conversationId, type);
                conversations.put(conversationId, conversation);
            }
            return conversation;
        }
    }

    /** A copy of the current user's conversations by id. */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (EMClient.LOCK) {
            String user = EMClient.getInstance().getCurrentUser();
            if (user == null) {
                return new LinkedHashMap<>();
            }
            return new LinkedHashMap<>(EMClient.conversationsOf(user));
        }
    }

    /** The number of unread messages in all conversations of the current user. */
    public int getUnreadMessageCount() {
        synchronized (EMClient.LOCK) {
            String user = EMClient.getInstance().getCurrentUser();
            if (user == null) {
                return 0;
            }
            int count = 0;
            for (EMConversation conversation : EMClient.conversationsOf(user).values()) {
                count += conversation.getUnreadMsgCount();
            }
            return count;
        }
    }

    /**
     * Hands the messages that reached the user while logged out to the listeners, as the cloud
     * does after a login.
     */
    void deliverOffline(final String user) {
        final List<EMMessage> messages;
        synchronized (EMClient.LOCK) {
            messages = EMClient.offline.remove(user);
        }
        if (messages == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!user.equals(EMClient.getInstance().getCurrentUser())) {
                    return;
                }
                List<EMMessage> received = new ArrayList<>();
                List<EMMessage> cmds = new ArrayList<>();
                for (EMMessage message : messages) {
                    (message.getType() == EMMessage.Type.CMD ? cmds : received).add(message);
                }
                for (EMMessageListener listener : listeners) {
                    if (!received.isEmpty()) {
                        listener.onMessageReceived(received);
                    }
                    if (!cmds.isEmpty()) {
                        listener.onCmdMessageReceived(cmds);
                    }
                }
            }
        });
    }

    /**
     * Stores a received copy in the receiver's conversation (commands are only handed on), kept for their next login when they
     * are not the logged-in user; call while holding LOCK.
     */
    private static EMMessage deliver(EMMessage message, String receiver, String conversationId) {
        EMMessage copy = message.copyForReceiver();
        if (message.getType() != EMMessage.Type.CMD) {
            conversation(receiver, conversationId, message.getChatType()).store(copy);
        }
        if (!receiver.equals(EMClient.getInstance().getCurrentUser())) {
            List<EMMessage> waiting = EMClient.offline.get(receiver);
            if (waiting == null) {
                waiting = new ArrayList<>();
                EMClient.offline.put(receiver, waiting);
            }
            waiting.add(copy);
        }
        return copy;
    }

    /** A user's conversation, created on first use; call while holding LOCK. */
    private static EMConversation conversation(String user, String conversationId, EMMessage.ChatType chatType) {
        Map<String, EMConversation> conversations = EMClient.conversationsOf(user);
        EMConversation conversation = conversations.get(conversationId);
        if (conversation == null) {
            conversation = new EMConversation(conversationId,
                    EMConversation.msgType2ConversationType(null, chatType));
            conversations.put(conversationId, conversation);
        }
        return conversation;
    }
}
