/*
 * Lists the signed-in user's posts in a swipe-refresh list and lets each one be opened or deleted.
 * getData sends the requested page and the stored user id to the server and hands whatever list
 * comes back to the paging callback. Each row shows author, time, text, counters, an optional
 * location, tags and attached files. Tapping the row opens the detail screen with the post id, and
 * the delete icon removes the post and reloads from page 1.
 */
package com.bravivio.bravivio_bjq.activity.my;

import android.view.View;
import android.widget.LinearLayout;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.activity.tribe.DynamicDetailsActivity;
import com.bravivio.bravivio_bjq.entity.DynamicEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.util.TagListUtils;
import com.bravivio.bravivio_bjq.util.ToolUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MyDynamicActivity extends BaseActivity implements OnBravivioRecyclerDataListener<DynamicEntity> {

    private BravivioSwipeRefreshRecyclerView<DynamicEntity> recyclerView;

    /**
     * Read once in initData from the cached user info and used for every page request.
     */
    private int userId;

    @Override
    public void initView() {
        recyclerView = getView(R.id.recyclerView);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.dynamicTitle));
        userId = BJQApplication.getInstance().getUserInfo().getUserId();
    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void getData(final int page, final PageDataCallBack<DynamicEntity> callBack) {
        RequestServer.showDynamic(page, userId, new SimpleHttpCallBack<List<DynamicEntity>>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String errorMessage, List<DynamicEntity> list) {
                super.onCallBackEntity(isSuccess, errorMessage, list);
                // The list is forwarded whether or not the request succeeded, under the same page
                // number that was asked for.
                callBack.loadData(page, list);
            }
        });
    }

    @Override
    public int getItemViewLayout(DynamicEntity obj, int position, int viewType) {
        return R.layout.item_fragment_square_view;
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

        // Rows with an empty or null address hide the location block. Because row views are
        // reused, the other branch has to set it visible again.
        if (StringUtils.isEmpty(obj.getDynamicAddress())) {
            holder.setVisibility(R.id.ll_location_city, View.GONE);
        } else {
            holder.setVisibility(R.id.ll_location_city, View.VISIBLE);
            holder.setTextView(R.id.tv_dynamic_location, obj.getDynamicAddress());
        }

        FlexboxLayout flexbox_tag_container = (FlexboxLayout) holder.getView(R.id.flexbox_tag_container);

        // The sex value is inserted as the second tag, or appended when only one tag exists, in a
        // copy of the entity's list, so a row rendered again shows it once.
        List<String> tagList = obj.getUserTagList() == null ? null : new ArrayList<String>(obj.getUserTagList());
        if (tagList != null && tagList.size() > 0) {
            if (tagList.size() > 1) {
                tagList.add(1, obj.getUserSex() + "");
            } else {
                tagList.add(obj.getUserSex() + "");
            }
        }
        TagListUtils.getInstance(context).showTag(tagList, flexbox_tag_container, 0);

        LinearLayout llContainer = (LinearLayout) holder.getView(R.id.llContainer);
        List fileList = obj.getDynamicFiles();
        if (fileList != null && fileList.size() > 0) {
            // The counter shows the total file count, not the overflow: five files give "+5", and
            // three or fewer hide it.
            if (fileList.size() > 3) {
                holder.setVisibility(R.id.tv_imgSize, View.VISIBLE);
                holder.setTextView(R.id.tv_imgSize, "+" + fileList.size());
            } else {
                holder.setVisibility(R.id.tv_imgSize, View.GONE);
            }

            TagListUtils.getInstance(context).showDynamicFile(fileList, llContainer, obj);
        } else {
            llContainer.setVisibility(View.GONE);
        }
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the post id and a title string as extras.
                getActivity(DynamicDetailsActivity.class).
                        putExtra("dynamic_id", obj.getDynamicId())
                        .putExtra("title", getString(R.string.dynamicDetailTitle))
                        .startActivity();
            }
        });

        // The delete icon is made visible on every row of this list.
        holder.setVisibility(R.id.img_delete, View.VISIBLE);
        holder.onClick(R.id.img_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelete(obj.getDynamicId());
            }
        });
    }

    private void showDelete(int dynamicId) {
        // A progress indicator covers the request and is hidden in the callback whatever the
        // result; the server message is toasted either way.
        showProgress("删除动态……");
        RequestServer.deleteDynamic(dynamicId, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSuccess, String errorMessage, Object obj) {
                super.onCallBack(isSuccess, errorMessage, obj);
                hideProgress();
                toast(errorMessage);
                if (isSuccess) {
                    // After a successful delete, the list is refetched from the server starting at
                    // page 1.
                    recyclerView.loadData(1);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_dynamic;
    }
}
