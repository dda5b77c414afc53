/*
 * Renders gift-image messages, matched by the type string "giftImage" without regard to case, and
 * gives them a gift label in previews. The image body comes either from a real IMAGE message or
 * from a JSON entity stored in a text body. The view is first sized from width/height attributes
 * cached on the message, and the image is then loaded with Glide. On a successful load, the
 * drawable's intrinsic size is written back into those attributes and persisted, so later renders
 * reserve the right space. Each rendered message is also added once to the inherited images list.
 */
package com.bravivio.bravivio_bjq.render;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravivio.android.base.extend.glide.GlideApp;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMImageEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMessageEntity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class BravivioImageGiftMessageRender extends BravivioBaseMessageRender {
    @Override
    public boolean onChatShow(String type, EMMessage message) {
        return type.equalsIgnoreCase("giftImage");
    }

    @Override
    public CharSequence onMessageTipRender(String type, EMMessage message) {
        // Unlike onChatShow, this comparison is case-sensitive, so only the exact "giftImage" gets
        // the gift label.
        if (type.equals("giftImage")) {
            return "[礼物]";
        }
        return super.onMessageTipRender(type, message);
    }

    @Override
    public void onChatRender(String type, final EMMessage message, BravivioViewHolder holder, BravivioBaseChatAction action) {
        // Stores the holder's position in the inherited adapterPosition field on every render.
        adapterPosition = holder.getAdapterPosition();
        EMImageMessageBody body;
        if (message.getType() == EMMessage.Type.IMAGE) {
            body = (EMImageMessageBody) message.getBody();
        } else {
            // A text message carries a serialized entity, which checkEMMessageBody turns into a
            // body that is cast to an image body.
            EMessageEntity entity = EMessageEntity.objectFromData(((EMTextMessageBody) message.getBody()).getMessage());
            body = (EMImageMessageBody) entity.checkEMMessageBody();
        }
        ImageView imgGiftMessage = holder.getView(R.id.img_giftMessage);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgGiftMessage.getLayoutParams();
        // With no cached size the view wraps its content. After the first successful load, the
        // stored intrinsic size fixes the view, for example 300 by 200.
        layoutParams.width = message.getIntAttribute("width", ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = message.getIntAttribute("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        imgGiftMessage.setLayoutParams(layoutParams);
        // Glide caches the transformed resource on disk, fits it centered within 250 by 250 dp,
        // and uses the same default image as placeholder, error and fallback.
        GlideApp.with(holder.context.getApplicationContext())
                .load(EMImageEntity.checkImageUrl(body))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter()
                .placeholder(R.drawable.android_base_default_img)
                .error(R.drawable.android_base_default_img)
                .fallback(R.drawable.android_base_default_img)
                .override(DensityUtils.dip2px(250), DensityUtils.dip2px(250))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The size recorded is that of the decoded drawable, bounded by the
                        // override, and updateMessage persists it.
                        message.setAttribute("height", resource.getIntrinsicHeight());
                        message.setAttribute("width", resource.getIntrinsicWidth());
                        EMClient.getInstance().chatManager().updateMessage(message);
                        // Returning false in both callbacks lets Glide apply the result or error
                        // drawable to the view as usual.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imgGiftMessage);

        // The contains check keeps the list free of duplicates when the same row is bound again.
        if (!images.contains(message)) {
            images.add(message);
        }
    }

    @Override
    public int getChatLayout(String type, EMMessage message) {
        return R.layout.image_gift_view;
    }
}
