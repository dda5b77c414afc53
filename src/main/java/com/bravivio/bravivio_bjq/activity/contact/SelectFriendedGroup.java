/*
 * Lets the user pick one of their contact groups from a list, then acts on the pick in one of two
 * ways chosen by the launching intent. getData fetches every group through
 * EaseRequestServer.showGroup and hands the list to the recycler as a single page. onRenderView
 * binds each row and attaches the click handler. When the "type" extra is 1, a pick opens a remark
 * prompt and then sends a contact-agree request that files the contact into that group. Any other
 * value, including a missing extra (read as 0), posts the chosen group's id and name on the
 * default EventBus and closes the screen.
 */
package com.bravivio.bravivio_bjq.activity.contact;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.GroupEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectFriendedGroup extends BaseActivity implements OnBravivioRecyclerDataListener<GroupEntity> {

    /**
     * The recycler pulls its rows and item layouts from this activity, which is registered as its
     * data listener in initView.
     */
    private BravivioRecyclerView<GroupEntity> recyclerView;

    /**
     * Callers use these intent extra keys to set the mode, the contact id and the contact name;
     * initView reads them once.
     */
    public static final String EXTRA_SELECT_TYPE = "type";
    public static final String EXTRA_CONTACT_ID = "contact_id";
    public static final String EXTRA_CONTACT_NAME = "contact_name";
    /**
     * A value of 1 selects add-friend mode; any other value selects move mode.
     */
    private int type;
    private int contactId;
    private String contactName;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_friended_group;
    }

    @Override
    public void initView() {
        // The extras are read before the listener is attached, because the row click handlers and
        // addFriends depend on type, contactId and contactName.
        type = getIntent().getIntExtra(EXTRA_SELECT_TYPE, 0);
        contactId = getIntent().getIntExtra(EXTRA_CONTACT_ID, 0);
        contactName = getIntent().getStringExtra(EXTRA_CONTACT_NAME);
        recyclerView = getView(R.id.recyclerView);
        recyclerView.setOnBravivioRecyclerDataListener(this);
        recyclerView.addItemDecoration(new MoveGroupItemDecoration());
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.selectGroupTitle));
    }

    @Override
    public void initClick() {

    }

    @Override
    public void getData(int page, final PageDataCallBack<GroupEntity> callBack) {
        EaseRequestServer.showGroup(new SimpleHttpCallBack<List<GroupEntity>>() {
            @Override
            public void onCallBackEntity(boolean success, String msg, List<GroupEntity> data) {
                super.onCallBackEntity(success, msg, data);
                callBack.loadData(1, data, true);
            }
        });
    }

    @Override
    public int getItemViewLayout(GroupEntity entity, int viewType, int position) {
        return R.layout.item_group;
    }

    @Override
    public void onRenderView(final GroupEntity obj, int position, int viewType, BravivioViewHolder holder) {
        holder.setTextView(R.id.tv_group_name, obj.getGroupName());
        // The check icon in the row layout is hidden on every row, because a tap acts at once
        // instead of marking a choice.
        holder.setVisibility(R.id.img_checked, View.GONE);
        holder.onClick(R.id.llItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    addFriends(obj.getGroupId());
                    //添加好友到所选分组
                } else {
                    //移动到其他分组：通过 EventBus 通知所选分组，并关闭当前activity
                    Intent intent = new Intent();
                    // Receivers tell this Intent apart from other EventBus posts by its
                    // EXTRA_DO_ACTION value. The screen finishes right after posting, so the
                    // result travels only through the bus and not through setResult.
                    intent.putExtra("EXTRA_DO_ACTION", "selectedGroupAction");
                    intent.putExtra("groupName", obj.getGroupName());
                    intent.putExtra("groupId", obj.getGroupId());
                    EventBus.getDefault().post(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Shows a prompt carrying contactName. On confirm, it sends agreeContact with contactId, the
     * typed remark and the picked groupId. Cancelling does nothing and leaves the picker open.
     */
    private void addFriends(final int groupId) {
        DialogUtils.prompt(context, "添加好友", contactName, "请输入备注名...", new DialogUtils.OnPromptCallBack() {
            @Override
            public void promptResult(final boolean b, String s) {
                if (b) {
                    showProgress("请稍后……");
                    EaseRequestServer.agreeContact(contactId, s, groupId, new SimpleHttpCallBack() {
                        @Override
                        public void onCallBack(boolean b, String msg, Object data) {
                            super.onCallBack(b, msg, data);
                            // The progress indicator is hidden before the branch, so it clears on
                            // both success and failure.
                            hideProgress();
                            if (b) {
                                // On success, two string events are posted before the screen
                                // closes. On failure, the server message is shown in an alert and
                                // the picker stays open so another group can be chosen.
                                EventBus.getDefault().post("finishUp");
                                EventBus.getDefault().post("refresh_divide");
                                finish();
                            } else {
                                DialogUtils.alert(context, "系统提醒", msg);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Gives every row a 1dp bottom offset, converted to pixels by DensityUtils.dip2px; at a
     * density of 3.0 that is about 3 pixels.
     */
    public class MoveGroupItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = DensityUtils.dip2px(1);
        }
    }

}
