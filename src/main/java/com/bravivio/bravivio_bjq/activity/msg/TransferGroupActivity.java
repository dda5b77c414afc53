/*
 * Lets the group owner pick a member to hand ownership to. Members are paged from showGroupUsers
 * using the text last submitted in the search box. From the manager list only role-1 entries are
 * kept and counted into size, and all common members follow them. Role-1 rows show a "管理员" heading
 * on the first row; other rows show a bottom marker at index size. Tapping a row asks for
 * confirmation, then transferConfirm calls forwardGroup; on success the screen closes and posts
 * "finishManager" and "refresh_group".
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.GroupEntity;
import com.bravivio.bravivio_bjq.entity.GroupMembersEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 群转让
 */
public class TransferGroupActivity extends BaseActivity implements OnBravivioRecyclerDataListener<GroupEntity> {
    private BravivioSwipeRefreshRecyclerView<GroupEntity> recyclerView;
    public static final String EXTRA_GROUP_CODE = "group_code";
    private String groupCode;
    private EditText et_search;
    /**
     * Text taken on the last search action. It is null until the first search and is sent as the
     * search term.
     */
    private String searchResult;
    /**
     * Count of role-1 rows loaded since page 1. For example, two managers on page 1 fill rows 0
     * and 1, and row 2 shows the bottom marker.
     */
    private int size;

    @Override
    public void initView() {
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        et_search = getView(R.id.et_search);
        recyclerView = getView(R.id.recyclerView);
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.zhuangRangGroupTitle));
    }

    @Override
    public void initClick() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Stored before reloading from page 1 so that getData sends it.
                    searchResult = et_search.getText().toString();
                    recyclerView.loadData(1);
                }
                return false;
            }
        });
    }

    @Override
    public void getData(final int page, final PageDataCallBack<GroupEntity> callBack) {
        EaseRequestServer.showGroupUsers(groupCode, page, searchResult, new SimpleHttpCallBack<GroupMembersEntity>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String message, GroupMembersEntity obj) {
                super.onCallBackEntity(isSuccess, message, obj);
                if (isSuccess) {
                    List<GroupEntity> data = new ArrayList<>();
                    if (page == 1) {
                        size = 0;
                    }
                    // A null body gives an empty page rather than a crash.
                    if (obj != null) {
                        List<GroupEntity> userManage = obj.getUserManage();
                        List<GroupEntity> userCommon = obj.getUserCommon();
                        if (userManage != null && userManage.size() > 0) {
                            for (GroupEntity group : userManage) {
                                // Entries in the manager list with any other role are dropped, not
                                // moved to the common section.
                                if (group.getUserGRole() == 1) {//管理员
                                    // Reset when page 1 loads, so a refresh or a new search
                                    // counts afresh.
                                    size++;
                                    data.add(group);
                                }
                            }
                        }
                        if (userCommon != null && userCommon.size() > 0) {
                            for (GroupEntity group : userCommon) {
                                data.add(group);
                            }
                        }
                    }
                    // Managers come first, then common members. On failure, loadDone ends paging
                    // without rows.
                    callBack.loadData(page, data);
                } else {
                    callBack.loadDone();
                }
            }
        });


    }

    @Override
    public int getItemViewLayout(GroupEntity obj, int position, int viewTypeEnumOridinal) {
        // The layout is picked from the bean's role, not from the view-type ordinal.
        if (obj.getUserGRole() == 1) {
            return R.layout.item_group_member_post;
        }
        return R.layout.item_group_member_list;
    }

    @Override
    public void onRenderView(final GroupEntity obj, final int position, int viewTypeEnumOridinal, BravivioViewHolder holder) {
        if (obj.getUserGRole() == 1) {
            // Group nickname first, then user nickname, the same rule as the dialog text below.
            if (StringUtils.isNotEmpty(obj.getUserGNickName())) {
                holder.setTextView(R.id.tv_name, obj.getUserGNickName());
            } else {
                holder.setTextView(R.id.tv_name, obj.getUserNickName());
            }
            holder.displayImage(R.id.cir_head, obj.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
            // Hides ll_member_post, which the manager layout contains.
            holder.setVisibility(R.id.ll_member_post, View.GONE);
            TextView tv_top = holder.getView(R.id.tv_top);
            // Only the first list row gets the "管理员" heading.
            if (position == 0) {
                tv_top.setVisibility(View.VISIBLE);
                tv_top.setText("管理员");
            } else {
                tv_top.setVisibility(View.GONE);
            }
        } else {
            TextView tv_bottom = holder.getView(R.id.tv_bottom);
            // size equals the index of the first common row while all managers sit on page 1, so
            // only that row shows the marker.
            if (position == size) {
                tv_bottom.setVisibility(View.VISIBLE);
            } else {
                tv_bottom.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(obj.getUserGNickName())) {
                holder.setTextView(R.id.tv_name, obj.getUserGNickName());
            } else {
                holder.setTextView(R.id.tv_name, obj.getUserNickName());
            }
            holder.displayImage(R.id.cir_head, obj.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
        }
        holder.onClick(R.id.ll_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name;
                // The name in the prompt uses the same nickname preference as the row label.
                if (StringUtils.isEmpty(obj.getUserGNickName())) {
                    name = obj.getUserNickName();
                } else {
                    name = obj.getUserGNickName();
                }
                // Only the confirm button is given a listener here. The transfer runs only after
                // it is pressed.
                DialogUtils.confirm(context, "转让", "转让给" + name + "后，你将失去群主身份", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        transferConfirm(obj.getUserCode());
                    }

                });
            }
        });

    }

    /**
     * 转让群主
     */
    private void transferConfirm(String uCode) {
        // Shows progress, hides it on reply and toasts the server message either way.
        showProgress("转让群主……");
        EaseRequestServer.forwardGroup(groupCode, uCode, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSuccess, String message, Object obj) {
                super.onCallBack(isSuccess, message, obj);
                hideProgress();
                toast(message);
                if (isSuccess) {
                    // On success the screen closes and two plain-string events are posted for
                    // other screens to act on.
                    finish();
                    EventBus.getDefault().post("finishManager");
                    EventBus.getDefault().post("refresh_group");
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        // Layout with the search box and the swipe-refresh list.
        return R.layout.activity_transfer_group;
    }
}
