/*
 * Displays the image at the "image_path" extra. When the screen is destroyed, it caches "delete"
 * under that path and then posts an Intent on EventBus whose EXTRA_DO_ACTION is
 * EaseChatListview.EXTRA_DELETE_SHAN_IMAGE.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.content.Intent;
import android.widget.ImageView;

import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.view.EaseView.EaseChatListview;

import org.greenrobot.eventbus.EventBus;

/**
 * 闪照：只能看一次。离开后该图片记为已删除，聊天列表随之刷新
 */
public class BravivioShowShanImageActivity extends BaseActivity {

    private String imagePath;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_show_shan_image;
    }

    @Override
    public void initView() {
        imagePath = getIntent().getStringExtra("image_path");
    }

    @Override
    public void initData() {
        setHeadTitle("闪照");
        ImageUtils.displayImage((ImageView) getView(R.id.img_shan), imagePath);
    }

    @Override
    public void initClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The mark is written before the event is posted, so a list refreshing on that event
        // already sees it.
        BaseAppUtils.setCacheValue(imagePath, "delete");
        EventBus.getDefault().post(new Intent().putExtra("EXTRA_DO_ACTION", EaseChatListview.EXTRA_DELETE_SHAN_IMAGE));
    }
}
