/*
 * Holds one row of a conversation list: the chat target, the conversation id, a last-message
 * preview with its time, a pin marker, and group and receive flags. The unread count is read live
 * from the Hyphenate chat manager whenever it knows the conversation; only otherwise does it fall
 * back to the stored count. A static helper derives a conversation id from a message. For group
 * and room chats it uses the recipient; for other chats it takes a user name from EasemobMessage.
 */
package com.bravivio.bravivio_bjq.entity.EaseEntity;

import com.bravivio.bravivio_bjq.EasemobMessage;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * 会话信息
 */
public class EConversationEntity implements Serializable{
    private ETargetEntity target;
    private String conversationId;
    private CharSequence lastMessage;
    private int unreadCount;
    private String lastDateTime;// 最后一条消息的时间
    private String extField; //扩展字段，以 TOP 开头表示置顶
    private long lastTime;// 最后一条消息的时间

    public boolean isTop() {
        // Reads through getExtField, so a null field counts as not pinned. The check is
        // case-sensitive, so "TOP1" is pinned and "top1" is not.
        return StringUtils.isNotEmpty(getExtField()) && getExtField().startsWith("TOP");
    }

    public ETargetEntity getTarget() {
        return target;
    }

    public void setTarget(ETargetEntity target) {
        this.target = target;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    private boolean group;
    private boolean receive;



    public boolean isReceive() {
        return receive;
    }

    public void setReceive(boolean receive) {
        this.receive = receive;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public CharSequence getLastMessage() {
        if (StringUtils.isEmpty(lastMessage)) {
            // Writes the placeholder back into the field, so later reads and toString show it as
            // well.
            lastMessage = "暂无消息";
        }
        return lastMessage;
    }

    public void setLastMessage(CharSequence lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getUnreadCount() {
        // Returns the SDK count whenever the conversation exists, ignoring any value stored with
        // setUnreadCount.
        EMConversation conversation= EMClient.getInstance().chatManager().getConversation(conversationId);
        if(conversation != null){
            return conversation.getUnreadMsgCount();
        }
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLastDateTime() {
        return lastDateTime;
    }

    public void setLastDateTime(String lastDateTime) {
        this.lastDateTime = lastDateTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }




    public String getExtField() {
        if (extField == null) {
            extField = "";
        }
        return extField;
    }

    public void setExtField(String extField) {
        this.extField = extField;
    }

    public static String getConversionId(EMMessage emMessage) {
        if (emMessage.getChatType() == EMMessage.ChatType.GroupChat || emMessage.getChatType() == EMMessage.ChatType.ChatRoom) {
            return emMessage.getTo();
        } else {
            return EasemobMessage.getMsgUserName(emMessage);
        }
    }

    @Override
    public String toString() {
        // Prints the stored fields directly, so it shows the stored unread count rather than the
        // live one, and shows a null extField as null.
        return "EConversationEntity{" +
                "target=" + target +
                ", conversationId='" + conversationId + '\'' +
                ", lastMessage=" + lastMessage +
                ", unreadCount=" + unreadCount +
                ", lastDateTime='" + lastDateTime + '\'' +
                ", extField='" + extField + '\'' +
                ", lastTime=" + lastTime +
                ", group=" + group +
                ", receive=" + receive +
                '}';
    }
}
