/*
 * Shows one group notice fetched by its id and, for any role other than 0, lets the user edit or
 * delete it. initView reads the role and notice id from the intent. initData hides the edit button
 * and the right header text for role 0, then requests the notice. Edit opens WriteNoticeActivity
 * with the loaded entity. Delete finishes and posts a "refreshNotice" Intent over EventBus. The
 * screen also closes when a "finishUpPage" string event arrives.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.GroupNoticeEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 群公告详情
 */
public class NoticeDetailsActivity extends BaseActivity {

    public static final String EXTRA_GROUP_ROLE = "group_role";
    public static final String EXTRA_GROUP_NOTICE_ID = "group_notice_id";
    private TextView tv_noticeTitle;
    private TextView tv_content;
    private ImageView img_notice;

    private int group_role;
    private int noticeId;

    private GroupNoticeEntity groupNoticeEntity;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_notice_details;
    }

    @Override
    public void initView() {
        // isEvent is a BaseActivity flag. The @Subscribe onEvent below only receives events while
        // this activity is registered with EventBus.
        isEvent = true;

        // Both default to 0 when the extra is absent; role 0 is the view-only case handled in
        // initData.
        group_role = getIntent().getIntExtra(EXTRA_GROUP_ROLE,0);
        noticeId = getIntent().getIntExtra(EXTRA_GROUP_NOTICE_ID,0);

        tv_noticeTitle = (TextView) getView(R.id.tv_noticeTitle);
        tv_content = (TextView) getView(R.id.tv_content);
        img_notice = (ImageView) getView(R.id.img_notice);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.noticeDetailsTitle));
        setRightText("删除");
        if (group_role == 0) {
            findViewById(R.id.btn_edit).setVisibility(View.GONE);
            ll_textRight.setVisibility(View.GONE);
        }else {
            ll_textRight.setVisibility(View.VISIBLE);
        }

        showGroupNoticeInfo();
    }
    //公告详情
    private void showGroupNoticeInfo() {
        // On failure or a null entity, the views keep their layout content and groupNoticeEntity
        // stays null.
        RequestServer.selectGroupNoticeDetail(noticeId, new SimpleHttpCallBack<GroupNoticeEntity>() {
            @Override
            public void onCallBackEntity(boolean isSucceed, String msg, GroupNoticeEntity data) {
                super.onCallBackEntity(isSucceed, msg, data);
                if (isSucceed && data != null) {
                    groupNoticeEntity = data;
                    tv_noticeTitle.setText(data.getNoticeTitle());
                    tv_content.setText(data.getNoticeContent());
                    ImageUtils.displayImage(img_notice,data.getNoticeFilesUrl(),R.mipmap.logo);
                }
            }
        });
    }

    @Override
    public void initClick() {
        findViewById(R.id.btn_edit).setOnClickListener(this);
        ll_textRight.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_edit:
                // groupNoticeEntity is null until the detail request succeeds, so tapping edit
                // before then passes null as "notice_data".
                getActivity(WriteNoticeActivity.class).putExtra("notice_data",groupNoticeEntity).startActivity();
                break;
            case R.id.ll_textRight:
                deleteNotice();
                break;
        }
    }
    //删除公告
    private void deleteNotice() {
        showProgress("删除公告……");
        RequestServer.deteleGroupNotice(noticeId, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSucceed, String msg, Object data) {
                super.onCallBack(isSucceed, msg, data);
                hideProgress();
                toast(msg);
                // finish() only schedules closing, so the Intent below is still posted during this
                // callback.
                if (isSucceed) {
                    finish();

                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_DO_ACTION","refreshNotice");
                    EventBus.getDefault().post(intent);
                }
            }
        });
    }

    @Subscribe
    public void onEvent(String str) {
        // Any other string posted over EventBus is ignored here.
        if ("finishUpPage".equals(str)) {
            finish();
        }
    }
}
