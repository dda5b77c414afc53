/*
 * Shows a post's text and image passed in through intent extras and offers buttons to share it.
 * When the image extra is an http or https URL, Glide downloads it in the background, and the
 * listener copies the downloaded file to external storage, adds it to the gallery and records the
 * copy's path in absolutePath. shareWx later decodes that path for the message thumbnail, or falls
 * back to the app logo if the copy is not there yet. The WeChat buttons check that the client is
 * installed and then send a webpage message. The static isToShare flag and the shared listener
 * show one result toast per share started by the QQ methods.
 */
package com.bravivio.bravivio_bjq.activity.tribe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.FileUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.utils.MD5Encrypt;
import com.bravivio.base.link.LConfig;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * 动态分享
 */
public class DynamicShareActivity extends BaseActivity {

    public static final String EXTRA_DYNAMIC_CONTENT = "dynamic_content";//分享的文章内容
    public static final String EXTRA_DYNAMIC_IMAGE = "dynamic_image";//分享的文章图片
    private ImageView img_dynamic;
    private TextView tv_dynamic_content;
    private String dynamicContent;//分享的文章内容
    private String dynamicImg;//分享的文章图片地址
    /**
     * Path of the local copy made in saveImg's callback; it stays null until that callback
     * succeeds, and shareWx reads it to choose its thumbnail source.
     */
    private String absolutePath;

