/*
 * Renders system-style tip lines: recall and sync-delete notices, chat-clear notices, group joins,
 * gift tips, and any TXT message flagged with a true "tipMsg" attribute. For recall and delete
 * types, the body holds the target message id as JSON; rendering the tip also asks the chat action
 * to remove that message from the list. Sharing is declined for every tip.
 */
package com.bravivio.bravivio_bjq.render;

import com.alibaba.fastjson.JSON;
import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.bravivio_bjq.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class BravivioTipMessageRender extends BravivioBaseMessageRender {

    @Override
    public ShareEntity onShareToOther(String actionType, final EMMessage message) {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setDoShare(false);

        return shareEntity;
    }

    @Override
    public boolean onChatShow(String actionType, EMMessage message) {
        boolean show = false;
        // A message is accepted either by one of the listed action types, or by a true "tipMsg"
        // attribute on a TXT message whatever its action type.
        if (actionType.equals("CHAT_ACTION_CALL_BACK") ||
                actionType.equals("callBack")||
                actionType.equals("callBackAll")||
                actionType.equals("CHAT_ACTION_CALL_BACK_GROUP")||
                actionType.equals("CHAT_ACTION_DELETE_CHAT")||
                actionType.equals("CHAT_ACTION_NEW_JOIN_GROUP")||
                actionType.equals("group_chat_send_gift_tip")||
                ( message.getBooleanAttribute("tipMsg",false) && message.getType() == EMMessage.Type.TXT))

            show = true;
        return show;
    }

    @Override
    public CharSequence onMessageTipRender(String actionType, EMMessage message) {
        // Only the chat-clear notice has its own list tip, worded by direction; all other tips
        // defer to the base render.
        if (actionType.equals("CHAT_ACTION_DELETE_CHAT")) {
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                return "[对方同步清除了与你的所有聊天记录]";
            } else {
                return "[你同步清除了与对方的所有聊天记录]";
            }
        } else {
            return super.onMessageTipRender(actionType, message);
        }
    }

    @Override
    public void onChatRender(String actionType, final EMMessage message, BravivioViewHolder holder, BravivioBaseChatAction chatAction) {
        EMTextMessageBody messageBody = (EMTextMessageBody) message.getBody();
        if(actionType.equals("callBack") || actionType.equals("CHAT_ACTION_CALL_BACK")) {
            // JSON.parse of a JSON string literal yields the bare string. For example, a body of
            // "\"m123\"" gives the id m123, which is then removed from the list.
            String callBakcId = JSON.parse(messageBody.getMessage()).toString();
            if(chatAction!=null)
                chatAction.removeMessage(callBakcId);
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                // The receiving side prefers the sender-supplied "tipContent" attribute and falls
                // back to a fixed recall line; the sending side always uses its own fixed line.
                String tipContent = message.getStringAttribute("tipContent", "对方撤回了一条消息");
                holder.setTextView(R.id.android_base_tvMessage, tipContent);
            } else {
                holder.setTextView(R.id.android_base_tvMessage, "你撤回了一条消息");
            }
        }else if(actionType.equals("callBackAll") || actionType.equals("CHAT_ACTION_CALL_BACK_GROUP")){
            // Same flow as the recall case above, with sync-delete wording for both directions.
            String callBakcId = JSON.parse(messageBody.getMessage()).toString();
            if(chatAction!=null)
                chatAction.removeMessage(callBakcId);
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                String tipContent = message.getStringAttribute("tipContent", "对方同步删除了一条消息");
                holder.setTextView(R.id.android_base_tvMessage, tipContent);
            } else {
                holder.setTextView(R.id.android_base_tvMessage, "你同步删除了一条消息");
            }
        }else if(actionType.equals("group_chat_send_gift_tip")){
            // The tip text is sent as JSON, like the recall ids above.
            holder.setTextView(R.id.android_base_tvMessage, JSON.parse(messageBody.getMessage()).toString());
        }else{
            // Remaining types, including joins, chat clears and tipMsg texts, show the body
            // verbatim; here the chat-clear wording from onMessageTipRender is not used.
            holder.setTextView(R.id.android_base_tvMessage, messageBody.getMessage());
        }
    }

    @Override
    public int getChatLayout(String actionType, EMMessage message) {
        // Every tip type shares the single tip layout.
        return R.layout.easemob_message_tip;
    }
}
