/*
 * Lists the signed-in user's guard relations and lets a long press dissolve one through the
 * server. initView finds the list view, initData sets the title, and initClick registers this
 * class as the list's data listener. initClick uses recyclerView, so initView must run before it.
 * The list calls getData for rows and onRenderView to bind each one. Unlike MyFollowActivity, the
 * user id comes from the application's current user rather than from the intent, and tapping a row
 * does nothing.
 */
package com.bravivio.bravivio_bjq.activity.my;

import android.view.View;
import android.widget.LinearLayout;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioMenuClick;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.android.base.views.menu.BravivioMenuItem;
import com.bravivio.android.base.views.menu.BravivioPopupMenu;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.RelationEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.util.TagListUtils;
import com.bravivio.bravivio_bjq.util.ToastUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的守护
 */
public class MyGuardActivity extends BaseActivity implements OnBravivioRecyclerDataListener<RelationEntity> {
    private BravivioRecyclerView<RelationEntity> recyclerView;

    @Override
    public void initView() {
        recyclerView = (BravivioRecyclerView<RelationEntity>) getView(R.id.recyclerView);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.guardTitle));
    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void getData(int pageIndex, final PageDataCallBack<RelationEntity> callBack) {
        // Type 1 is passed with the application's current user id and -1 as the third argument.
        // pageIndex is ignored, so the full list always arrives as page 1.
        RequestServer.userRelation(1, BJQApplication.getInstance().getUserInfo().getUserId(), -1, new SimpleHttpCallBack<List<RelationEntity>>() {
            @Override
            public void onCallBackEntity(boolean requestSuccess, String msg, List<RelationEntity> dataEntity) {
                super.onCallBackEntity(requestSuccess, msg, dataEntity);
                // After loadDone, execution still reaches loadData with the callback's dataEntity
                // on failure.
                if (!requestSuccess) {
                    callBack.loadDone();
                }
                callBack.loadData(1, dataEntity, true);
            }
        });
    }

    @Override
    public void onRenderView(final RelationEntity entity, final int position, int viewType, BravivioViewHolder viewHolder) {
        viewHolder.displayImage(R.id.cir_head, entity.getUserHeadImgUrl());
        viewHolder.setTextView(R.id.tv_user_name, entity.getUserNickName());
        viewHolder.setTextView(R.id.tv_sign, entity.getUserSign());
        FlexboxLayout flexboxTagContainer = (FlexboxLayout) viewHolder.getView(R.id.flexbox_tag_container);
        // The copy protects the entity's tag list from the insertion below.
        List<String> list = entity.getUserTagList() == null ? null : new ArrayList<String>(entity.getUserTagList());
        // The sex tag goes second when there are two or more tags, for example ["a","b"] becomes
        // ["a", sex, "b"]. It is appended when there is one tag, so ["a"] becomes ["a", sex]. A
        // null or empty list is passed on without it.
        if (list != null && list.size() > 0) {
            if (list.size() > 1) {
                list.add(1, String.valueOf(entity.getUserSex()));
            } else {
                list.add(String.valueOf(entity.getUserSex()));
            }
        }
        TagListUtils.getInstance(context).showTag(list, flexboxTagContainer, 0);

        LinearLayout llItem = (LinearLayout) viewHolder.getView(R.id.llItem);
        // The menu is rebuilt on each bind so a recycled row's long press targets its current
        // entity's relation id.
        BravivioPopupMenu.newInstance(context).addItem("解除守护", new OnBravivioMenuClick() {
            @Override
            public void onClick(BravivioMenuItem bravivioMenuItem, View view) {
                deleteGuard(entity.getRelationId());
            }
        }).bindLongClick(llItem);
    }

    //解除守护
    private void deleteGuard(int relationId) {
        RequestServer.cancelUserRelation(relationId, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean requestSuccess, String msg, Object obj) {
                super.onCallBack(requestSuccess, msg, obj);
                // The toast shows the server message for both success and failure.
                ToastUtil.showShortToast(MyGuardActivity.this.context, msg);
                if (requestSuccess) {
                    // Only a successful cancel refreshes the list, starting again from page 1.
                    recyclerView.loadData(1);
                }
            }
        });
    }

    @Override
    public int getItemViewLayout(RelationEntity listItem, int position, int viewType) {
        return R.layout.item_my_guard;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_guard;
    }
}
