/*
 * Shows an image entity as a preview image and sends it to WeChat or QQ. For WeChat, a remote URL
 * is first downloaded through Glide, and the file's path replaces the entity's URL. doWxShareImage
 * then copies the local file into a share folder, naming it by the MD5 of its path, and builds the
 * message for the scene. A QQ friend share passes a remote URL as is or a copied local path, while
 * QQ Zone always copies. Both QQ branches set isToShare so the shared listener reports the
 * outcome.
 */
package com.bravivio.base.link.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.entity.share.ShareImageEntity;
import com.bravivio.android.base.extend.glide.GlideApp;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.MD5Encrypt;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.base.link.LConfig;
import com.bravivio.base.link.LConstant;
import com.bravivio.base.link.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class BravivioImageShareRender extends BravivioBaseShareRender {

    /**
     * The same layout is returned for every entity; onRenderView decides whether it applies.
     */
    @Override
    public int getShareLayout(ShareEntity shareEntity) {
        return R.layout.android_base_link_render_image;
    }

    @Override
    public boolean onRenderView(ShareEntity shareEntity, BravivioViewHolder vh) {
        // Only IMAGE entities are accepted. Returning false makes the base class try the next
        // lower-priority renderer. The cast relies on IMAGE entities being ShareImageEntity
        // instances.
        if (shareEntity.getShareType() == ShareEntity.ShareTypeEnum.IMAGE) {
            ShareImageEntity entity = (ShareImageEntity) shareEntity;
            vh.displayImage(R.id.android_base_image, entity.getImageUrl());
            return true;
        }
        return false;
    }

    @Override
    public void doShare(Context context, final Bitmap shareBitmap, final ShareEntity shareEntity, final LConstant.LinkFunctionEnum shareType) {
        final ShareImageEntity shareImageEntity = (ShareImageEntity) shareEntity;
        // Friend and moments targets both go through doWxShareImage, which picks the WeChat scene
        // from shareType.
        if (shareType == LConstant.LinkFunctionEnum.分享到微信好友 || shareType == LConstant.LinkFunctionEnum.分享到微信朋友圈) {
            if (shareImageEntity.getImageUrl().startsWith("http://") || shareImageEntity.getImageUrl().startsWith("https://")) {
                // The download runs asynchronously with no view target, so doShare returns before
                // anything is sent. The share happens in onResourceReady.
                GlideApp.with(context.getApplicationContext()).asFile().load(shareImageEntity.getImageUrl()).listener(new RequestListener<File>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure; no share is sent.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        // Overwrites the entity's URL with the downloaded file's path. A later
                        // call with the same entity therefore takes the local branch, and the copy
                        // in doWxShareImage works from a real file.
                        shareImageEntity.setImageUrl(resource.getAbsolutePath());
                        doWxShareImage(shareBitmap, shareImageEntity, shareType);
                        return false;
                    }
                }).submit();
            } else {
                doWxShareImage(shareBitmap, shareImageEntity, shareType);
            }
        } else if (shareType == LConstant.LinkFunctionEnum.分享到QQ好友) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("title", shareEntity.getTitle());
            params.putString("appName", BaseAppUtils.getApplicationName(context));
            // A remote URL goes to QQ as imageUrl. A local path is first copied into the share
            // folder and sent as imageLocalUrl.
            if (shareImageEntity.getImageUrl().startsWith("http://") || shareImageEntity.getImageUrl().startsWith("https://")) {
                params.putString("imageUrl", shareImageEntity.getImageUrl());
            } else {
                // The name is the MD5 of the source path, so the same source reuses an existing
                // copy. A failed copy is only printed, and the path is passed on anyway.
                File saveFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bravivio/Images/Share/" + MD5Encrypt.MD5(shareImageEntity.getImageUrl()));
                if (!saveFile.exists()) {
                    try {
                        FileUtils.copyFile(new File(shareImageEntity.getImageUrl()), saveFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                params.putString("imageLocalUrl", saveFile.getAbsolutePath());
            }
            params.putString("targetUrl", shareEntity.getUrl());
            // StringUtils.isEmpty is true for both null and "", so either case switches to
            // LConfig.Share_Target_URL.
            if (StringUtils.isEmpty(shareEntity.getUrl()))
                params.putString("targetUrl", LConfig.Share_Target_URL);
            // The context must be an Activity, or the cast throws.
            LConfig.mTencent.shareToQQ((Activity) context, params, shareUiListener);
            // The flag is set after the call returns; the listener toasts only if it is set by the
            // time a callback arrives.
            isToShare = true;
        } else if (shareType == LConstant.LinkFunctionEnum.分享到QQ空间) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareEntity.getTitle());
            params.putString("appName", BaseAppUtils.getApplicationName(context));
            ArrayList<String> imageUrls = new ArrayList<>();
            // Unlike the friend branch, there is no http check here: the entity URL is always
            // treated as a local file to copy.
            File saveFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bravivio/Images/Share/" + MD5Encrypt.MD5(shareImageEntity.getImageUrl()));
            if (!saveFile.exists()) {
                try {
                    FileUtils.copyFile(new File(shareImageEntity.getImageUrl()), saveFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            imageUrls.add(saveFile.getAbsolutePath());
            // QQ Zone takes a list under imageUrl; it holds one path.
            params.putStringArrayList("imageUrl", imageUrls);
            params.putString("targetUrl", shareEntity.getUrl());
            if (StringUtils.isEmpty(shareEntity.getUrl()))
                params.putString("targetUrl", LConfig.Share_Target_URL);
            LConfig.mTencent.shareToQzone((Activity) context, params, shareUiListener);
            isToShare = true;
        }
    }

    /**
     * Ensures a local copy in the share folder, builds a WeChat media message with the caller's
     * thumbnail, and sends it to the scene that matches shareType.
     */
    private void doWxShareImage(Bitmap shareBitmap, ShareImageEntity shareImageEntity, LConstant.LinkFunctionEnum shareType) {
        File saveFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bravivio/Images/Share/" + MD5Encrypt.MD5(shareImageEntity.getImageUrl()));
        if (!saveFile.exists()) {
            try {
                FileUtils.copyFile(new File(shareImageEntity.getImageUrl()), saveFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        WXMediaMessage msg = new WXMediaMessage();
        // For moments or favorites, a GIF is sent as a plain image object.
        if (com.bravivio.android.base.utils.FileUtils.isGifImage(saveFile) && shareType == LConstant.LinkFunctionEnum.分享到微信好友) {
            WXEmojiObject gif = new WXEmojiObject();//只支持分享gif到微信好友
            gif.setEmojiPath(saveFile.getAbsolutePath());
            msg.mediaObject = gif;
        } else {
            WXImageObject image = new WXImageObject();
            image.setImagePath(saveFile.getAbsolutePath());
            msg.mediaObject = image;
        }
        msg.description = shareImageEntity.getContent();
        msg.title = shareImageEntity.getTitle();
        msg.setThumbImage(shareBitmap);
        // Friend maps to the chat scene, moments to the timeline and favorites to the favorite
        // scene. Any other target sends nothing.
        if (shareType == LConstant.LinkFunctionEnum.分享到微信好友) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildWXTransaction("img");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            LConfig.mWxApi.sendReq(req);
        } else if (shareType == LConstant.LinkFunctionEnum.分享到微信朋友圈) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildWXTransaction("img");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            LConfig.mWxApi.sendReq(req);
        } else if (shareType == LConstant.LinkFunctionEnum.分享到微信收藏) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildWXTransaction("img");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
            LConfig.mWxApi.sendReq(req);
        }
    }

}
