/*
 * Shows a video entity as its thumbnail image and shares the video URL. For WeChat chat, moments
 * or favorites, it builds a video object with title, content and the caller's thumbnail bitmap,
 * changing only the scene. For QQ and QQ Zone, it sends a bundle with title, summary, the video
 * URL as imageUrl and the entity URL as target.
 */
package com.bravivio.base.link.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.entity.share.ShareVideoEntity;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.base.link.LConfig;
import com.bravivio.base.link.LConstant;
import com.bravivio.base.link.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;

public class BravivioVideoShareRender extends BravivioBaseShareRender {


    @Override
    public int getShareLayout(ShareEntity shareEntity) {
        return R.layout.android_base_link_render_video;
    }

    @Override
    public boolean onRenderView(ShareEntity shareEntity, BravivioViewHolder vh) {
        // Only VIDEO entities are accepted; the preview uses the thumbnail URL from the base
        // entity, not the video URL.
        if (shareEntity.getShareType() == ShareEntity.ShareTypeEnum.VIDEO) {
            vh.displayImage(R.id.android_base_image, shareEntity.getThumbUrl());
            return true;
        }
        return false;
    }

    @Override
    public void doShare(Context context, final Bitmap shareBitmap, final ShareEntity shareEntity, LConstant.LinkFunctionEnum shareType) {
        // The cast assumes VIDEO entities are ShareVideoEntity instances.
        final ShareVideoEntity shareVideoEntity = (ShareVideoEntity) shareEntity;
        if (shareType == LConstant.LinkFunctionEnum.分享到微信好友) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = shareVideoEntity.getVideoUrl();
            WXMediaMessage msg = new WXMediaMessage(video);
            msg.description = shareVideoEntity.getContent();
            msg.title = shareVideoEntity.getTitle();
            // The thumbnail comes from the bitmap passed by the caller, not from the entity.
            msg.setThumbImage(shareBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The id is "video" followed by the current milliseconds.
            req.transaction = buildWXTransaction("video");
            req.message = msg;
            // Chat scene; the moments and favorites branches below repeat this message and change
            // only req.scene.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            LConfig.mWxApi.sendReq(req);
        } else if (shareType == LConstant.LinkFunctionEnum.分享到微信朋友圈) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = shareVideoEntity.getVideoUrl();
            WXMediaMessage msg = new WXMediaMessage(video);
            msg.description = shareVideoEntity.getContent();
            msg.title = shareVideoEntity.getTitle();
            msg.setThumbImage(shareBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildWXTransaction("video");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            LConfig.mWxApi.sendReq(req);
        } else if (shareType == LConstant.LinkFunctionEnum.分享到微信收藏) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = shareVideoEntity.getVideoUrl();
            WXMediaMessage msg = new WXMediaMessage(video);
            msg.description = shareVideoEntity.getContent();
            msg.title = shareVideoEntity.getTitle();
            msg.setThumbImage(shareBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildWXTransaction("video");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
            LConfig.mWxApi.sendReq(req);
        } else if (shareType == LConstant.LinkFunctionEnum.分享到QQ好友) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareEntity.getTitle());
            params.putString("summary", shareEntity.getContent());
            params.putString("appName", BaseAppUtils.getApplicationName(context));
            // The video URL is placed under the imageUrl key.
            params.putString("imageUrl", shareVideoEntity.getVideoUrl());
            // The entity URL is used as is, with no fallback to LConfig.Share_Target_URL.
            params.putString("targetUrl", shareEntity.getUrl());
            // isToShare is not set here, so the listener toasts only if the flag is still true
            // from an earlier share.
            LConfig.mTencent.shareToQQ((Activity) context, params, shareUiListener);
        } else if (shareType == LConstant.LinkFunctionEnum.分享到QQ空间) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareEntity.getTitle());
            params.putString("summary", shareEntity.getContent());
            params.putString("appName", BaseAppUtils.getApplicationName(context));
            params.putString("imageUrl", shareVideoEntity.getVideoUrl());
            params.putString("targetUrl", shareEntity.getUrl());
            // As with the QQ friend branch, the flag stays untouched after this call.
            LConfig.mTencent.shareToQzone((Activity) context, params, shareUiListener);
        }
    }

}
