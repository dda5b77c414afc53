/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: a chat
 * message of the in-memory chat. It can be put in a Bundle (a real Parcelable that restores every
 * field) and its bean getters give the JSON shape the app reads back ("type":"TXT",
 * "body":{"message":…}).
 */
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.adapter.message.EMAImageMessageBody;
import com.hyphenate.chat.adapter.message.EMAVideoMessageBody;
import com.hyphenate.chat.adapter.message.EMAVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds one chat message. A process-wide counter seeded from the clock gives each new message its
 * id, and the static factories set the current user as sender. copyForReceiver makes the received,
 * unread copy that a receiver holds. Each attribute goes into a Parcel with a one-letter kind tag
 * before its value, so the Parcel constructor reads the attributes back in the same order and
 * types; a value of any other kind comes back as text.
 */
public class EMMessage implements Parcelable {

    /** The kind of content. */
    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    /** Whether the message was sent or received by the user who holds it. */
    public enum Direct {
        SEND, RECEIVE
    }

    /** One-to-one, group or chat-room message. */
    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis() * 1000);

    private String msgId;
    private String from;
    private String to;
    private Type type;
    private ChatType chatType = ChatType.Chat;
    private Direct direct = Direct.SEND;
    private long msgTime = System.currentTimeMillis();
    private EMMessageBody body;
    private final Map<String, Object> attributes = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    boolean unread;
    EMCallBack statusCallback;

    EMMessage(Type type) {
        this.type = type;
        this.msgId = String.valueOf(nextId.incrementAndGet());
    }

    /** An empty outgoing message of the current user; the body is added with addBody. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return createSendMessage(Type.TXT, new EMTextMessageBody(content), to);
    }

    /**
     * sendOriginalImage is ignored here, so the image is always kept as given; in the real SDK
     * false lets a large image be compressed before it is sent.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        return createSendMessage(Type.IMAGE, new EMImageMessageBody(new EMAImageMessageBody(filePath, filePath)), to);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return createSendMessage(Type.VOICE, new EMVoiceMessageBody(new EMAVoiceMessageBody(filePath, timeLength)), to);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
        EMVideoMessageBody body = new EMVideoMessageBody(new EMAVideoMessageBody(videoPath, thumbPath));
        body.setDuration(timeLength);
        return createSendMessage(Type.VIDEO, body, to);
    }

    public static EMMessage createFileSendMessage(String filePath, String to) {
        return createSendMessage(Type.FILE, new EMFileMessageBody(filePath), to);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return createSendMessage(Type.LOCATION, new EMLocationMessageBody(address, latitude, longitude), to);
    }

    private static EMMessage createSendMessage(Type type, EMMessageBody body, String to) {
        EMMessage message = createSendMessage(type);
        message.body = body;
        message.to = to;
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * The conversation partner: the group id for a group or chat-room message, otherwise the other
     * party (the receiver of a sent message, the sender of a received one).
     */
    public String getUserName() {
        if (chatType == ChatType.GroupChat || chatType == ChatType.ChatRoom) {
            return to;
        }
        return direct == Direct.RECEIVE ? from : to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    void setDirection(Direct direct) {
        this.direct = direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    /** The callback sendMessage reports to. */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    /** The live map of the attributes. */
    public Map<String, Object> ext() {
        return attributes;
    }

    /**
     * Only String, int and boolean attributes can be set here, while the real SDK also takes long,
     * JSONObject and JSONArray values.
     */
    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    /** A String attribute; other values are given as text; the default when absent. */
    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    /** A String attribute; other values are given as text. */
    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new HyphenateException(500, "Attribute " + key + " not found");
        }
        return String.valueOf(value);
    }

    /** A number attribute (or a number in text); the default otherwise. */
    public int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** A boolean attribute (or "true"/"false" in text); the default otherwise. */
    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equals(value) || "false".equals(value)) {
            return "true".equals(value);
        }
        return defaultValue;
    }

    /** An attribute holding a JSON object, given as text, a JSONObject or a map. */
    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map) value);
        }
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                throw new HyphenateException(500, "Attribute " + key + " is not a JSON object");
            }
        }
        throw new HyphenateException(500, "Attribute " + key + " not found");
    }

    /**
     * A copy as the receiver holds it: same id, values, body and attributes, received and unread.
     */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type);
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.chatType = chatType;
        copy.direct = Direct.RECEIVE;
        copy.msgTime = msgTime;
        copy.body = body == null ? null : body.copy();
        synchronized (attributes) {
            copy.attributes.putAll(attributes);
        }
        copy.unread = true;
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(msgId);
        out.writeString(from);
        out.writeString(to);
        out.writeString(type == null ? null : type.name());
        out.writeString(chatType == null ? null : chatType.name());
        out.writeString(direct == null ? null : direct.name());
        out.writeLong(msgTime);
        out.writeInt(unread ? 1 : 0);
        EMMessageBody.write(out, body);
        synchronized (attributes) {
            out.writeInt(attributes.size());
            for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                out.writeString(entry.getKey());
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    out.writeString("I");
                    out.writeInt((Integer) value);
                } else if (value instanceof Boolean) {
                    out.writeString("Z");
                    out.writeInt((Boolean) value ? 1 : 0);
                } else if (value instanceof Long) {
                    out.writeString("J");
                    out.writeLong((Long) value);
                } else if (value instanceof Double) {
                    out.writeString("D");
                    out.writeDouble((Double) value);
                } else {
                    out.writeString("S");
                    out.writeString(value == null ? null : String.valueOf(value));
                }
            }
        }
    }

    private EMMessage(Parcel in) {
        msgId = in.readString();
        from = in.readString();
        to = in.readString();
        String name = in.readString();
        type = name == null ? null : Type.valueOf(name);
        name = in.readString();
        chatType = name == null ? null : ChatType.valueOf(name);
        name = in.readString();
        direct = name == null ? null : Direct.valueOf(name);
        msgTime = in.readLong();
        unread = in.readInt() != 0;
        body = EMMessageBody.read(in);
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String key = in.readString();
            String kind = in.readString();
            Object value;
            if ("I".equals(kind)) {
                value = in.readInt();
            } else if ("Z".equals(kind)) {
                value = in.readInt() != 0;
            } else if ("J".equals(kind)) {
                value = in.readLong();
            } else if ("D".equals(kind)) {
                value = in.readDouble();
            } else {
                value = in.readString();
            }
            attributes.put(key, value);
        }
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            return new EMMessage(in);
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
