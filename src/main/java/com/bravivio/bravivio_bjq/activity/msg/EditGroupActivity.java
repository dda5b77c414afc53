/*
 * Edits a discussion group's name, introduction and avatar. initView reads the group from the
 * launching intent and initData fills the views from it, keeping its code. Tapping the avatar row
 * opens the album picker tagged with this class's simple name. The picked path comes back through
 * onDefaultEvent and is held until confirm sends it, with the name and info, to updateGroup. On
 * success the screen closes, the targets cache is cleared and three refresh strings are posted on
 * EventBus.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EChatGroupEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 编辑讨论组
 */
public class EditGroupActivity extends BaseActivity {

    public static final String EXTRA_SHOW_GROUP_DATA = "group_data";

    private ImageView img_group_head;
    private EditText et_group_name, et_group_info;

    /**
     * Created eagerly, so it is never null and the check in initData always passes; without the
     * intent extra the views are filled from a fresh, unfilled entity.
     */
    private EChatGroupEntity groupEntity = new EChatGroupEntity();
    private String cgroupCode, cgroupName;
    /**
     * Local path of a newly picked avatar; null until an album result arrives, and passed to
     * updateGroup as it is, null included.
     */
    private String groupHeadPath;

    @Override
    public void initView() {
        this.isEvent = true;

        if (getIntent().getExtras() != null) {
            groupEntity.fromSerializable(getIntent().getSerializableExtra(EXTRA_SHOW_GROUP_DATA));
        }
        img_group_head = (ImageView) getView(R.id.img_group_head);
        et_group_name = (EditText) getView(R.id.et_group_name);
        et_group_info = (EditText) getView(R.id.et_group_info);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.editGroupTitle));
        if (groupEntity != null) {
            cgroupCode = groupEntity.getCgroupCode();
            cgroupName = groupEntity.getCgroupName();
            ImageUtils.displayImage(img_group_head, groupEntity.getCgroupImageUrl(), R.mipmap.logo);
            et_group_name.setText(groupEntity.getCgroupName());
            et_group_info.setText(groupEntity.getCgroupDetails());
        }
    }

    @Override
    public void initClick() {
        findViewById(R.id.rl_update_head).setOnClickListener(this);
        findViewById(R.id.btn_modify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_modify: // 确定
                confirm();
                break;
            case R.id.rl_update_head: // 修改头像
                Bundle dotoActionBundle = new Bundle();
                // onDefaultEvent compares its action against this same simple name to recognise
                // the picker's result, so the two must stay in step.
                dotoActionBundle.putString("EXTRA_DO_ACTION", EditGroupActivity.class.getSimpleName());
                dotoActionBundle.putInt(AConstant.BravivioAlbumActivity.EXTRA_MAX_SELECT.name(), 1);
                AIntent.startAlbum(context, dotoActionBundle);
                break;
            case R.id.ll_group:

                break;
        }
    }

    private void confirm() {
        String name = et_group_name.getText().toString();
        String info = et_group_info.getText().toString();

        // StringUtils.isEmpty only rejects null or "", so a name of "   " passes and is sent.
        if (StringUtils.isEmpty(name)) {
            toast("请输入群名称");
            return;
        }

        if (StringUtils.isEmpty(info)) {
            toast("请输入群介绍");
            return;
        }

        showProgress("修改群信息……");
        // cgroupCode is the code captured in initData, so the update targets the group the screen
        // was opened with.
        EaseRequestServer.updateGroup(cgroupCode, name, info, groupHeadPath, -1, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSuccess, String message, Object obj) {
                super.onCallBack(isSuccess, message, obj);
                hideProgress();
                toast(message);
                if (isSuccess) {
                    // Clearing the cache and posting the three refresh strings happen after finish
                    // is called, so screens listening for them refresh even as this one closes.
                    finish();
                    EaseRequestServer.clearTargetsCache();
                    EventBus.getDefault().post("refresh_group");
                    EventBus.getDefault().post("ACTION_REFRESH_AND_TARGET");
                    EventBus.getDefault().post("action_refresh_conversation");
                }
            }
        });


    }

    @Override
    public void onDefaultEvent(String eventAction, Intent intent) {
        super.onDefaultEvent(eventAction, intent);
        if (EditGroupActivity.class.getSimpleName().equals(eventAction)) {
            // The new avatar is only shown here; it is sent to the server when confirm runs.
            groupHeadPath = intent.getStringExtra(AConstant.BravivioAlbumActivity.RESULT_SINGLE_IMAGES_PATH.name());
            ImageUtils.displayImage(img_group_head, groupHeadPath);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_edit_group;
    }
}
