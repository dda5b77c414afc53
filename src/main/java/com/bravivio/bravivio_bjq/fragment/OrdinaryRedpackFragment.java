/*
 * Lets the user send an ordinary red packet from a single or group chat, either open to several
 * members or to one chosen member. Arguments read in initView set the chat type, group size and
 * group code, and the amount watcher enables the send button. onClick either starts a send, opens
 * the member picker, or flips between the two modes. A send is checked, paid through
 * BravivioPayDialog, and only after payment is it turned into an addRed request; on success the
 * result Intent and then "finish" are posted on EventBus. The picked member comes back through
 * onDefaultEvent and is kept in groupEntity and the user fields for the designated-send path.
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

/**
 * 普通红包
 */
public class OrdinaryRedpackFragment extends BaseFragment implements TextWatcher {

    /**
     * Argument keys read in initView; when no arguments are set, doType and groupUserCount stay 0,
     * which is treated as a single chat.
     */
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_GROUP_USER_COUNT = "group_user_count";
    public static final String EXTRA_GROUP_CODE = "group_code";

    private EditText et_money;
    private EditText et_person_count;
    private EditText et_title;
    private Button btn_redpackage;

    private int doType;//聊天类型 0 为单聊  1 为群聊

    private LinearLayout ll_red_count;
    /**
     * Used only to build the count field's hint, e.g. 8 gives "本群共8人"; it does not limit the count
     * entered.
     */
    private int groupUserCount;
    private TextView tv_tip1;
    private TextView tv_tip2;
    /**
     * True when the packet goes to one chosen member; flipped by tv_tip2, and it picks which send
     * method runs after payment.
     */
    private boolean isZhuanren;
    private LinearLayout ll_select_members;
    private String groupCode;
    /**
     * Member returned by the picker; null until onDefaultEvent delivers one, and a designated
     * packet is refused while it is null.
     */
    private GroupEntity groupEntity;

