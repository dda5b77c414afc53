/*
 * Renders IMAGE-type messages with Glide, sizing each view from width/height attributes cached on
 * the message and writing the loaded drawable's size back after loading. It also supplies a
 * preview label for the "image" type string. For sharing, it builds an image entity that prefers
 * the local file and falls back to the remote URL. Each rendered message is recorded once in the
 * inherited images list. When an action is given, an item that saves the image's remote URL as a
 * collected face is prepended to the message's long-click menu. A tap opens the image viewer for
 * the message id.
 */
package com.bravivio.bravivio_bjq.render;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.entity.share.ShareImageEntity;
import com.bravivio.android.base.extend.glide.GlideApp;
import com.bravivio.android.base.listener.OnBravivioMenuClick;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.menu.BravivioMenuItem;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMImageEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMessageEntity;
import com.bravivio.bravivio_bjq.view.EaseView.FaceView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.io.File;

public class BravivioImageMessageRender extends BravivioBaseMessageRender {
    @Override
    public boolean onChatShow(String type, EMMessage message) {
        return message.getType() == EMMessage.Type.IMAGE;
    }

    @Override
    public CharSequence onMessageTipRender(String type, EMMessage message) {
        if (type.equals("image")) {
            return "[图片]";
        }
        return super.onMessageTipRender(type, message);
    }

    @Override
    public ShareEntity onShareToOther(String type, EMMessage message) {
        // Only IMAGE messages get an image share entity; all other messages defer to the base
        // render.
        if (message.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            ShareImageEntity imageEntity = new ShareImageEntity();
            File file = new File(body.getLocalUrl());
            // The local path is used when that file exists on disk, otherwise the remote URL; the
            // same value serves as both image and thumbnail.
            if (file.exists()) {
                imageEntity.setImageUrl(body.getLocalUrl());
                imageEntity.setThumbUrl(body.getLocalUrl());
            } else {
                imageEntity.setImageUrl(body.getRemoteUrl());
                imageEntity.setThumbUrl(body.getRemoteUrl());
            }
            // The title and the content are the same: the application name followed by the image
            // suffix.
            imageEntity.setTitle(BaseAppUtils.getApplicationName(EasemobConfig.context) + "图片");
            imageEntity.setContent(BaseAppUtils.getApplicationName(EasemobConfig.context) + "图片");
            return imageEntity;
        }
        return super.onShareToOther(type, message);
    }

    @Override
    public void onChatRender(String type, final EMMessage message, BravivioViewHolder holder, BravivioBaseChatAction action) {
        // Stores the holder's position in the inherited adapterPosition field on every render.
        adapterPosition = holder.getAdapterPosition();
        EMImageMessageBody body;
        if (message.getType() == EMMessage.Type.IMAGE) {
            body = (EMImageMessageBody) message.getBody();
        } else {
            // Covers non-IMAGE messages whose text body holds a serialized entity that is
            // converted into an image body.
            EMessageEntity entity = EMessageEntity.objectFromData(((EMTextMessageBody) message.getBody()).getMessage());
            body = (EMImageMessageBody) entity.checkEMMessageBody();
        }
        ImageView tvMessageImage = holder.getView(R.id.android_base_tvMessageImage);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tvMessageImage.getLayoutParams();
        // WRAP_CONTENT is used until a successful load has stored the drawable's intrinsic size on
        // the message.
        layoutParams.width = message.getIntAttribute("width", ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = message.getIntAttribute("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        tvMessageImage.setLayoutParams(layoutParams);
        // Same loading setup as the gift render, but bounded to 150 by 150 dp.
        GlideApp.with(holder.context.getApplicationContext())
                .load(EMImageEntity.checkImageUrl(body))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter()
                .placeholder(R.drawable.android_base_default_img)
                .error(R.drawable.android_base_default_img)
                .fallback(R.drawable.android_base_default_img)
                .override(DensityUtils.dip2px(150), DensityUtils.dip2px(150))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The size is written back and persisted so the next bind reserves the
                        // final dimensions before the image loads.
                        message.setAttribute("height", resource.getIntrinsicHeight());
                        message.setAttribute("width", resource.getIntrinsicWidth());
                        EMClient.getInstance().chatManager().updateMessage(message);
                        // Returning false lets Glide set the drawable into the view itself.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(tvMessageImage);

        // The contains check prevents duplicate entries when the row is bound again.
        if (!images.contains(message)) {
            images.add(message);
        }

        if (action != null) {
            // The menu is fetched by message id. Index 0 puts the face item at the top, and the
            // menu is bound to the image view for long clicks.
            BravivioPopupMenu longClickMenu = action.getLongClickMenu(message.getMsgId());
            longClickMenu.addItem(0, "添加为表情", new OnBravivioMenuClick() {
                @Override
                public void onClick(BravivioMenuItem item, View anchor) {
                    EMImageMessageBody body = (EMImageMessageBody) message.getBody();
                    // The remote URL is saved, not the local path, using the anchor view's
                    // context.
                    FaceView.addCollectFaceItem(anchor.getContext(), body.getRemoteUrl());
                    Toast.makeText(anchor.getContext(), "添加成功！", Toast.LENGTH_LONG).show();
                }
            });
            longClickMenu.bindLongClick(tvMessageImage);
        }
        tvMessageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer receives only the message id.
                seeImage(view.getContext(), message.getMsgId());
            }
        });
    }

    @Override
    public int getChatLayout(String type, EMMessage message) {
        return R.layout.easemob_message_image;
    }
}
