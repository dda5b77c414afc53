/*
 * Lists posts waiting for audit and lets the user approve or reject each one. The audit type and
 * department id come from the fragment arguments and are sent with each page request. Approving
 * calls the audit endpoint directly, reloads page 1 and posts "agree" over EventBus, which
 * SquareFragment handles. Rejecting opens RejectPostActivity. A "reject" event reloads the list.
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
import com.bravivio.bravivio_bjq.activity.tribe.RejectPostActivity;
import com.bravivio.bravivio_bjq.entity.DynamicEntity;
import com.bravivio.bravivio_bjq.entity.FileEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.util.TagListUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the list's data listener for pages and row binding.
 */
public class StayAuditFragment extends BaseFragment implements OnBravivioRecyclerDataListener<DynamicEntity> {
    public static final String EXTRA_TYPE="type_square";
    public static final String EXTRA_DEPART_ID="id";

    private BravivioSwipeRefreshRecyclerView<DynamicEntity> recyclerView;
    private int type;
    private int departId;
    /**
     * User code to tag list, cached on first render exactly as in SquareFragment.
     */
    private Map<String, List<String>> map = new HashMap<>();

    @Override
    public void initView() {
        // Registers without checking first. onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The type defaults to 0 when absent and the department id to -1. Type 0 selects
        // getPublicId as the post id in both actions below, and any other value selects getDdId.
        type = getArguments().getInt(EXTRA_TYPE, 0);
        departId = getArguments().getInt(EXTRA_DEPART_ID, -1);
        recyclerView = (BravivioSwipeRefreshRecyclerView<DynamicEntity>) getView(R.id.recyclerView);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_stay_audit;
    }

    @Override
    public int getItemViewLayout(DynamicEntity obj, int position, int viewType) {
        return R.layout.item_audit_view;
    }

    @Override
    public void getData(final int page, final PageDataCallBack<DynamicEntity> callBack) {
        // The page, type, a fixed 0 and the department id go to the audit list request. The page
        // and result are handed straight back to the list.
        RequestServer.auditDynamicByUser(page, type, 0,departId, new SimpleHttpCallBack<List<DynamicEntity>>() {
            @Override
            public void onCallBackEntity(boolean response, String message, List<DynamicEntity> entityList) {
                super.onCallBackEntity(response, message, entityList);
                callBack.loadData(page, entityList);
            }
        });
    }

    @Override
    public void onRenderView(final DynamicEntity obj, int position, int viewType, BravivioViewHolder holder) {
        holder.displayImage(R.id.cir_head, obj.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
        holder.setTextView(R.id.tv_nickName, obj.getUserNickName());
        holder.setTextView(R.id.tv_content, obj.getDynamicContent());
        if (StringUtils.isNotEmpty(obj.getEndDateTime())) {
            holder.setVisibility(R.id.img_vip, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.img_vip, View.GONE);
        }
        if (StringUtils.isEmpty(obj.getDynamicAddress())) {
            holder.setVisibility(R.id.tv_city, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_city, View.VISIBLE);
            holder.setTextView(R.id.tv_city, obj.getDynamicAddress());
        }
        FlexboxLayout flexboxLayout = (FlexboxLayout) holder.getView(R.id.flexbox_tag_container);
        // The first row per user inserts the sex into the entity's tag list at index 1 and caches
        // it. Later rows for that user show the cached list.
        if (!map.containsKey(obj.getUserCode())) {
            List<String> tags = obj.getUserTagList();
            if (tags != null && tags.size() > 0) {
                if (tags.size() > 1) {
                    tags.add(1, String.valueOf(obj.getUserSex()));
                } else {
                    tags.add(String.valueOf(obj.getUserSex()));
                }
            }
            map.put(obj.getUserCode(), tags);
            TagListUtils.getInstance(context).showDynamicTag(tags, flexboxLayout);
        } else {
            TagListUtils.getInstance(context).showDynamicTag(map.get(obj.getUserCode()), flexboxLayout);
        }
        LinearLayout mLlContainer = (LinearLayout) holder.getView(R.id.llContainer);
        List<FileEntity> dynamicFiles = obj.getDynamicFiles();
        // Called even when the file list is null or empty, unlike the size check in
        // SquareFragment.
        TagListUtils.getInstance(context).showDynamicFile(dynamicFiles, mLlContainer, obj);

        // Rejecting is finished on another screen, which receives the type and the matching id.
        holder.onClick(R.id.ll_return, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity(RejectPostActivity.class)
                        .putExtra("type", type)
                        .putExtra("id", type == 0 ? obj.getPublicId() : obj.getDdId())
                        .startActivity();
            }
        });
        holder.onClick(R.id.ll_agree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress("同意……");
                // Approves with the fixed code 0 and fixed reason text. The id is chosen the same
                // way as for reject.
                RequestServer.auditDyname(type, type == 0 ? obj.getPublicId() : obj.getDdId(), 0, "允许发布", new SimpleHttpCallBack() {
                    @Override
                    public void onCallBack(boolean response, String message, Object resultObj) {
                        super.onCallBack(response, message, resultObj);
                        // The progress is hidden and the server message is shown whether or not
                        // the call succeeded.
                        hideProgress();
                        toast(message);
                        if (response) {
                            // On success this list reloads from page 1. The "agree" event makes
                            // SquareFragment reload and refresh its audit badge.
                            recyclerView.loadData(1);
                            EventBus.getDefault().post("agree");
                        }
                    }
                });
            }
        });
    }


    @Subscribe
    public void onEvent(String event){
        // Only the "reject" string triggers a reload here. Other string events are ignored.
        if("reject".equals(event)){
            recyclerView.loadData(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
