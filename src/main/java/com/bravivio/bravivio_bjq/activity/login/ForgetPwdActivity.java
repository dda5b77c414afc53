/*
 * Resets the password for the phone number kept in the "login" ARecord, confirmed by an SMS
 * verification code. initData shows that phone in a text view. Tapping the code button runs
 * getVeriCode, which starts a 60-second countdown and asks RequestServer for a code of kind 0; if
 * the request fails, the button is rolled back. The confirm button runs resetPwd, which checks the
 * code and both passwords locally before sending them with the phone to RequestServer.resetPwd.
 * The countdown timer is a field shared by getVeriCode, its failure callback and onDestroy.
 */
package com.bravivio.bravivio_bjq.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.ARecord;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.server.RequestServer;

import org.apache.commons.lang3.StringUtils;

public class ForgetPwdActivity extends BaseActivity {
    private TextView tv_phone;
    private EditText et_new_pwd, et_confirm_pwd, et_veriCode;
    private LinearLayout ll_get_veriCode;
    private TextView tv_veri_code;
    /**
     * Set in initData from the stored record, and re-read from tv_phone on every code request.
     * resetPwd sends whatever value it holds at that point.
     */
    private String phone;
    private ImageView img_new_pwd, img_confirm_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        tv_phone = getView(R.id.tv_phone);
        tv_veri_code = getView(R.id.tv_veri_code);
        et_veriCode = getView(R.id.et_veriCode);
        et_new_pwd = getView(R.id.et_new_pwd);
        et_confirm_pwd = getView(R.id.et_confirm_pwd);
        ll_get_veriCode = getView(R.id.ll_get_veriCode);
        img_new_pwd = getView(R.id.img_new_pwd);
        img_confirm_pwd = getView(R.id.img_confirm_pwd);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.forgetPwdTitle));
        // LoginActivity writes this same "login" record after a successful sign-in. The phone only
        // appears here if that has happened before; otherwise the view stays empty.
        ARecord record = ARecord.get("login");
        if (record != null) {
            phone = record.getString("phone");
            tv_phone.setText(phone);
        }
    }

    @Override
    public void initClick() {
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        ll_get_veriCode.setOnClickListener(this);
        img_new_pwd.setOnClickListener(this);
        img_confirm_pwd.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //确定
            case R.id.btn_confirm:
                resetPwd();
                break;

            case R.id.ll_get_veriCode:
                //获取验证码
                getVeriCode();
                break;

            case R.id.img_new_pwd:
                showOrhidePwd(img_new_pwd, et_new_pwd);
                break;
            case R.id.img_confirm_pwd:
                showOrhidePwd(img_confirm_pwd, et_confirm_pwd);
                break;
        }
    }

    /**
     * 重置密码
     */
    private void resetPwd() {
        String veriCode = et_veriCode.getText().toString();
        String newPwd = et_new_pwd.getText().toString();
        String confirmPwd = et_confirm_pwd.getText().toString();
        // Validation stops at the first failure with a toast, in this order: code present, new
        // password present and 6 to 16 characters, confirmation present and 6 to 16 characters,
        // then equality. For example, a 5-character new password is rejected before equality is
        // tested.
        if (StringUtils.isEmpty(veriCode)) {
            toast(getString(R.string.forgetPwdTips));
            return;
        }

        if (StringUtils.isEmpty(newPwd)) {
            toast("新密码不能为空");
            return;
        }
        if (newPwd.length() < 6 || newPwd.length() > 16) {
            toast("新密码" + getString(R.string.registerPasswordTips));
            return;
        }
        if (StringUtils.isEmpty(confirmPwd)) {
            toast("确认密码不能为空");
            return;
        }
        if (confirmPwd.length() < 6 || confirmPwd.length() > 16) {
            toast("确认密码" + getString(R.string.registerPasswordTips));
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            toast("确认密码不正确");
            return;
        }

        showProgress("修改中...");
        // Both passwords are sent. The server message is toasted whatever the outcome, and the
        // screen stays open either way.
        RequestServer.resetPwd(phone, veriCode, newPwd, confirmPwd, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean r, String msg, Object data) {
                super.onCallBack(r, msg, data);
                hideProgress();
                toast(msg);
            }
        });
    }


    /**
     * Runs 60000 ms in total and ticks every 1000 ms. Integer division turns the remaining
     * milliseconds into whole seconds, so 59999 ms shows as 59.
     */
    private CountDownTimer cdt = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            // Clickability is switched off on every tick, so the button stays locked until
            // onFinish or the failure callback restores it.
            ll_get_veriCode.setClickable(false);
            tv_veri_code.setText(String.valueOf((l / 1000) + "秒"));
        }

        @Override
        public void onFinish() {
            ll_get_veriCode.setClickable(true);
            tv_veri_code.setText(getString(R.string.getVerificationCode));
        }
    };

    /**
     * 获取验证码
     */
    private void getVeriCode() {
        // The phone is re-read from the view, so the code request uses exactly the number shown.
        phone = tv_phone.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            toast("你还没有手机号码");
            return;
        }
        // The countdown starts before the request is sent, which locks the button at once and
        // blocks a second request while the first is in flight.
        cdt.start();
        // The second argument is the code kind; the registration screen passes 3 here.
        RequestServer.getVeriCode(phone, 0, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean r, String msg, Object data) {
                super.onCallBack(r, msg, data);
                toast(msg);
                // On failure, the label and clickability are restored and the countdown is
                // cancelled, so the user can retry immediately.
                if (!r) {
                    tv_veri_code.setText(getString(R.string.getVerificationCode));
                    ll_get_veriCode.setClickable(true);
                    if (cdt != null) {
                        cdt.cancel();
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching views after destroy. Nulling the field makes the
        // null check in a late failure callback skip the cancel.
        if (cdt != null) {
            cdt.cancel();
            cdt = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_forget_pwd;
    }
}
