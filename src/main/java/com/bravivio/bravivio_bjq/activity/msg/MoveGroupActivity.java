/*
 * Lists the groups returned by showGroup and moves the user given by EXTRA_USER_ID into whichever
 * row is tapped. The recycler view calls getData, getItemViewLayout and onRenderView through the
 * listener this activity registers in initClick. A tap sends updateGroupUser. On success it posts
 * an Intent naming the new group, then the string "refresh_divide", over EventBus and finishes; on
 * failure it only shows a toast.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.GroupEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 移动分组
 */
public class MoveGroupActivity extends BaseActivity implements OnBravivioRecyclerDataListener<GroupEntity> {

    public static final String EXTRA_USER_ID = "user_id";
    /**
     * Defaults to 0 when the extra is missing, and that 0 is sent as is in the move request.
     */
    private int userId;
    private BravivioRecyclerView<GroupEntity> recyclerView;
    /**
     * Compared with each row's position in onRenderView; at the initial -1 no row shows the check
     * mark.
     */
    private int index = -1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_move_group;
    }

    @Override
    public void initView() {
        userId = getIntent().getIntExtra(EXTRA_USER_ID,0);
        recyclerView = (BravivioRecyclerView<GroupEntity>) getView(R.id.recyclerView);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.moveGroupTitle));

        recyclerView.addItemDecoration(new MoveGroupItemDecoration());
    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void getData(int page, final PageDataCallBack<GroupEntity> callBack) {
        // The page argument is not used. The whole list comes back in one reply and is handed over
        // as page 1 with a true third argument, whatever page was asked for and whether or not the
        // request succeeded.
        EaseRequestServer.showGroup(new SimpleHttpCallBack<List<GroupEntity>>() {
            @Override
            public void onCallBackEntity(boolean isSucceed, String msg, List<GroupEntity> data) {
                super.onCallBackEntity(isSucceed, msg, data);
                callBack.loadData(1,data,true);
            }
        });
    }

    @Override
    public int getItemViewLayout(GroupEntity groupEntity, int position, int type) {
        return R.layout.item_group;
    }

    @Override
    public void onRenderView(final GroupEntity groupEntity, int position, int type, BravivioViewHolder holder) {
        holder.setTextView(R.id.tv_group_name,groupEntity.getGroupName());
        if (index == position) {
            holder.setVisibility(R.id.img_checked,View.VISIBLE);
        }else {
            holder.setVisibility(R.id.img_checked,View.GONE);
        }
        // The listener captures this row's groupEntity, so the request uses the group that was
        // shown when the row was tapped.
        holder.onClick(R.id.llItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showProgress("移动分组……");
                RequestServer.updateGroupUser(userId, groupEntity.getGroupId(), new SimpleHttpCallBack() {
                    @Override
                    public void onCallBack(boolean isSucceed, String msg, Object data) {
                        super.onCallBack(isSucceed, msg, data);
                        hideProgress();
                        if (isSucceed) {
                            ToastUtil.showLongToast(context,"分组成功");

                            Intent intent = new Intent();
                            intent.putExtra("EXTRA_DO_ACTION","moveGroupAction");
                            intent.putExtra("moveGroup",groupEntity.getGroupName());
                            EventBus.getDefault().post(intent);

                            // A plain string event follows the Intent, for subscribers that listen
                            // for "refresh_divide" instead of an Intent.
                            EventBus.getDefault().post("refresh_divide");

                            finish();
                        }else {
                            ToastUtil.showLongToast(context,"分组失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Puts a 1 dp gap, converted to pixels, under every row.
     */
    public class MoveGroupItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            outRect.bottom = DensityUtils.dip2px(1);
        }
    }

}
