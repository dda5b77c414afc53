/*
 * Renders video chat messages in the conversation list, the message-list tip and the share menu.
 * Every method that needs the video body takes it from the message directly when the SDK type is
 * VIDEO, and otherwise parses the text body through EMessageEntity. Rendering sizes the thumbnail
 * view from the message's stored "width" and "height" attributes. When Glide later delivers the
 * thumbnail, its intrinsic size is written back into those attributes and saved, so later binds
 * reserve the right space. Clicks open the image viewer from the base class, and the message is
 * added to its inherited images list.
 */
package com.bravivio.bravivio_bjq.render;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.entity.share.ShareVideoEntity;
import com.bravivio.android.base.listener.OnBravivioMenuClick;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.menu.BravivioMenuItem;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMVideoEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMessageEntity;
import com.bravivio.bravivio_bjq.util.ToastUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;

import java.net.URLEncoder;

public class BravivioVideoMessageRender extends BravivioBaseMessageRender {
    @Override
    public boolean onChatShow(String messageType, EMMessage message) {
        // Claims only messages whose SDK type is VIDEO, even though the other methods can also
        // unwrap a video body carried inside a text message.
        return message.getType() == EMMessage.Type.VIDEO;
    }

    @Override
    public CharSequence onMessageTipRender(String messageType, EMMessage message) {
        // equals is called on messageType, so it must be non-null; any type other than "video"
        // gets the base tip.
        if(messageType.equals("video")){
            return "[视频]";
        }
        return super.onMessageTipRender(messageType, message);
    }

    @Override
    public ShareEntity onShareToOther(String messageType, EMMessage message) {
        // The try covers the casts, the body parsing and the URL encoding; any exception is
        // printed and falls through to the base share entity.
        try {
            if(messageType.equals("video")){
                EMVideoMessageBody emVideoMessageBody = null;
                if (message.getType() == EMMessage.Type.VIDEO) {
                    emVideoMessageBody = (EMVideoMessageBody) message.getBody();
                } else {
                    EMTextMessageBody emTextMessageBody = (EMTextMessageBody) message.getBody();
                    EMessageEntity emessageEntity = EMessageEntity.objectFromData(emTextMessageBody.getMessage());
                    emVideoMessageBody = (EMVideoMessageBody) emessageEntity.checkEMMessageBody();
                }
                // Only remote URLs with an http or https scheme are shared; anything else, such as
                // a local path, falls back to the base share entity.
                if(emVideoMessageBody.getRemoteUrl().startsWith("http://")||emVideoMessageBody.getRemoteUrl().startsWith("https://")){
                    ShareVideoEntity shareVideoEntity = new ShareVideoEntity();
                    shareVideoEntity.setVideoUrl("http://203.0.113.10/sample_app/media/playVideo?videoUrl="+ URLEncoder.encode(emVideoMessageBody.getRemoteUrl(),"utf-8"));
                    shareVideoEntity.setThumbUrl(emVideoMessageBody.getThumbnailUrl());
                    shareVideoEntity.setTitle(BaseAppUtils.getApplicationName(EasemobConfig.context) + "视频");
                    shareVideoEntity.setContent("来自" + BaseAppUtils.getApplicationName(EasemobConfig.context) + "聊天记录中的视频");
                    return shareVideoEntity;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onShareToOther(messageType, message);
    }

    @Override
    public void onChatRender(String messageType, final EMMessage message, BravivioViewHolder itemHolder, BravivioBaseChatAction chatAction) {
        // Same body resolution as in onShareToOther, but with no try here, so a body that is not a
        // video body throws out of rendering.
        EMVideoMessageBody emVideoMessageBody = null;
        if (message.getType() == EMMessage.Type.VIDEO) {
            emVideoMessageBody = (EMVideoMessageBody) message.getBody();
        } else {
            EMTextMessageBody emTextMessageBody = (EMTextMessageBody) message.getBody();
            EMessageEntity emessageEntity = EMessageEntity.objectFromData(emTextMessageBody.getMessage());
            emVideoMessageBody = (EMVideoMessageBody) emessageEntity.checkEMMessageBody();
        }
        final ImageView imageView = itemHolder.getView(R.id.android_base_tvMessageImage);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // If the attributes are absent, both default to WRAP_CONTENT (-2). After the first
        // successful thumbnail load they hold the drawable's intrinsic pixel size.
        final int lang_width = message.getIntAttribute("width", FrameLayout.LayoutParams.WRAP_CONTENT);
        final int lang_height = message.getIntAttribute("height", FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.width = lang_width;
        lp.height = lang_height;
        imageView.setLayoutParams(lp);
        // Glide decodes to at most 150dp square with fitCenter. The same default image is used
        // while loading, on error, and when the thumbnail URL is null (fallback).
        RequestOptions options = new RequestOptions().fitCenter().override(DensityUtils.dip2px(150), DensityUtils.dip2px(150)).placeholder(R.drawable.android_base_default_img).error(R.drawable.android_base_default_img).fallback(R.drawable.android_base_default_img);
        Glide.with(itemHolder.context.getApplicationContext())
                .load(EMVideoEntity.checkVideoThumbUrl(emVideoMessageBody))
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on and show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Stores the loaded size and persists the message through the chat
                        // manager, so the next bind of this message sizes the view from these
                        // values.
                        message.setAttribute("height", resource.getIntrinsicHeight());
                        message.setAttribute("width", resource.getIntrinsicWidth());

                        EMClient.getInstance().chatManager().updateMessage(message);
                        // Returning false lets Glide set the drawable into the ImageView as usual.
                        return false;
                    }
                })
                .into(imageView);
        // 加入图片容器中
        if (!images.contains(message)) {
            // The contains check keeps one entry per message when the same row is bound again.
            images.add(message);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message id is passed, not the URL, so seeImage can find this message in the
                // images list.
                seeImage(v.getContext(), message.getMsgId());
            }
        });
        ImageView imgPlay = itemHolder.findViewById(R.id.android_base_imgPlay);
        // Shifts the play icon 10dp away from the left edge for received messages and from the
        // right edge for sent ones.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            imgPlay.setPadding(DensityUtils.dip2px(10), 0, 0, 0);
        } else {
            imgPlay.setPadding(0, 0, DensityUtils.dip2px(10), 0);
        }
        if (chatAction != null) {
            chatAction.getLongClickMenu(message.getMsgId()).bindLongClick(imageView);
            // This forward handler only shows a toast and does not use the message.
            chatAction.setOnForwardClick(new OnBravivioMenuClick() {
                @Override
                public void onClick(BravivioMenuItem menuItem, View view) {
                    ToastUtil.showShortToast(EasemobConfig.context,"转发视频消息");
                }
            });
        }
    }

    @Override
    public int getChatLayout(String messageType, EMMessage message) {
        // Sent and received video messages share one layout; direction is handled only by the play
        // icon padding.
        return R.layout.easemob_message_video;
    }
}
