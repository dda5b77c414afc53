/*
 * Shows a group's details before the user joins it. initView reads the group code from the
 * launching intent, and initData fetches the group's details from the server. The callback fills
 * the header views and builds a row of member avatars. It also keeps the join type from the
 * group's configuration in a field, so the join button can pass it, together with the group code
 * and current user code, to the apply-group web page. Tapping the member row opens the full member
 * list for the same code.
 */
package com.bravivio.bravivio_bjq.activity.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.DensityUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EChatGroupEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EUserEntity;
import com.bravivio.bravivio_bjq.entity.JoinGroupEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.bravivio.bravivio_bjq.server.ServerUrl;
import com.bravivio.bravivio_bjq.util.ToastUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 加入群组页面
 */
public class AddGroupPageActivity extends BaseActivity {

    /**
     * 群号code
     */
    public static final String EXTRA_GROUP_CODE = "group_code";
    private ImageView img_group_bg;
    private TextView tv_group_name;
    private TextView tv_group_acount;
    private TextView tv_group_count;
    private LinearLayout llContainer;

    /**
     * Group code read from the EXTRA_GROUP_CODE extra. It is used for the detail request and for
     * both click targets.
     */
    private String groupCode;

    /**
     * Join type copied from the group configuration when the details load. It stays 0 until then,
     * so a tap before the request finishes sends type=0.
     */
    private int joinGroupType;
    @Override
    public void initView() {
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        img_group_bg = (ImageView) getView(R.id.img_group_bg);
        tv_group_name = (TextView) getView(R.id.tv_group_name);
        tv_group_acount = (TextView) getView(R.id.tv_group_acount);
        tv_group_count = (TextView) getView(R.id.tv_group_count);
        llContainer = (LinearLayout) getView(R.id.llContainer);
        fullScreen(true);
    }

    @Override
    public void initData() {
        showGroupDetails();
    }

    @Override
    public void initClick() {
        // Relies on initView having already assigned llContainer; otherwise the second
        // registration would use a null field.
        findViewById(R.id.btn_back_group).setOnClickListener(this);
        llContainer.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_back_group:
                // The query is built by plain concatenation. For example, code G1, type 2 and user
                // U9 give applyGroup?groupCode=G1&type=2&userCode=U9.
                AIntent.startBrowser(context,
                        ServerUrl.applyGroup
                                + "?groupCode=" + groupCode + "&type=" + joinGroupType + "&userCode="
                                + BJQApplication.getInstance().getUserInfo().getUserCode());
                break;
            case R.id.llContainer:
                // Passes the code under the literal key "group_code", the same string as
                // EXTRA_GROUP_CODE.
                getActivity(GroupMemberListActivity.class).putExtra("group_code", groupCode).startActivity();
                break;
        }
    }

    /**
     * 获取群组详情
     */
    private void showGroupDetails() {
        showProgress("获得群组详情中，请稍后……");
        EaseRequestServer.showGroupDetails(groupCode, BJQApplication.getInstance().getUserInfo().getUserCode(), new SimpleHttpCallBack<EChatGroupEntity>() {

            @Override
            public void onCallBackEntity(boolean isSuccess, String message, EChatGroupEntity eChatGroupEntity) {
                super.onCallBackEntity(isSuccess, message, eChatGroupEntity);
                // The progress dialog is hidden before the result is checked, so it closes on both
                // success and failure.
                hideProgress();
                if (isSuccess) {
                    // A successful response with no entity leaves the views as laid out. A missing
                    // config only skips the join type; the details are still shown.
                    if (eChatGroupEntity != null) {
                        JoinGroupEntity group = eChatGroupEntity.getGroupConfig();
                        if (group != null) {
                            joinGroupType = group.getJoinType();
                        }
                        setGroupDetails(eChatGroupEntity);
                    }
                } else {
                    ToastUtil.showLongToast(context, message);
                }
            }
        });
    }

    /**
     * 设置信息
     *
     * @param entity
     */
    private void setGroupDetails(EChatGroupEntity entity) {
        // R.mipmap.logo is passed as the placeholder image for the group picture.
        ImageUtils.displayImage(img_group_bg, entity.getCgroupImageUrl(), R.mipmap.logo);
        tv_group_name.setText(entity.getCgroupName());
        tv_group_acount.setText(entity.getCgroupCode());
        List<EUserEntity> data = entity.getJoinGroup();
        // With 3 members the count reads 共3人 and three avatar items are added to the row.
        if (data != null && data.size() > 0) {
            tv_group_count.setText(String.valueOf("共" + data.size() + "人"));
            // Clearing first keeps a second load from appending a duplicate set of avatars.
            llContainer.removeAllViews();
            for (EUserEntity user : data) {
                // This local tv_group_name shadows the field of the same name. It refers to the
                // label inside the inflated item, not the header.
                View inflater = LayoutInflater.from(context).inflate(R.layout.item_group_head, null);
                ImageView cir_head = inflater.findViewById(R.id.cir_head);
                TextView tv_group_name = inflater.findViewById(R.id.tv_group_name);
                ImageUtils.displayImage(cir_head, user.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
                // Shows the remark name when one is set, otherwise falls back to the nickname.
                if (StringUtils.isEmpty(user.getMarkName())) {
                    tv_group_name.setText(user.getUserNickName());
                } else {
                    tv_group_name.setText(user.getMarkName());
                }
                // Width 0 with weight 1 makes every avatar take an equal share of the row, with a
                // 5dp right margin after each.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                layoutParams.setMargins(0, 0, DensityUtils.dip2px(5), 0);
                inflater.setLayoutParams(layoutParams);
                llContainer.addView(inflater);
            }

        } else {
            // A null or empty member list only updates the count text to 共0人; the container is not
            // touched.
            tv_group_count.setText("共0人");
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_add_group_page;
    }
}
