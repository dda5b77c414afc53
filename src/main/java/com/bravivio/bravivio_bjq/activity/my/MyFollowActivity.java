/*
 * Shows a list of user relations for the user id passed in the launching intent, titled as follows
 * or as fans depending on an intent flag. initView reads the extras and finds the list view,
 * initData sets the title, and initClick registers this class as the list's data listener.
 * initClick dereferences recyclerView, so it needs initView to have run first. The list then calls
 * getData to fetch rows and onRenderView to bind each one. A long press on a row cancels that
 * relation on the server and reloads page 1 on success, and a tap opens that row's user profile.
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
 * 我的关注
 */
public class MyFollowActivity extends BaseActivity implements OnBravivioRecyclerDataListener<RelationEntity> {
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_SHOW_MY_FANSI = "show_my_fansi";

    private BravivioRecyclerView<RelationEntity> recyclerView;

    /**
     * Whose relations are listed; it is 0 when the intent carries no user id.
     */
    private int userId;
    /**
     * Sent to the server as-is; the default is -1, and only the value 1 switches the title to
     * fans.
     */
    private int myFansi = -1;

    @Override
    public void initView() {
        userId = getIntent().getIntExtra(EXTRA_USER_ID, 0);
        myFansi = getIntent().getIntExtra(EXTRA_SHOW_MY_FANSI, -1);
        recyclerView = (BravivioRecyclerView<RelationEntity>) getView(R.id.recyclerView);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.followTitle));
        // The follow title is set first and then overwritten, so any value other than 1, including
        // the default -1, keeps the follow title.
        if (myFansi == 1) {
            setHeadTitle(getString(R.string.fansiTitle));
        }
    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void getData(int pageIndex, final PageDataCallBack<RelationEntity> callBack) {
        // pageIndex is not forwarded, so every call fetches the whole list and reports it as page
        // 1. The first argument, 0, is the value that MyGuardActivity replaces with 1.
        RequestServer.userRelation(0, userId, myFansi, new SimpleHttpCallBack<List<RelationEntity>>() {
            @Override
            public void onCallBackEntity(boolean requestSuccess, String msg, List<RelationEntity> dataEntity) {
                super.onCallBackEntity(requestSuccess, msg, dataEntity);
                // On failure loadDone is called, and execution then falls through to loadData with
                // whatever dataEntity the callback delivered.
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
        // The tag list is copied, so inserting the sex tag below never changes the entity's own
        // list.
        List<String> list = entity.getUserTagList() == null ? null : new ArrayList<String>(entity.getUserTagList());
        // The sex tag is added only when the user has at least one tag. For ["a","b"] the list
        // becomes ["a", sex, "b"], and for ["a"] it becomes ["a", sex]. A null or empty list
        // reaches showTag unchanged.
        if (list != null && list.size() > 0) {
            if (list.size() > 1) {
                list.add(1, String.valueOf(entity.getUserSex()));
            } else {
                list.add(String.valueOf(entity.getUserSex()));
            }
        }
        TagListUtils.getInstance(context).showTag(list, flexboxTagContainer, 0);

        LinearLayout llItem = (LinearLayout) viewHolder.getView(R.id.llItem);
        // A new popup menu is built and bound to the row's long click on every render, so the menu
        // always refers to the entity currently shown in that row.
        BravivioPopupMenu.newInstance(context).addItem("取消关注", new OnBravivioMenuClick() {
            @Override
            public void onClick(BravivioMenuItem bravivioMenuItem, View view) {
                deleteFollow(entity.getRelationId());
            }
        }).bindLongClick(llItem);

        viewHolder.onClick(R.id.llItem, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "user_id" and "user_code" keys are the extras that the profile screen
                // receives.
                getActivity(MyInforActivity.class).putExtra("user_id", entity.getUserId())
                        .putExtra("user_code", entity.getUserCode())
                        .startActivity();
            }
        });
    }

    //取消关注
    private void deleteFollow(int relationId) {
        RequestServer.cancelUserRelation(relationId, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean requestSuccess, String msg, Object obj) {
                super.onCallBack(requestSuccess, msg, obj);
                // The server message is shown whether or not the request succeeded.
                ToastUtil.showShortToast(MyFollowActivity.this.context, msg);
                if (requestSuccess) {
                    // Success reloads from page 1, so the cancelled relation disappears from the
                    // list.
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
        return R.layout.activity_my_follow;
    }
}
