/*
 * Lets a group member write a notice with a title, a body and an optional picture, and then either
 * creates a new notice or updates an existing one. initView reads the group code and an optional
 * GroupNoticeEntity from the launching Intent. When that entity is present, initData fills the
 * fields from it and the publish button takes the update path. Tapping the picture opens the
 * album, and onDefaultEvent stores the returned image in path, which both release and
 * modifyRelease send. On success the screen finishes and posts a refresh Intent on EventBus.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.GroupNoticeEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：群发布公告
 */
public class WriteNoticeActivity extends BaseActivity {
    private EditText et_title, et_content;
    private ImageView img_notice;
    private TextView tv_notice;
    /**
     * Local path of the picture picked in the album; it stays null until onDefaultEvent receives a
     * selection, and both requests pass it as it is.
     */
    private String path;
    private String groupCode;
    public static final String EXTRA_GROUP_CODE = "group_code";
    public static final String EXTRA_GROUP_NOTICE_DATA = "notice_data";
    private GroupNoticeEntity groupNoticeEntity;
    /**
     * Set only from an existing notice in initData and read only by modifyRelease, so it keeps the
     * int default 0 when a new notice is being written.
     */
    private int noticeId;

    @Override
    public void initView() {
        isEvent = true;
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        // This extra decides the mode for the whole screen: null means a new notice, non-null
        // means editing that notice.
        groupNoticeEntity = (GroupNoticeEntity) getIntent().getSerializableExtra(EXTRA_GROUP_NOTICE_DATA);
        et_title = getView(R.id.et_title);
        et_content = getView(R.id.et_content);
        img_notice = getView(R.id.img_notice);
        tv_notice = getView(R.id.tv_notice);

    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.editGroupNoticeTitle));
        if (groupNoticeEntity != null) {
            noticeId = groupNoticeEntity.getNoticeId();
            // When editing, the group code stored in the notice replaces any code passed in
            // EXTRA_GROUP_CODE.
            groupCode = groupNoticeEntity.getGroupCode();
            String title = groupNoticeEntity.getNoticeTitle();
            String url = groupNoticeEntity.getNoticeFilesUrl();
            et_title.setText(title);
            et_content.setText(groupNoticeEntity.getNoticeContent());
            // Shows the stored picture URL, with the logo as fallback; path is not set here, so an
            // update without a new pick passes null for the picture.
            ImageUtils.displayImage(img_notice, url, R.mipmap.logo);
        }
    }

    @Override
    public void initClick() {
        findViewById(R.id.btn_release_notice).setOnClickListener(this);
        img_notice.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_release_notice:
                // The same mode test as in initData: release creates a notice, and modifyRelease
                // changes the one passed in.
                if (groupNoticeEntity == null) {
                    release();
                } else {
                    modifyRelease();
                }
                break;
            case R.id.img_notice:
                Bundle bundle = new Bundle();
                // The action tag is this class's simple name, and onDefaultEvent compares against
                // the same name to pick out this screen's album result.
                bundle.putString("EXTRA_DO_ACTION", WriteNoticeActivity.class.getSimpleName());
                bundle.putInt(AConstant.BravivioAlbumActivity.EXTRA_MAX_SELECT.name(), 1);
                AIntent.startAlbum(context, bundle);
                break;
        }
    }

    /**
     * 功能描述：修改公告发布
     */
    private void modifyRelease() {
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();
        if (StringUtils.isEmpty(title)) {
            ToastUtil.showLongToast(context, "请填写标题");
            return;
        }
        // Length counts Java chars; for example, a 3-character title is refused with a toast,
        // while 4 and 40 are accepted.
        int length = title.length();
        if (length < 4 || length > 40) {
            ToastUtil.showLongToast(context, "标题字数在4-40字");
            return;
        }
        if (StringUtils.isEmpty(content)) {
            ToastUtil.showLongToast(context, "请填写正文");
            return;
        }
        int contentLength = content.length();
        // Same rule for the body: for example, 14 characters are refused, and anything from 15 to
        // 500 goes on to the request.
        if (contentLength < 15 || contentLength > 500) {
            ToastUtil.showLongToast(context, "正文字数在15-500字");
            return;
        }
        showProgress("发布公告……");
        // noticeId picks the notice to change; the title, content and picture path replace its
        // values, and groupCode comes from the notice itself.
        RequestServer.updateGroupNotice(noticeId, groupCode, title, content, path, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String message, Object entity) {
                super.onCallBack(success, message, entity);
                hideProgress();
                toast(message);
                if (success) {
                    // The Intent whose EXTRA_DO_ACTION is "refreshNotice" lets listening screens
                    // reload notices after this one closes.
                    finish();
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_DO_ACTION", "refreshNotice");
                    EventBus.getDefault().post(intent);
                    // Only the update path also posts the plain string "finishUpPage"; release
                    // posts just the refresh Intent.
                    EventBus.getDefault().post("finishUpPage");
                }
            }
        });
    }

    /**
     * 功能描述：公告发布
     */
    private void release() {
        String title = et_title.getText().toString();
        String content = et_content.getText().toString();
        if (StringUtils.isEmpty(title)) {
            ToastUtil.showLongToast(context, "请填写标题");
            return;
        }
        int length = title.length();
        if (length < 4 || length > 40) {
            ToastUtil.showLongToast(context, "标题字数在4-40字");
            return;
        }
        if (StringUtils.isEmpty(content)) {
            ToastUtil.showLongToast(context, "请填写正文");
            return;
        }
        int contentLength = content.length();
        if (contentLength < 15 || contentLength > 500) {
            ToastUtil.showLongToast(context, "正文字数在15-500字");
            return;
        }
        showProgress("发布公告……");
        // A new notice has no id yet, so only the group code, the texts and the optional picture
        // path are sent.
        RequestServer.addGroupNotice(groupCode, title, content, path, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String message, Object entity) {
                super.onCallBack(success, message, entity);
                hideProgress();
                toast(message);
                if (success) {
                    finish();
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_DO_ACTION", "refreshNotice");
                    EventBus.getDefault().post(intent);
                }
            }
        });

    }

    @Override
    public void onDefaultEvent(String action, Intent intent) {
        super.onDefaultEvent(action, intent);
        if (WriteNoticeActivity.class.getSimpleName().equals(action)) {
            // The picked path replaces any earlier one, and the label text changes because a
            // picture is now set.
            path = intent.getStringExtra(AConstant.BravivioAlbumActivity.RESULT_SINGLE_IMAGES_PATH.name());
            ImageUtils.displayImage(img_notice, path);
            tv_notice.setText("更改图片");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_write_notice;
    }

}
