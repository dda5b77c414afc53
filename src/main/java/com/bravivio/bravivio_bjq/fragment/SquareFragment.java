/*
 * Shows a paged, pull-to-refresh feed of posts of the type passed in the fragment arguments, with
 * a notice title and an audit entry point above it. The list widget calls getData for each page,
 * and each call also re-checks manager status. When the user is a manager, that check reveals the
 * audit icon and fetches its unread count. onRenderView fills each row and caches each poster's
 * tag list by user code. EventBus string events, including the "agree" posted by
 * StayAuditFragment, reload page 1 and refresh the unread count.
 */
package com.bravivio.bravivio_bjq.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.my.MyInforActivity;
import com.bravivio.bravivio_bjq.activity.tribe.ApplyManagerActivity;
import com.bravivio.bravivio_bjq.activity.tribe.AuditCenterActivity;
import com.bravivio.bravivio_bjq.activity.tribe.DynamicDetailsActivity;
import com.bravivio.bravivio_bjq.activity.tribe.MyPostActivity;
import com.bravivio.bravivio_bjq.activity.tribe.ReleaseActivity;
import com.bravivio.bravivio_bjq.entity.DynamicEntity;
import com.bravivio.bravivio_bjq.entity.FileEntity;
import com.bravivio.bravivio_bjq.entity.NoticeEntity;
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

/**
 * Serves as the list's data listener: it supplies the row layout, loads pages and binds each row
 * to a DynamicEntity.
 */
public class SquareFragment extends BaseFragment implements OnBravivioRecyclerDataListener<DynamicEntity> {
    public static final String EXTRA_DYNAMIC_TYPE = "dynamic_type";

    private BravivioSwipeRefreshRecyclerView<DynamicEntity> recyclerView;
    private ImageView img_shen;
    private TextView tv_gonggong;
    private TextView tv_shenhe_unread_count;
    /**
     * Maps user code to the tag list shown for that user. It fills on first render and is never
     * cleared, so reloads reuse the stored lists.
     */
    private Map<String, List<String>> map = new HashMap<>();
    /**
     * Post type read from EXTRA_DYNAMIC_TYPE. It is sent with every request and passed to every
     * screen this fragment opens.
     */
    private int dynamicType;

    @Override
    public void initView() {
        // Registration is guarded so a repeated initView does not register twice. onDestroy
        // unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // getInt yields 0 when the argument is missing.
        dynamicType = getArguments().getInt(EXTRA_DYNAMIC_TYPE);
        recyclerView = (BravivioSwipeRefreshRecyclerView) getView(R.id.recyclerView);
        tv_gonggong = (TextView) getView(R.id.tv_gonggong);
        img_shen = (ImageView) getView(R.id.img_shen);
        tv_shenhe_unread_count = (TextView) getView(R.id.tv_shenhe_unread_count);
    }

    @Override
    public void initData() {
        // Depends on recyclerView having been set in initView.
        recyclerView.addItemDecoration(new DynamicItemDecoration());
        showNoticeInfo();
    }

    /**
     * Fetches one notice and shows its title in the bar that opens the notice page.
     */
    private void showNoticeInfo() {
        RequestServer.noticeTopOne(new SimpleHttpCallBack<NoticeEntity>() {
            @Override
            public void onCallBackEntity(boolean response, String message, NoticeEntity entity) {
                super.onCallBackEntity(response, message, entity);
                // On failure or a null entity, the bar keeps its current text.
                if (response) {
                    if (entity != null)
                        tv_gonggong.setText(entity.getNoticeTitle());
                }
            }
        });
    }

