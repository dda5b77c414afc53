/*
 * Lists tribes as selectable topics for the post screen and hands the chosen one back.
 * BravivioRecyclerView pulls rows through getData and draws each with onRenderView, using the
 * layout from getItemViewLayout. Tapping a row posts an Intent on the event bus whose
 * EXTRA_DO_ACTION is "talkAction", carrying the tribe's id and name, which ReleaseActivity reads
 * in onDefaultEvent. This screen then finishes.
 */
package com.bravivio.bravivio_bjq.activity.tribe;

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
import com.bravivio.bravivio_bjq.entity.TribeTalkEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TopicActivity extends BaseActivity implements OnBravivioRecyclerDataListener<TribeTalkEntity> {
    private BravivioRecyclerView<TribeTalkEntity> recyclerView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_topic;
    }

    @Override
    public void initView() {
        // The cast is unchecked; the view in the layout must be a BravivioRecyclerView for the
        // later calls to work.
        recyclerView = (BravivioRecyclerView<TribeTalkEntity>) getView(R.id.recyclerView);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.topicTitle));
        recyclerView.addItemDecoration(new TopicItemDecoration());
    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    /**
     * The whole list comes from one showDepartList call, so pageIndex is not used and every load
     * is reported as page 1 with true.
     */
    @Override
    public void getData(int pageIndex, final PageDataCallBack<TribeTalkEntity> callBack) {
        RequestServer.showDepartList(new SimpleHttpCallBack<List<TribeTalkEntity>>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String message, List<TribeTalkEntity> tribeTalkEntities) {
                super.onCallBackEntity(isSuccess, message, tribeTalkEntities);
                callBack.loadData(1, tribeTalkEntities, true);
            }
        });
    }

    @Override
    public void onRenderView(final TribeTalkEntity t, int currentPosition, int viewType, BravivioViewHolder holder) {
        holder.setTextView(R.id.tv_talk, t.getDepartName());
        holder.onClick(R.id.ll_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_DO_ACTION", "talkAction");
                intent.putExtra("talkId", t.getDepartId());
                intent.putExtra("talkName", t.getDepartName());
                // The keys talkId and talkName must match the ones ReleaseActivity reads, and
                // talkAction must match its action check.
                EventBus.getDefault().post(intent);
                finish();
            }
        });
    }

    @Override
    public int getItemViewLayout(TribeTalkEntity t, int currentPosition, int viewType) {
        return R.layout.item_topic_view;
    }

    /**
     * Adds a 1dp gap below every row, which serves as the divider between topics.
     */
    public class TopicItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = DensityUtils.dip2px(1f);
        }
    }
}
