/*
 * Shows a preview of the content being shared and a set of WeChat and QQ share targets, hiding any
 * that are switched off in configuration. onCreate checks the global configuration and reads the
 * ShareEntity extra, then initView renders the preview and routes every target to onClick. A tap
 * loads the entity's thumbnail with Glide as a small bitmap, falling back to the app icon if
 * loading fails, and passes it with the target kind to the shared render's doShare. The progress
 * dialog shown on tap is hidden in onResume. QQ results that arrive in onActivityResult are
 * forwarded to the Tencent SDK with the render's shared listener.
 */
package com.bravivio.base.link.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.activity.BravivioBaseSlidingActivity;
import com.bravivio.android.base.entity.share.ShareEntity;
import com.bravivio.android.base.extend.glide.GlideApp;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.base.link.LConfig;
import com.bravivio.base.link.LConstant;
import com.bravivio.base.link.R;
import com.bravivio.base.link.render.BravivioBaseShareRender;
import com.tencent.tauth.Tencent;

public class BravivioShareActivity extends BravivioBaseSlidingActivity {

    /**
     * Holder for the rendered preview; looked up only when an entity is present.
     */
    private LinearLayout flShareContainer;
    /**
     * Content to share, read from the intent; while it is null, taps on targets skip sharing.
     */
    private ShareEntity shareEntity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_base_link_activity_share);
        setTitle("分享到其他应用");
        // If the global check fails, setup stops here and the dialog's button closes the screen;
        // the target views are then never wired to onClick.
        if(!LConfig.checkGlobalConfig(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        })){
            return;
        }
        // With no extras at all, shareEntity stays null but setup continues, so the targets appear
        // yet share nothing.
        if (getIntent().getExtras() != null) {
            // A missing share extra shows an alert and skips initView, leaving the targets
            // unwired.
            if (!getIntent().getExtras().containsKey(AConstant.BravivioShareActivity.EXTRA_SHARE_DATA.name())) {
                DialogUtils.alert(context, "系统提醒", "参数EXTRA_SHARE_DATA不可为空！");
                return;
            }
            shareEntity = (ShareEntity) getIntent().getSerializableExtra(AConstant.BravivioShareActivity.EXTRA_SHARE_DATA.name());
        }
        initView();
    }

    public void initView() {
        if (shareEntity != null) {
            flShareContainer = (LinearLayout) getView(R.id.android_base_shareContainer);
            // The preview view is produced by the base render for this entity.
            flShareContainer.addView(BravivioBaseShareRender.doRender(context, shareEntity));
        }

        // All five targets route to this activity's onClick, which tells them apart by view id.
        findViewById(R.id.androd_base_llWxUser).setOnClickListener(this);
        findViewById(R.id.androd_base_llWxZone).setOnClickListener(this);
        findViewById(R.id.androd_base_llWxCollection).setOnClickListener(this);
        findViewById(R.id.androd_base_llQQUser).setOnClickListener(this);
        findViewById(R.id.androd_base_llQQZone).setOnClickListener(this);
        // Counts of hidden targets per platform, used to hide a platform's heading when none of
        // its targets remain.
        int wxCount = 0;
        int qqCount = 0;

        // Each disabled function hides its target and adds one to its platform's count.
        if(!LConfig.isOpenFunction(LConstant.LinkFunctionEnum.分享到微信好友)){
            findViewById(R.id.androd_base_llWxUser).setVisibility(View.GONE);
            wxCount ++ ;
        }
        if(!LConfig.isOpenFunction(LConstant.LinkFunctionEnum.分享到微信朋友圈)){
            findViewById(R.id.androd_base_llWxZone).setVisibility(View.GONE);
            wxCount ++ ;
        }
        if(!LConfig.isOpenFunction(LConstant.LinkFunctionEnum.分享到微信收藏)){
            findViewById(R.id.androd_base_llWxCollection).setVisibility(View.GONE);
            wxCount ++ ;
        }

        if(!LConfig.isOpenFunction(LConstant.LinkFunctionEnum.分享到QQ好友)){
            findViewById(R.id.androd_base_llQQUser).setVisibility(View.GONE);
            qqCount ++ ;
        }
        if(!LConfig.isOpenFunction(LConstant.LinkFunctionEnum.分享到QQ空间)){
            findViewById(R.id.androd_base_llQQZone).setVisibility(View.GONE);
            qqCount ++ ;
        }

        // QQ has two targets, so a count of 2 means none is visible and its heading goes too; with
        // only 分享到QQ空间 off the count is 1 and the heading stays.
        if(qqCount == 2){
            findViewById(R.id.android_base_tvShareToQQ).setVisibility(View.GONE);
        }

        // WeChat has three targets, so its heading is hidden only when all three are off.
        if(wxCount == 3){
            findViewById(R.id.android_base_tvShareToWx).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs for every click, before the null check below.
        super.onClick(v);
        if (shareEntity == null) {
            return;
        }
        // Each branch follows the same steps: verify the platform configuration, show progress,
        // then load the thumbnail and share from the Glide callback.
        if (v.getId() == R.id.androd_base_llWxUser) {//微信朋友
            if(LConfig.checkWXConfig(context)){
                showProgress("正在调起微信分享，请稍后……");
                // The image is loaded through the application context and center-cropped to a 30dp
                // square before it reaches the listener.
                GlideApp.with(context.getApplicationContext())
                        .asBitmap()
                        .load(shareEntity.getThumbUrl())
                        .centerCrop()
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // When the thumbnail cannot be loaded, the app icon is shared
                                // instead; only this WeChat-friend branch runs it through
                                // ImageUtils.compressImage first.
                                Bitmap bitmap = ImageUtils.drawableToBitmap(BaseAppUtils.getAppIcon(context));
                                doCheckShare(ImageUtils.compressImage(bitmap, 20), LConstant.LinkFunctionEnum.分享到微信好友);
                                // Returning false from either callback leaves Glide's normal
                                // delivery to the submitted target in place; the share has already
                                // started at this point.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                doCheckShare(resource, LConstant.LinkFunctionEnum.分享到微信好友);
                                return false;
                            }
                        })
                        .submit(DensityUtils.dip2px(30), DensityUtils.dip2px(30));
            }

        } else if (v.getId() == R.id.androd_base_llWxZone) {//微信朋友圈
            // Same flow as the friend branch, sharing to WeChat moments with an uncompressed
            // fallback icon.
            if(LConfig.checkWXConfig(context)){
                showProgress("正在调起微信分享，请稍后……");
                GlideApp.with(context.getApplicationContext())
                        .asBitmap()
                        .load(shareEntity.getThumbUrl())
                        .centerCrop()
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                Bitmap bitmap = ImageUtils.drawableToBitmap(BaseAppUtils.getAppIcon(context));
                                doCheckShare(bitmap, LConstant.LinkFunctionEnum.分享到微信朋友圈);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                doCheckShare(resource, LConstant.LinkFunctionEnum.分享到微信朋友圈);
                                return false;
                            }
                        })
                        .submit(DensityUtils.dip2px(30), DensityUtils.dip2px(30));
            }


        } else if (v.getId() == R.id.androd_base_llWxCollection) {//微信收藏
            // Same flow, sharing to WeChat favourites.
            if(LConfig.checkWXConfig(context)){
                showProgress("正在调起微信分享，请稍后……");
                GlideApp.with(context.getApplicationContext())
                        .asBitmap()
                        .load(shareEntity.getThumbUrl())
                        .centerCrop()
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                Bitmap bitmap = ImageUtils.drawableToBitmap(BaseAppUtils.getAppIcon(context));
                                doCheckShare(bitmap, LConstant.LinkFunctionEnum.分享到微信收藏);
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                doCheckShare(resource, LConstant.LinkFunctionEnum.分享到微信收藏);
                                return false;
                            }
                        })
                        .submit(DensityUtils.dip2px(30), DensityUtils.dip2px(30));
            }

        } else if (v.getId() == R.id.androd_base_llQQUser) {//QQ朋友
            // The QQ targets check the QQ configuration instead of the WeChat one.
            if(LConfig.checkQQConfig(context)){
                showProgress("正在调起QQ分享，请稍后……");
                GlideApp.with(context.getApplicationContext())
                        .asBitmap()
                        .load(shareEntity.getThumbUrl())
                        .centerCrop()
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                Bitmap bitmap = ImageUtils.drawableToBitmap(BaseAppUtils.getAppIcon(context));
                                doCheckShare(bitmap, LConstant.LinkFunctionEnum.分享到QQ好友);
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                doCheckShare(resource, LConstant.LinkFunctionEnum.分享到QQ好友);
                                return false;
                            }
                        }).submit(DensityUtils.dip2px(30), DensityUtils.dip2px(30));
            }

        } else if (v.getId() == R.id.androd_base_llQQZone) {//QQ空间
            // Same flow as the QQ friend branch, sharing to QQ Zone.
            if(LConfig.checkQQConfig(context)){
                showProgress("正在调起QQ分享，请稍后……");
                GlideApp.with(context.getApplicationContext())
                        .asBitmap()
                        .load(shareEntity.getThumbUrl())
                        .centerCrop()
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                Bitmap bitmap = ImageUtils.drawableToBitmap(BaseAppUtils.getAppIcon(context));
                                doCheckShare(bitmap, LConstant.LinkFunctionEnum.分享到QQ空间);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                doCheckShare(resource, LConstant.LinkFunctionEnum.分享到QQ空间);
                                return false;
                            }
                        })
                        .submit(DensityUtils.dip2px(30), DensityUtils.dip2px(30));
            }

        }
    }

    /**
     * 按分享类型执行分享
     *图片
     * @param bitmap
     */
    private void doCheckShare(Bitmap bitmap,LConstant.LinkFunctionEnum linkFunctionEnum) {
        // Delegates to the render held in BravivioBaseShareRender.checkedRender, passing it the
        // bitmap, the entity and the target kind together.
        BravivioBaseShareRender.checkedRender.doShare(context, bitmap, shareEntity, linkFunctionEnum);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress shown when a share starts is dismissed once this screen resumes after the
        // other app returns.
        hideProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the Tencent SDK along with the render's shared listener, so QQ
        // share outcomes reach that listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, BravivioBaseShareRender.shareUiListener);
    }
}