    /**
     * Fetches the count of items waiting for audit for this post type. It is only called once the
     * user is known to be a manager.
     */
    private void showNoticeUnreadCount() {
        RequestServer.countApply(dynamicType, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean response, String message, Object resultObj) {
                super.onCallBack(response, message, resultObj);
                if(response){
                    // The result arrives as an untyped object, so it is parsed from its string
                    // form. Text that is not an integer throws.
                    int unReadCount = Integer.valueOf(resultObj.toString());
                    tv_shenhe_unread_count.setText(unReadCount+"");
                    // The count text is set before this check, but the badge shows only above
                    // zero. For example, 0 hides it and 3 shows "3".
                    if(unReadCount> 0){
                        tv_shenhe_unread_count.setVisibility(View.VISIBLE);
                    }else{
                        tv_shenhe_unread_count.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void initClick() {
        // Rows and page loads come from this fragment's listener methods. The click targets all
        // route to onClick below.
        recyclerView.setOnBravivioRecyclerDataListener(this);
        findViewById(R.id.ll_manager).setOnClickListener(this);
        findViewById(R.id.img_post).setOnClickListener(this);
        findViewById(R.id.img_release).setOnClickListener(this);
        img_shen.setOnClickListener(this);
        tv_gonggong.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_manager:
                // The apply screen gets a fixed apply_type of 2 along with the post type.
                getActivity(ApplyManagerActivity.class)
                        .putExtra("title", getString(R.string.applyManagerTitle))
                        .putExtra("type", dynamicType)
                        .putExtra("apply_type", 2)
                        .startActivity();
                break;
            case R.id.img_post:
                getActivity(MyPostActivity.class).putExtra("type", dynamicType)
                        .startActivity();
                break;
            case R.id.img_release:
                getActivity(ReleaseActivity.class)
                        .putExtra("show_title", getString(R.string.releaseDynamicTitle))
                        .putExtra("dynamic_type", dynamicType)
                        .startActivity();
                break;
            case R.id.img_shen:
                getActivity(AuditCenterActivity.class).putExtra("type", dynamicType).startActivity();
                break;
            case R.id.tv_gonggong:
                // Opens the notice page URL in a browser, not inside the app.
                AIntent.startBrowser(context, ServerUrl.notice);
                break;
        }
    }

    /**
     * The server returns a boolean for manager status. True shows the audit icon and loads its
     * badge, and false hides the icon.
     */
    private void checkManager() {
        RequestServer.checkPublicManager(new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean response, String message, Object resultObj) {
                super.onCallBack(response, message, resultObj);
                if (response) {
                    // The unboxing cast throws if the result is null or not a Boolean.
                    boolean b = (boolean) resultObj;
                    if (b) {
                        img_shen.setVisibility(View.VISIBLE);
                        showNoticeUnreadCount();
                    } else {
                        img_shen.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_square;
    }

    @Override
    public int getItemViewLayout(DynamicEntity obj, int position, int viewType) {
        return R.layout.item_fragment_square_view;
    }

    @Override
    public void getData(final int page, final PageDataCallBack<DynamicEntity> callBack) {
        // Runs on every page request, so manager status and badge are refreshed on each load or
        // pull-to-refresh.
        checkManager();
        RequestServer.showAllDynamic(page, dynamicType, -1, new SimpleHttpCallBack<List<DynamicEntity>>() {
            @Override
            public void onCallBackEntity(boolean response, String message, List<DynamicEntity> entityList) {
                super.onCallBackEntity(response, message, entityList);
                // The page number and list are handed back unchanged, including on failure.
                callBack.loadData(page, entityList);
            }
        });
    }

    @Override
    public void onRenderView(final DynamicEntity obj, int position, int viewType, BravivioViewHolder holder) {
        holder.setTextView(R.id.tv_nickName, obj.getUserNickName());
        holder.displayImage(R.id.cir_head, obj.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
        holder.setTextView(R.id.tv_time, ToolUtils.formatTime(obj.getDynamicDateTime()));
        holder.setTextView(R.id.tv_content, obj.getDynamicContent());
        holder.setTextView(R.id.tv_comment_count, obj.getCommentNum());
        holder.setTextView(R.id.tv_gift_count, obj.getGifyNum());
        holder.setTextView(R.id.tv_zan_count, obj.getDynamicNum());
        holder.setTextView(R.id.tv_browse_count, obj.getBrowseNum());
        // The VIP mark shows only when the entity has a non-empty end date.
        if (StringUtils.isEmpty(obj.getEndDateTime())) {
            holder.setVisibility(R.id.img_vip, View.GONE);
        } else {
            holder.setVisibility(R.id.img_vip, View.VISIBLE);
        }
        if (StringUtils.isEmpty(obj.getDynamicAddress())) {
            holder.setVisibility(R.id.ll_location_city, View.GONE);
        } else {
            holder.setVisibility(R.id.ll_location_city, View.VISIBLE);
            holder.setTextView(R.id.tv_dynamic_location, obj.getDynamicAddress());
        }

        FlexboxLayout flexboxLayout = (FlexboxLayout) holder.getView(R.id.flexbox_tag_container);
        // On the first row for a user, the user's sex is inserted into that entity's own tag list
        // at index 1 and the list is cached. Later rows with the same user code reuse the cached
        // list instead of their own.
        if (!map.containsKey(obj.getUserCode())) {
            List<String> tags = obj.getUserTagList();
            if (tags != null && tags.size() > 0) {
                // Example: ["a","b"] becomes ["a",sex,"b"], and ["a"] becomes ["a",sex]. A null or
                // empty list is cached as is, with no sex added.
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
        if (dynamicFiles != null && dynamicFiles.size() > 0) {
            // More than three files shows a count of the total. For example, 5 files gives "+5".
            // Three or fewer hides the count.
            if (dynamicFiles.size() > 3) {
                holder.setVisibility(R.id.tv_imgSize, View.VISIBLE);
                holder.setTextView(R.id.tv_imgSize, "+" + dynamicFiles.size());
            } else
                holder.setVisibility(R.id.tv_imgSize, View.GONE);
            TagListUtils.getInstance(context).showDynamicFile(dynamicFiles, mLlContainer, obj);
        } else {
            // Only the container is hidden when there are no files; showDynamicFile shows it
            // again when a recycled row later has files.
            mLlContainer.setVisibility(View.GONE);
        }
        // Opens the poster's profile with both the user code and the id.
        holder.onClick(R.id.cir_head, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity(MyInforActivity.class).putExtra("user_code", obj.getUserCode()).putExtra("user_id",obj.getUserId()).startActivity();
            }
        });
        // Tapping anywhere else on the row opens the post detail by post id.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity(DynamicDetailsActivity.class)
                        .putExtra("dynamic_id", obj.getDynamicId())
                        .putExtra("title", getString(R.string.dynamicDetailTitle))
                        .startActivity();
            }
        });
    }

    /**
     * Gives every item, the first included, a 10dp top gap converted to pixels.
     */
    public class DynamicItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = DensityUtils.dip2px(10);
        }
    }

    @Subscribe
    public void onEvent(String event){
        // "refreshDynamic" and "agree" reload page 1. They also refresh the audit badge, but only
        // while the audit icon is visible, meaning the user was last seen as a manager.
        if("refreshDynamic".equals(event) || "agree".equals(event)){
            recyclerView.loadData(1);
            if(img_shen.getVisibility() == View.VISIBLE){
                showNoticeUnreadCount();
            }
        }else if("refreshDynamicData".equals(event)){
            recyclerView.loadData(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
