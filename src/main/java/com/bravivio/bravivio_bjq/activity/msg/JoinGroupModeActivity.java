/*
 * Lets a group's join mode be picked from three check boxes and saves it to the server: open to
 * anyone, answer a question, or paid. initView reads the group code and an optional existing
 * config from the intent. initData seeds params and pre-fills the question or money fields.
 * initClick wires the boxes so that checking one unchecks the other two and records joinType and
 * joinTypeStr. The right header text saves through setData when no config was passed, or through
 * modify when one was; on success it posts an Intent over EventBus carrying joinTypeStr and
 * finishes.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.JoinGroupEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 入群方式
 */
public class JoinGroupModeActivity extends BaseActivity {

    /**
     * Intent extra keys: the group code string and a serializable JoinGroupEntity. When the entity
     * is present, the screen edits that config instead of adding a new one.
     */
    public static final String EXTRA_GROUP_CODE = "group_code";
    public static final String EXTRA_JOIN_GROUP_DATA = "join_group_data";
    private String groupCode;
    private JoinGroupEntity joinGroupEntity;
    /**
     * Chosen mode, set only by the box listeners: 0 open, 1 question, 2 paid. It keeps the int
     * default 0 until a box is checked, so saving with nothing checked sends 0.
     */
    private int joinType;
    /**
     * Label handed back to the caller on success; null if no box was ever checked.
     */
    private String joinTypeStr;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private LinearLayout ll_question;
    private LinearLayout ll_money;
    private EditText et_question;
    private EditText et_answer;
    private EditText et_money;

