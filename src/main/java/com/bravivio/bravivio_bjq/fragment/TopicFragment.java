/*
 * Shows one tribe's paged feed of posts in a swipe-refresh list, with the newest notice title
 * above it and a button to apply as tribe chief. initView reads the arguments: the feed type, the
 * tribe id, whether the tribe is VIP-only and whether it already has a chief. initData then reads
 * the logged-in user's membership, which getData uses to withhold VIP feeds from non-members. The
 * list calls back into getData for each page and into onRenderView for each row. String events
 * posted on EventBus reload the first page, so the fragment registers in initView and unregisters
 * in onDestroy.
 */
package com.bravivio.bravivio_bjq.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.my.MyInforActivity;
import com.bravivio.bravivio_bjq.activity.tribe.ApplyManagerActivity;
import com.bravivio.bravivio_bjq.activity.tribe.DynamicDetailsActivity;
import com.bravivio.bravivio_bjq.entity.DynamicEntity;
import com.bravivio.bravivio_bjq.entity.MemberEntity;
import com.bravivio.bravivio_bjq.entity.NoticeEntity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.server.ServerUrl;
import com.bravivio.bravivio_bjq.util.TagListUtils;
import com.bravivio.bravivio_bjq.util.ToolUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopicFragment extends BaseFragment implements OnBravivioRecyclerDataListener<DynamicEntity> {

    /**
     * Argument keys read in initView and filled per tab by TribeItemFragment; a missing feed type
     * reads as 2 and a missing tribe id as 0.
     */
    public static final String EXTRA_DYNAMIC_TYPE = "dynamic_type";
    public static final String EXTRA_DEPART_ID = "depart_id";
    public static final String EXTRA_IS_HAVE_TOPIC = "have";
    public static final String EXTRA_IS_VIP_TRIBE = "vip_tribe";

    private BravivioSwipeRefreshRecyclerView<DynamicEntity> recyclerView;
    private int dynamicType;
    private int departId;
    /**
     * Holds the EXTRA_IS_VIP_TRIBE argument, where 1 marks a tribe whose feed only members may
     * see; a missing argument reads as 0.
     */
    private int departType;
    private String have;
    /**
     * Null when the user is not a member or no user is logged in; it is set once in initData and
     * read by getData on every page load.
     */
    private MemberEntity userMember;
    private TextView tv_gonggong;
    // tag lists per user code, with the user's sex inserted once
    private Map<String, List<String>> map = new HashMap<>();

    @Override
    public void initView() {
        // The check keeps a second initView call from registering the same subscriber twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        dynamicType = getArguments().getInt(EXTRA_DYNAMIC_TYPE, 2);
        departType = getArguments().getInt(EXTRA_IS_VIP_TRIBE);
        departId = getArguments().getInt(EXTRA_DEPART_ID, 0);
        have = getArguments().getString(EXTRA_IS_HAVE_TOPIC);
        recyclerView = getView(R.id.recyclerView);
        tv_gonggong = getView(R.id.tv_gonggong);
    }

    @Override
    public void initData() {
        recyclerView.addItemDecoration(new DynamicItemDecoration());
        UserEntity userInfo = BJQApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            userMember = userInfo.getUserMember();
            // A non-member in a VIP tribe gets no rows from getData, so the empty view becomes a
            // prompt with the VIP icon. Its click opens the VIP page in a browser, with the user
            // id appended to the address.
            if (userMember == null && departType == 1) {
                recyclerView.setNoData("去开通", R.mipmap.icon_tribe_vip);
                recyclerView.getNoData().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AIntent.startBrowser(context, ServerUrl.vip + BJQApplication.getInstance().getUserInfo().getUserId());
                    }
                });
            }
        }
        showNoticeInfo();
    }

    private void showNoticeInfo() {
        RequestServer.noticeTopOne(new SimpleHttpCallBack<NoticeEntity>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String message, NoticeEntity noticeEntity) {
                super.onCallBackEntity(isSuccess, message, noticeEntity);
                // On failure or an empty body the notice line keeps the text the layout gave it.
                if (isSuccess && noticeEntity != null) {
                    tv_gonggong.setText(noticeEntity.getNoticeTitle());
                }
            }
        });
    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
        findViewById(R.id.ll_manager).setOnClickListener(this);
        tv_gonggong.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_manager:
                // have holds the tribe's EXTRA_IS_HAVE_TOPIC string; only the exact text "false"
                // opens the chief application, and any other value just shows a toast that the
                // tribe already has a chief.
                if (have.equals("false")) {
                    getActivity(ApplyManagerActivity.class)
                            .putExtra("title", getString(R.string.tribeChiefTitle))
                            .putExtra("type", dynamicType)
                            .putExtra("apply_type", 0)
                            .startActivity();
                } else {
                    toast("此部落已有部落酋长，不可申请");
                }
                break;
            case R.id.tv_gonggong:
                AIntent.startBrowser(context, ServerUrl.notice);
                break;
        }
    }

    @Override
    public void getData(final int page, final PageDataCallBack<DynamicEntity> callBack) {
        // There are three outcomes. A failed request calls loadDone with no rows. A non-member on
        // a VIP tribe (departType 1) also gets loadDone, even though rows arrived. Everyone else
        // gets loadData with the page number and the returned list.
        RequestServer.showAllDynamic(page, dynamicType, departId, new SimpleHttpCallBack<List<DynamicEntity>>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String message, List<DynamicEntity> list) {
                super.onCallBackEntity(isSuccess, message, list);
                if (isSuccess) {
                    if (userMember == null) {
                        if (departType == 1) {
                            callBack.loadDone();
                        } else {
                            callBack.loadData(page, list);
                        }
                    } else {
                        callBack.loadData(page, list);
                    }
                } else {
                    callBack.loadDone();
                }
            }
        });
    }

    @Override
    public void onRenderView(final DynamicEntity dynamicEntity, int i, int viewType, BravivioViewHolder holder) {
        holder.displayImage(R.id.cir_head, dynamicEntity.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
        holder.setTextView(R.id.tv_nickName, dynamicEntity.getUserNickName());
        holder.setTextView(R.id.tv_time, ToolUtils.formatTime(dynamicEntity.getDynamicDateTime()));
        holder.setTextView(R.id.tv_content, dynamicEntity.getDynamicContent());
        holder.setTextView(R.id.tv_comment_count, dynamicEntity.getCommentNum());
        holder.setTextView(R.id.tv_gift_count, dynamicEntity.getGifyNum());
        holder.setTextView(R.id.tv_zan_count, dynamicEntity.getDynamicNum());
        holder.setTextView(R.id.tv_browse_count, dynamicEntity.getBrowseNum());

        // The VIP badge shows whenever the post carries an end date; StringUtils.isEmpty treats
        // null and "" alike, so either one hides it.
        if (StringUtils.isEmpty(dynamicEntity.getEndDateTime())) {
            holder.setVisibility(R.id.img_vip, View.GONE);
        } else {
            holder.setVisibility(R.id.img_vip, View.VISIBLE);
        }

        // Visibility is set in both branches because rows are recycled, and a previous post's
        // location row would otherwise stay shown.
        if (StringUtils.isEmpty(dynamicEntity.getDynamicAddress())) {
            holder.setVisibility(R.id.ll_location_city, View.GONE);
        } else {
            holder.setVisibility(R.id.ll_location_city, View.VISIBLE);
            holder.setTextView(R.id.tv_dynamic_location, dynamicEntity.getDynamicAddress());
        }

        FlexboxLayout flexbox_tag_container = (FlexboxLayout) holder.getView(R.id.flexbox_tag_container);
        // The first post seen from a user fixes that user's tags for this fragment's lifetime.
        // Later posts with the same user code reuse the cached list, even if their own lists
        // differ.
        if (!map.containsKey(dynamicEntity.getUserCode())) {
            List<String> userTagList = dynamicEntity.getUserTagList();
            if (userTagList != null && userTagList.size() > 0) {
                // The sex value goes second, or last when there is only one tag: [A, B, C] becomes
                // [A, sex, B, C] and [A] becomes [A, sex]. An empty or null list gets no sex tag
                // and is cached as it is. The insertion changes the entity's own list object.
                if (userTagList.size() > 1) {
                    userTagList.add(1, dynamicEntity.getUserSex() + "");
                } else {
                    userTagList.add(dynamicEntity.getUserSex() + "");
                }
            }
            map.put(dynamicEntity.getUserCode(), userTagList);
            TagListUtils.getInstance(context).showDynamicTag(userTagList, flexbox_tag_container);
        } else {
            TagListUtils.getInstance(context).showDynamicTag(map.get(dynamicEntity.getUserCode()), flexbox_tag_container);
        }

        LinearLayout llContainer = (LinearLayout) holder.getView(R.id.llContainer);
        List files = dynamicEntity.getDynamicFiles();
        // More than three files shows a counter with the full count, so 5 files display "+5";
        // three or fewer hide the counter.
        if (files != null && files.size() > 0) {
            if (files.size() > 3) {
                holder.setVisibility(R.id.tv_imgSize, View.VISIBLE);
                holder.setTextView(R.id.tv_imgSize, "+" + files.size());
            } else {
                holder.setVisibility(R.id.tv_imgSize, View.GONE);
            }
            TagListUtils.getInstance(context).showDynamicFile(files, llContainer, dynamicEntity);
        } else {
            // Without files the whole media container is hidden.
            llContainer.setVisibility(View.GONE);
        }

        // The avatar opens the poster's profile, and a tap anywhere else on the row opens the
        // post's detail page by its id.
        holder.onClick(R.id.cir_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity(MyInforActivity.class)
                        .putExtra("user_code", dynamicEntity.getUserCode())
                        .putExtra("user_id", dynamicEntity.getUserId())
                        .startActivity();
            }
        });
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity(DynamicDetailsActivity.class)
                        .putExtra("dynamic_id", dynamicEntity.getDynamicId())
                        .putExtra("title", getString(R.string.postDetailTitle))
                        .startActivity();
            }
        });
    }

    @Override
    public int getItemViewLayout(DynamicEntity dynamicEntity, int i, int i1) {
        // Every row uses the same layout, whatever its data or position.
        return R.layout.item_fragment_square_view;
    }

    @Subscribe
    public void onEvent(String str) {
        // Both event strings reload from page 1; any other String posted on the bus is ignored.
        if ("refreshDynamic".equals(str)) {
            recyclerView.loadData(1);
        } else if ("refreshDynamicData".equals(str)) {
            recyclerView.loadData(1);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_duanzi;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in initView, so a destroyed fragment stops receiving
        // refresh events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adds 10dp of space above every row, including the first, converted to pixels by
     * DensityUtils.
     */
    public class DynamicItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = DensityUtils.dip2px(10);
        }
    }
}
