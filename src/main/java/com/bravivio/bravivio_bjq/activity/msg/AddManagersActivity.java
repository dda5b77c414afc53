/*
 * Lists a group's members page by page, filtered by a search term, and lets the user pick one and,
 * after confirming, make that member a manager. The paged list view calls getData with a page
 * number, which requests members for groupCode and the current searchResult. onRenderView binds
 * each row and wires a tap to a confirm dialog and then addManager. The keyboard's search action
 * stores the typed text and reloads from page 1, so searchResult is shared by the editor listener
 * and every later page request. A successful add closes the screen and posts "refreshData" on the
 * EventBus.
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
 * 添加群管理员界面
 */
public class AddManagersActivity extends BaseActivity implements OnBravivioRecyclerDataListener<GroupEntity> {
    public static final String EXTRA_GROUP_CODE = "group_code";

    private BravivioSwipeRefreshRecyclerView<GroupEntity> recyclerView;
    private EditText et_search;

    private String groupCode;
    /**
     * Last submitted search text. It stays null until the first search and is sent with every page
     * request, including refreshes and later pages.
     */
    private String searchResult;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_add_managers;
    }

    @Override
    public void initView() {
        // The caller must put the group code under EXTRA_GROUP_CODE. Every member request and the
        // add-manager request use it.
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        et_search = (EditText) getView(R.id.et_search);
        recyclerView = (BravivioSwipeRefreshRecyclerView<GroupEntity>) getView(R.id.recyclerView);
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.addManagerMemberTitle));
    }

    @Override
    public void initClick() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchResult = et_search.getText().toString();
                    // Restarts paging at page 1, so the new filter replaces the earlier results
                    // from the first page onward.
                    recyclerView.loadData(1);
                }
                // Returning false reports the editor action as not consumed, so the default
                // handling for the key still runs.
                return false;
            }
        });
    }

    @Override
    public void getData(final int page, final PageDataCallBack<GroupEntity> callBack) {
        //加载群成员列表
        EaseRequestServer.showGroupUsers(groupCode, page, searchResult, new SimpleHttpCallBack<GroupMembersEntity>() {
            @Override
            public void onCallBackEntity(boolean success, String hintMsg, GroupMembersEntity entity) {
                super.onCallBackEntity(success, hintMsg, entity);
                // A success with a null entity or a null or empty member list still delivers an
                // empty page. A failure only ends the loading state through loadDone.
                if (success) {
                    List<GroupEntity> entities = new ArrayList<>();
                    if (entity != null) {
                        List<GroupEntity> list = entity.getUserCommon();
                        if (list != null && list.size() > 0) {
                            for (GroupEntity managerEntity : list) {
                                entities.add(managerEntity);
                            }
                        }
                    }
                    callBack.loadData(page, entities);
                } else {
                    callBack.loadDone();
                }
            }
        });
    }

    @Override
    public void onRenderView(final GroupEntity obj, int position, int viewType, BravivioViewHolder holder) {
        TextView tv_bottom = (TextView)holder.getView(R.id.tv_bottom);

        // The bottom view is shown only on the first row and hidden on all others. Both branches
        // are needed because row views are recycled.
        if(position == 0){
            tv_bottom.setVisibility(View.VISIBLE);
        }else{
            tv_bottom.setVisibility(View.GONE);
        }
        // The shown name is the group nickname when the user nickname is empty, otherwise the mark
        // name, or the user nickname when no mark name is set.
        holder.setTextView(R.id.tv_name, StringUtils.isEmpty(obj.getUserNickName()) ? obj.getUserGNickName() : StringUtils.defaultIfEmpty(obj.getMarkName(), obj.getUserNickName()));
        holder.displayImage(R.id.cir_head, obj.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);

        holder.onClick(R.id.ll_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation text always uses the group nickname, even when the row shows a
                // mark name or user nickname.
                DialogUtils.confirm(context, "添加管理员", "确定添加" + obj.getUserGNickName() + "为管理员！", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the request starts, so the progress
                        // indicator from addManager is the only thing on screen.
                        dialog.dismiss();
                        addManager(obj.getUserCode());
                    }
                });
            }
        });
    }

    private void addManager(final String code) {
        showProgress("添加管理员……");

        EaseRequestServer.addAnim(groupCode, code, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String hintMsg, Object resultO) {
                super.onCallBack(success, hintMsg, resultO);
                hideProgress();

                toast(hintMsg);
                if (success) {
                    // The hint is shown in all cases. Only a success closes the screen and tells
                    // listeners of "refreshData" to reload.
                    finish();
                    EventBus.getDefault().post("refreshData");
                }
            }
        });
    }

    @Override
    public int getItemViewLayout(GroupEntity obj, int position, int viewType) {
        return R.layout.item_group_member_list;
    }
}
