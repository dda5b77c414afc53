/*
 * Lets the user send a password red packet that is claimed with a typed phrase, from a single or
 * group chat. Arguments set the chat type and group size, and group chats also show a count field.
 * The send button's listener checks the amount, the phrase and the group count, then opens the pay
 * dialog. After a successful payment sendRed checks again and calls addRed with redType 1. On
 * success it puts the phrase back on the result and posts the result Intent and then "finish" on
 * EventBus.
 */
package com.bravivio.bravivio_bjq.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.entity.red.RedEntity;
import com.bravivio.android.base.listener.OnBravivioPayOrderListener;
import com.bravivio.android.base.utils.EditUtils;
import com.bravivio.android.base.utils.NumberUtils;
import com.bravivio.base.link.BravivioPayDialog;
import com.bravivio.base.link.server.LRequestHelper;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.msg.RedpackageActivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 口令红包
 */
public class PasswordRedpackFragment extends BaseFragment implements TextWatcher {
    /**
     * Argument keys read in initView; with no arguments the fragment acts as a single chat.
     */
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_GROUP_USER_COUNT = "group_user_count";
    private EditText et_kl;
    private EditText et_money;
    private EditText et_person_count;
    private Button btn_redpackage;

    private int doType;//聊天类型 0 为单聊  1 为群聊
    /**
     * Count row, shown only for group chats in initData.
     */
    private LinearLayout ll_red_count;
    private int groupUserCount;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_password_redpack;
    }


    @Override
    public void initView() {
        if (getArguments() != null) {
            doType = getArguments().getInt(EXTRA_CHAT_TYPE, 0);
            groupUserCount = getArguments().getInt(EXTRA_GROUP_USER_COUNT, 0);
        }
        et_kl = getView(R.id.et_kl);
        et_money = getView(R.id.et_money);

        btn_redpackage = getView(R.id.btn_redpackage);
        ll_red_count = getView(R.id.ll_red_count);
        et_person_count = getView(R.id.et_person_count);

    }


    @Override
    public void initData() {
        // Only group chats show the count row, with a hint built from groupUserCount, e.g. 12
        // gives "本群共12人".
        if (doType == 1) {
            ll_red_count.setVisibility(View.VISIBLE);
            et_person_count.setHint("本群共" + groupUserCount + "人");
        }
    }

    @Override
    public void initClick() {
        et_money.addTextChangedListener(this);
        // Checks run in order: amount above 0, a non-empty phrase, then the count for group chats.
        // Any failure alerts or returns before the pay dialog opens.
        btn_redpackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_redpackage.isClickable()) {
                    String str = et_money.getText().toString();
                    if (NumberUtils.formatToDouble(str) <= 0) {
                        alert("红包金额不得小于0.01元");
                        return;
                    }
                    if (StringUtils.isEmpty(et_kl.getText().toString())) {
                        alert("请输入口令");
                        return;
                    }
                    if (doType == 1 && checkGroupCount() == null) {
                        return;
                    }
                    // The amount parsed for these checks is the same one charged; the packet is
                    // created only after payment succeeds.
                    BravivioPayDialog.showPayDialog(getActivity(), "RED", NumberUtils.formatToDouble(str), "红包支付",
                            null, new OnBravivioPayOrderListener() {
                        @Override
                        public void onPayResult(String orderCode, int payType, boolean isPay) {
                            if (isPay) {
                                sendRed(orderCode);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * The group packet's count, or null when it is empty (checkNull has warned then) or under 1.
     */
    private Object checkGroupCount() {
        Object count = EditUtils.checkNull(findViewById(R.id.et_person_count), "请输入红包数量！", context);
        if (count != null && NumberUtils.formatToInt(count) < 1) {
            alert("红包数量不得小于1");
            return null;
        }
        return count;
    }

    /**
     * The checks are repeated after payment; if one fails, the method returns before the progress
     * dialog and the request.
     */
    private void sendRed(String orderCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode", orderCode);
        params.put("sendType", doType);
        params.put("redMoney", NumberUtils.formatToDouble(et_money.getText().toString()));
        if (NumberUtils.formatToDouble(et_money.getText().toString()) <= 0) {
            alert("红包金额不得小于0.01元");
            return;
        }

        // Held in a final local so the callback can put the exact phrase the user sent on the
        // result.
        final String kouling = et_kl.getText().toString();
        if (StringUtils.isEmpty(kouling)) {
            alert("请输入口令");
            return;
        }

        if (doType == 1) {
            // The raw value from checkGroupCount becomes redCount. A single chat always sends 1.
            Object result = checkGroupCount();
            if (result == null) {
                return;
            }
            params.put("redCount", result);
        } else {
            params.put("redCount", 1);
        }
        // The title is the trimmed phrase itself; the default greeting is used only when the
        // phrase is all whitespace, since an empty phrase was refused above.
        params.put("redTitle", StringUtils.defaultIfEmpty(EditUtils.getEditOrTextViewValue(et_kl).trim(), "恭喜发财，大吉大利"));

        // Type 1 marks a password packet; the ordinary fragment sends 0.
        params.put("redType", 1);

        showProgress("正在发红包中，请稍后……");
        LRequestHelper.addRed(params, new SimpleHttpCallBack<RedEntity>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String message, RedEntity result) {
                super.onCallBackEntity(isSuccess, message, result);
                hideProgress();
                if (isSuccess) {
                    // The phrase is set on the returned entity before it is posted, so receivers
                    // of the result get it.
                    result.setRedAnswer(kouling);
                    Intent data = new Intent();
                    data.putExtra(AConstant.BravivioRedActivity.RESULT_DATA.name(), result);
                    data.putExtra("EXTRA_DO_ACTION", RedpackageActivity.class.getSimpleName());
                    // The result Intent is posted before "finish", in the same order as the
                    // ordinary fragment.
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
        // Any non-empty amount enables the button; an amount of zero is rejected when it is tapped.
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
}
