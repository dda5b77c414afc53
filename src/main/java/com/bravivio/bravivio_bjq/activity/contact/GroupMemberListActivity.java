/*
 * Shows a group's members with owners and administrators first, and offers a search box that
 * reloads the list filtered by the typed text. The group code and a flag string come from the
 * launching intent. searchResult and size are shared by the search listener, the network callback
 * in getData and row rendering. getData merges the manager list and the common list into one list
 * and records the manager count in size. onRenderView uses that count to put a header on row 0 and
 * to show tv_bottom on the first common member.
 */
package com.bravivio.bravivio_bjq.activity.contact;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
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

public class GroupMemberListActivity extends BaseActivity implements OnBravivioRecyclerDataListener<GroupEntity> {

    /**
     * Intent extra keys a launching screen sets. EXTRA_IS_OPEN_MAJIA is read as a string, and only
     * the value "1" shows the city and sex views.
     */
    public static final String EXTRA_GROUP_CODE = "group_code";
    public static final String EXTRA_IS_OPEN_MAJIA = "is_open_majia";

    private BravivioSwipeRefreshRecyclerView<GroupEntity> recyclerView;
    private String groupCode;
    private String cgroupTruth;
    private EditText et_search;
    /**
     * Text of the last search action. It is null until the first search and is sent unchanged to
     * showGroupUsers on every load, including later pages.
     */
    private String searchResult;

