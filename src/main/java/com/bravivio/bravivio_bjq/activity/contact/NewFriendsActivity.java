/*
 * Lists friend requests from EaseRequestServer.checkContact, both those the current user sent and
 * those they received, and lets the user refuse or accept received ones. Each row is rendered by
 * comparing the requester's id (pUser) with the logged-in user's id. Refusing calls missContact
 * and reloads page 1; accepting opens SelectFriendedGroup to choose a group. A "finishUp" string
 * event on the bus closes the screen, and an item decoration puts a 1 dp gap under each row.
 */
package com.bravivio.bravivio_bjq.activity.contact;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EContactEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class NewFriendsActivity extends BaseActivity implements OnBravivioRecyclerDataListener<EContactEntity> {

    private BravivioSwipeRefreshRecyclerView<EContactEntity> recyclerView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_new_friends;
    }

    @Override
    public void initView() {
        recyclerView = getView(R.id.recyclerView);
    }

    @Override
    public void initData() {
        isEvent = true;
        setHeadTitle(getString(R.string.newFriendTitle));
        recyclerView.addItemDecoration(new NewFriendsItemDecoration());
    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void getData(final int page, final PageDataCallBack<EContactEntity> callBack) {
        // The whole list comes from one call. The requested page number is passed through
        // unchanged, and the success flag is not consulted.
        EaseRequestServer.checkContact(new SimpleHttpCallBack<List<EContactEntity>>() {
            @Override
            public void onCallBackEntity(boolean success, String msg, List<EContactEntity> entities) {
                super.onCallBackEntity(success, msg, entities);
                callBack.loadData(page, entities, true);
            }
        });
    }


    @Override
    public int getItemViewLayout(EContactEntity obj, int position, int viewType) {
        return R.layout.item_new_friends;
    }

    @Override
    public void onRenderView(final EContactEntity obj, final int position, int viewType, final BravivioViewHolder holder) {
        // When the current user is the requester, the row shows the other side (sUser) with a
        // waiting tip in place of the accept and refuse buttons. Otherwise it shows the requester
        // (pUser).
        if (obj.getpUserId() == BJQApplication.getInstance().getUserInfo().getUserId()) {
            holder.setVisibility(R.id.ll_request, View.GONE);
            holder.setVisibility(R.id.tv_tip, View.VISIBLE);
            holder.setTextView(R.id.tv_tip, "正在等待好友同意");
            holder.displayImage(R.id.cir_head, obj.getsUser().getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
            holder.setTextView(R.id.tv_name, obj.getMarkName());
        } else {
            holder.displayImage(R.id.cir_head, obj.getpUser().getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
            holder.setTextView(R.id.tv_name, obj.getMarkName());
            // State 2 hides the buttons and shows the tip; state 0 shows the buttons and hides the
            // tip.
            if (obj.getContactState() == 2) {
                holder.setVisibility(R.id.ll_request, View.GONE);
                holder.setVisibility(R.id.tv_tip, View.VISIBLE);
            } else if (obj.getContactState() == 0) {
                holder.setVisibility(R.id.ll_request, View.VISIBLE);
                holder.setVisibility(R.id.tv_tip, View.GONE);
            }
        }

        LinearLayout labelContainer = (LinearLayout) holder.getView(R.id.ll_tag_container);

        holder.onClick(R.id.tv_refuse, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing asks for confirmation first. A progress indicator covers the
                // missContact call and is hidden before either outcome is handled.
                DialogUtils.confirm(getContext(), "拒绝请求", "确定拒绝此好友的请求吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress("请稍后...");
                        EaseRequestServer.missContact(obj.getContactId(), new SimpleHttpCallBack() {
                            @Override
                            public void onCallBack(boolean success, String msg, Object o) {
                                super.onCallBack(success, msg, o);
                                hideProgress();
                                // On success the local entity is marked refused (state 2) and the
                                // list reloads from page 1. On failure the server's message is
                                // shown in an alert.
                                if (success) {
                                    obj.setContactState(2);
                                    recyclerView.loadData(1);
                                } else {
                                    DialogUtils.alert(getContext(), "系统提醒", msg);
                                }
                            }
                        });
                    }
                });
            }
        });

        // Accepting makes no server call here. It opens SelectFriendedGroup with type 1, the
        // contact id and the requester's nickname, and leaves the row unchanged.
        holder.onClick(R.id.tv_agree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择分组
                getActivity(SelectFriendedGroup.class)
                        .putExtra("type", 1)
                        .putExtra("contact_id", obj.getContactId())
                        .putExtra("contact_name", obj.getpUser().getUserNickName())
                        .startActivity();
            }
        });
    }

    /**
     * Receives plain String events from EventBus; only "finishUp" closes the screen.
     */
    @Subscribe
    public void onEvent(String action) {
        if ("finishUp".equals(action)) {
            finish();
        }
    }

    /**
     * Adds a 1 dp gap below every row, converted to pixels with DensityUtils.dip2px.
     */
    public class NewFriendsItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = DensityUtils.dip2px(1.0F);
        }
    }
}
