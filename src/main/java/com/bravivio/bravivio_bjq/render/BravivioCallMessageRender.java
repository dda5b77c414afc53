/*
 * Handles call-record messages whose action marks a cancelled, rejected or ended call. The text
 * body holds JSON, and its "type" chooses between video and voice wording, icon and callback. Sent
 * and received records use separate layouts and wording, and ended calls show their duration.
 * Tapping the bubble starts a new call of the same type with the message's user.
 */
package com.bravivio.bravivio_bjq.render;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.bravivio_bjq.EasemobMessage;
import com.bravivio.bravivio_bjq.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.Locale;
import java.util.Map;

public class BravivioCallMessageRender extends BravivioBaseMessageRender {
    @Override
    public CharSequence onMessageTipRender(String action, EMMessage messageEntity) {
        // The body is parsed as JSON only for these three actions. A missing "type" key makes
        // toString throw, and the catch in doMessageTipRender then shows its generic text.
        if (action.equals("CHAT_ACTION_CALL_CANCEL") || action.equals("CHAT_ACTION_CALL_REJECT") || action.equals("CHAT_ACTION_CALL_END")) {
            EMTextMessageBody textMessageBody = (EMTextMessageBody) messageEntity.getBody();
            Map map = JSON.parseObject(textMessageBody.getMessage());
            String type = map.get("type").toString();
            if (type.equals("voice")) {
                return "[语音聊天]";
            } else if (type.equals("video")) {
                return "[视频聊天]";
            } else {
                return "[通话聊天]";
            }
        }
        // For other actions the base class returns null, so the tip search moves on to a lower
        // renderer.
        return super.onMessageTipRender(action, messageEntity);
    }

    @Override
    public boolean onChatShow(String action, EMMessage messageEntity) {
        // doRender binds only messages accepted here, so this must match the actions that the tip
        // and render code expect.
        return action.equals("CHAT_ACTION_CALL_CANCEL") || action.equals("CHAT_ACTION_CALL_REJECT") || action.equals("CHAT_ACTION_CALL_END");
    }

    @Override
    public int getChatLayout(String action, EMMessage messageEntity) {
        // Messages this device sent use the right-hand layout; every other direction uses the
        // left-hand one.
        if (messageEntity.direct() == EMMessage.Direct.SEND) {
            return R.layout.easemob_message_call_right;
        } else {
            return R.layout.easemob_message_call_left;
        }
    }

    //     渲染
    @Override
    public void onChatRender(String action, EMMessage messageEntity, BravivioViewHolder holder, BravivioBaseChatAction baseChatAction) {
        EMTextMessageBody textMessageBody = (EMTextMessageBody) messageEntity.getBody();
        Map map = JSON.parseObject(textMessageBody.getMessage());
        String type = map.get("type").toString();
        // Any type other than "video" gets the voice icon, and tapping it later places a voice
        // call.
        if (type.equals("video")) {
            holder.displayImage(R.id.android_base_imgType, R.drawable.android_base_call_video);
        } else {
            holder.displayImage(R.id.android_base_imgType, R.drawable.android_base_call_voice);
        }
        if (action.equals("CHAT_ACTION_CALL_END")) {
            // The duration is read as milliseconds and cut to whole seconds. For example, 125000
            // gives 125 s and "02:05", while 3725000 gives 3725 s and "1:02:05", because hours
            // appear only from 3600 s. Locale.US keeps the digits ASCII whatever the device
            // language.
            long call_end = NumberUtils.formatToLong(map.get("duration"));
            long call_seconds = call_end / 1000;
            String call_text = call_seconds >= 3600
                    ? String.format(Locale.US, "%d:%02d:%02d", call_seconds / 3600, call_seconds / 60 % 60, call_seconds % 60)
                    : String.format(Locale.US, "%02d:%02d", call_seconds / 60, call_seconds % 60);
            holder.setTextView(R.id.android_base_tvMessage, "聊天时长 " + call_text);
        } else if (messageEntity.direct() == EMMessage.Direct.RECEIVE) {
            if (action.equals("CHAT_ACTION_CALL_CANCEL")) {
                holder.setTextView(R.id.android_base_tvMessage, "对方已取消");
            } else if (action.equals("CHAT_ACTION_CALL_REJECT")) {
                holder.setTextView(R.id.android_base_tvMessage, "对方已拒绝");
            }
        } else {
            if (action.equals("CHAT_ACTION_CALL_CANCEL")) {
                holder.setTextView(R.id.android_base_tvMessage, "已取消");
            } else if (action.equals("CHAT_ACTION_CALL_REJECT")) {
                holder.setTextView(R.id.android_base_tvMessage, "已拒绝");
            }
        }
        // The listener captures type and the message, so a tap calls the message's user back with
        // a video call only when the record was a video call.
        holder.onClick(R.id.android_base_llItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("video")) {
                    EasemobMessage.startCallVideo(holder.context, messageEntity.getUserName());
                } else {
                    EasemobMessage.startCallVoice(holder.context, messageEntity.getUserName());
                }
            }
        });
    }
}
