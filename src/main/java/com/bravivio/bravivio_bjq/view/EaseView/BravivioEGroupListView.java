/*
 * Shows the current user's chat groups in a paged list whose data comes from one server call
 * filtered by groupTag. Each row shows the group's image and name and a section label, and tapping
 * a row either toggles it in the selection map (when checkGroup is set) or opens the group chat. A
 * single footer row reports how many groups were loaded. Group codes in defaultChecked are added
 * to checkedGroups as their rows are first laid out, so set them before the list loads. A caller
 * can swap in its own row layouts and renderers through onBravivioDataListListener.
 */
package com.bravivio.bravivio_bjq.view.EaseView;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.android.base.views.list.BravivioViewTypeEnum;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EChatGroupEntity;
import com.bravivio.bravivio_bjq.listener.easeListener.OnBravivioDataListListener;
import com.bravivio.bravivio_bjq.listener.easeListener.OnBravivioGroupListener;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class BravivioEGroupListView extends FrameLayout implements OnBravivioRecyclerDataListener<EChatGroupEntity> {

    private OnBravivioDataListListener<EChatGroupEntity> onBravivioDataListListener;
    private BravivioRecyclerView<EChatGroupEntity> recyclerView;
    private boolean checkGroup;
    private OnBravivioGroupListener onBravivioGroupListener;
    /**
     * Selected groups keyed by group code, so a code appears at most once; it is filled from
     * defaultChecked during layout lookup and by row taps.
     */
    private Map<String, EChatGroupEntity> checkedGroups = new HashMap<>();
    private String[] defaultChecked = new String[]{};//默认选中的群聊编号

    public String getGroupTag() {
        return groupTag;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    private String groupTag;

    public BravivioEGroupListView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BravivioEGroupListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public BravivioEGroupListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout must hold a view with id android_base_bravivioRecyclerView; the list calls back
     * into this view for data, row layouts and rendering. The bottom-final count of 1 adds the
     * footer row that onRenderView fills with the total.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.android_base_easemob_conversation_list, this);
        recyclerView = findViewById(R.id.android_base_bravivioRecyclerView);
        recyclerView.setOnBravivioRecyclerDataListener(this);
        recyclerView.getSuperRecyclerView().setItemViewCacheSize(10);
        recyclerView.setBottomFinalCount(1);
        recyclerView.addItemDecoration(new GroupItemDecoration());

    }

    @Override
    public void getData(int pageIndex, final PageDataCallBack<EChatGroupEntity> callBack) {
        // pageIndex is ignored: the whole list is requested at once and delivered as page 1 with
        // the end flag set, so no further pages are requested. Only a successful response is
        // handed to the callback.
        EaseRequestServer.showChatGroup(groupTag, BJQApplication.getInstance().getUserInfo().getUserCode(), new SimpleHttpCallBack<List<EChatGroupEntity>>() {

            @Override
            public void onCallBackEntity(boolean isSuccess, String message, List<EChatGroupEntity> list) {
                super.onCallBackEntity(isSuccess, message, list);
                if (isSuccess) {
                    callBack.loadData(1, list, true);
                }
            }
        });
    }

    @Override
    public int getItemViewLayout(EChatGroupEntity data, int position, int viewType) {
        // The footer always uses the fixed info layout, ahead of any custom layout.
        if (viewType == BravivioViewTypeEnum.FinalBottomView.ordinal()) {
            return R.layout.android_base_item_bottom_info;

        } else {
            // A custom layout wins unless the listener returns -1 or 0, which mean "use the
            // default".
            if (onBravivioDataListListener != null) {
                int itemId = onBravivioDataListListener.getItemViewLayout(data, position, viewType);
                if (itemId != -1 && itemId != 0) {
                    return itemId;
                }
            }
            // Selecting default codes here is a side effect of the layout lookup, so it happens
            // only for rows that reach this branch; a row with a custom layout is never
            // pre-selected.
            if (ArrayUtils.contains(defaultChecked, data.getCgroupCode())) {
                checkedGroups.put(data.getCgroupCode(), data);
            }
            return R.layout.android_base_easemob_item_chat_group;
        }
    }

    @Override
    public void onRenderView(final EChatGroupEntity entity, final int position, int viewType, BravivioViewHolder holder) {
        if (viewType == BravivioViewTypeEnum.FinalBottomView.ordinal()) {
            // The count is the size of the loaded data, e.g. 5 groups shows a total of 5.
            holder.setTextView(R.id.android_base_tvInfo, "共" + recyclerView.getData().size() + "个群聊");

        } else if (viewType == BravivioViewTypeEnum.DataView.ordinal()) {
            holder.displayImage2(R.id.android_base_imgUserHead, entity.getCgroupImageUrl());
            holder.setTextView(R.id.android_base_userName, entity.getCgroupName());
            // Rows are recycled, so the label text and visibility are reset on every bind before
            // deciding whether this row starts a section.
            holder.setTextView(R.id.android_base_tvTip,"我创建的群");
                holder.setVisibility(R.id.android_base_tvTip, View.GONE);
            final CheckBox checkBox = (CheckBox) holder.findViewById(R.id.android_base_checkBox);
            // For later rows the "joined" label shows only where the previous row is owned by the
            // current user and this one by someone else. With owners [me, me, other], row 2 gets
            // the label and rows 1 and 3 do not.
            if(position!=0){
                EChatGroupEntity item= recyclerView.getData().get(position-1);
                if(StringUtils.isNotEmpty(item.getUserCode())&&item.getUserCode().equals(BJQApplication.getInstance().getUserInfo().getUserCode())){
                    if(StringUtils.isNotEmpty(entity.getUserCode())&&!entity.getUserCode().equals(BJQApplication.getInstance().getUserInfo().getUserCode())){
                        holder.setVisibility(R.id.android_base_tvTip, View.VISIBLE);
                        holder.setTextView(R.id.android_base_tvTip,"我加入的群");
                    }

                }


            }else {
                // The first row always shows a label: "created" by default, switched to "joined"
                // when its owner is another user. A row with an empty owner code keeps "created".
                holder.setVisibility(R.id.android_base_tvTip, View.VISIBLE);
                if(StringUtils.isNotEmpty(entity.getUserCode())&&!entity.getUserCode().equals(BJQApplication.getInstance().getUserInfo().getUserCode())){
                    holder.setVisibility(R.id.android_base_tvTip, View.VISIBLE);
                    holder.setTextView(R.id.android_base_tvTip,"我加入的群");
                }

            }

            holder.onClick(R.id.android_base_llItem, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap only flips the checkbox and the map entry.
                    if (checkGroup) {
                        if (checkedGroups.containsKey(entity.getCgroupCode())) {
                            checkBox.setChecked(false);
                            checkedGroups.remove(entity.getCgroupCode());
                            // Unchecking also drops the code from defaultChecked; otherwise the
                            // next layout lookup for this row would put it back into
                            // checkedGroups.
                            defaultChecked = ArrayUtils.removeElement(defaultChecked,entity.getCgroupCode());
                        } else {
                            checkBox.setChecked(true);
                            checkedGroups.put(entity.getCgroupCode(), entity);
                        }
                    } else {
                        if (onBravivioGroupListener != null) {
                            // A listener returning true consumes the tap; with no listener set the
                            // group chat opens directly.
                            if (onBravivioGroupListener.onGroupClick(entity)) {
                                return;
                            }
                        } else {
                            AIntent.startChatGroup(getContext(), entity.getCgroupCode());
                        }
                    }
                }
            });
            // The checkbox is set from checkedGroups on every bind, because recycled holders keep
            // the state of the row they last showed.
            if (checkGroup) {
                checkBox.setVisibility(VISIBLE);
                checkBox.setChecked(checkedGroups.containsKey(entity.getCgroupCode()));
            } else {
                checkBox.setVisibility(GONE);
            }
        } else {
            // Rows that are neither footer nor data rows are left entirely to the custom listener.
            if (onBravivioDataListListener != null) {
                if (onBravivioDataListListener.onRenderView(entity, position, viewType, holder)) {
                    return;
                }
            }
        }
    }


    /**
     * Reloads from page 1, which calls getData again; checkedGroups and defaultChecked are kept.
     */
    public void refresh() {
        recyclerView.loadData(1);
    }

    public OnBravivioDataListListener<EChatGroupEntity> getOnBravivioDataListListener() {
        return onBravivioDataListListener;
    }

    public void setOnBravivioDataListListener(OnBravivioDataListListener<EChatGroupEntity> onBravivioDataListListener) {
        this.onBravivioDataListListener = onBravivioDataListListener;
    }

    public BravivioRecyclerView<EChatGroupEntity> getRecyclerView() {
        return recyclerView;
    }

    /**
     * Replaces only the field; the new list gets no listener, decoration or footer setup from
     * initView.
     */
    public void setRecyclerView(BravivioRecyclerView<EChatGroupEntity> recyclerView) {
        this.recyclerView = recyclerView;
    }

    public boolean isCheckGroup() {
        return checkGroup;
    }

    public void setCheckGroup(boolean checkGroup) {
        this.checkGroup = checkGroup;
    }

    public OnBravivioGroupListener getOnBravivioGroupListener() {
        return onBravivioGroupListener;
    }

    public void setOnBravivioGroupListener(OnBravivioGroupListener onBravivioGroupListener) {
        this.onBravivioGroupListener = onBravivioGroupListener;
    }

    public Map<String, EChatGroupEntity> getCheckedGroups() {
        return checkedGroups;
    }

    /**
     * The map is used by reference, so the caller's map is the one changed by later taps.
     */
    public void setCheckedGroups(Map<String, EChatGroupEntity> checkedGroups) {
        this.checkedGroups = checkedGroups;
    }


    public String[] getDefaultChecked() {
        return defaultChecked;
    }

    /**
     * Only rows whose layout is looked up after this call are pre-selected, so call it before
     * refresh or the first load.
     */
    public void setDefaultChecked(String[] defaultChecked) {
        this.defaultChecked = defaultChecked;
    }

    public class GroupItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
            if (pos != 0)
                outRect.top = DensityUtils.dip2px(0.5f);
        }
    }
}
