/*
 * A FrameLayout that shows up to four recent dynamic posts of one user. The user id is set with
 * setUserInfo, and each attach to a window requests that user's posts from RequestServer. A
 * successful, non-empty reply rebuilds the row container with one inflated item per post, filling
 * avatar, name, time, city, text, counters and attached files. Nothing is requested before attach,
 * so setUserInfo has to be called first; otherwise the default id 0 is sent.
 */
package com.bravivio.bravivio_bjq.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.entity.DynamicEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.util.TagListUtils;
import com.bravivio.bravivio_bjq.util.ToolUtils;

import java.util.List;

public class DynamicView extends FrameLayout {
    private Context context;

    private LinearLayout ll_myDynamic;
    /**
     * Read only when showData sends the request, not when it is set.
     */
    private int userId;

    public DynamicView(@NonNull Context context) {
        super(context);
        initView(context);

    }

    public DynamicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public DynamicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        this.context = context;
        View dynamicView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_view, null);
        ll_myDynamic = dynamicView.findViewById(R.id.ll_myDynamic);
        addView(dynamicView);
    }

    public void setUserInfo(int userId) {
        this.userId = userId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so reattaching the view sends a new request and redraws the rows.
        showData();
    }

    private void showData() {
        RequestServer.showDynamic(1, userId, new SimpleHttpCallBack<List<DynamicEntity>>() {
            @Override
            public void onCallBackEntity(boolean success, String error, List<DynamicEntity> dynamicEntities) {
                super.onCallBackEntity(success, error, dynamicEntities);
                // A failed reply or an empty list leaves the rows already shown untouched, since
                // only setDynamicData clears them.
                if (success) {
                    if (dynamicEntities != null && dynamicEntities.size() > 0) {
                        setDynamicData(dynamicEntities);
                    }
                }
            }
        });
    }

    private void setDynamicData(List<DynamicEntity> dynamicEntityList) {
        ll_myDynamic.removeAllViews();
        for (int i = 0; i < dynamicEntityList.size(); i++) {
            // Stops after index 3, so at most four rows are built; e.g. six posts give four rows.
            if (i > 3)
                return;
            DynamicEntity dynamicEntity = dynamicEntityList.get(i);
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_my_dynamic_view, null);
            ImageView headImg = itemView.findViewById(R.id.cir_head);
            TextView nickName = itemView.findViewById(R.id.tv_nickName);
            TextView time = itemView.findViewById(R.id.tv_time);
            TextView city = itemView.findViewById(R.id.tv_city);
            TextView content = itemView.findViewById(R.id.tv_content);
            TextView see = itemView.findViewById(R.id.tv_see_count);
            TextView gift = itemView.findViewById(R.id.tv_gift_count);
            TextView zan = itemView.findViewById(R.id.tv_zan_count);
            TextView comment = itemView.findViewById(R.id.tv_comment_count);

            LinearLayout llContainer = itemView.findViewById(R.id.llContainer);

            ImageUtils.displayImage(headImg, dynamicEntity.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
            nickName.setText(dynamicEntity.getUserNickName());
            // Drops the last colon field of the time, e.g. "12:30:45" shows as "12:30".
            time.setText(ToolUtils.formatTime(dynamicEntity.getDynamicDateTime()));
            city.setText(dynamicEntity.getUserCity());
            content.setText(dynamicEntity.getDynamicContent());
            see.setText("浏览" + dynamicEntity.getBrowseNum() + "次");
            gift.setText(String.valueOf(dynamicEntity.getGifyNum()));
            zan.setText(String.valueOf(dynamicEntity.getDynamicNum()));
            comment.setText(String.valueOf(dynamicEntity.getCommentNum()));

            List dynamicFiles = dynamicEntity.getDynamicFiles();

            if (dynamicFiles != null && dynamicFiles.size() > 0) {
                TextView num = itemView.findViewById(R.id.tv_imgSize);
                // More than three files shows a "+N" badge with the full count, e.g. five files
                // give "+5"; three or fewer hide it.
                if (dynamicFiles.size()>3){
                    num.setVisibility(VISIBLE);
                    num.setText("+"+dynamicFiles.size());

                }else {
                    num.setVisibility(GONE);
                }
                // The files go to TagListUtils with llContainer as the target, and only when the
                // list is non-empty.
                TagListUtils.getInstance(context).showDynamicFile(dynamicFiles, llContainer, dynamicEntity);

            }
            ll_myDynamic.addView(itemView);
        }
    }

}
