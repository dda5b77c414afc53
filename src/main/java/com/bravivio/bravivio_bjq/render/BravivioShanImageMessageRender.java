/*
 * Renders "shanImage" flash-photo messages as a placeholder icon rather than the picture. The
 * image body is taken directly from an image message, or from a JSON wrapper inside a text
 * message. If the cache entry keyed by the image URL holds "delete", a spent icon is shown and
 * taps are disabled. Otherwise tapping opens BravivioShowShanImageActivity with that URL.
 */
package com.bravivio.bravivio_bjq.render;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.msg.BravivioShowShanImageActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMImageEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMessageEntity;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class BravivioShanImageMessageRender extends BravivioBaseMessageRender {

    @Override
    public boolean onChatShow(String actionType, EMMessage message) {
        boolean show = false;
        // Only the "shanImage" action type is accepted, whatever the message's SDK type.
        if (actionType.equals("shanImage")) {
            show = true;
        }
        return show;
    }

    @Override
    public CharSequence onMessageTipRender(String actionType, EMMessage message) {
        if (actionType.equals("shanImage")) {
            return "[闪照]";
        } else {
            return super.onMessageTipRender(actionType, message);
        }
    }

    @Override
    public void onChatRender(String actionType, final EMMessage message, BravivioViewHolder holder, BravivioBaseChatAction chatAction) {
        // The holder's position is stored in the inherited adapterPosition field on every bind.
        adapterPosition = holder.getAdapterPosition();
        final EMImageMessageBody messageBody;
        if (message.getType() == EMMessage.Type.IMAGE) {
            messageBody = (EMImageMessageBody) message.getBody();
        } else {
            // Text-type messages carry the image body as JSON. The result of checkEMMessageBody is
            // cast to an image body, so the wrapper must hold one.
            EMessageEntity mBody = EMessageEntity.objectFromData(((EMTextMessageBody) message.getBody()).getMessage());
            messageBody = (EMImageMessageBody) mBody.checkEMMessageBody();
        }
        ImageView imgImage = (ImageView) holder.getView(R.id.tvMessageImage);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imgImage.getLayoutParams();
        // The size comes from the "width" and "height" attributes, each falling back to
        // WRAP_CONTENT when absent.
        params.width = message.getIntAttribute("width", ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = message.getIntAttribute("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        imgImage.setLayoutParams(params);
        final String cacheKey = EMImageEntity.checkImageUrl(messageBody);
        // The cache is keyed by the same URL the viewer receives; "delete".equals also treats a
        // null cache value as not yet viewed.
        if ("delete".equals(BaseAppUtils.getCacheValue(cacheKey))) {
            imgImage.setImageResource(R.mipmap.icon_shan_delete);
            imgImage.setEnabled(false);
        } else {
            imgImage.setImageResource(R.mipmap.icon_shan_msg);
            imgImage.setEnabled(true);

            // The listener is only set in the viewable branch; the deleted branch relies on
            // setEnabled(false) instead.
            imgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // context that is not an Activity, and here the shared config context is used
                    // rather than the view's.
                    Intent intent = new Intent(EasemobConfig.context, BravivioShowShanImageActivity.class);
                    intent.putExtra("image_path", EMImageEntity.checkImageUrl(messageBody));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    EasemobConfig.context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getChatLayout(String actionType, EMMessage message) {
        // Every action type gets the flash-photo layout.
        return R.layout.item_shan;
    }
}
