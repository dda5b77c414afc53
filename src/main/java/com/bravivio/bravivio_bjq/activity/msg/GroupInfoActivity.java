/*
 * Shows one chat group's profile and its latest notice for the group code passed in the Intent,
 * and sends taps on to the member, notice, voice-call and management pages. initData starts two
 * independent requests. showGroup fills the header, stores the entity in group and derives role,
 * and role decides which management rows are visible. showNotice keeps only the first notice.
 * onClick reads both stored results, so taps before the group request succeeds are ignored, except
 * the member list. String events on EventBus and action Intents routed through onDefaultEvent
 * rerun one request or the other when another page changes the group or its notices.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.activity.contact.GroupMemberListActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EChatGroupEntity;
import com.bravivio.bravivio_bjq.entity.GroupNoticeEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.bravivio.bravivio_bjq.server.RequestServer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 群资料：群的信息、成员、公告、群语音通话，群主和管理员从这里管理群（编辑资料、管理员、加群方式、转让、升级）
 */
public class GroupInfoActivity extends BaseActivity {

    /**
     * Read once from the "group_code" extra in initView and reused by every request and every page
     * opened from here; a missing extra leaves it null.
     */
    private String groupCode;
    /**
     * Null until the first successful group request; onClick treats null as not loaded yet and
     * blocks every row except the member list.
     */
    private EChatGroupEntity group;
    /**
     * The first item of the notice list, or null when that list is empty; onClick uses it to
     * choose between opening the notice and opening the writer.
     */
    private GroupNoticeEntity notice;
    /**
     * 当前用户在群中的身份：0 成员，1 管理员，2 群主
     */
    private int role;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_group_info;
    }

    @Override
    public void initView() {
        isEvent = true;
        groupCode = getIntent().getStringExtra("group_code");
    }

    @Override
    public void initData() {
        setHeadTitle("群资料");
        showGroup();
        showNotice();
    }

    private void showGroup() {
        EaseRequestServer.showGroupDetails(groupCode, BJQApplication.getInstance().getUserInfo().getUserCode(), new SimpleHttpCallBack<EChatGroupEntity>() {
            @Override
            public void onCallBackEntity(boolean success, String message, EChatGroupEntity entity) {
                super.onCallBackEntity(success, message, entity);
                // On failure the previous group, role and texts stay as they were, and the error
                // is toasted only when isCacheData is false.
                if (success && entity != null) {
                    group = entity;
                    // A missing current-user record counts as a plain member, so every management
                    // row ends up hidden.
                    role = entity.getCurrUser() == null ? 0 : entity.getCurrUser().getUserGRole();
                    ImageUtils.displayImage(getView(R.id.img_group), entity.getCgroupImageUrl(), R.mipmap.logo);
                    setText(R.id.tv_group_name, entity.getCgroupName());
                    setText(R.id.tv_group_details, entity.getCgroupDetails());
                    setText(R.id.tv_member_count, entity.getCgroupCount() + "人");
                    setText(R.id.tv_join_mode, entity.getGroupConfig() == null ? "" : entity.getGroupConfig().getJoinTypeStr());
                    // Example: role 1 shows the edit and join-mode rows but hides add-managers,
                    // transfer and upgrade; role 2 shows all five; role 0 hides all five.
                    int manage = role > 0 ? View.VISIBLE : View.GONE;
                    int own = role == 2 ? View.VISIBLE : View.GONE;
                    findViewById(R.id.ll_edit_group).setVisibility(manage);
                    findViewById(R.id.ll_join_mode).setVisibility(manage);
                    findViewById(R.id.ll_add_managers).setVisibility(own);
                    findViewById(R.id.ll_transfer).setVisibility(own);
                    findViewById(R.id.ll_upgrade).setVisibility(own);
                } else if (!isCacheData) {
                    toast(message);
                }
            }
        });
    }

    private void showNotice() {
        RequestServer.selectGroupNoticeList(1, groupCode, new SimpleHttpCallBack<List<GroupNoticeEntity>>() {
            @Override
            public void onCallBackEntity(boolean success, String message, List<GroupNoticeEntity> notices) {
                super.onCallBackEntity(success, message, notices);
                if (success) {
                    // Only page 1 is requested and only its first entry is kept; a failed request
                    // leaves the old notice and title untouched.
                    notice = notices == null || notices.isEmpty() ? null : notices.get(0);
                    setText(R.id.tv_notice_title, notice == null ? "暂无公告" : notice.getNoticeTitle());
                }
            }
        });
    }

    @Override
    public void initClick() {
        findViewById(R.id.ll_members).setOnClickListener(this);
        findViewById(R.id.ll_notice).setOnClickListener(this);
        findViewById(R.id.ll_group_voice).setOnClickListener(this);
        findViewById(R.id.ll_edit_group).setOnClickListener(this);
        findViewById(R.id.ll_add_managers).setOnClickListener(this);
        findViewById(R.id.ll_join_mode).setOnClickListener(this);
        findViewById(R.id.ll_transfer).setOnClickListener(this);
        findViewById(R.id.ll_upgrade).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Guards the branches below that dereference group, such as the edit data and the
        // join-mode config; the member-list branch checks group for null itself.
        if (group == null && v.getId() != R.id.ll_members) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_members:
                getActivity(GroupMemberListActivity.class).putExtra(GroupMemberListActivity.EXTRA_GROUP_CODE, groupCode)
                        .putExtra(GroupMemberListActivity.EXTRA_IS_OPEN_MAJIA, group == null ? null : group.getCgroupTruth()).startActivity();
                break;
            case R.id.ll_notice:
                // An existing notice opens for anyone, with their role passed along; without a
                // notice, only managers or the owner (role above 0) get the writer, and plain
                // members get nothing.
                if (notice != null) {
                    getActivity(NoticeDetailsActivity.class).putExtra(NoticeDetailsActivity.EXTRA_GROUP_NOTICE_ID, notice.getNoticeId())
                            .putExtra(NoticeDetailsActivity.EXTRA_GROUP_ROLE, role).startActivity();
                } else if (role > 0) {
                    getActivity(WriteNoticeActivity.class).putExtra(WriteNoticeActivity.EXTRA_GROUP_CODE, groupCode).startActivity();
                }
                break;
            case R.id.ll_group_voice:
                // 选择要邀请的成员，发起群语音通话
                getActivity(SelectGroupMembersActivity.class).putExtra(SelectGroupMembersActivity.EXTRA_GROUP_CODE, groupCode)
                        .putExtra(SelectGroupMembersActivity.EXTRA_USER_HEADER, BJQApplication.getInstance().getUserInfo().getUserHeadImgUrl())
                        .startActivity();
                break;
            case R.id.ll_edit_group:
                getActivity(EditGroupActivity.class).putExtra(EditGroupActivity.EXTRA_SHOW_GROUP_DATA, group).startActivity();
                break;
            case R.id.ll_add_managers:
                getActivity(AddManagersActivity.class).putExtra(AddManagersActivity.EXTRA_GROUP_CODE, groupCode).startActivity();
                break;
            case R.id.ll_join_mode:
                getActivity(JoinGroupModeActivity.class).putExtra(JoinGroupModeActivity.EXTRA_GROUP_CODE, groupCode)
                        .putExtra(JoinGroupModeActivity.EXTRA_JOIN_GROUP_DATA, group.getGroupConfig()).startActivity();
                break;
            case R.id.ll_transfer:
                getActivity(TransferGroupActivity.class).putExtra(TransferGroupActivity.EXTRA_GROUP_CODE, groupCode).startActivity();
                break;
            case R.id.ll_upgrade:
                // Opened with no extras at all.
                getActivity(UpgradeGroupActivity.class).startActivity();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Any of these three events reloads the group, which also recomputes role and row
        // visibility; the notice is not reloaded here.
        if ("refreshData".equals(event) || "finishManager".equals(event) || "refresh_group".equals(event)) {
            showGroup();
        }
    }

    @Override
    public void onDefaultEvent(String action, Intent intent) {
        super.onDefaultEvent(action, intent);
        // Other actions are left to the base class.
        if ("refreshNotice".equals(action)) {
            showNotice();
        } else if ("joinType".equals(action)) {
            // 重新读取群资料：显示新的加群方式，加群方式页下次打开时也显示它
            showGroup();
        }
    }

    /**
     * The view with this id must be a TextView, or the cast throws ClassCastException.
     */
    private void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }
}