    private TextView tv_hint;
    private LinearLayout ll_selects;
    /**
     * Copied from the chosen member in showUserHeads and attached to the result in sendZdrRed.
     */
    private String userHeadImg;
    private String userNickName;
    private String userCode;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_ordinary_redpack;
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            doType = getArguments().getInt(EXTRA_CHAT_TYPE, 0);
            groupUserCount = getArguments().getInt(EXTRA_GROUP_USER_COUNT, 0);
            groupCode = getArguments().getString(EXTRA_GROUP_CODE);
        }
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        et_money = getView(R.id.et_money);
        et_title = getView(R.id.et_title);
        btn_redpackage = getView(R.id.btn_redpackage);
        ll_red_count = getView(R.id.ll_red_count);
        et_person_count = getView(R.id.et_person_count);
        tv_tip1 = getView(R.id.tv_tip1);
        tv_tip2 = getView(R.id.tv_tip2);
        tv_hint = getView(R.id.tv_hint);
        ll_select_members = getView(R.id.ll_select_members);
        ll_selects = getView(R.id.ll_selects);
    }


    @Override
    public void initData() {
        // The count row and ll_chat_type are made visible only for group chats; single chats keep
        // the layout's own visibility.
        if (doType == 1) {
            ll_red_count.setVisibility(View.VISIBLE);
            et_person_count.setHint("本群共" + groupUserCount + "人");
            findViewById(R.id.ll_chat_type).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initClick() {
        et_money.addTextChangedListener(this);
        // These three clicks all go through onClick below, dispatched by view id.
        btn_redpackage.setOnClickListener(this);
        tv_tip2.setOnClickListener(this);
        findViewById(R.id.ll_select_members).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs before the switch, so ids not listed here still reach it.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_redpackage:
                sendRed();
                break;
            case R.id.ll_select_members:
                // The picker opens only in designated mode; the action extra carries this class's
                // simple name, which onDefaultEvent matches when the choice comes back.
                if (isZhuanren) {
                    getActivity(SelectGroupMembersActivity.class)
                            .putExtra("chat_type", -1)
                            .putExtra("group_code", groupCode)
                            .putExtra("action", OrdinaryRedpackFragment.class.getSimpleName())
                            .startActivity();
                }
                break;
            case R.id.tv_tip2:
                // Switching to designated mode shows the member row and hides the count row;
                // switching back reverses both. groupEntity is kept across switches.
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
                break;
        }
    }

    //发红包
    private void sendRed() {
        // The button is enabled only while the amount field is non-empty. Checks run in order:
        // amount, then a recipient in designated mode, then the count for group packets open to
        // all. An amount such as "0" fails the first check and no pay dialog opens.
        if (btn_redpackage.isEnabled()) {
            if (NumberUtils.formatToDouble(et_money.getText().toString()) <= 0) {
                alert("红包金额不得小于0.01元");
                return;
            }
            if (isZhuanren && groupEntity == null) {
                toast("请选择领取人");
                return;
            }
            // Single chats skip the count check because their count is fixed at 1 when sending.
            if (!isZhuanren && doType == 1 && checkGroupCount() == null) {
                return;
            }
            // Payment comes first and yields the order code; the packet is created only when isPay
            // is true, so a cancelled or failed payment sends nothing.
            BravivioPayDialog.showPayDialog(getActivity(), "RED", NumberUtils.formatToDouble(et_money.getText().toString()), "红包支付",
                    null, new OnBravivioPayOrderListener() {
                        @Override
                        public void onPayResult(String orderCode, int payType, boolean isPay) {
                            if (isPay) {
                                if (isZhuanren) {
                                    sendZdrRed(orderCode);
                                } else {
                                    sendRed(orderCode);
                                }
                            }
                        }
                    });
        }
    }

    //发送指定人红包
    private void sendZdrRed(String orderCode) {
        // Builds the addRed parameters for a one-recipient packet: the paid order, chat type,
        // amount, a count of 1, the title and redType 0.
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode", orderCode);
        params.put("sendType", doType);
        // The amount is checked before payment too.
        if (NumberUtils.formatToDouble(et_money.getText().toString()) > 0) {
            params.put("redMoney", NumberUtils.formatToDouble(et_money.getText().toString()));
        } else {
            alert("红包金额不得小于0.01元");
            return;
        }

        // The recipient is checked again after payment; if it is missing, no request is sent.
        if (groupEntity != null) {
            params.put("redCount", 1);
        } else {
            toast("请选择领取人");
            return;
        }
        // A blank or whitespace-only title falls back to the default greeting.
        params.put("redTitle", StringUtils.defaultIfEmpty(EditUtils.getEditOrTextViewValue(et_title).trim(), "恭喜发财，大吉大利"));

        params.put("redType", 0);

        // The progress dialog stays up until the callback hides it, on success or failure.
        showProgress("正在发红包中，请稍后……");
        LRequestHelper.addRed(params, new SimpleHttpCallBack<RedEntity>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String message, RedEntity result) {
                super.onCallBackEntity(isSuccess, message, result);
                hideProgress();
                if (isSuccess) {
                    // The result is stamped with the chosen member's code, head image and name so
                    // the posted message carries the recipient.
                    result.setJustUserCode(userCode);
                    result.setJustUserHeadImg(userHeadImg);
                    result.setJustUserName(userNickName);
                    Intent data = new Intent();
                    data.putExtra(AConstant.BravivioRedActivity.RESULT_DATA.name(), result);
                    data.putExtra("EXTRA_DO_ACTION", RedpackageActivity.class.getSimpleName());
                    // The result Intent is posted before "finish", so it goes out before the red
                    // packet screen is asked to close.
                    EventBus.getDefault().post(data);
                    EventBus.getDefault().post("finish");//结束红包工具界面
                    toast("已发送");
                } else {
                    alert(message);
                }
            }
        });
    }


    /**
     * The group packet's count, or null when it is empty (checkNull has warned then) or under 1.
     */
    private Object checkGroupCount() {
        // checkNull's returned value itself is returned, not a parsed int, and it becomes
        // redCount. Example: "0" parses to 0, is under 1, alerts and gives null.
        Object count = EditUtils.checkNull(findViewById(R.id.et_person_count), "请输入红包数量！", context);
        if (count != null && NumberUtils.formatToInt(count) < 1) {
            alert("红包数量不得小于1");
            return null;
        }
        return count;
    }

    /**
     * Sends a packet open to all: the count comes from checkGroupCount in a group chat and is
     * fixed at 1 in a single chat. A failed re-check after payment returns before addRed is
     * called.
     */
    private void sendRed(String orderCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode", orderCode);
        params.put("sendType", doType);
        if (NumberUtils.formatToDouble(et_money.getText().toString()) > 0) {
            params.put("redMoney", NumberUtils.formatToDouble(et_money.getText().toString()));
        } else {
            alert("红包金额不得小于0.01元");
            return;
        }

        if (doType == 1) {
            Object result = checkGroupCount();
            if (result == null) {
                return;
            }
            params.put("redCount", result);
        } else {
            params.put("redCount", 1);
        }
        params.put("redTitle", StringUtils.defaultIfEmpty(EditUtils.getEditOrTextViewValue(et_title).trim(), "恭喜发财，大吉大利"));

        params.put("redType", 0);

        showProgress("正在发红包中，请稍后……");
        LRequestHelper.addRed(params, new SimpleHttpCallBack<RedEntity>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String message, RedEntity result) {
                super.onCallBackEntity(isSuccess, message, result);
                hideProgress();
                // Unlike sendZdrRed, the result is posted without recipient fields.
                if (isSuccess) {
                    Intent data = new Intent();
                    data.putExtra(AConstant.BravivioRedActivity.RESULT_DATA.name(), result);
                    data.putExtra("EXTRA_DO_ACTION", RedpackageActivity.class.getSimpleName());
                    EventBus.getDefault().post(data);
                    EventBus.getDefault().post("finish");
                    toast("已发送");
                } else {
                    alert(message);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A non-empty field enables the button at full opacity and shows the parsed amount in its
        // label; an empty one disables it, dims it to half opacity and resets the label.
        if (s.length() > 0) {
            btn_redpackage.setAlpha(1);
            btn_redpackage.setEnabled(true);
            btn_redpackage.setText(String.valueOf("塞钱" + NumberUtils.formatToDouble(s.toString()) + "元"));
        } else {
            btn_redpackage.setAlpha((float) 0.5);
            btn_redpackage.setEnabled(false);
            btn_redpackage.setText("塞钱");
        }
    }

    @Override
    public void onDefaultEvent(String action, Intent data) {
        super.onDefaultEvent(action, data);
        // Only events tagged with this class's simple name are handled; a new choice replaces the
        // earlier one.
        if (OrdinaryRedpackFragment.class.getSimpleName().equals(action)) {
            groupEntity = (GroupEntity) data.getSerializableExtra("userMembers");
            tv_hint.setVisibility(View.GONE);
            ll_selects.setVisibility(View.VISIBLE);
            showUserHeads(groupEntity);
        }
    }

    private void showUserHeads(GroupEntity userMembers) {
        // Cleared first so only the latest chosen head is shown; a null member leaves the row
        // empty.
        ll_selects.removeAllViews();
        //显示选中领取人的头像
        if (userMembers != null) {
            userCode = userMembers.getUserCode();
            userHeadImg = userMembers.getUserHeadImg();
            // The member's group nickname is preferred; the plain nickname is used when it is
            // empty.
            userNickName = StringUtils.isEmpty(userMembers.getUserGNickName()) ? userMembers.getUserNickName() : userMembers.getUserGNickName();
            // Inflated without a parent and then added to ll_selects.
            View x = LayoutInflater.from(context).inflate(R.layout.item_user_head, null);
            ImageView img = (ImageView) x.findViewById(R.id.cir_head);
            ImageUtils.displayImage(img, userMembers.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
            ll_selects.addView(x);
        }
    }
}
