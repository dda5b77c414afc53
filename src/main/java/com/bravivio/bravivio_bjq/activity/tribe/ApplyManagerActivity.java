/*
 * Collects a phone number, a city and, for chief applications, a topic, then submits the
 * application to the server. initView reads the title, type and apply type extras that initData
 * and confirm depend on. initData fills in the phone and city from the logged-in user and picks
 * the chief or manager wording. The chosen topic arrives later through onDefaultEvent, which
 * stores its id in departId for the addApply call.
 */
package com.bravivio.bravivio_bjq.activity.tribe;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.activity.my.RealnameActivity;
import com.bravivio.bravivio_bjq.listener.OnSelectedPickerView;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.view.BjqPickerView;

import org.apache.commons.lang3.StringUtils;

/**
 * 申请管理员
 *
 */
public class ApplyManagerActivity extends BaseActivity {
    private TextView tv_rz, tv_city, tv_tribe_topic;
    private EditText et_phone;
    private Button btn_confirm;
    private LinearLayout ll_renzheng, ll_city, ll_topic;
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_APPLY_TYPE = "apply_type";
    /**
     * Topic id sent with the application. It stays -1 unless a talkAction event sets it, so
     * manager applications (type other than 2) submit -1.
     */
    private int departId = -1;
    private String title, applyContent;
    /**
     * type decides the form, and 2 means a chief application with a topic row. applyType is passed
     * unchanged to addApply. Both default to 0 when the extra is absent.
     */
    private int type, applyType;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_apply_manager;
    }

    @Override
    public void initView() {
        isEvent = true;
        title = getIntent().getStringExtra(EXTRA_TITLE);
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        applyType = getIntent().getIntExtra(EXTRA_APPLY_TYPE, 0);
        tv_rz = getView(R.id.tv_rz);
        tv_city = getView(R.id.tv_city);
        tv_tribe_topic = getView(R.id.tv_tribe_topic);
        et_phone = getView(R.id.et_phone);
        btn_confirm = getView(R.id.btn_confirm);
        ll_renzheng = getView(R.id.ll_renzheng);
        ll_city = getView(R.id.ll_city);
        ll_topic = getView(R.id.ll_topic);
    }

    @Override
    public void initData() {
        setHeadTitle(title);
        if (BJQApplication.getInstance().getUserInfo() != null) {
            et_phone.setText(BJQApplication.getInstance().getUserInfo().getUserPhone());
            tv_city.setText(BJQApplication.getInstance().getUserInfo().getUserCity());
            // Moves the cursor to the end of the filled-in number.
            et_phone.setSelection(BJQApplication.getInstance().getUserInfo().getUserPhone().length());
        }
        // The button is enabled here only when both fields were filled in from the user's profile;
        // otherwise it keeps its layout state, and confirm checks the same fields again anyway.
        if (StringUtils.isNotEmpty(et_phone.getText().toString())
                && StringUtils.isNotEmpty(tv_city.getText().toString())) {
            btn_confirm.setEnabled(true);
            btn_confirm.setAlpha(1f);
        }
        // Type 2 shows the topic row and labels the request 申请酋长 (apply for chief); every other
        // type becomes 申请管理员 (apply for manager).
        if (type == 2) {
            ll_topic.setVisibility(View.VISIBLE);
            applyContent = "申请酋长";
        } else {
            applyContent = "申请管理员";
        }
    }

    @Override
    public void initClick() {
        btn_confirm.setOnClickListener(this);
        ll_renzheng.setOnClickListener(this);
        ll_city.setOnClickListener(this);
        ll_topic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                confirm();
                break;
            case R.id.ll_renzheng:
                // Opens real-name verification; nothing is read back from it here.
                getActivity(RealnameActivity.class).startActivity();
                break;
            case R.id.ll_city:
                // Only the city from the picked province and city pair is kept.
                BjqPickerView.getInstance(context).showProvince(new OnSelectedPickerView() {
                    @Override
                    public void onSelected(String province, String city) {
                        tv_city.setText(city);
                    }
                });
                break;
            case R.id.ll_topic:
                // The topic chosen in TopicActivity comes back through onDefaultEvent, not as an
                // activity result.
                getActivity(TopicActivity.class).startActivity();
                break;
        }
    }

    /**
     * 提交申请
     */
    private void confirm() {
        String et = et_phone.getText().toString();
        String city = tv_city.getText().toString();
        String topic = tv_tribe_topic.getText().toString();
        // Checks run in the order phone, city, topic, and the first empty one shows its toast and
        // aborts. The topic is required only when type is 2.
        if (StringUtils.isEmpty(et)) {
            toast("请填写您的手机号码");
            return;
        } else if (StringUtils.isEmpty(city)) {
            toast("请选择你所在的城市");
            return;
        } else if (type == 2 && StringUtils.isEmpty(topic)) {
            toast("请选择话题");
            return;
        }
        showProgress("申请中……");
        // The callback always hides the progress and shows the server's message. The screen closes
        // only on success, so a failed request leaves the form open for another try.
        RequestServer.addApply(applyType, et, city, departId, applyContent, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String t, Object extra) {
                super.onCallBack(success, t, extra);
                hideProgress();
                toast(t);
                if (success) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDefaultEvent(String action, Intent event) {
        super.onDefaultEvent(action, event);
        // A talkAction event carries the chosen topic. A missing talkId gives -1, the same value
        // as no selection.
        if ("talkAction".equals(action)) {
            int talkId = event.getIntExtra("talkId", -1);
            String talkName = event.getStringExtra("talkName");
            departId = talkId;
            tv_tribe_topic.setText(talkName);
        }
    }

}
