/*
 * Exposes native actions to a web page's script: a payment dialog, a coupon award request that
 * opens profile editing, and invite sharing to WeChat. pay reports its outcome back through the
 * WebResponse callback, while share builds the invite text from the current user info and hands a
 * webpage message to the WeChat API. The QQ share helpers use the static isToShare flag and
 * shareUiListener, which all instances share. Each helper sets the flag after starting a share,
 * and the listener shows a toast only while the flag is set, clearing it first. The code casts
 * context to Activity in several places, so the bridge must be created with an Activity.
 */
package com.bravivio.bravivio_bjq.js;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.extend.web.BravivioBaseJavaScript;
import com.bravivio.android.base.listener.OnBravivioPayOrderListener;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.base.link.BravivioPayDialog;
import com.bravivio.base.link.LConfig;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.my.EditUserInfoActivity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class JaveScriptWebView extends BravivioBaseJavaScript {

    public void pay(final WebResponse response, String moneyTotal, String msg, String payChannel) {
        // Delegates with a null appEnId, so callers without an app id reach the same dialog.
        pay(response, moneyTotal, msg, payChannel, null);
    }

    public void pay(final WebResponse response, String moneyTotal, String msg, String payChannel, String appEnId) {
        // moneyTotal is converted with NumberUtils.formatToDouble before the dialog shows it, and
        // the cast needs context to be an Activity.
        BravivioPayDialog.showPayDialog((Activity) context, msg, NumberUtils.formatToDouble(moneyTotal), payChannel, appEnId, new OnBravivioPayOrderListener() {
            @Override
            public void onPayResult(String msg, int appEnId, boolean sign) {
                // A signed result passes the dialog's own message back as success; any other
                // result reports the fixed failure text instead.
                if (sign) {
                    response.callBack(true, msg);
                } else {
                    response.callBack(false, "支付失败！");
                }
            }
        });
    }

    public void setUserInfo(final WebResponse response, String code) {
        // code is parsed with Double.parseDouble before any request is sent, so a non-numeric
        // string throws NumberFormatException here.
        RequestServer.addCoupleAward(Double.parseDouble(code), new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean b, String msg, Object o) {
                super.onCallBack(b, msg, o);
                // Only a successful award opens EditUserInfoActivity; on failure the callback does
                // nothing more.
                if (b) {
                    Intent intent = new Intent(context, EditUserInfoActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    public void share(final WebResponse response, String platform) {
        shareTab(platform);
    }

    /**
     * 分享标签
     *
     * @param tabName
     */
    private void shareTab(String tabName) {
        // The invite code of the current user becomes the description of the WeChat message.
        String content = "我的邀请码：" + BJQApplication.getInstance().getUserInfo().getUserInviteCode();
        // tabName.equals throws on a null tab name. The literal 0 reaches a chat only if it equals
        // WXSceneSession, because shardWx sends any other value to the timeline.
        if (tabName.equals("weChat")) {//微信好友
            shardWx(content, "北极圈", 0);
        } else if (tabName.equals("friendCircle")) {//朋友圈
            shardWx(content, "北极圈", SendMessageToWX.Req.WXSceneTimeline);
        } else if (tabName.equals("QQ")) {//qq好友
        } else if (tabName.equals("space")) {//qq空间
        }
    }

    /**
     * Static so that shareUiListener, which is static too, can read it; it marks that a QQ share
     * started here is still waiting for its result.
     */
    public static boolean isToShare = false;
    public static IUiListener shareUiListener = new IUiListener() {
        @Override
        public void onCancel() {
            // Checking and clearing the flag means a share result toasts once; a later callback
            // with no new share is ignored.
            if (isToShare) {
                isToShare = false;
                Log.d("STAG", "分享取消！");
                Toast.makeText(EasemobConfig.context, "已取消分享！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(UiError e) {
            if (isToShare) {
                isToShare = false;
                Log.d("STAG", "分享失败！");
                Toast.makeText(EasemobConfig.context, "已取消分享！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onComplete(Object response) {
            if (isToShare) {
                isToShare = false;
                Log.d("STAG", "分享成功！");
                Toast.makeText(EasemobConfig.context, "分享成功！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * qq空间分享
     *
     * @param ext_str
     */
    private void shareQQSpace(String ext_str, String title) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);//分享的标题
        params.putString("appName", BaseAppUtils.getApplicationName(context));
        params.putString("imageUrl", String.valueOf(R.mipmap.logo));
        params.putString("share_qq_ext_str", ext_str);
        LConfig.mTencent.shareToQzone((Activity) context, params, shareUiListener);
        // The flag is set only after shareToQzone returns, so the listener acts on this share's
        // result once it arrives.
        isToShare = true;
    }

    /**
     * qq好友分享
     *
     * @param qq_shdTitle
     * @param ext_str
     */
    private void shareQQ(String ext_str, String qq_shdTitle) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 5);
        bundle.putString("title", qq_shdTitle);
        bundle.putString("share_qq_ext_str", ext_str);
        bundle.putString("appName", BaseAppUtils.getApplicationName(context));
        bundle.putString("imageLocalUrl", String.valueOf(R.mipmap.logo));
        LConfig.mTencent.shareToQQ((Activity) context, bundle, shareUiListener);
        // The flag is set after shareToQQ returns, just as in shareQQSpace.
        isToShare = true;
    }

    /**
     * 微信分享
     *
     * @param content
     * @param title
     */
    private void shardWx(String content, String title, int wxType) {
        // 初始化微信分享的图片
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
        // 初始化一个WXWebpageObject对象，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared link is the app URL held in the current user info; content only fills the
        // description.
        webpage.webpageUrl = BJQApplication.getInstance().getUserInfo().getAppUrl();
        // 初始化一个WXMediaMessage对象，填写标题、描述
        WXMediaMessage msg = new WXMediaMessage();
        msg.description = content;
        msg.mediaObject = webpage;
        msg.title = title;
        // The logo bitmap is scaled to a 50 by 50 pixel thumbnail before setThumbImage.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 50, 50, true);
        msg.setThumbImage(thumbBmp);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "img" plus the current milliseconds, so a clock value of 12345 gives
        // "img12345".
        req.transaction = buildWXTransaction("img");
        req.message = msg;
        // 调用api接口发送数据到微信
        req.scene = wxType == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        LConfig.mWxApi.sendReq(req);
    }

    protected String buildWXTransaction(String type) {
        // A null type yields the bare millisecond count; otherwise the type is prefixed to it.
        return type == null ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }


}
