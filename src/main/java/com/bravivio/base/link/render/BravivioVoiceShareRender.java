/*
 * Renders and shares a voice (audio) share entity. getShareLayout supplies the item layout,
 * onRenderView fills it only for VOICE entities, and doShare turns a ShareVoiceEntity into a
 * platform request chosen by functionEnum. For the three WeChat targets that request is a
 * WXMusicObject message sent through the shared LConfig.mWxApi; for QQ friends and Qzone it is a
 * parameter Bundle sent through LConfig.mTencent. The QQ branches also use the inherited
 * shareUiListener and set the inherited isToShare flag.
 */
package com.bravivio.base.link.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.entity.share.ShareVoiceEntity;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.base.link.LConfig;
import com.bravivio.base.link.LConstant;
import com.bravivio.base.link.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;

/**
 * 语音分享渲染器
 */
public class BravivioVoiceShareRender extends BravivioBaseShareRender {
    @Override
    public int getShareLayout(ShareEntity entity) {
        return R.layout.android_base_link_render_voice;
    }

    @Override
    public boolean onRenderView(ShareEntity entity, BravivioViewHolder holder) {
        // Returns true only after filling the view for a VOICE entity; for any other share type
        // the holder is left untouched and false is returned. The entity's content text is what
        // ends up in the tvTime view.
        if (entity.getShareType() == ShareEntity.ShareTypeEnum.VOICE) {
            ShareVoiceEntity shareVoiceEntity = (ShareVoiceEntity) entity;
            holder.setTextView(R.id.android_base_tvTime, shareVoiceEntity.getContent());
            return true;
        }
        return false;
    }

    @Override
    public void doShare(Context context, Bitmap thumbBitmap, ShareEntity shareEntity, LConstant.LinkFunctionEnum functionEnum) {
        // The cast runs before any branch and without a type check, so shareEntity must be a
        // ShareVoiceEntity or a ClassCastException is thrown, even for an enum value that no
        // branch handles.
        ShareVoiceEntity shareVoiceEntity = (ShareVoiceEntity) shareEntity;
        if (functionEnum == LConstant.LinkFunctionEnum.分享到微信好友) {
            WXMusicObject music = new WXMusicObject();
            music.musicUrl = shareVoiceEntity.getVoiceUrl();
            // Only the friend-chat request also fills musicDataUrl, with the same voice URL as
            // musicUrl.
            music.musicDataUrl = shareVoiceEntity.getVoiceUrl();

            WXMediaMessage msg = new WXMediaMessage(music);
            msg.description = shareVoiceEntity.getContent();
            msg.title = shareVoiceEntity.getTitle();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction tag comes from the inherited buildWXTransaction with the "music"
            // type; the three WeChat branches build the same message and differ only in the scene
            // and the musicDataUrl field.
            req.transaction = buildWXTransaction("music");
            req.message = msg;
            /**
             *
             *  SendMessageToWX.Req.WXSceneSession  = 聊天界面
             *  SendMessageToWX.Req.WXSceneTimeline = 朋友圈
             *  SendMessageToWX.Req.WXSceneFavorite = 收藏
             */
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // Sent through the static WeChat API held in LConfig, which must be initialised before
            // doShare runs.
            LConfig.mWxApi.sendReq(req);
        } else if (functionEnum == LConstant.LinkFunctionEnum.分享到微信朋友圈) {
            WXMusicObject music = new WXMusicObject();
            music.musicUrl = shareVoiceEntity.getVoiceUrl();

            WXMediaMessage msg = new WXMediaMessage(music);
            msg.description = shareVoiceEntity.getContent();
            msg.title = shareVoiceEntity.getTitle();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildWXTransaction("music");
            req.message = msg;
            /**
             *
             *  SendMessageToWX.Req.WXSceneSession  = 聊天界面
             *  SendMessageToWX.Req.WXSceneTimeline = 朋友圈
             *  SendMessageToWX.Req.WXSceneFavorite = 收藏
             */
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            LConfig.mWxApi.sendReq(req);
        } else if (functionEnum == LConstant.LinkFunctionEnum.分享到微信收藏) {
            WXMusicObject music = new WXMusicObject();
            music.musicUrl = shareVoiceEntity.getVoiceUrl();

            WXMediaMessage msg = new WXMediaMessage(music);
            msg.description = shareVoiceEntity.getContent();
            msg.title = shareVoiceEntity.getTitle();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildWXTransaction("music");
            req.message = msg;
            /**
             *
             *  SendMessageToWX.Req.WXSceneSession  = 聊天界面
             *  SendMessageToWX.Req.WXSceneTimeline = 朋友圈
             *  SendMessageToWX.Req.WXSceneFavorite = 收藏
             */
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
            LConfig.mWxApi.sendReq(req);
        } else if (functionEnum == LConstant.LinkFunctionEnum.分享到QQ好友) {
            // QQ friends and Qzone take the same Bundle: title and summary from the entity, the
            // app's display name, the voice file under audio_url and the entity's page URL as
            // targetUrl, which is a separate field from the voice URL.
            final Bundle params = new Bundle();
            // 2 = 音频分享
            params.putInt("req_type", 2);
            params.putString("title", shareEntity.getTitle());
            params.putString("summary", shareEntity.getContent());
            params.putString("appName", BaseAppUtils.getApplicationName(context));
            params.putString("audio_url", shareVoiceEntity.getVoiceUrl());
            params.putString("targetUrl", shareEntity.getUrl());
            // context is cast to Activity, so a non-Activity context fails here; the SDK reports
            // the outcome to the inherited shareUiListener.
            LConfig.mTencent.shareToQQ((Activity) context, params, shareUiListener);
            // The inherited isToShare flag is raised only on the QQ paths, after the share call
            // returns.
            isToShare = true;
        } else if (functionEnum == LConstant.LinkFunctionEnum.分享到QQ空间) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 2);
            params.putString("title", shareEntity.getTitle());
            params.putString("summary", shareEntity.getContent());
            params.putString("appName", BaseAppUtils.getApplicationName(context));
            params.putString("audio_url", shareVoiceEntity.getVoiceUrl());
            params.putString("targetUrl", shareEntity.getUrl());
            LConfig.mTencent.shareToQzone((Activity) context, params, shareUiListener);
            isToShare = true;
        }
    }
}
