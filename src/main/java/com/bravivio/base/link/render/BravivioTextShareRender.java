/*
 * Shows a text entity in an editable text box and sends its text out. WeChat chat, moments and
 * favorites each get a text message, and the three differ only in scene. QQ and QQ Zone get a
 * bundle with title, summary and target URL. QQ shares set isToShare so the shared listener toasts
 * the result.
 */
package com.bravivio.base.link.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;

import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.entity.share.ShareTextEntity;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.base.link.LConfig;
import com.bravivio.base.link.LConstant;
import com.bravivio.base.link.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

public class BravivioTextShareRender extends BravivioBaseShareRender {

    @Override
    public int getShareLayout(ShareEntity shareEntity) {
        return R.layout.android_base_link_render_text;
    }

    @Override
    public boolean onRenderView(ShareEntity shareEntity, BravivioViewHolder vh) {
        // Only TEXT entities are accepted; anything else returns false so a lower-priority
        // renderer is tried.
        if (shareEntity.getShareType() == ShareEntity.ShareTypeEnum.TEXT) {
            ShareTextEntity entity = (ShareTextEntity) shareEntity;
            ((EditText) vh.getView(R.id.android_base_etContent)).setText(entity.getText());
            return true;
        }
        return false;
    }

    @Override
    public void doShare(Context context, final Bitmap shareBitmap, final ShareEntity shareEntity, LConstant.LinkFunctionEnum shareType) {
        // The cast assumes the entity passed in is a ShareTextEntity.
        final ShareTextEntity shareTextEntity = (ShareTextEntity) shareEntity;
        if (shareType == LConstant.LinkFunctionEnum.分享到微信好友) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = shareTextEntity.getText();
            WXMediaMessage msg = new WXMediaMessage(textObj);
            // The text is used both as the message body and as its description.
            msg.description = shareTextEntity.getText();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The id is "text" followed by the current milliseconds.
            req.transaction = buildWXTransaction("text");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            LConfig.mWxApi.sendReq(req);
        } else if (shareType == LConstant.LinkFunctionEnum.分享到微信朋友圈) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = shareTextEntity.getText();
            WXMediaMessage msg = new WXMediaMessage(textObj);
            msg.description = shareTextEntity.getText();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildWXTransaction("text");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            LConfig.mWxApi.sendReq(req);
        } else if (shareType == LConstant.LinkFunctionEnum.分享到微信收藏) {
            WXTextObject textObj = new WXTextObject();
            textObj.text = shareTextEntity.getText();
            WXMediaMessage msg = new WXMediaMessage(textObj);
            msg.description = shareTextEntity.getText();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildWXTransaction("text");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneFavorite;
            LConfig.mWxApi.sendReq(req);
        } else if (shareType == LConstant.LinkFunctionEnum.分享到QQ好友) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareEntity.getTitle());
            params.putString("summary", shareTextEntity.getText());
            // The entity URL is passed as is, with no fallback to LConfig.Share_Target_URL as the
            // image renderer uses.
            params.putString("targetUrl", shareTextEntity.getUrl());
            params.putString("appName", BaseAppUtils.getApplicationName(context));
            // The context must be an Activity, or the cast throws.
            LConfig.mTencent.shareToQQ((Activity) context, params, shareUiListener);
            // Setting the flag lets shareUiListener show one toast for this share.
            isToShare = true;
        } else if (shareType == LConstant.LinkFunctionEnum.分享到QQ空间) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareEntity.getTitle());
            params.putString("targetUrl", shareTextEntity.getUrl());
            params.putString("summary", shareTextEntity.getText());
            params.putString("appName", BaseAppUtils.getApplicationName(context));
            // Same bundle as the QQ friend branch, sent through shareToQzone instead.
            LConfig.mTencent.shareToQzone((Activity) context, params, shareUiListener);
            isToShare = true;
        }
    }

}
