/*
 * Carries a message as JSON text and rebuilds a chat-SDK message from it. objectFromData parses
 * the JSON into this bean by property name. checkEMMessageBody picks a body class by type and
 * fills it from the loose body map through string(). toEMMessage then wraps that body in a fresh
 * outgoing message with the recipient, chat type and ext attributes. The id, sender and time stay
 * on the bean and are not copied onto the rebuilt message.
 */
package com.bravivio.bravivio_bjq.entity.EaseEntity;

import com.alibaba.fastjson.JSON;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.chat.adapter.message.EMAImageMessageBody;
import com.hyphenate.chat.adapter.message.EMAVideoMessageBody;
import com.hyphenate.chat.adapter.message.EMAVoiceMessageBody;

import java.util.HashMap;
import java.util.Map;

/**
 * A message as JSON text (a collected message, a message kept by the chat server, or a media
 * message carried in a text): its type, body and attributes, and the message made from them.
 */
public class EMessageEntity {

    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private String type;
    private String chatType;
    /**
     * Both maps start empty, so lookups through string() return null instead of failing when the
     * JSON has no body or ext key.
     */
    private Map<String, Object> body = new HashMap<>();
    private Map<String, Object> ext = new HashMap<>();

    public static EMessageEntity objectFromData(String json) {
        return JSON.parseObject(json, EMessageEntity.class);
    }

    /**
     * The message's body made from its JSON: text, image, voice, video or location.
     */
    public EMMessageBody checkEMMessageBody() {
        // Only the image, voice and video bodies use localUrl.
        String localUrl = string("localUrl");
        // Matching is exact and case-sensitive; any other type, null included, falls through to a
        // text body built from "message".
        if ("IMAGE".equals(type)) {
            EMImageMessageBody image = new EMImageMessageBody(new EMAImageMessageBody(localUrl, string("thumbnailUrl")));
            image.setRemoteUrl(string("remoteUrl"));
            image.setFileName(string("fileName"));
            return image;
        } else if ("VOICE".equals(type)) {
            EMVoiceMessageBody voice = new EMVoiceMessageBody(new EMAVoiceMessageBody(localUrl, NumberUtils.formatToInt(body.get("length"))));
            voice.setRemoteUrl(string("remoteUrl"));
            voice.setFileName(string("fileName"));
            return voice;
        } else if ("VIDEO".equals(type)) {
            // The local thumbnail comes from "localThumb", while "thumbnailUrl" is the remote
            // thumbnail set below.
            EMVideoMessageBody video = new EMVideoMessageBody(new EMAVideoMessageBody(localUrl, string("localThumb")));
            video.setRemoteUrl(string("remoteUrl"));
            video.setThumbnailUrl(string("thumbnailUrl"));
            video.setFileName(string("fileName"));
            return video;
        } else if ("LOCATION".equals(type)) {
            return new EMLocationMessageBody(string("address"), NumberUtils.formatToDouble(body.get("latitude")),
                    NumberUtils.formatToDouble(body.get("longitude")));
        }
        return new EMTextMessageBody(string("message"));
    }

    /**
     * A new message with this one's body and attributes, to show or send again.
     */
    public EMMessage toEMMessage() {
        // A null type means a text message; any other value must be an EMMessage.Type constant
        // name, or valueOf throws IllegalArgumentException.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.valueOf(type == null ? "TXT" : type));
        message.addBody(checkEMMessageBody());
        message.setTo(to);
        // Without a chat type, the SDK's default for a new message is kept.
        if (chatType != null) {
            message.setChatType(EMMessage.ChatType.valueOf(chatType));
        }
        EasemobConfig.pullAttr(message, ext);
        return message;
    }

    /**
     * Non-string values are turned into text, so a number 12 in the JSON gives "12"; an absent or
     * null key gives null.
     */
    private String string(String key) {
        Object value = body.get(key);
        return value == null ? null : String.valueOf(value);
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

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public Map<String, Object> getBody() {
        return body;
    }

    public void setBody(Map<String, Object> body) {
        this.body = body;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }
}