    /**
     * Count of manager rows from the last response whose manager list was non-empty. Example: 2
     * managers and 5 common members fill rows 0-1 with managers, and row 2 (position == size) is
     * the first common member.
     */
    private int size;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_group_member_list;
    }

    @Override
    public void initView() {
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        cgroupTruth = getIntent().getStringExtra(EXTRA_IS_OPEN_MAJIA);
        et_search = getView(R.id.et_search);
        recyclerView = getView(R.id.recyclerView);
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.groupChatMemberTitle));
    }

    @Override
    public void initClick() {
        //搜索监听
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads, restarting at page 1 with the new
                // text. Returning false leaves the action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchResult = et_search.getText().toString();
                    recyclerView.loadData(1);
                }
                return false;
            }
        });
    }


    @Override
    public void getData(int page, PageDataCallBack<GroupEntity> callBack) {
        EaseRequestServer.showGroupUsers(groupCode, page, searchResult, new SimpleHttpCallBack<GroupMembersEntity>() {
            @Override
            public void onCallBackEntity(boolean success, String msg, GroupMembersEntity entity) {
                super.onCallBackEntity(success, msg, entity);
                // The list is built manager-first so that positions 0 to size-1 are the manager
                // rows the header and size checks expect. A null entity gives an empty page, and
                // on failure no rows are passed and loadDone is called instead.
                if (success) {
                    List<GroupEntity> list = new ArrayList<>();
                    if (entity != null) {
                        List<GroupEntity> userManage = entity.getUserManage();
                        List<GroupEntity> userCommon = entity.getUserCommon();
                        if (userManage != null && userManage.size() > 0) {
                            size = userManage.size();
                            for (GroupEntity initiall : userManage) {
                                list.add(initiall);
                            }
                        }
                        if (userCommon != null && userCommon.size() > 0) {
                            for (GroupEntity initiall : userCommon) {
                                list.add(initiall);
                            }
                        }
                    }
                    callBack.loadData(page, list);
                } else {
                    callBack.loadDone();
                }


            }
        });
    }

    @Override
    public int getItemViewLayout(GroupEntity obj, int position, int viewType) {
        // Roles 1 and 2 get the layout with a role badge and header, and every other role gets the
        // plain member layout. onRenderView branches on the same test and fetches tv_member_post
        // and tv_top, or tv_bottom, to match, so the two tests must stay identical.
        if (obj.getUserGRole() == 1 || obj.getUserGRole() == 2) {
            return R.layout.item_group_member_post;
        } else {
            return R.layout.item_group_member_list;
        }
    }

    @Override
    public void onRenderView(GroupEntity obj, int position, int viewType, BravivioViewHolder holder) {
        if (obj.getUserGRole() == 1 || obj.getUserGRole() == 2) {
            holder.displayImage(R.id.cir_head, obj.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
            // City and sex appear only when the group flag equals "1". Otherwise both are set to
            // GONE explicitly, because row holders are reused and may still show them from an
            // earlier row.
            if (StringUtils.isNotEmpty(cgroupTruth) && cgroupTruth.equals("1")) {
                holder.setVisibility(R.id.tv_user_city, View.VISIBLE);
                holder.setVisibility(R.id.img_sex, View.VISIBLE);
                holder.setTextView(R.id.tv_user_city, obj.getUserCity());
                // Sex 1 gets the unselected star icon; any other value gets the selected star.
                if (obj.getUserSex() == 1) {
                    holder.displayImage(R.id.img_sex, R.mipmap.icon_unselect_star);
                } else {
                    holder.displayImage(R.id.img_sex, R.mipmap.icon_select_star);
                }
            } else {
                holder.setVisibility(R.id.tv_user_city, View.GONE);
                holder.setVisibility(R.id.img_sex, View.GONE);
            }
            // The group nickname takes priority over the account nickname when it is non-empty.
            if (StringUtils.isNotEmpty(obj.getUserGNickName())) {
                holder.setTextView(R.id.tv_name, obj.getUserGNickName());
            } else {
                holder.setTextView(R.id.tv_name, obj.getUserNickName());
            }
            // The badge text comes from getUserGRoleStr, and its background is chosen separately
            // for role 1 and role 2.
            TextView tv_member_post = (TextView) holder.getView(R.id.tv_member_post);
            tv_member_post.setText(obj.getUserGRoleStr());
            if (obj.getUserGRole() == 1) {
                tv_member_post.setBackground(getResources().getDrawable(R.drawable.group_member_list_manager_bg));
            } else if (obj.getUserGRole() == 2) {
                tv_member_post.setBackground(getResources().getDrawable(R.drawable.group_member_list_zhu_bg));
            }
            TextView tv_top = (TextView) holder.getView(R.id.tv_top);
            // The header appears on row 0 only and carries the manager count; with size 3 it reads
            // "群主、管理员 (3人)".
            if (position == 0) {
                tv_top.setVisibility(View.VISIBLE);
                tv_top.setText("群主、管理员 (" + size + "人)");
            } else {
                tv_top.setVisibility(View.GONE);
            }
        } else {
            TextView tv_bottom = (TextView) holder.getView(R.id.tv_bottom);
            // Shown only on the row just after the last manager. If no load has returned managers
            // yet, size is still 0 and row 0 gets it.
            if (position == size) {
                tv_bottom.setVisibility(View.VISIBLE);
            } else {
                tv_bottom.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(cgroupTruth) && cgroupTruth.equals("1")) {
                holder.setVisibility(R.id.tv_user_city, View.VISIBLE);
                holder.setVisibility(R.id.img_sex, View.VISIBLE);
                holder.setTextView(R.id.tv_user_city, obj.getUserCity());
                if (obj.getUserSex() == 1) {
                    holder.displayImage(R.id.img_sex, R.mipmap.icon_unselect_star);
                } else {
                    holder.displayImage(R.id.img_sex, R.mipmap.icon_select_star);
                }
            } else {
                holder.setVisibility(R.id.tv_user_city, View.GONE);
                holder.setVisibility(R.id.img_sex, View.GONE);
            }
            holder.displayImage(R.id.cir_head, obj.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
            if (StringUtils.isNotEmpty(obj.getUserGNickName())) {
                holder.setTextView(R.id.tv_name, obj.getUserGNickName());
            } else {
                holder.setTextView(R.id.tv_name, obj.getUserNickName());
            }
        }
    }
}
