/*
 * Shows a paged, swipe-refreshable feed of user posts of one dynamic type. The base list view
 * calls getData for each page, getItemViewLayout for each row and onRenderView to bind it. A post
 * button opens the release screen for the same type. The fragment listens on EventBus and reloads
 * from page 1 when a refresh event arrives, registering in initView and unregistering in
 * onDestroy.
 */
package com.bravivio.bravivio_bjq.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.my.MyInforActivity;
import com.bravivio.bravivio_bjq.activity.tribe.DynamicDetailsActivity;
import com.bravivio.bravivio_bjq.activity.tribe.ReleaseActivity;
import com.bravivio.bravivio_bjq.entity.DynamicEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.util.TagListUtils;
import com.bravivio.bravivio_bjq.util.ToolUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FriendCircleFragment extends BaseFragment implements OnBravivioRecyclerDataListener<DynamicEntity> {

    private BravivioSwipeRefreshRecyclerView<DynamicEntity> recyclerView;
    public static final String EXTRA_DYNAMIC_TYPE = "dynamic_type";
    private int dynamicType;

    /**
     * Tag lists cached by user code, so the sex tag is inserted only the first time a user is
     * seen. Entries are kept for the fragment's whole life, including across page-1 reloads.
     */
    private Map<String, List<String>> map = new HashMap<>();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_friend_circle;
    }

    @Override
    public void initView() {
        // Registration comes before any event can be handled; it is balanced by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        // The dynamic type defaults to 1 when the argument is absent. It is used both for requests
        // and for the release screen.
        dynamicType = getArguments().getInt(EXTRA_DYNAMIC_TYPE,1);
        recyclerView = (BravivioSwipeRefreshRecyclerView<DynamicEntity>) getView(R.id.recyclerView);
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void initData() {
        // The spacing decoration is added once, when data setup runs.
        recyclerView.addItemDecoration(new DynamicItemDecoration());
    }

    @Override
    public void initClick() {
        findViewById(R.id.img_release).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.img_release) {
            // The release screen gets this fragment's dynamicType and a title string as extras.
            getActivity(ReleaseActivity.class).putExtra("show_title",getString(R.string.releaseDynamicTitle)).putExtra("dynamic_type",dynamicType).startActivity();
        }
    }

    @Override
    public void getData(int page, PageDataCallBack<DynamicEntity> callBack) {
        // Each page request sends the page number, the fragment's dynamic type and a fixed -1. The
        // result list is handed to the pager on success and on failure alike.
        RequestServer.showAllDynamic(page, dynamicType, -1, new SimpleHttpCallBack<List<DynamicEntity>>() {
            @Override
            public void onCallBackEntity(boolean success, String tipMessage, List<DynamicEntity> dynamicEntityList) {
                super.onCallBackEntity(success, tipMessage, dynamicEntityList);
                callBack.loadData(page,dynamicEntityList);
            }
        });
    }

    @Override
    public int getItemViewLayout(DynamicEntity obj, int posion, int viewType) {
        return R.layout.item_fragment_square_view;
    }

    @Override
    public void onRenderView(final DynamicEntity obj, int posion, int viewType, BravivioViewHolder holder) {
        // Every visibility is set in both branches below, so a recycled row does not keep the
        // previous post's state.
        holder.displayImage(R.id.cir_head,obj.getUserHeadImgUrl(),R.mipmap.icon_headdefault_me);
        holder.setTextView(R.id.tv_nickName,obj.getUserNickName());
        holder.setTextView(R.id.tv_time, ToolUtils.formatTime(obj.getDynamicDateTime()));
        holder.setTextView(R.id.tv_content,obj.getDynamicContent());
        holder.setTextView(R.id.tv_comment_count,obj.getCommentNum());
        holder.setTextView(R.id.tv_gift_count,obj.getGifyNum());
        holder.setTextView(R.id.tv_zan_count,obj.getDynamicNum());
        holder.setTextView(R.id.tv_browse_count,obj.getBrowseNum());

        // The VIP badge shows only when the post carries a non-empty end date-time.
        if (StringUtils.isEmpty(obj.getEndDateTime())) {
            holder.setVisibility(R.id.img_vip,View.GONE);
        } else {
            holder.setVisibility(R.id.img_vip,View.VISIBLE);
        }
        // The location row shows only for a non-empty address, and then displays it.
        if (StringUtils.isEmpty(obj.getDynamicAddress())) {
            holder.setVisibility(R.id.ll_location_city, View.GONE);
        } else {
            holder.setVisibility(R.id.ll_location_city, View.VISIBLE);
            holder.setTextView(R.id.tv_dynamic_location,obj.getDynamicAddress());
        }

        FlexboxLayout flexbox_tag_container = (FlexboxLayout) holder.getView(R.id.flexbox_tag_container);
        // On a user's first row, the sex value is put second in a list of two or more tags, or
        // appended to a single tag. For example, [A, B] becomes [A, sex, B] and [A] becomes [A,
        // sex]. A null or empty list is cached as it is, without the sex tag.
        if (!map.containsKey(obj.getUserCode())) {
            List<String> tagList = obj.getUserTagList();
            if (tagList != null && tagList.size() > 0) {
                if(tagList.size() > 1) {
                    tagList.add(1,String.valueOf(obj.getUserSex()));
                } else {
                    tagList.add(String.valueOf(obj.getUserSex()));
                }
            }
            map.put(obj.getUserCode(), tagList);
            TagListUtils.getInstance(context).showDynamicTag(tagList,flexbox_tag_container);
        } else {
            TagListUtils.getInstance(context).showDynamicTag(map.get(obj.getUserCode()),flexbox_tag_container);
        }

        LinearLayout llContainer = (LinearLayout) holder.getView(R.id.llContainer);
        List dynamicFileEntityList = obj.getDynamicFiles();
        if(dynamicFileEntityList != null && dynamicFileEntityList.size() > 0) {          //图片
            // More than three files shows a "+" badge with the total count, so five files show
            // "+5".
            if(dynamicFileEntityList.size() > 3) {
                holder.setVisibility(R.id.tv_imgSize,View.VISIBLE);
                holder.setTextView(R.id.tv_imgSize,"+" + dynamicFileEntityList.size());
            } else {
                holder.setVisibility(R.id.tv_imgSize,View.GONE);
            }
            TagListUtils.getInstance(context).showDynamicFile(dynamicFileEntityList,llContainer,obj);
        } else {
            // The container is hidden here but never set back to visible in this method; a
            // recycled row with files gets it back from showDynamicFile.
            llContainer.setVisibility(View.GONE);
        }

        // Tapping the head opens that user's profile, passing both the user code and the user id.
        holder.onClick(R.id.cir_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity(MyInforActivity.class).putExtra("user_code",obj.getUserCode()).putExtra("user_id",obj.getUserId()).startActivity();
            }
        });

        // Tapping anywhere else on the row opens the post detail, keyed by the post id.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity(DynamicDetailsActivity.class).putExtra("dynamic_id",obj.getDynamicId()).putExtra("title",getString(R.string.dynamicDetailTitle)).startActivity();
            }
        });
    }

    @Subscribe
    public void onEvent(String eventName) {
        // Both event names trigger the same reload of page 1; any other string posted on the bus
        // is ignored.
        if ("refreshDynamic".equals(eventName)) {
            recyclerView.loadData(1);
        } else if ("refreshDynamicData".equals(eventName)) {
            recyclerView.loadData(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from calling into a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    public class DynamicItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every row except adapter position 0 gets a top gap of dip2px(10), so the first post
            // sits flush with the top and later posts are spaced apart.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = DensityUtils.dip2px(10);
            }
        }
    }
}
