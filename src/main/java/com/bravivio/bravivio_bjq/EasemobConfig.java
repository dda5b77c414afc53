/*
 * Sets up the Hyphenate chat client and keeps chat settings as static state. initConfig stores the
 * context, starts the client and registers a listener that posts every received batch on the
 * default EventBus as EData. That listener also reports counts to the single OnChatListener set
 * through setOnChatListener. The forwarding methods build a new send message from an existing
 * message's body, copy its ext attributes through pullAttr and pass it to
 * EasemobMessage.doSendMessage. formatUrlText turns plain text into HTML with coloured links, and
 * formatTextContent parses that HTML and swaps face tags for pictures, which needs the context
 * that initConfig stored. The rest gives fixed bubble colours, alert texts and short notification
 * tones from one shared ToneGenerator.
 */
package com.bravivio.bravivio_bjq;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EData;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMImageEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMVideoEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMVoiceEntity;
import com.bravivio.bravivio_bjq.listener.easeListener.EaseMessageCallback;
import com.bravivio.bravivio_bjq.render.BravivioBaseMessageRender;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.bravivio.bravivio_bjq.render.BravivioCallMessageRender;
import com.bravivio.bravivio_bjq.render.BravivioFileMessageRender;
import com.bravivio.bravivio_bjq.render.BravivioGroupCallMessageRender;
import com.bravivio.bravivio_bjq.render.BravivioImageGiftMessageRender;
import com.bravivio.bravivio_bjq.render.BravivioImageMessageRender;
import com.bravivio.bravivio_bjq.render.BravivioLocationMessageRender;
import com.bravivio.bravivio_bjq.render.BravivioRedMessageRender;
import com.bravivio.bravivio_bjq.render.BravivioShanImageMessageRender;
import com.bravivio.bravivio_bjq.render.BravivioTextMessageRender;
import com.bravivio.bravivio_bjq.render.BravivioTipMessageRender;
import com.bravivio.bravivio_bjq.render.BravivioVideoMessageRender;
import com.bravivio.bravivio_bjq.render.BravivioVoiceMessageRender;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Configuration of the chat: the SDK and its incoming messages, the message renders, forwarding,
 * the text formatting of messages, their colours and the chat's sounds.
 */
public class EasemobConfig {

    /**
     * Set only by initConfig, and read by formatTextContent when it wraps a face picture, so it is
     * null until initConfig has run.
     */
    public static Context context;
    /**
     * Holds one listener at a time; setOnChatListener replaces it, and the SDK listener checks it
     * for null before every call.
     */
    private static OnChatListener onChatListener;
    /**
     * Callers read this list only through the copy from getMsgCallback, so a callback may add or
     * remove callbacks while a copy is being walked without a ConcurrentModificationException.
     */
    private static final List<EaseMessageCallback> msgCallbacks = new ArrayList<>();
    /**
     * Renders are tried from the last to the first, and the text and image renders take every
     * text and image message, so the renders of particular actions come after them.
     */
    private static final List<Class<? extends BravivioBaseMessageRender>> messageRenders = new ArrayList<Class<? extends BravivioBaseMessageRender>>(Arrays.asList(
            BravivioTextMessageRender.class, BravivioImageMessageRender.class, BravivioVoiceMessageRender.class,
            BravivioVideoMessageRender.class, BravivioLocationMessageRender.class, BravivioFileMessageRender.class,
            BravivioTipMessageRender.class, BravivioRedMessageRender.class, BravivioCallMessageRender.class,
            BravivioGroupCallMessageRender.class, BravivioShanImageMessageRender.class, BravivioImageGiftMessageRender.class));
    /**
     * A face in a text, as the face panel inserts it: "[f:" + the face's image + "]".
     */
    private static final Pattern FACE = Pattern.compile("\\[f:([^\\]]+)\\]");
    /**
     * The character class holds both & and ;, so an encoded "&amp;" inside a query stays within
     * one match when this runs on the output of TextUtils.htmlEncode.
     */
    private static final Pattern URL = Pattern.compile("(https?://[\\w\\-.~:/?#@!$&'()*+,;=%]+)");

    /**
     * Must run before any other method here that uses the client or the stored context.
     */
    public static void initConfig(Context context, String appKey) {
        EasemobConfig.context = context;
        EMClient.getInstance().init(context, appKey);
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // Subscribers get the whole batch as one EData event; the count passed on is the
                // client's unread total after this batch arrived.
                EventBus.getDefault().post(new EData(messages));
                if (onChatListener != null) {
                    onChatListener.onNewMessage(EMClient.getInstance().chatManager().getUnreadMessageCount());
                }
            }

