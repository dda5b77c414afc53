/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: a
 * conversation of one user of the in-memory chat, holding its messages in time order.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    /** One-to-one, group or chat-room conversation. */
    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String conversationId;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();
    private String extField = "";

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type == null ? EMConversationType.Chat : type;
    }

    /** The conversation type that goes with a message's chat type. */
    public static EMConversationType msgType2ConversationType(String msgId, EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) {
            return EMConversationType.GroupChat;
        }
        if (chatType == EMMessage.ChatType.ChatRoom) {
            return EMConversationType.ChatRoom;
        }
        return EMConversationType.Chat;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    public int getUnreadMsgCount() {
        synchronized (EMClient.LOCK) {
            int count = 0;
            for (EMMessage message : messages) {
                if (message.unread) {
                    count++;
                }
            }
            return count;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (EMClient.LOCK) {
            for (EMMessage message : messages) {
                message.unread = false;
            }
        }
    }

    /** The newest message, or null when there is none. */
    public EMMessage getLastMessage() {
        synchronized (EMClient.LOCK) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public String getExtField() {
        synchronized (EMClient.LOCK) {
            return extField;
        }
    }

    public void setExtField(String extField) {
        synchronized (EMClient.LOCK) {
            this.extField = extField == null ? "" : extField;
        }
    }

    /**
     * Up to pageSize messages older than startMsgId (the newest ones when it is null), oldest
     * first, in a new list; empty when startMsgId is not in this conversation.
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        // Reads only the in-memory list, unlike the SDK, which loads the page from its local
        // database.
        synchronized (EMClient.LOCK) {
            int end = startMsgId == null ? messages.size() : indexOf(startMsgId);
            if (end < 0) {
                return new ArrayList<>();
            }
            return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
        }
    }

    /** The message with this id, or null; optionally marked as read. */
    public EMMessage getMessage(String msgId, boolean markAsRead) {
        synchronized (EMClient.LOCK) {
            int index = indexOf(msgId);
            if (index < 0) {
                return null;
            }
            EMMessage message = messages.get(index);
            if (markAsRead) {
                message.unread = false;
            }
            return message;
        }
    }

    public void removeMessage(String msgId) {
        synchronized (EMClient.LOCK) {
            int index = indexOf(msgId);
            if (index >= 0) {
                messages.remove(index);
            }
        }
    }

    /** All messages, oldest first, in a new list. */
    public List<EMMessage> getAllMessages() {
        synchronized (EMClient.LOCK) {
            return new ArrayList<>(messages);
        }
    }

    /**
     * Stores a message in time order, replacing one with the same id; call while holding LOCK.
     */
    void store(EMMessage message) {
        int index = indexOf(message.getMsgId());
        if (index >= 0) {
            messages.remove(index);
        }
        int position = messages.size();
        while (position > 0 && messages.get(position - 1).getMsgTime() > message.getMsgTime()) {
            position--;
        }
        messages.add(position, message);
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            String id = messages.get(i).getMsgId();
            if (id == null ? msgId == null : id.equals(msgId)) {
                return i;
            }
        }
        return -1;
    }
}
