/*
 * Shows one red packet's summary and the list of users who took it. The RedEntity from the intent
 * feeds a fixed header and footer, and getData fetches taker pages from the server for the
 * recycler view, which uses this activity as its data listener. getItemViewLayout and onRenderView
 * both switch on the view type to pick and fill the header, footer or taker row.
 */
package com.bravivio.base.link.activity;

import android.os.Bundle;
import android.view.View;

import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.activity.BravivioBaseSlidingActivity;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.entity.red.RedEntity;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.SelfDateTimeUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.android.base.views.list.BravivioViewTypeEnum;
import com.bravivio.base.link.LConfig;
import com.bravivio.base.link.LConstant;
import com.bravivio.base.link.R;
import com.bravivio.base.link.entity.RedTakeEntity;
import com.bravivio.base.link.server.LRequestHelper;

import java.util.List;

public class BravivioRedDetailsActivity extends BravivioBaseSlidingActivity implements OnBravivioRecyclerDataListener<RedTakeEntity> {

    /**
     * Stays null without extras or without the key; getData and onRenderView dereference it, so
     * the launching intent has to supply it.
     */
    private RedEntity redEntity;
    private BravivioRecyclerView<RedTakeEntity> recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_base_activity_red_details);
        if (getIntent().getExtras()!=null){
            redEntity= (RedEntity) getIntent().getSerializableExtra(AConstant.BravivioRedDetailsActivity.EXTRA_DATA.name());
        }
        initView();
    }

    public void initView() {
        recyclerView= (BravivioRecyclerView<RedTakeEntity>) getView(R.id.recyclerView);
        recyclerView.setOnBravivioRecyclerDataListener(this);
        // One fixed item at each end, rendered with the head and bottom layouts below.
        recyclerView.setTopFinalCount(1);
        recyclerView.setBottomFinalCount(1);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setNavigationIconColor(findColor(R.color.colorRedTitle));
        setTitleColor(findColor(R.color.colorRedTitle));
    }

    @Override
    public void getData(final int page, final PageDataCallBack<RedTakeEntity> callBack) {
        // A page is passed to callBack only on success; on failure the callback is never invoked.
        LRequestHelper.showTakeRed(page, redEntity.getRedId(), new SimpleHttpCallBack<List<RedTakeEntity>>() {
            @Override
            public void onCallBackEntity(boolean success, String message, List<RedTakeEntity> obj) {
                super.onCallBackEntity(success, message, obj);
                if (success) {
                    callBack.loadData(page, obj);
                }
            }
        });
    }

    @Override
    public int getItemViewLayout(RedTakeEntity redTakeEntity, int index, int viewType) {
        // View types are compared against enum ordinals, and any other type uses the taker row
        // layout.
        if (viewType == BravivioViewTypeEnum.FinalTopView.ordinal()){
            return R.layout.android_base_item_red_details_head;
        } else if (viewType==BravivioViewTypeEnum.FinalBottomView.ordinal()){
            return R.layout.android_base_item_red_details_bottom;
        }
        return R.layout.android_base_item_red_user;
    }

    @Override
    public void onRenderView(final RedTakeEntity redTakeEntity, int index, int viewType, BravivioViewHolder holder) {
        if (viewType == BravivioViewTypeEnum.FinalTopView.ordinal()){
            holder.setTextView(R.id.android_base_tvName, redEntity.getUserNickName());
            holder.setTextView(R.id.android_base_tvTile, redEntity.getRedTitle());
            holder.setTextView(R.id.android_base_tvTakeMoney, redEntity.getTakeMoney());
            holder.displayImage(R.id.android_base_userHeadImg, redEntity.getUserHeadImgUrl());
            // The amount row is hidden when the current user is the packet's sender.
            if (redEntity.getUserId() == AConfig.getOnUserInfoListener().getUserId()){
                holder.setVisibility(R.id.andorid_base_llRedMoney,View.GONE);
            }else {
                holder.setVisibility(R.id.andorid_base_llRedMoney,View.VISIBLE);
            }
            String redTitle;
            // State 0 shows progress, e.g. 2 of 5 taken for 10 yuan gives "2/5个红包共10元"; sendType 0
            // replaces this with the single-recipient waiting text. Other states show only count
            // and total plus the state label.
            if (redEntity.getRedState()==0){
                redTitle = redEntity.getCountTake() + "/" + redEntity.getRedCount() + "个红包共" + redEntity.getRedMoney() + "元";
                if (redEntity.getSendType()==0) {
                    redTitle = "红包金额" + redEntity.getRedMoney() + "元，等待对方领取";
                }
            }else {
                redTitle = redEntity.getRedCount() + "个红包共" + redEntity.getRedMoney() + "元";
            }
            holder.setTextView(R.id.android_base_lTitle, redTitle);
            if (redEntity.getRedState()!=0){
                holder.setTextView(R.id.android_base_tvRedState, redEntity.getRedStateStr());
            }else {
                holder.setVisibility(R.id.android_base_tvRedState,View.GONE);
            }
        } else if (viewType==BravivioViewTypeEnum.FinalBottomView.ordinal()){
            // The footer hint shows only for state 0 when the current user is the sender; the
            // record link is always bound.
            if (redEntity.getRedState()==0 && redEntity.getUserId() == AConfig.getOnUserInfoListener().getUserId()) {
                holder.setVisibility(R.id.android_base_bTitle, View.VISIBLE);
            }else {
                holder.setVisibility(R.id.android_base_bTitle, View.GONE);
            }
            holder.onClick(R.id.android_base_tvRedRecord, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AIntent.startRedRecord(context);
                }
            });
        } else if (viewType == BravivioViewTypeEnum.DataView.ordinal()){
            holder.setTextView(R.id.android_base_tvName, redTakeEntity.getUserNickName());
            holder.displayImage(R.id.android_base_userHeadImg, redTakeEntity.getUserHeadImgUrl());
            holder.setTextView(R.id.android_base_tvDateTime, SelfDateTimeUtils.formatDateMinute(redTakeEntity.getTakeDateTime()));
            holder.setTextView(R.id.android_base_tvTakeMoney, redTakeEntity.getTakeMoney() + "元");
            // The tip appears only on the first row (index 0), for sendType 1, in state 1 or 2.
            if ((redEntity.getRedState()==1 || redEntity.getRedState()==2) && index==0 && redEntity.getSendType()==1){
                holder.setVisibility(R.id.android_base_llLuckTip,View.VISIBLE);
            }else {
                holder.setVisibility(R.id.android_base_llLuckTip,View.GONE);
            }
            holder.onClick(R.id.android_base_llItem, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the taker's profile only when that function is enabled in LConfig.
                    if (LConfig.isOpenFunction(LConstant.LinkFunctionEnum.红包用户详情)) {
                        AIntent.startUserInfo(context, redTakeEntity.getUserCode());
                    }
                }
            });
        }
    }

}