            /**
             * The chat server tells of a new friend request with a CMD message.
             */
            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                // CMD messages are posted on the same bus as chat messages, so EData subscribers
                // see both kinds.
                EventBus.getDefault().post(new EData(messages));
                for (EMMessage message : messages) {
                    // Each message in this callback is cast to a CMD body; only the add-contact
                    // action triggers the server request, and other actions are just posted.
                    if (EasemobConstant.CHAT_ACTION_ADD_CONTACT.equals(((EMCmdMessageBody) message.getBody()).action())) {
                        // The contact count comes from the app's server, not the SDK; a batch with
                        // two add-contact messages makes two requests and two listener calls.
                        EaseRequestServer.countUnread(new SimpleHttpCallBack() {
                            @Override
                            public void onCallBack(boolean success, String message, Object count) {
                                super.onCallBack(success, message, count);
                                // A failed request or a missing listener leaves the new contact
                                // unreported.
                                if (success && onChatListener != null) {
                                    onChatListener.onNewContact(NumberUtils.formatToInt(count));
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public static void setOnChatListener(OnChatListener onChatListener) {
        EasemobConfig.onChatListener = onChatListener;
    }

    /**
     * Returns the shared list itself, not a copy, so any change a caller makes reaches every later
     * lookup.
     */
    public static List<Class<? extends BravivioBaseMessageRender>> getMessageRenders() {
        return messageRenders;
    }

    /**
     * A snapshot: callbacks added or removed after this call do not change the returned list.
     */
    public static List<EaseMessageCallback> getMsgCallback() {
        return new ArrayList<>(msgCallbacks);
    }

    public static void addMessageCallback(EaseMessageCallback callback) {
        // No duplicate check: a callback added twice appears twice in later snapshots, and one
        // remove takes out only its first occurrence.
        msgCallbacks.add(callback);
    }

    public static void removeMessageCallback(EaseMessageCallback callback) {
        msgCallbacks.remove(callback);
    }

    /**
     * Writes the attributes onto the message; values other than text, numbers and flags go as text.
     */
    public static void pullAttr(EMMessage message, Map<String, Object> attrs) {
        // A null map writes nothing.
        if (attrs == null) {
            return;
        }
        for (Map.Entry<String, Object> attr : attrs.entrySet()) {
            Object value = attr.getValue();
            // Only Boolean and Integer keep their type; a Long 3L or a Double goes as the text "3"
            // or its decimal text, and a null value is skipped.
            if (value instanceof Boolean) {
                message.setAttribute(attr.getKey(), (boolean) (Boolean) value);
            } else if (value instanceof Integer) {
                message.setAttribute(attr.getKey(), (int) (Integer) value);
            } else if (value != null) {
                message.setAttribute(attr.getKey(), String.valueOf(value));
            }
        }
    }

    //*********************** 转发消息：以原消息的内容和属性发送一条新消息 ***********************//

    public static void sendTextMessage(EMMessage message, String to, EMMessage.ChatType chatType) {
        // The source must hold a text body or the cast throws ClassCastException; each forward
        // method below casts to its own body type the same way.
        send(message, EMMessage.createTxtSendMessage(((EMTextMessageBody) message.getBody()).getMessage(), to), chatType);
    }

    public static void sendImageMessage(EMMessage message, String to, EMMessage.ChatType chatType) {
        // The false argument is the SDK's send-original-image flag.
        send(message, EMMessage.createImageSendMessage(EMImageEntity.checkImageUrl((EMImageMessageBody) message.getBody()), false, to), chatType);
    }

    public static void sendFileMessage(EMMessage message, String to, EMMessage.ChatType chatType) {
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        // The null check stops new File(null) from throwing; when the local copy is gone, the
        // remote URL is passed where a file path is expected.
        boolean local = body.getLocalUrl() != null && new File(body.getLocalUrl()).exists();
        send(message, EMMessage.createFileSendMessage(local ? body.getLocalUrl() : body.getRemoteUrl(), to), chatType);
    }

    public static void sendVoiceMessage(EMMessage message, String to, EMMessage.ChatType chatType) {
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        // The voice length is copied so the forwarded clip keeps its duration.
        send(message, EMMessage.createVoiceSendMessage(EMVoiceEntity.checkVoiceUrl(body), body.getLength(), to), chatType);
    }

    public static void sendVideoMessage(EMMessage message, String to, EMMessage.ChatType chatType) {
        EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
        send(message, EMMessage.createVideoSendMessage(EMVideoEntity.checkVideoUrl(body), EMVideoEntity.checkVideoThumbUrl(body),
                body.getDuration(), to), chatType);
    }

    public static void sendLocationMessage(EMMessage message, String to, EMMessage.ChatType chatType) {
        EMLocationMessageBody body = (EMLocationMessageBody) message.getBody();
        send(message, EMMessage.createLocationSendMessage(body.getLatitude(), body.getLongitude(), body.getAddress(), to), chatType);
    }

    private static void send(EMMessage source, EMMessage message, EMMessage.ChatType chatType) {
        // Attributes are copied and the chat type set before sending, because the type decides
        // whether "to" is read as a user or a group.
        pullAttr(message, source.ext());
        message.setChatType(chatType);
        EasemobMessage.doSendMessage(message);
    }

    //*********************** 文字格式 ***********************//

    public static CharSequence formatTextContent(CharSequence text) {
        // Full formatting with faces drawn 20dp square, converted to pixels for this screen.
        return formatTextContent(text, true, DensityUtils.dip2px(20));
    }

    /**
     * The text (HTML from formatUrlText, or already styled) with its faces: their pictures of the
     * given size, or "[表情]" when not full.
     */
    public static CharSequence formatTextContent(CharSequence text, boolean isFull, int size) {
        // A non-Spanned text is parsed as HTML, so plain text holding "<" or "&" would be read as
        // markup; pass formatUrlText output or an already styled text.
        SpannableStringBuilder content = new SpannableStringBuilder(text instanceof Spanned ? text : Html.fromHtml(text.toString()));
        // Matching runs on the builder's own string, so each found index is a position in content.
        Matcher matcher = FACE.matcher(content.toString());
        // All positions are collected before any change, because replacing a face shifts the text
        // after it.
        List<int[]> faces = new ArrayList<>();
        while (matcher.find()) {
            faces.add(new int[]{matcher.start(), matcher.end()});
        }
        // Walking from the last face backwards keeps earlier indexes valid: with faces at 0-9 and
        // 12-21, replacing the second by the shorter "[表情]" moves nothing before 12.
        for (int i = faces.size() - 1; i >= 0; i--) {
            int[] face = faces.get(i);
            Bitmap bitmap = isFull ? BitmapFactory.decodeFile(content.subSequence(face[0] + 3, face[1] - 1).toString().replace("file://", "")) : null;
            if (bitmap == null) {
                content.replace(face[0], face[1], "[表情]");
            } else {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawable.setBounds(0, 0, size, size);
                // The tag text stays in the string under the span, so copying the message still
                // yields the tag.
                content.setSpan(new ImageSpan(drawable), face[0], face[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return content;
    }

    /**
     * The text as HTML, its web addresses made links in the colour.
     */
    public static String formatUrlText(int linkColor, String text) {
        // Encoding first makes "<", ">" and "&" in the user's text show as characters, and
        // newlines become <br> because HTML parsing drops raw line breaks.
        String html = TextUtils.htmlEncode(text).replace("\n", "<br>");
        // The mask drops the alpha byte: 0xFF3F7BE0 gives "#3F7BE0".
        String color = String.format("#%06X", 0xFFFFFF & linkColor);
        // $1 fills both the href and the visible link text.
        return URL.matcher(html).replaceAll("<a href=\"$1\"><font color=\"" + color + "\">$1</font></a>");
    }

    /**
     * Shows a long text shortened to ten lines; a tap shows all of it, another shortens it again.
     */
    public static void bindShowMaxText(final TextView textView) {
        textView.setMaxLines(10);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // This replaces any click listener set on the view before.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any count other than 10, such as Integer.MAX_VALUE after one tap, is read as
                // expanded, so the next tap goes back to 10.
                textView.setMaxLines(textView.getMaxLines() == 10 ? Integer.MAX_VALUE : 10);
            }
        });
    }

    public static int getLeftChatBackgroundColor() {
        return Color.WHITE;
    }

    public static int getLeftChatTextColor() {
        return Color.parseColor("#333333");
    }

    public static int getRightChatBackgroundColor() {
        return Color.parseColor("#3F7BE0");
    }

    public static int getRightChatTextColor() {
        return Color.WHITE;
    }

    //*********************** 通知 ***********************//

    public static void notifyNoneConversation(String code) {
        AIntent.doAlert("该会话已不存在！");
    }

    public static void notifyGroupUserRemoved(String code, String name) {
        // The group name is put into the alert as given.
        AIntent.doAlert("你已被移出群聊“" + name + "”");
    }

    //*********************** 声音 ***********************//

    public static void playVoiceSendSuccess() {
        playTone(ToneGenerator.TONE_PROP_ACK);
    }

    public static void playVoicePlayDone() {
        playTone(ToneGenerator.TONE_PROP_BEEP2);
    }

    public static void playVoiceStartRecord() {
        playTone(ToneGenerator.TONE_PROP_BEEP);
    }

    public static void playInMsgTip() {
        playTone(ToneGenerator.TONE_PROP_PROMPT);
    }

    /**
     * Created lazily on the first tone and reused afterwards; it plays on the notification stream
     * at volume 60 of 100.
     */
    private static ToneGenerator toneGenerator;

    /**
     * Synchronized so that two threads playing at once cannot each create a generator; each tone
     * lasts 150 ms.
     */
    private static synchronized void playTone(int tone) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 60);
        }
        toneGenerator.startTone(tone, 150);
    }

    /**
     * onNewMessage gets the client's unread message total, and onNewContact gets the count
     * returned by the app's server.
     */
    public interface OnChatListener {
        void onNewMessage(int count);

        void onNewContact(int count);
    }
}
