/*
 * Creates a new account from phone, SMS code, nickname, password and invite code, once the user
 * has ticked the service agreement. initData starts location updates, and each successful fix
 * overwrites latitude and longitude; register sends the latest values, or 0.0 if no fix has
 * arrived. getVeriCode and the 60-second countdown work as on the forgot-password screen, but
 * request code kind 3. On successful registration, the returned user is saved with BJQApplication,
 * an EMClient chat account named after the user code is created on a background thread, and the
 * screen finishes.
 */
package com.bravivio.bravivio_bjq.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.base.map.listener.OnBravivioLocationListener;
import com.bravivio.base.map.utils.BravivioMapUtils;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.server.ServerUrl;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述: 注册界面
 */
public class RegisterActivity extends BaseActivity {
    private EditText et_phone, et_password, et_invite_code, et_nickName, et_veriCode;
    private LinearLayout ll_get_veriCode;
    private ImageView img_password;
    private CheckBox cb_xieyi;
    private TextView tv_veri_code;
    /**
     * Mirrors the checkbox through the listener set in initClick. It starts false, so register
     * refuses until the box changes to checked.
     */
    private boolean isCheck;//协议勾选框的状态
    /**
     * Both stay 0.0 until a location fix succeeds.
     */
    private double latitude, longitude;//经纬度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        et_phone = getView(R.id.et_phone);
        et_password = getView(R.id.et_password);
        et_invite_code = getView(R.id.et_invite_code);
        et_nickName = getView(R.id.et_nickName);
        cb_xieyi = getView(R.id.cb_xieyi);
        img_password = getView(R.id.img_password);
        tv_veri_code = getView(R.id.tv_veri_code);
        ll_get_veriCode = getView(R.id.ll_get_veriCode);
        et_veriCode = getView(R.id.et_veriCode);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.registerTitle));
        //开始定位
        BravivioMapUtils.getInstance(context).startLocation(new OnBravivioLocationListener() {
            @Override
            public void onLocation(AMapLocation aMapLocation) {
                // Only error code 0 counts as a fix. A failed fix leaves the previous coordinates
                // in place.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //定位成功
                        latitude = aMapLocation.getLatitude();
                        longitude = aMapLocation.getLongitude();
                    }
                }
            }
        });

    }

    @Override
    public void initClick() {
        img_password.setOnClickListener(this);
        findViewById(R.id.tv_invite_code).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.tv_xieyi).setOnClickListener(this);
        ll_get_veriCode.setOnClickListener(this);
        cb_xieyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //记录协议勾选框的状态
                isCheck = b;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_register:
                //确定
                register();
                break;
            case R.id.img_password:
                //显示或者隐藏密码
                showOrhidePwd(img_password, et_password);
                break;
            case R.id.tv_invite_code:
                //邀请码说明
                AIntent.startBrowser(context, ServerUrl.inviterCode);
                break;
            case R.id.ll_get_veriCode:
                //获取验证码
                getVeriCode();
                break;
            case R.id.tv_xieyi:
                //服务协议
                AIntent.startBrowser(context, ServerUrl.protocol);
                break;
        }
    }


    /**
     * Same 60-second, 1-second-tick countdown as on the forgot-password screen. It is started by
     * getVeriCode and cancelled on failure or in onDestroy.
     */
    private CountDownTimer cdt = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            ll_get_veriCode.setClickable(false);
            // The remaining milliseconds are divided down to whole seconds, so 45000 shows as 45.
            tv_veri_code.setText(String.valueOf((millisUntilFinished / 1000) + "秒"));

        }

        @Override
        public void onFinish() {
            ll_get_veriCode.setClickable(true);
            tv_veri_code.setText(getString(R.string.getVerificationCode));
        }
    };

    private void getVeriCode() {
        // Only emptiness is checked here. A number of the wrong length still starts the countdown
        // and reaches the server; the 11-character rule is applied only in register.
        String phone = et_phone.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            toast("请输入手机号码");
            return;
        }
        // Starting the timer before the request locks the button at once against repeat taps.
        cdt.start();
        // The second argument is the code kind; the forgot-password screen passes 0.
        RequestServer.getVeriCode(phone, 3, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean r, String msg, Object data) {
                super.onCallBack(r, msg, data);
                toast(msg);
                // On failure, the label and clickability are restored and the countdown is
                // cancelled, so the user can ask again at once.
                if (!r) {//发送短信验证码失败
                    tv_veri_code.setText(getString(R.string.getVerificationCode));
                    ll_get_veriCode.setClickable(true);
                    if (cdt != null) {
                        cdt.cancel();
                    }
                }
            }
        });
    }

    /**
     * 注册
     */
    private void register() {
        String phone = et_phone.getText().toString();
        String password = et_password.getText().toString();
        String inviteCode = et_invite_code.getText().toString();
        String nickName = et_nickName.getText().toString();
        String veriCode = et_veriCode.getText().toString();

        // Fields are checked in this order: phone present, code present, nickname present, phone
        // exactly 11 characters, password present and 6 to 16 characters, invite code present,
        // agreement ticked. The first failure toasts and returns. For example, a 10-character
        // phone with every other field blank reports the missing code first.
        if (StringUtils.isEmpty(phone)) {
            toast(getString(R.string.registerPhoneTips));
            return;
        }
        if (StringUtils.isEmpty(veriCode)) {
            toast("请输入验证码");
            return;
        }

        if (StringUtils.isEmpty(nickName)) {
            toast(getString(R.string.nickNameTips));
            return;
        }
        if (phone.length() != 11) {
            toast("手机号码长度不正确");
            return;
        }
        if (StringUtils.isEmpty(password)) {
            toast("登录密码不能为空");
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            toast("密码长度不正确");
            return;
        }
        if (StringUtils.isEmpty(inviteCode)) {
            toast("邀请码不能为空");
            return;
        }
        if (!isCheck) {
            toast("请同意用户服务协议");
            return;
        }

        showProgress("注册中...");
        // The coordinates sent are whatever the last successful fix stored, or 0.0.
        RequestServer.register(phone, password, inviteCode, nickName, latitude, longitude, veriCode, new SimpleHttpCallBack<UserEntity>() {
            @Override
            public void onCallBackEntity(boolean r, String msg, final UserEntity data) {
                super.onCallBackEntity(r, msg, data);
                hideProgress();
                toast(msg);
                if (r) {
                    // The user is saved for the session, but no main screen is opened; finish
                    // returns to whichever screen launched this one.
                    BJQApplication.getInstance().saveUserInfo(data);
                    // createAccount runs on its own thread, outside the main thread. An exception
                    // is only printed, and the screen finishes without waiting, so a failed chat
                    // account creation is never shown to the user.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMClient.getInstance().createAccount(data.getUserCode(), "EM_PASSWORD_PLACEHOLDER");
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                    finish();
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
        return R.layout.activity_register;
    }


}
