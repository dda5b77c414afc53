/*
 * Manages the user's friend-grouping categories. The list has one fixed top item for adding a
 * category, followed by one row per existing category with delete and edit actions. Each add,
 * delete or rename goes through a dialog and then a server call, and on success reloads page 1 so
 * the list matches the server. The category named 我的好友 is refused for both delete and edit. When
 * the screen is destroyed it posts "refresh_divide"; the right-hand 完成 text only closes the
 * screen.
 */
package com.bravivio.bravivio_bjq.activity.contact;

import android.content.DialogInterface;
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
import com.bravivio.android.base.views.list.BravivioViewTypeEnum;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.GroupEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.bravivio.bravivio_bjq.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分组
 */
public class DivideGroupMangActivity extends BaseActivity implements OnBravivioRecyclerDataListener<GroupEntity> {

    private BravivioRecyclerView<GroupEntity> recyclerView;
    @Override
    public void initView() {

        recyclerView = (BravivioRecyclerView) getView(R.id.recyclerView);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.divideGroupTitle));
        setRightText("完成");
        // Reserves one fixed item at the top, which is rendered with the FinalTopView view type in
        // the methods below.
        recyclerView.setTopFinalCount(1);
        // Adds a 1dp gap beneath every item, including the fixed top item.
        recyclerView.addItemDecoration(new DivideGroupMangItemDecoration());
    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
        // tv_right shows the 完成 text set in initData. Tapping it just finishes, because each
        // change is already sent to the server when it is made.
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_right:
                finish();
                break;
        }
    }
    @Override
    public void getData(int page, final PageDataCallBack<GroupEntity> callBack) {
        // The full category list comes from one request, so the requested page is not used and the
        // result is loaded as page 1.
        EaseRequestServer.showGroup(new SimpleHttpCallBack<List<GroupEntity>>() {

            @Override
            public void onCallBackEntity(boolean isSuccess, String message, List<GroupEntity> groupEntities) {
                super.onCallBackEntity(isSuccess, message, groupEntities);
                callBack.loadData(1,groupEntities,true);
            }
        });
    }

    @Override
    public int getItemViewLayout(GroupEntity groupEntity, int position, int viewType) {
        // The fixed top view gets the add-category layout; every other row uses the category row
        // layout.
        if (viewType == BravivioViewTypeEnum.FinalTopView.ordinal()){
            return R.layout.item_add_divide_group;
        }else{
            return R.layout.item_divide_group_manager;
        }
    }

    @Override
    public void onRenderView(final GroupEntity obj, int position, int viewType, BravivioViewHolder holder) {
        if (viewType == BravivioViewTypeEnum.FinalTopView.ordinal()){
            holder.onClick(R.id.ll_add_divideGroup, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entered name is sent as typed, with the current user code. No local
                    // check is made, so even an empty name goes to the server.
                    DialogUtils.prompt(context, "添加分组", "请输入分组名", new DialogUtils.OnPromptCallBack() {
                        @Override
                        public void promptResult(boolean isYes, String input) {
                            if (isYes) {
                                showProgress("正在添加...");
                                EaseRequestServer.addDivideGroup(BJQApplication.getInstance().getUserInfo().getUserCode(),input, new SimpleHttpCallBack() {
                                    @Override
                                    public void onCallBack(boolean isSuccess, String message, Object holderObject) {
                                        super.onCallBack(isSuccess, message, holderObject);
                                        hideProgress();
                                        ToastUtil.showLongToast(context,message);
                                        if (isSuccess){
                                            // Reloading page 1 replaces the whole list, since
                                            // getData returns all categories in one request.
                                            recyclerView.loadData(1);
                                        }

                                    }
                                });
                            }
                        }
                    });
                }
            });
        }else {
            // Each category row shows the category name and wires a delete icon and an edit area.
            holder.setTextView(R.id.tv_dividegroup_name,obj.getGroupName(   ));
            // Delete first refuses the default category by its name, then asks for confirmation
            // before calling the server with the category id.
            holder.onClick(R.id.img_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //默认分组不能删除
                    if (obj.getGroupName().equals("我的好友")){
                        toast("不能删除默认分组");
                        return;
                    }
                    // The positive button runs the delete; the negative button only dismisses the
                    // dialog and leaves the list unchanged.
                    DialogUtils.confirm(context, "删除分组", "确定删除分组？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showProgress("正在删除分组...");
                            EaseRequestServer.deleteDivideGroup(obj.getGroupId(), new SimpleHttpCallBack() {
                                @Override
                                public void onCallBack(boolean isSuccess, String message, Object holderObject) {
                                    super.onCallBack(isSuccess, message, holderObject);
                                    hideProgress();
                                    ToastUtil.showLongToast(context,message);
                                    if (isSuccess){
                                        recyclerView.loadData(1);
                                    }

                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                }
            });
            // The ll_delete area opens the rename dialog. The current name is passed where the add
            // dialog passes its hint text, and the input is sent with the category id.
            holder.onClick(R.id.ll_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //默认分组不能修改
                    if (obj.getGroupName().equals("我的好友")){
                        toast("不能修改默认分组");
                        return;
                    }
                    DialogUtils.prompt(context, "编辑分组", obj.getGroupName(), new DialogUtils.OnPromptCallBack() {
                        @Override
                        public void promptResult(boolean isYes, String input) {
                            if (isYes) {
                                // Rename follows the same steps as add: progress dialog, server
                                // call, a toast with the server message, then a reload on success.
                                showProgress("正在修改...");
                                EaseRequestServer.updateDivideGroup(obj.getGroupId(),input, new SimpleHttpCallBack() {
                                    @Override
                                    public void onCallBack(boolean isSuccess, String message, Object holderObject) {
                                        super.onCallBack(isSuccess, message, holderObject);
                                        hideProgress();
                                        ToastUtil.showLongToast(context,message);
                                        if (isSuccess){
                                            recyclerView.loadData(1);
                                        }

                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy on any exit from this screen, so subscribers get the event
        // even when nothing changed.
        EventBus.getDefault().post("refresh_divide");
        super.onDestroy();
    }
    @Override
    public int getLayoutResId() {
        return R.layout.activity_divide_group_mang;
    }
    /**
     * Adds spacing only: it sets a bottom offset for each item and leaves the other sides at their
     * defaults.
     */
    public class DivideGroupMangItemDecoration extends RecyclerView.ItemDecoration{

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // dip2px converts 1dp to pixels for the device's screen density.
            outRect.bottom= DensityUtils.dip2px(1);
        }
    }
}
