/*
 * Lets a manager pick one of five fixed rejection reasons from a list and submit it for a post.
 * The list listener callbacks supply the reasons and draw each row, marking the selected position.
 * A tap stores the chosen text and position. confirm sends the reason through
 * RequestServer.auditDyname, using the post type and id from the intent extras. On success it
 * posts the string event "reject" on EventBus and closes the screen.
 */
package com.bravivio.bravivio_bjq.activity.tribe;

import android.view.View;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.server.RequestServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 部落管理-驳回帖子理由
 */
public class RejectPostActivity extends BaseActivity implements OnBravivioRecyclerDataListener<String> {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";
    private int type;
    private int id;
    private BravivioRecyclerView<String> recyclerView;
    /**
     * -1 means no selection, so at first no row shows the check mark.
     */
    private int check = -1;
    /**
     * Null until a row is tapped; confirm refuses to send while it is empty.
     */
    private String reasonStr;

    @Override
    public void initView() {
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        id = getIntent().getIntExtra(EXTRA_ID, 0);
        recyclerView = getView(R.id.recyclerView);
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.rejectReasonTitle));
    }

    @Override
    public void initClick() {
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                confirm();
                break;
        }
    }

    private void confirm() {
        if (StringUtils.isEmpty(reasonStr)) {
            toast("请选择驳回理由");
            return;
        }
        showProgress("驳回……");
        // The progress dialog is hidden and the server message is toasted whatever the outcome;
        // only a successful state broadcasts and finishes.
        RequestServer.auditDyname(type, id, 1, reasonStr, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean state, String msg, Object data) {
                super.onCallBack(state, msg, data);
                hideProgress();
                toast(msg);
                if (state) {
                    // EventBus subscribers that accept String events receive "reject" and can
                    // refresh their own lists.
                    EventBus.getDefault().post("reject");
                    finish();
                }
            }
        });
    }


    @Override
    public void getData(int pageIndex, PageDataCallBack<String> pageDataCallBack) {
        List<String> list = new ArrayList<>();
        list.add("色情/违法");
        list.add("广告骚扰");
        list.add("欺诈骗钱");
        list.add("侵犯未成年人权益");
        list.add("其他原因");
        // Returns the whole fixed list in a single call, whatever pageIndex is.
        pageDataCallBack.loadData(1, list, true);
    }

    @Override
    public void onRenderView(String obj, int position, int viewType, BravivioViewHolder holder) {
        holder.setTextView(R.id.tv_reason, obj);

        // The selection is tracked by position, so it marks exactly one row because each list
        // holds these five items in this fixed order.
        if (check == position) {
            holder.setVisibility(R.id.img_check, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.img_check, View.GONE);
        }

        holder.onClick(R.id.ll_reason, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing both values and then refreshing the whole list moves the check mark,
                // hiding it on the previously selected row.
                reasonStr = obj;
                check = position;
                recyclerView.notifyDataChanged();
            }
        });
    }

    @Override
    public int getItemViewLayout(String obj, int position, int viewType) {
        return R.layout.item_reason;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_reject_post;
    }
}
