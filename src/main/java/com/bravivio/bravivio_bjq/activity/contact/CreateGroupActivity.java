/*
 * Collects the inputs for a new group chat: a head image picked from the album, a name, and
 * agreement to the service statement. The album result comes back through onDefaultEvent, matched
 * by the "groupHeader" action tag set when the album is opened. Confirm validates the inputs in
 * order and hands the path and name to CreateGroupSuccessActivity. That screen posts "refresh"
 * once the group exists, and onEvent then closes this screen as well.
 */
package com.bravivio.bravivio_bjq.activity.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.AIntent;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.server.ServerUrl;
import com.bravivio.bravivio_bjq.util.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;

/**
 * 创建群聊
 */
public class CreateGroupActivity extends BaseActivity {

    private TextView tv_shengming;
    private CheckBox cb_service_sm;
    private EditText et_group_name;
    private CircleImageView cir_group;

    /**
     * 群头像路径
     */
    private String groupHeadPath;

    /**
     * 是否同意服务协议
     */
    private boolean isAgree = true;

    @Override
    public void initView() {
        isEvent = true;
        tv_shengming = (TextView) getView(R.id.tv_shengming);
        cb_service_sm = (CheckBox) getView(R.id.cb_service_sm);
        et_group_name = (EditText) getView(R.id.et_group_name);
        cir_group = (CircleImageView) getView(R.id.cir_group);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.createGroupTitle));
        // The link text is coloured by inserting the tab-selected colour resource into a font tag,
        // then rendered through Html.fromHtml.
        String text = "我已同意并阅读  <font color='" + getResources().getColor(R.color.tabSelectColor) + "'>服务声明</font>";
        tv_shengming.setText(Html.fromHtml(text));
    }

    @Override
    public void initClick() {
        tv_shengming.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        cir_group.setOnClickListener(this);
        // isAgree starts true, so confirm is allowed until the box is toggled off; toggling it
        // back on re-enables confirm.
        cb_service_sm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isAgree = b;
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_shengming:
                AIntent.startBrowser(context, ServerUrl.groupXieyi);
                break;
            case R.id.btn_confirm:
                // The checks run in order and stop at the first failure: head image, then a
                // non-empty name, then name length, then agreement.
                if (StringUtils.isEmpty(groupHeadPath)) {
                    ToastUtil.showShortToast(context, "请选择群头像");
                    return;
                }
                if (StringUtils.isEmpty(et_group_name.getText().toString())) {
                    ToastUtil.showShortToast(context, "请输入群名称");
                    return;
                }
                // The name must be 2 to 10 characters inclusive. "ab" passes, while "a" or an
                // 11-character name is rejected.
                if (et_group_name.getText().toString().length() < 2 || et_group_name.getText().toString().length() > 10) {
                    toast("群名称过长,(2~10)");
                    return;
                }
                if (!isAgree) {
                    ToastUtil.showShortToast(context, "请同意服务声明");
                    return;
                }
                // Nothing is sent to the server here; the group is created on the next screen from
                // these two extras.
                getActivity(CreateGroupSuccessActivity.class)
                        .putExtra(CreateGroupSuccessActivity.EXTRA_GROUP_HEAD, groupHeadPath)
                        .putExtra(CreateGroupSuccessActivity.EXTRA_GROUP_NAME, et_group_name.getText().toString())
                        .startActivity();
                break;
            case R.id.cir_group:
                Bundle params = new Bundle();
                // The "groupHeader" tag names this album request so onDefaultEvent can recognise
                // the returned image. Max select is 1, so a single path comes back.
                params.putString("EXTRA_DO_ACTION", "groupHeader");
                params.putInt(AConstant.BravivioAlbumActivity.EXTRA_MAX_SELECT.name(), 1);
                AIntent.startAlbum(context, params);
                break;
        }
    }

    @Subscribe
    public void onEvent(String event) {
        // "refresh" is posted by CreateGroupSuccessActivity after a successful create, so this
        // input screen closes along with it.
        if ("refresh".equals(event)) {
            finish();
        }
    }

    @Override
    public void onDefaultEvent(String event, Intent data) {
        super.onDefaultEvent(event, data);
        if ("groupHeader".equals(event)) {
            // The selected image path is stored and shown at once. It becomes the first
            // precondition checked on confirm.
            groupHeadPath = data.getStringExtra(AConstant.BravivioAlbumActivity.RESULT_SINGLE_IMAGES_PATH.name());
            cir_group.setImageURI(Uri.parse(groupHeadPath));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_create_group;
    }
}
