/*
 * Lists the user's posts still waiting for review, fetched with 0 as the second argument of
 * showUserDynameic. Each row gets the same fixed waiting message. Rows have no delete or modify
 * handlers, and the fragment does not use the EventBus, so the list refreshes only through its own
 * loading. Tags are cached per user code in the same way as on the audited list.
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
import com.bravivio.bravivio_bjq.entity.DynamicEntity;
import com.bravivio.bravivio_bjq.entity.FileEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.util.TagListUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class InReleasePostFragment extends BaseFragment implements OnBravivioRecyclerDataListener<DynamicEntity> {
    public static final String EXTRA_DEPART_ID = "id";
    public static final String EXTRA_TYPE = "type";
    private int departId = -1;
    private int type;
    private BravivioSwipeRefreshRecyclerView<DynamicEntity> recyclerView;
    /**
     * User code to tag list with the sex value inserted. It is never cleared, so the first list
     * seen for a code is reused on every later row with that code.
     */
    private Map<String, List<String>> map = new HashMap<>();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_inrelease_post;
    }

    @Override
    public void initView() {
        // A missing argument gives 0 for both values, replacing the field default of -1 for
        // departId.
        type = getArguments().getInt(EXTRA_TYPE, 0);
        departId = getArguments().getInt(EXTRA_DEPART_ID, 0);
        recyclerView = (BravivioSwipeRefreshRecyclerView) getView(R.id.recyclerView);

    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getItemViewLayout(DynamicEntity obj, int position, int viewType) {
        return R.layout.item_audit_view;
    }

    @Override
    public void getData(int i, final PageDataCallBack<DynamicEntity> pageDataCallBack) {
        // The page index and result are passed to the callback whatever the flag, so a failed call
        // may deliver null data.
        RequestServer.showUserDynameic(i, 0, type, departId, new SimpleHttpCallBack<List<DynamicEntity>>() {

            @Override
            public void onCallBackEntity(boolean flag, String msg, List<DynamicEntity> data) {
                super.onCallBackEntity(flag, msg, data);
                pageDataCallBack.loadData(i, data);

            }
        });
    }

    @Override
    public void onRenderView(DynamicEntity obj, int position, int viewType, BravivioViewHolder holder) {
        holder.displayImage(R.id.cir_head, obj.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
        holder.setTextView(R.id.tv_nickName, obj.getUserNickName());
        holder.setTextView(R.id.tv_content, obj.getDynamicContent());
        // Every row in this list is pending, so the state line is a fixed waiting message rather
        // than anything from the entity.
        holder.setTextView(R.id.tv_post_state, "管理员努力审核中，请稍后……");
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

        // The stay row is always hidden and the audit mark always shown. This is reset on each
        // bind because holders are recycled.
        holder.setVisibility(R.id.ll_stay, View.GONE);
        holder.setVisibility(R.id.img_sh, View.VISIBLE);
        FlexboxLayout flexboxTagContainer = (FlexboxLayout) holder.getView(R.id.flexbox_tag_container);
        // The sex tag lands at index 1 whether the list has one entry or more. For example ["a"]
        // becomes ["a", sex]. A null or empty list is cached as is, and the cache keeps a second
        // bind from inserting again.
        if (!map.containsKey(obj.getUserCode())) {
            List<String> tags = obj.getUserTagList();
            if (tags!=null&&tags.size()>0) {
                if (tags.size() > 1) {
                    tags.add(1, String.valueOf(obj.getUserSex()));
                } else {
                    tags.add(String.valueOf(obj.getUserSex()));
                }
            }
            map.put(obj.getUserCode(), tags);
            TagListUtils.getInstance(context).showDynamicTag(tags, flexboxTagContainer);
        } else {
            TagListUtils.getInstance(context).showDynamicTag(map.get(obj.getUserCode()), flexboxTagContainer);
        }
        LinearLayout llContainer = (LinearLayout) holder.getView(R.id.llContainer);
        final List<FileEntity> dynamicFiles = obj.getDynamicFiles();
        // Images are drawn by the shared TagListUtils helper into the row's container.
        TagListUtils.getInstance(context).showDynamicFile(dynamicFiles,llContainer,obj);
    }
}