    @Override
    public void initView() {
        // A missing extra gives null; initData checks the image value with isNotEmpty before
        // saveImg, which calls startsWith on it.
        dynamicContent = getIntent().getStringExtra(EXTRA_DYNAMIC_CONTENT);
        dynamicImg = getIntent().getStringExtra(EXTRA_DYNAMIC_IMAGE);
        img_dynamic = getView(R.id.img_dynamic);
        tv_dynamic_content = getView(R.id.tv_dynamic_content);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.dynamicShareTitle));
        tv_dynamic_content.setText(dynamicContent);
        ImageUtils.displayImage(img_dynamic, dynamicImg, R.mipmap.logo);
        if (StringUtils.isNotEmpty(dynamicImg)) {
            saveImg();
        }

    }




    private void saveImg() {
        // Only remote URLs are downloaded and copied; a local path or any other scheme leaves
        // absolutePath null, so WeChat sharing falls back to the logo.
        if (dynamicImg.startsWith("http://") || dynamicImg.startsWith("https://")) {
            // asFile().submit() has Glide fetch the image into a cache file off the UI thread and
            // report to this listener; both callbacks return false, so Glide keeps its default
            // handling of the result.
            Glide.with(this).asFile().load(dynamicImg).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<File> target, boolean b) {
                    return false;
                }

                @Override
                public boolean onResourceReady(File file, Object o, Target<File> target, DataSource dataSource, boolean b) {
                    try {
                        // Normalises the extension taken from the URL, e.g. "png" becomes ".png"
                        // and an empty result becomes ".jpg".
                        String extName = FileUtils.getFileExtName(dynamicImg);
                        if (StringUtils.isEmpty(extName)) {
                            extName = ".jpg";
                        }
                        if (!extName.startsWith(".")) {
                            extName = "." + extName;
                        }
                        // The name is the MD5 of the cache file path, so the same cached file maps
                        // to the same copy under /Bravivio/DCIM/ on external storage.
                        String targetPath = Environment.getExternalStorageDirectory().getPath() + "/Bravivio/DCIM/" + MD5Encrypt.MD5(file.getAbsolutePath()) + extName;
                        File tempFile = new File(targetPath);
                        // A copy with the same name is reused rather than copied again, but it is
                        // still passed to the gallery save below.
                        if (!tempFile.exists()) {
                            if (!tempFile.getParentFile().exists()) {
                                tempFile.getParentFile().mkdirs();
                            }
                            org.apache.commons.io.FileUtils.copyFile(file, tempFile);
                        }
                        FileUtils.saveImageToGallery(context, tempFile);
                        // Set only after the copy and the gallery save both return without an
                        // exception; any failure is printed and leaves absolutePath unchanged.
                        absolutePath = tempFile.getAbsolutePath();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return false;
                }


            }).submit();
        }
    }



    @Override
    public void initClick() {
        // All four share rows go to this activity's onClick, which dispatches on the view id.
        findViewById(R.id.ll_share_wx).setOnClickListener(this);
        findViewById(R.id.ll_share_wxfriend).setOnClickListener(this);
        findViewById(R.id.ll_share_qq).setOnClickListener(this);
        findViewById(R.id.ll_share_qqZone).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_share_wx://微信分享
                boolean isInstall = LConfig.mWxApi.isWXAppInstalled(); //判断手机是否安装微信客户端

                if (!isInstall) {
                    toast("您的设备未安装微信客户端");
                    return;
                } else {
                    // A flag of 0 sends to a chat session; the friends-circle row below passes 1
                    // to post to the timeline.
                    shareWx("北极圈", 0);
                }
                break;
            case R.id.ll_share_wxfriend://微信朋友圈分享
                boolean isWeInstall = LConfig.mWxApi.isWXAppInstalled(); //判断手机是否安装微信客户端

                if (!isWeInstall) {
                    toast("您的设备未安装微信客户端");
                    return;
                }
                shareWx("北极圈", 1);
                break;
            case R.id.ll_share_qq://QQ分享
                // The QQ rows only show a short toast; no share request is sent from here.
                toast_short("暂未开通");
                break;
            case R.id.ll_share_qqZone://QQ空间分享
                toast_short("暂未开通");
                break;


        }

    }

    /**
     * Static so the static listener can read it; shareQQ and shareQQSpace set it to true, and
     * whichever callback arrives first resets it, so later callbacks show nothing.
     */
    public static boolean isToShare = false;
    public static IUiListener shareUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (isToShare) {
                isToShare = false;
                Log.d("STAG", "分享成功！");
                // The listener is static and holds no activity, so the toast uses the shared
                // EasemobConfig context.
                Toast.makeText(EasemobConfig.context, "分享成功！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (isToShare) {
                isToShare = false;
                Log.d("STAG", "分享失败！");
                Toast.makeText(EasemobConfig.context, "已取消分享！", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
            if (isToShare) {
                isToShare = false;
                Log.d("STAG", "分享取消！");
                Toast.makeText(EasemobConfig.context, "已取消分享！", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Holds the full-size decoded image only between decoding and recycling in shareWx.
     */
    private Bitmap bitmap;

    /**
     * 分享到QQ空间
     */
    private void shareQQSpace(String title) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("appName",
                BaseAppUtils.getApplicationName(context));
        if (StringUtils.isEmpty(dynamicImg)) {
            // With no image, the logo's resource id is sent as its decimal string.
            params.putString("imageUrl", String.valueOf(R.mipmap.logo));
        } else {
            params.putString("imageUrl", dynamicImg);
        }
        params.putString("share_qq_ext_str", dynamicContent);
        LConfig.mTencent.shareToQzone((Activity) context, params, shareUiListener);
        isToShare = true;
    }


    /**
     * 分享到QQ好友
     */
    private void shareQQ(String title) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);

        params.putString("title", title);
        params.putString("share_qq_ext_str", dynamicContent);
        params.putString("appName", BaseAppUtils.getApplicationName(context));
        if (StringUtils.isEmpty(dynamicImg)) {
            params.putString("imageLocalUrl", String.valueOf(R.mipmap.logo));
        } else {
            params.putString("imageLocalUrl", dynamicImg);
        }
        LConfig.mTencent.shareToQQ((Activity) context, params, shareUiListener);
        isToShare = true;
    }


    /**
     * 分享到微信
     */
    private void shareWx(String title, int flag) {

        // Tapping share before the download finishes, or for a non-URL image, gives an empty
        // absolutePath, so the logo is used.
        if (StringUtils.isEmpty(absolutePath)) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo);
        } else {
            bitmap = BitmapFactory.decodeFile((absolutePath));
        }
        WXWebpageObject webpage = new WXWebpageObject();
        // The link in the message is the current user's app URL from the application's user info,
        // not the post itself.
        webpage.webpageUrl = BJQApplication.getInstance().getUserInfo().getAppUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = title;//必需


        msg.description = dynamicContent; //微信  非必需


        // Scales to exactly 150 by 150 with filtering, so a non-square image is stretched.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // The full bitmap is recycled right after scaling unless scaling returned it as the
        // thumbnail, so it must not be used after this line.
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Produces "img" followed by the current milliseconds, e.g. "img123" when the clock reads
        // 123.
        req.transaction = buildWXTransaction("img");
        req.message = msg;
        // Only 0 selects the chat session; any other flag posts to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        LConfig.mWxApi.sendReq(req);
    }


    protected String buildWXTransaction(final String type) {
        // A null type yields just the millisecond count.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_dynamic_share;
    }
}
