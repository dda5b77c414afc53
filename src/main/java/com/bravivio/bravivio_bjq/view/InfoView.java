/*
 * Shows a user's profile in four wrapping rows: basic facts, interests, tags and the avatars of
 * related users. When attached, the view registers on the default EventBus and requests the data
 * for whatever id setUserId last stored. A "refreshTag" string event repeats that request, and
 * detaching unregisters the view. A successful response first rebuilds infoList in setUserInfo,
 * then showInfo clears and refills every row, so a reload replaces the old children instead of
 * adding to them.
 */
package com.bravivio.bravivio_bjq.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.entity.AllTagEntity;
import com.bravivio.bravivio_bjq.entity.HobbyEntity;
import com.bravivio.bravivio_bjq.entity.RelationEntity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.google.android.flexbox.FlexboxLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InfoView extends FrameLayout {
    /**
     * The four rows come from the inflated item_info layout and are kept so that showInfo can
     * refill them on every load.
     */
    private FlexboxLayout flbox_info;
    private FlexboxLayout flbox_hobby;
    private FlexboxLayout flbox_tag;
    private FlexboxLayout flbox_relation;
    /**
     * Holds the text lines for the basic-facts row. setUserInfo writes it and showInfo reads it,
     * so the two must run in that order.
     */
    private List<String> infoList = new ArrayList<>();
    private Context context;
    /**
     * The id sent with each request. It stays 0 until setUserId is called.
     */
    private int userId;

    public InfoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public InfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here. The layout is inflated without a parent and added as this
     * frame's only child.
     */
    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_info,null);
        flbox_info = view.findViewById(R.id.flbox_info);
        flbox_hobby = view.findViewById(R.id.flbox_hobby);
        flbox_tag = view.findViewById(R.id.flbox_tag);
        flbox_relation = view.findViewById(R.id.flbox_relation);
        addView(view);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering in onDetachedFromWindow means only attached views
        // receive events. The fetch also repeats on each re-attach.
        EventBus.getDefault().register(this);
        getUserInfo();
    }

    /**
     * When the request fails or returns no entity, nothing is cleared, so the previously shown
     * rows stay on screen.
     */
    private void getUserInfo(){
        RequestServer.showUserInfo(userId, new SimpleHttpCallBack<UserEntity>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String tag, UserEntity entity) {
                super.onCallBackEntity(isSuccess, tag, entity);
                if (isSuccess && entity != null) {
                    List<AllTagEntity> allTagEntityList = entity.getUserTag();
                    List<HobbyEntity> hobbyEntityList = entity.getUserInterest();
                    List<RelationEntity> relationEntityList = entity.getUserRelation();
                    // This must come before showInfo, because showInfo renders the infoList this
                    // call rebuilds.
                    setUserInfo(entity);
                    showInfo(allTagEntityList,hobbyEntityList,relationEntityList);
                }
            }
        });
    }

    /**
     * Receives every String posted on the default bus. Only "refreshTag" triggers a reload; any
     * other string is ignored.
     */
    @Subscribe
    public void onEvent(String action) {
        if ("refreshTag".equals(action)) {
            getUserInfo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adds a value only when it is set: numbers must be positive and strings non-empty. For
     * example, height 170, weight 0 and age 25 give two lines, "身高：170cm" and "年龄：25岁", and the
     * weight is skipped.
     */
    private void setUserInfo(UserEntity userInfo) {
        infoList.clear();
        int userHeight = userInfo.getUserHeight();
        int userWeight = userInfo.getUserWeight();
        int userAge = userInfo.getUserAge();
        String userCity = userInfo.getUserCity();
        String userLabel = userInfo.getUserDateTime();
        if (userHeight > 0) {
            infoList.add(String.valueOf("身高：" + userHeight + "cm"));
        }
        if (userWeight > 0) {
            infoList.add(String.valueOf("体重：" + userWeight + "kg"));
        }
        if (userAge > 0) {
            infoList.add(String.valueOf("年龄：" + userAge + "岁"));
        }
        if (StringUtils.isNotEmpty(userCity)) {
            infoList.add(String.valueOf("所在地：" + userCity));
        }
        if (StringUtils.isNotEmpty(userLabel)) {
            // Keeps only the text before the first space, so a date-and-time value shows just its
            // date part.
            infoList.add(String.valueOf("注册时间：" + userLabel.substring(0, userLabel.indexOf(" "))));
        }
    }

    private void showInfo(List<AllTagEntity> allTagEntityList, List<HobbyEntity> hobbyEntityList, List<RelationEntity> relationEntityList) {
        // Each row is emptied before it is filled, so repeated loads from attach or refreshTag do
        // not duplicate entries.
        flbox_info.removeAllViews();
        for (String currentInfo : infoList) {
            TextView textView = new TextView(context);
            textView.setText(currentInfo);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // An 8dp left and top margin spaces the items both along a line and between wrapped
            // lines.
            layoutParams.setMargins(DensityUtils.dip2px(8.0f), DensityUtils.dip2px(8.0f), 0, 0);
            textView.setLayoutParams(layoutParams);
            flbox_info.addView(textView);
        }

        flbox_hobby.removeAllViews();
        // A null or empty list leaves the row empty after the clear above.
        if (hobbyEntityList != null && hobbyEntityList.size() > 0) {
            for (HobbyEntity hobbyEntity : hobbyEntityList) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_info_tags, null);
                textView.setText(hobbyEntity.getInterestName());
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtils.dip2px(8.0f), DensityUtils.dip2px(8.0f), 0, 0);
                textView.setLayoutParams(layoutParams);
                flbox_hobby.addView(textView);
            }
        }

        flbox_tag.removeAllViews();
        if (allTagEntityList != null && allTagEntityList.size() > 0) {
            for (AllTagEntity allTagEntity : allTagEntityList) {
                // Tags with an empty name are skipped entirely.
                if (StringUtils.isEmpty(allTagEntity.getTagName())){
                    continue;
                }
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_info_tags, null);
                if (StringUtils.isEmpty(allTagEntity.getTagName())) {
                    textView.setText(allTagEntity.getTagText());
                } else {
                    textView.setText(allTagEntity.getTagName());
                }
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtils.dip2px(8.0f), DensityUtils.dip2px(8.0f), 0, 0);
                textView.setLayoutParams(layoutParams);
                flbox_tag.addView(textView);
            }
        }

        flbox_relation.removeAllViews();
        if (relationEntityList != null && relationEntityList.size() > 0) {
            for (RelationEntity relationEntity : relationEntityList) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_user_relation, null);
                CircleImageView cir_head = view.findViewById(R.id.cir_head);
                ImageUtils.displayImage(cir_head, relationEntity.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // A negative 10dp left margin pulls each avatar over the previous one, so the
                // relation row shows as an overlapping stack.
                layoutParams.setMargins(DensityUtils.dip2px(-10.0f), 0, 0, 0);
                view.setLayoutParams(layoutParams);
                flbox_relation.addView(view);
            }
        }
    }

    /**
     * Only stores the id. It takes effect on the next fetch, which happens on attach or on a
     * "refreshTag" event.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }
}