    /**
     * Request body shared by setData and modify. Entries are put but never removed, so keys from
     * an earlier save attempt on this screen stay in later requests.
     */
    private Map<String, Object> params = new HashMap<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_join_group_mode;
    }

    @Override
    public void initView() {
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        joinGroupEntity = (JoinGroupEntity) getIntent().getSerializableExtra(EXTRA_JOIN_GROUP_DATA);

        checkBox1 = (CheckBox) getView(R.id.checkbox1);
        checkBox2 = (CheckBox) getView(R.id.checkbox2);
        checkBox3 = (CheckBox) getView(R.id.checkbox3);

        ll_question = (LinearLayout) getView(R.id.ll_question);
        ll_money = (LinearLayout) getView(R.id.ll_money);

        et_question = (EditText) getView(R.id.et_question);
        et_answer = (EditText) getView(R.id.et_answer);
        et_money = (EditText) getView(R.id.et_money);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.selectJoinGroupModeTitle));
        setRightText("确定");
        ll_textRight.setVisibility(View.VISIBLE);

        // groupCode goes into both add and update requests. configId is added only when an
        // existing config says which one to update.
        params.put("groupCode",groupCode);
        if (joinGroupEntity != null) {
            params.put("configId",joinGroupEntity.getConfigId());

            // This local shadows the joinType field. The stored box is checked at the end of
            // initClick, whose listener sets the field to match the stored mode.
            int joinType = joinGroupEntity.getJoinType();
            if (joinType == 1) {
                ll_question.setVisibility(View.VISIBLE);
                et_question.setText(joinGroupEntity.getQuestionTitle());
                et_answer.setText(joinGroupEntity.getQuestionAnswer());
            } else if (joinType == 2) {
                ll_money.setVisibility(View.VISIBLE);
                et_money.setText(NumberUtils.numberFormat(joinGroupEntity.getJoinMoney(),"#.##"));
            }
        }
    }

    @Override
    public void initClick() {
        // Each listener acts only when its own box becomes checked, and then unchecks the other
        // two. Those unchecks fire their listeners with false, which hides their panels, so at
        // most one panel is visible. Box 1 has no panel. Unchecking a box by hand leaves joinType
        // at its last value.
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    joinType = 0;
                    joinTypeStr = "允许任何人加群";
                }
            }
        });

        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBox1.setChecked(false);
                    checkBox3.setChecked(false);
                    ll_question.setVisibility(View.VISIBLE);
                    joinType = 1;
                    joinTypeStr = "需要回答问题并由管理员审核";
                }else {
                    ll_question.setVisibility(View.GONE);
                }
            }
        });

        checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    ll_money.setVisibility(View.VISIBLE);
                    joinType = 2;
                    joinTypeStr = "付费入群";
                }else {
                    ll_money.setVisibility(View.GONE);
                }
            }
        });

        ll_textRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route depends only on whether a config came in the intent, not on what the
                // user changed.
                if (joinGroupEntity == null) {
                    setData();
                }else {
                    modify();
                }
            }
        });

        // Checked once the listeners are attached, so that they set joinType and joinTypeStr.
        if (joinGroupEntity != null) {
            // A stored joinType outside 0 to 2 checks no box, and joinType stays at its default 0.
            checkBox1.setChecked(joinGroupEntity.getJoinType() == 0);
            checkBox2.setChecked(joinGroupEntity.getJoinType() == 1);
            checkBox3.setChecked(joinGroupEntity.getJoinType() == 2);
        }
    }

    //修改入群方式
    private void modify() {
        String question = et_question.getText().toString();
        String answer = et_answer.getText().toString();
        String money = et_money.getText().toString();

        // What is checked depends on the current mode. Mode 1 needs a non-empty question and
        // answer, mode 2 needs non-empty money text, and mode 0 needs nothing. A failed check
        // shows a toast and sends no request.
        if (joinType == 1) {
            if (StringUtils.isEmpty(question)) {
                toast("请输入问题");
                return;
            }else if (StringUtils.isEmpty(answer)) {
                toast("请输入问题答案");
                return;
            }else {
                params.put("questionTitle",question);
                params.put("questionAnswer",answer);
            }
        }else if (joinType == 2) {
            if (StringUtils.isEmpty(money)) {
                toast("请输入入群费用");
                return;
            }else {
                // Money is sent as the raw text typed, not parsed into a number.
                params.put("joinMoney",money);
            }
        }

        // joinType is read at save time, so it reflects the box checked when the user tapped save.
        params.put("joinType",joinType);
        showProgress("入群方式……");
        // The progress is hidden and the server message is toasted whether or not the update
        // succeeded. Only success notifies subscribers and closes the screen.
        RequestServer.updateGroupJoinConfig(params, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSucceed, String msg, Object data) {
                super.onCallBack(isSucceed, msg, data);
                hideProgress();
                toast(msg);
                if (isSucceed) {
                    // Subscribers tell this event apart by EXTRA_DO_ACTION "joinType"; joinTypeStr
                    // carries the label of the saved mode.
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_DO_ACTION","joinType");
                    intent.putExtra("joinTypeStr",joinTypeStr);
                    EventBus.getDefault().post(intent);

                    finish();
                }
            }
        });
    }

    //设置入群方式
    private void setData() {
        // Same validation and body as modify, but this sends an add request, and params has no
        // configId because no config came in.
        String question = et_question.getText().toString();
        String answer = et_answer.getText().toString();
        String money = et_money.getText().toString();

        if (joinType == 1) {
            if (StringUtils.isEmpty(question)) {
                toast("请输入问题");
                return;
            }else if (StringUtils.isEmpty(answer)) {
                toast("请输入问题答案");
                return;
            }else {
                params.put("questionTitle",question);
                params.put("questionAnswer",answer);
            }
        }else if (joinType == 2) {
            if (StringUtils.isEmpty(money)) {
                toast("请输入入群费用");
                return;
            }else {
                params.put("joinMoney",money);
            }
        }

        params.put("joinType",joinType);
        showProgress("入群方式……");
        // Same callback as modify's: hide the progress and toast the message, and on success post
        // the "joinType" Intent and finish.
        RequestServer.addGroupJoinConfig(params, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSucceed, String msg, Object data) {
                super.onCallBack(isSucceed, msg, data);
                hideProgress();
                toast(msg);
                if (isSucceed) {
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_DO_ACTION","joinType");
                    intent.putExtra("joinTypeStr",joinTypeStr);
                    EventBus.getDefault().post(intent);

                    finish();
                }
            }
        });
    }
}
