/*
 * Lists posts that have already been audited, one page at a time, in a swipe-refresh list that
 * calls back into this fragment for data and rendering. getData asks the server for a page
 * filtered by the post type and department read from the arguments. onRenderView draws each post
 * with its audit result instead of the pending-audit controls. The fragment registers on EventBus
 * in initView and unregisters in onDestroy; between the two, an "agree" or "reject" event reloads
 * from the first page.
 */
package com.bravivio.bravivio_bjq.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.tribe.AuditCenterActivity;
import com.bravivio.bravivio_bjq.entity.DynamicEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.util.TagListUtils;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * 已审核：管理者审核过的帖子（通过或驳回）及审核意见；待审核页通过（"agree"）或驳回（"reject"）一条后重新加载
 */
public class AlreadyAuditFragment extends BaseFragment implements OnBravivioRecyclerDataListener<DynamicEntity> {

    private BravivioSwipeRefreshRecyclerView<DynamicEntity> recyclerView;
    private int type;
    private int departId;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_stay_audit;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        // getArguments() must not be null; missing keys fall back to type 0 and department -1.
        type = getArguments().getInt(AuditCenterActivity.EXTRA_DYNAMIC_TYPE, 0);
        departId = getArguments().getInt(AuditCenterActivity.EXTRA_DEPART_ID, -1);
        recyclerView = getView(R.id.recyclerView);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initClick() {
        // Must run after initView assigns recyclerView, which BaseFragment's order of setup calls
        // guarantees.
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void getData(final int page, final PageDataCallBack<DynamicEntity> callBack) {
        RequestServer.auditDynamicByUser(page, type, 1, departId, new SimpleHttpCallBack<List<DynamicEntity>>() {
            @Override
            public void onCallBackEntity(boolean success, String message, List<DynamicEntity> entityList) {
                super.onCallBackEntity(success, message, entityList);
                // The page is handed back whether or not the request succeeded, so the list gets
                // an answer for each page it asked for.
                callBack.loadData(page, entityList);
            }
        });
    }

    @Override
    public int getItemViewLayout(DynamicEntity obj, int position, int viewType) {
        return R.layout.item_audit_view;
    }

    @Override
    public void onRenderView(DynamicEntity obj, int position, int viewType, BravivioViewHolder holder) {
        holder.displayImage(R.id.cir_head, obj.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
        holder.setTextView(R.id.tv_nickName, obj.getUserNickName());
        holder.setTextView(R.id.tv_content, obj.getDynamicContent());
        // The VIP badge shows whenever the post has any non-empty end date.
        holder.setVisibility(R.id.img_vip, StringUtils.isNotEmpty(obj.getEndDateTime()) ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.tv_city, View.GONE);
        holder.setVisibility(R.id.ll_stay, View.GONE);
        holder.setVisibility(R.id.tv_audit_state, View.VISIBLE);
        // The opinion is added after a full-width colon only when present: state text S with
        // opinion "blurry" gives "S：blurry", and with no opinion just "S".
        holder.setTextView(R.id.tv_audit_state, obj.getDynamicStateStr()
                + (StringUtils.isEmpty(obj.getAuditOpinion()) ? "" : "：" + obj.getAuditOpinion()));
        TagListUtils.getInstance(context).showDynamicFile(obj.getDynamicFiles(), (LinearLayout) holder.getView(R.id.llContainer), obj);
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread, unlike the base
     * class's main-thread subscriber.
     */
    @Subscribe
    public void onEvent(String event) {
        if ("agree".equals(event) || "reject".equals(event)) {
            recyclerView.loadData(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; without it EventBus keeps a reference to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
