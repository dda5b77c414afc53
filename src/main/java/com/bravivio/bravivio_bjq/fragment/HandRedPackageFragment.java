/*
 * Form for sending a red packet in a group, either as several packets any member can grab or as
 * one packet for a single chosen member. Tapping tv_tip2 switches between the two modes, and
 * afterTextChanged enables the send button only when the current mode's inputs are filled. Sending
 * first opens a payment dialog. On successful payment the order code goes to sendZdrRed or
 * sendRed, which check the input again, call addRed and, on success, post the result Intent and a
 * "finish" string over EventBus. The chosen member arrives in onDefaultEvent under this class's
 * simple name, the same action passed when the member picker is opened.
 */
package com.bravivio.bravivio_bjq.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.entity.red.RedEntity;
import com.bravivio.android.base.listener.OnBravivioPayOrderListener;
import com.bravivio.android.base.utils.EditUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.base.link.BravivioPayDialog;
import com.bravivio.base.link.server.LRequestHelper;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.msg.RedpackageActivity;
import com.bravivio.bravivio_bjq.activity.msg.SelectGroupMembersActivity;
import com.bravivio.bravivio_bjq.entity.GroupEntity;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class HandRedPackageFragment extends BaseFragment implements TextWatcher {

    private Button btn_redpackage;
    private EditText et_person_count, et_money, et_title;
    /**
     * Used only for the count field's hint; 0 when the argument is missing.
     */
    private int groupUserCount;
    public static final String EXTRA_GROUP_USER_COUNT = "group_user_count";
    public static final String EXTRA_GROUP_CODE = "group_code";
    private TextView tv_tip1, tv_tip2;
    private TextView tv_hint;
    private LinearLayout ll_selects, ll_select_members, ll_red_count;
    /**
     * false means grab mode with the count row shown; true means single-recipient mode with the
     * member picker row shown.
     */
    private boolean isZhuanren = false;
    /**
     * The chosen recipient, null until the picker returns one; switching modes does not clear it.
     */
    private GroupEntity groupEntity;
    /**
     * userCode, userHeadImg and userNickName are copied from the chosen member in showUserHeads
     * and later attached to the result entity in sendZdrRed.
     */
    private String groupCode, userCode, userHeadImg, userNickName;

    @Override
    public void initView() {
        // EventBus throws if the same subscriber registers twice, so this check keeps a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        if (getArguments() != null) {
            groupUserCount = getArguments().getInt(EXTRA_GROUP_USER_COUNT, 0);
            groupCode = getArguments().getString(EXTRA_GROUP_CODE);
        }
        et_person_count = (EditText) getView(R.id.et_person_count);
        et_money = (EditText) getView(R.id.et_money);
        et_title = (EditText) getView(R.id.et_title);
        btn_redpackage = (Button) getView(R.id.btn_redpackage);
        tv_tip1 = (TextView) getView(R.id.tv_tip1);
        tv_tip2 = (TextView) getView(R.id.tv_tip2);
        tv_hint = (TextView) getView(R.id.tv_hint);
        ll_select_members = (LinearLayout) getView(R.id.ll_select_members);
        ll_red_count = (LinearLayout) getView(R.id.ll_red_count);
        ll_selects = (LinearLayout) getView(R.id.ll_selects);
    }

    @Override
    public void initData() {
        // For example, a count of 12 gives the hint "本群共12人".
        et_person_count.setHint("本群共" + groupUserCount + "人");
    }

    @Override
    public void initClick() {
        btn_redpackage.setOnClickListener(this);
        tv_tip2.setOnClickListener(this);
        ll_select_members.setOnClickListener(this);
        // Only the count and amount fields affect the button; the title field is not watched.
        et_person_count.addTextChangedListener(this);
        et_money.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_redpackage:
                sendRed();
                break;
            case R.id.tv_tip2:
                if (!isZhuanren) {
                    isZhuanren = true;
                    tv_tip1.setText("当前指定人领取，");
                    tv_tip2.setText("改为所有成员可抢");
                    ll_select_members.setVisibility(View.VISIBLE);
                    ll_red_count.setVisibility(View.GONE);
                } else {
                    isZhuanren = false;
                    tv_tip1.setText("当前所有成员可抢，");
                    tv_tip2.setText("改为指定人领取");
                    ll_select_members.setVisibility(View.GONE);
                    ll_red_count.setVisibility(View.VISIBLE);
                }
                // afterTextChanged ignores its argument and reads the fields directly, so passing
                // null just recomputes the button for the new mode.
                afterTextChanged(null);
                break;
            case R.id.ll_select_members:
                // The picker opens only in single-recipient mode. The "chat_type" value -1 is
                // passed as is.
                if (isZhuanren) {
                    getActivity(SelectGroupMembersActivity.class).putExtra("chat_type", -1).putExtra(EXTRA_GROUP_CODE, groupCode).putExtra("action", HandRedPackageFragment.class.getSimpleName()).startActivity();
                }
                break;
        }
    }

    private void sendRed() {
        // Nothing is paid or sent while the button is disabled.
        if (btn_redpackage.isEnabled()) {
            if (NumberUtils.formatToDouble(et_money.getText().toString()) <= 0) {
                alert("红包金额不得小于0.01元");
                return;
            }
            // The count is checked only in grab mode, because single-recipient mode always sends
            // one packet.
            if (!isZhuanren && NumberUtils.formatToInt(et_person_count.getText().toString()) < 1) {
                alert("红包数量不得小于1");
                return;
            }
            // The amount charged is read from the field at this moment. "RED" and null are passed
            // to the dialog as is.
            BravivioPayDialog.showPayDialog(getActivity(), "RED", NumberUtils.formatToDouble(et_money.getText().toString()), "红包支付", null, new OnBravivioPayOrderListener() {
                @Override
                public void onPayResult(String outOrderCode, int way, boolean isSuccess) {
                    if (isSuccess) {
                        // The mode is read when the payment result arrives, so it chooses which
                        // request carries the order code.
                        if (isZhuanren) {
                            sendZdrRed(outOrderCode);
                        } else {
                            sendRed(outOrderCode);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a one-packet addRed request tied to the payment's order code. It posts the result
     * with the chosen member's details attached.
     */
    private void sendZdrRed(String oddNumbers) {
        Map<String, Object> data = new HashMap<>();
        data.put("orderCode", oddNumbers);
        data.put("sendType", 1);
        data.put("redMoney", NumberUtils.formatToDouble(et_money.getText().toString()));
        // Checked again after payment; the button already needs a chosen recipient and the amount
        // is checked before payment.
        if (groupEntity == null) {
            toast("请选择领取人");
            return;
        }
        if (NumberUtils.formatToDouble(et_money.getText().toString()) <= 0) {
            alert("红包金额不得小于0.01元");
            return;
        }
        // Single-recipient mode always sends exactly one packet, as an int.
        data.put("redCount", 1);
        // The title is trimmed and replaced by the default greeting when blank. For example, "   "
        // trims to "" and becomes "恭喜发财，大吉大利".
        data.put("redTitle", StringUtils.defaultIfEmpty(EditUtils.getEditOrTextViewValue(et_title).trim(), "恭喜发财，大吉大利"));
        data.put("redType", 1);
        // hideProgress runs in the callback on both success and failure, so the progress dialog
        // always closes once a response arrives.
        showProgress("正在发红包中，请稍后……");
        LRequestHelper.addRed(data, new SimpleHttpCallBack<RedEntity>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String msg, RedEntity entity) {
                super.onCallBackEntity(isSuccess, msg, entity);
                hideProgress();
                if (isSuccess) {
                    // Copies the chosen member's code, avatar and name onto the returned entity so
                    // that whoever receives the Intent gets the recipient with it.
                    entity.setJustUserCode(userCode);
                    entity.setJustUserHeadImg(userHeadImg);
                    entity.setJustUserName(userNickName);
                    Intent i = new Intent();
                    i.putExtra(AConstant.BravivioRedActivity.RESULT_DATA.name(), entity);
                    // Tags the Intent with RedpackageActivity's simple name as its action for
                    // subscribers.
                    i.putExtra("EXTRA_DO_ACTION", RedpackageActivity.class.getSimpleName());
                    // The result Intent is posted before the "finish" string, so subscribers get
                    // the packet data before the finish request.
                    EventBus.getDefault().post(i);
                    EventBus.getDefault().post("finish");
                    toast("已发送");
                } else {
                    alert(msg);
                }
            }
        });

    }

    /**
     * Grab-mode counterpart of sendZdrRed. It checks the amount and the count again after payment,
     * then sends the count the user entered.
     */
    private void sendRed(String oddNumbers) {
        Map<String, Object> data = new HashMap<>();
        data.put("orderCode", oddNumbers);
        data.put("sendType", 1);
        data.put("redMoney", NumberUtils.formatToDouble(et_money.getText().toString()));
        if (NumberUtils.formatToDouble(et_money.getText().toString()) <= 0) {
            alert("红包金额不得小于0.01元");
            return;
        }
        // A null return from checkNull stops the send; the message given is the prompt for an
        // empty count.
        if (EditUtils.checkNull(et_person_count.getText().toString(), "请输入红包数量！", context) == null) {
            return;
        }
        if (NumberUtils.formatToInt(et_person_count.getText().toString()) < 1) {
            alert("红包数量不得小于1");
            return;
        }
        // The count goes in as the field's text, for example "5", while single-recipient mode
        // sends the number 1.
        data.put("redCount", et_person_count.getText().toString());
        data.put("redTitle", StringUtils.defaultIfEmpty(EditUtils.getEditOrTextViewValue(et_title).trim(), "恭喜发财，大吉大利"));
        data.put("redType", 1);
        showProgress("正在发红包中，请稍后……");
        LRequestHelper.addRed(data, new SimpleHttpCallBack<RedEntity>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String msg, RedEntity entity) {
                super.onCallBackEntity(isSuccess, msg, entity);
                hideProgress();
                if (isSuccess) {
                    // Unlike single-recipient mode, no recipient fields are set on the entity
                    // before posting.
                    Intent i = new Intent();
                    i.putExtra(AConstant.BravivioRedActivity.RESULT_DATA.name(), entity);
                    i.putExtra("EXTRA_DO_ACTION", RedpackageActivity.class.getSimpleName());
                    EventBus.getDefault().post(i);
                    EventBus.getDefault().post("finish");
                    toast("已发送");
                } else {
                    alert(msg);
                }
            }
        });

    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_hand_redpackage;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Enabled state depends on mode: single-recipient needs a chosen member and an amount, the
        // other needs count and amount. Text changes, mode switches and member selection rerun this.
        if (isZhuanren) {
            // For example, with a chosen member and an amount of "8.8", the button is enabled and
            // reads "塞钱8.8元".
            if (!(groupEntity == null) && StringUtils.isNotEmpty(et_money.getText().toString())) {
                btn_redpackage.setEnabled(true);
                btn_redpackage.setAlpha(1f);
                btn_redpackage.setText(String.valueOf("塞钱" + et_money.getText().toString() + "元"));
            } else {
                btn_redpackage.setEnabled(false);
                btn_redpackage.setAlpha(0.5f);
                btn_redpackage.setText(String.valueOf("塞钱"));
            }

        } else {
            // Only checks that both fields are non-empty; a value such as "0" still enables the
            // button and is then rejected in sendRed.
            if (StringUtils.isNotEmpty(et_person_count.getText().toString()) && StringUtils.isNotEmpty(et_money.getText().toString())) {
                btn_redpackage.setEnabled(true);
                btn_redpackage.setAlpha(1f);
                btn_redpackage.setText(String.valueOf("塞钱" + et_money.getText().toString() + "元"));
            } else {
                btn_redpackage.setEnabled(false);
                btn_redpackage.setAlpha(0.5f);
                btn_redpackage.setText(String.valueOf("塞钱"));
            }
        }
    }

    /**
     * Receives the picked member, hides the hint, shows the avatar and enables the button if an
     * amount is already typed. With no amount, the button state stays as it was.
     */
    @Override
    public void onDefaultEvent(String action, Intent intent) {
        super.onDefaultEvent(action, intent);
        if (HandRedPackageFragment.class.getSimpleName().equals(action)) {
            // A single member arrives in the "userMembers" extra, matching the one-recipient mode.
            groupEntity = (GroupEntity) intent.getSerializableExtra("userMembers");
            tv_hint.setVisibility(View.GONE);
            ll_selects.setVisibility(View.VISIBLE);
            showUserHeads(groupEntity);
            if (StringUtils.isNotEmpty(et_money.getText().toString())) {
                btn_redpackage.setEnabled(true);
                btn_redpackage.setAlpha(1f);
                btn_redpackage.setText(String.valueOf("塞钱" + et_money.getText().toString() + "元"));
            }
        }
    }

    /**
     * 显示用户头像
     *
     * @param groupEntity
     */
    private void showUserHeads(GroupEntity groupEntity) {
        // Clearing first keeps at most one avatar. A null entity leaves the row empty and keeps
        // the previous userCode, userHeadImg and userNickName.
        ll_selects.removeAllViews();
        if (groupEntity != null) {
            userCode = groupEntity.getUserCode();
            userHeadImg = groupEntity.getUserHeadImg();
            // The member's group nickname is preferred, and the account nickname is used when the
            // group nickname is empty.
            userNickName = StringUtils.isEmpty(groupEntity.getUserGNickName()) ? groupEntity.getUserNickName() : groupEntity.getUserGNickName();
            View view = LayoutInflater.from(context).inflate(R.layout.item_user_head, null);
            ImageView imageView = view.findViewById(R.id.cir_head);
            ImageUtils.displayImage(imageView, groupEntity.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
            ll_selects.addView(view);
        }
    }

}
