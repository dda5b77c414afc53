/*
 * Renders and shares a web-page share entity. onRenderView fills the web item layout with title,
 * content and a thumbnail loaded from the thumb URL. doShare maps a ShareWebEntity onto one of
 * five targets picked by functionEnum. For the WeChat chat, timeline and favourite scenes it
 * builds a WXWebpageObject message carrying thumbBitmap as its thumbnail; for QQ friends or Qzone
 * it hands an image-and-text Bundle to the shared LConfig.mTencent.
 */
package com.bravivio.base.link.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.entity.share.ShareWebEntity;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.base.link.LConfig;
import com.bravivio.base.link.LConstant;
import com.bravivio.base.link.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;

/**
 * 网页分享渲染器
 */
public class BravivioWebShareRender extends BravivioBaseShareRender {
    @Override
    public int getShareLayout(ShareEntity entity) {
        return R.layout.android_base_link_render_web;
    }

    @Override
    public boolean onRenderView(ShareEntity entity, BravivioViewHolder holder) {
        // Only WEB entities are drawn; title, content and thumbnail each go to their own view and
        // true is returned, while other types leave the holder unchanged and return false.
        if (entity.getShareType() == ShareEntity.ShareTypeEnum.WEB) {
            ShareWebEntity shareWebEntity = (ShareWebEntity) entity;
            holder.setTextView(R.id.android_base_webTitle, shareWebEntity.getTitle());
            holder.setTextView(R.id.android_base_webContent, shareWebEntity.getContent());
            holder.displayImage(R.id.android_base_webImage, shareWebEntity.getThumbUrl());
            return true;
        }
        return false;
    }

    @Override
    public void doShare(Context context, Bitmap thumbBitmap, ShareEntity shareEntity, LConstant.LinkFunctionEnum functionEnum) {
        // Cast before any branch, so a non-web entity throws ClassCastException here regardless of
        // functionEnum.
        ShareWebEntity shareWebEntity = (ShareWebEntity) shareEntity;
        if (functionEnum == LConstant.LinkFunctionEnum.分享到微信好友) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareWebEntity.getWebUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.description = shareWebEntity.getContent();
            msg.title = shareWebEntity.getTitle();
            // The caller-supplied thumbBitmap becomes the WeChat card thumbnail; the thumb URL
            // string is used only by the QQ branches.
            msg.setThumbImage(thumbBitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Tagged "webpage" through the inherited buildWXTransaction; the three WeChat branches
            // are identical apart from req.scene.
            req.transaction = buildWXTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            LConfig.mWxApi.sendReq(req);
        } else if (functionEnum == LConstant.LinkFunctionEnum.分享到微信朋友圈) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareWebEntity.getWebUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.description = shareWebEntity.getContent();
            msg.title = shareWebEntity.getTitle();
            msg.setThumbImage(thumbBitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildWXTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            LConfig.mWxApi.sendReq(req);
        } else if (functionEnum == LConstant.LinkFunctionEnum.分享到微信收藏) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareWebEntity.getWebUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.description = shareWebEntity.getContent();
            msg.title = shareWebEntity.getTitle();
            msg.setThumbImage(thumbBitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildWXTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
            LConfig.mWxApi.sendReq(req);
        } else if (functionEnum == LConstant.LinkFunctionEnum.分享到QQ好友) {
            final Bundle params = new Bundle();
            // 1 = 图文分享
            params.putInt("req_type", 1);
            // Title and summary are read from the base entity, and unlike the voice renderer the
            // targetUrl is the entity's web URL rather than getUrl().
            params.putString("title", shareEntity.getTitle());
            params.putString("summary", shareEntity.getContent());
            params.putString("appName", BaseAppUtils.getApplicationName(context));
            params.putString("targetUrl", shareWebEntity.getWebUrl());
            if (shareEntity.getThumbUrl().startsWith("http://") || shareEntity.getThumbUrl().startsWith("https://")) {
                params.putString("imageUrl", shareEntity.getThumbUrl());
            } else {
                params.putString("imageLocalUrl", shareEntity.getThumbUrl());
            }
            // context must be an Activity for this cast; the share result is delivered to the
            // inherited shareUiListener, and isToShare is raised after the call.
            LConfig.mTencent.shareToQQ((Activity) context, params, shareUiListener);
            isToShare = true;
        } else if (functionEnum == LConstant.LinkFunctionEnum.分享到QQ空间) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareEntity.getTitle());
            params.putString("summary", shareEntity.getContent());
            params.putString("appName", BaseAppUtils.getApplicationName(context));
            params.putString("targetUrl", shareWebEntity.getWebUrl());
            // Qzone takes images as a string list under imageUrl; the single thumb URL goes in
            // unchanged, with no remote-or-local check like the one in the QQ friend branch.
            ArrayList<String> images = new ArrayList<>();
            images.add(shareEntity.getThumbUrl());
            params.putStringArrayList("imageUrl", images);
            LConfig.mTencent.shareToQzone((Activity) context, params, shareUiListener);
            isToShare = true;
        }
    }
}
