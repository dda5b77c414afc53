/*
 * Handles group-call messages, identified by the type string CHAT_GROUP_CALL_ACTION rather than by
 * SDK message type. For the message preview, it parses the text body as JSON and picks a voice,
 * video or generic call label from its "type" field. In the chat list, it makes the whole row open
 * GroupCallVoiceActivity using the room and conference details stored on the message.
 */
package com.bravivio.bravivio_bjq.render;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.EasemobConstant;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.msg.GroupCallVoiceActivity;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class BravivioGroupCallMessageRender extends BravivioBaseMessageRender {
    @Override
    public CharSequence onMessageTipRender(String type, EMMessage message) {
        if (type.equals("CHAT_GROUP_CALL_ACTION")) {
            // The text body carries a JSON object. Its "type" value "voice" or "video" selects a
            // specific label, and any other value gets the generic call label.
            JSONObject object = JSON.parseObject(((EMTextMessageBody) message.getBody()).getMessage());
            String t = object.get("type").toString();
            if (t.equals("voice")) {
                return "[语音聊天]";
            } else if (t.equals("video")) {
                return "[视频聊天]";
            } else {
                return "[通话聊天]";
            }
        }
        // Other type strings fall through to the base render's preview.
        return super.onMessageTipRender(type, message);
    }

    @Override
    public boolean onChatShow(String type, EMMessage message) {
        return type.equals("CHAT_GROUP_CALL_ACTION");
    }

    @Override
    public void onChatRender(String type, final EMMessage message, BravivioViewHolder holder, BravivioBaseChatAction action) {
        // Tapping this row starts the call screen as the joiner (is_creator false).
        if (type.equals("CHAT_GROUP_CALL_ACTION")) {
            // The listener is set on the whole item view, so a tap anywhere on the row starts the
            // call screen.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        org.json.JSONObject ext = message.getJSONObjectAttribute("msg_extension");
                        // The room id comes from the "msg_extension" attribute, the conference's id
                        // and password from their own attributes. If one is missing, the exception
                        // is caught and only logged, and no screen opens.
                        String roomId = ext.getString("CHAT_ACTION_GROUP_CODE");
                        // The screen is started from EasemobConfig.context rather than the
                        // holder's context. Android requires FLAG_ACTIVITY_NEW_TASK when an
                        // activity is started from a non-activity context.
                        Intent intent = new Intent(EasemobConfig.context, GroupCallVoiceActivity.class);
                        intent.putExtra("is_creator", false);
                        intent.putExtra("group_id", roomId);
                        // The conference id and password are passed under the same constant keys
                        // that are used as message attributes.
                        intent.putExtra(EasemobConstant.CHAT_GROUP_CONFERENCE_ID, message.getStringAttribute(EasemobConstant.CHAT_GROUP_CONFERENCE_ID));
                        intent.putExtra(EasemobConstant.CHAT_GROUP_CONFERENCE_PASSWORD, message.getStringAttribute(EasemobConstant.CHAT_GROUP_CONFERENCE_PASSWORD));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        EasemobConfig.context.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getChatLayout(String type, EMMessage message) {
        return R.layout.item_group_call_message;
    }
}
