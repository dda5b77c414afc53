/*
 * Signs the user in with phone and password, then signs in to the EMClient chat service in the
 * background. initData fills both fields from the "login" ARecord, which setLoginInfo writes back
 * after each successful server login, so the last credentials reappear next time. login checks the
 * input and calls RequestServer.login. On success, setLoginInfo stores the user with
 * BJQApplication, opens MainActivity, finishes this screen and only then starts the chat login.
 * The chat callbacks either load data and configure conferencing, or log the failure.
 */
package com.bravivio.bravivio_bjq.activity.login;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bravivio.android.base.ARecord;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述: 登录界面
 */
public class LoginActivity extends BaseActivity {
    private ImageView img_password;
    private EditText et_password, et_phone;
    /**
     * Obtained once in initView. initData reads from it and setLoginInfo writes to it.
     */
    private ARecord aRecord;
    /**
     * Kept as a field because setLoginInfo runs inside the asynchronous callback and must store
     * the password as typed, which the server response does not return.
     */
    private String pwd;
    private static final String TAG = "LoginActivity";

    @Override
    public void initView() {
        et_phone = getView(R.id.et_phone);
        et_password = getView(R.id.et_password);
        img_password = getView(R.id.img_password);
        aRecord = ARecord.get("login");
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.loginTitle));
        hideBackkey();
        if (aRecord != null) {
            String phone = aRecord.getString("phone");
            String password = aRecord.getString("password");
            et_phone.setText(phone);
            et_password.setText(password);
        }
    }

    @Override
    public void initClick() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        img_password.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                //登录
                login();
                break;
            case R.id.tv_register:
                //注册
                getActivity(RegisterActivity.class).startActivity();
                break;
            case R.id.tv_forget_pwd:
                //忘记密码
                getActivity(ForgetPwdActivity.class).startActivity();
                break;

            case R.id.img_password:
                //显示或者隐藏密码
                showOrhidePwd(img_password, et_password);
                break;
        }
    }

    private void login() {
        String phone = et_phone.getText().toString();
        pwd = et_password.getText().toString();
        // The checks run in order: phone present, phone exactly 11 characters (length only, digits
        // are not checked), password present. A 10-character entry stops at the length check.
        if (StringUtils.isEmpty(phone)) {
            toast(getString(R.string.registerPhoneTips));
            return;
        }
        if (phone.length() != 11) {
            toast("手机号码长度不正确");
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            toast("登录密码不能为空");
            return;
        }

        showProgress("登录中...");
        RequestServer.login(phone, pwd, new SimpleHttpCallBack<UserEntity>() {
            @Override
            public void onCallBackEntity(boolean r, String msg, UserEntity data) {
                super.onCallBackEntity(r, msg, data);
                hideProgress();
                // The server message is toasted on both outcomes; only success goes on to save the
                // session.
                toast(msg);
                if (r) {
                    setLoginInfo(data);
                }
            }
        });


    }

    /**
     * 保存登录信息
     *
     * @param data
     */
    private void setLoginInfo(final UserEntity data) {
        //保存手机号和登录密码
        aRecord.setAttr("phone", data.getUserPhone());
        // Stores the typed password from pwd next to the phone returned by the server, so initData
        // can prefill both.
        aRecord.setAttr("password", pwd);
        //保存用户信息
        BJQApplication.getInstance().saveUserInfo(data);
        //跳转主页
        getActivity(MainActivity.class).
                putExtra("first_login", data.getUserFirstType()).startActivity();
        // Runs after saveUserInfo has stored the user and after MainActivity has been launched.
        BJQApplication.getInstance().initFinalParams();
        // The screen finishes before the chat login starts. The chat callbacks still run
        // afterwards and only call EMClient or write to the log.
        finish();

        //登录环信
        EMClient.getInstance().login(data.getUserCode(), "EM_PASSWORD_PLACEHOLDER", new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // After a successful chat login, loads the stored groups and conversations into
                // the chat client.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                //设置音视频会议的 AppID 和用户 ID
                EMClient.getInstance().conferenceManager().set(
                        "",
                        "EM_APP_KEY_PLACEHOLDER",//AppID
                        data.getUserCode() //userId
                );
                Log.e(TAG, "onSuccess: " + et_phone.getText().toString() + "环信登录成功");
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.e(TAG, "onProgress: " + progress);
                Log.e(TAG, "onProgress: " + status.toString());
            }

            // A chat login failure is only logged. The server login has already succeeded and
            // MainActivity is open, so the user is not told.
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onError: " + "环信登录失败");
                Log.e(TAG, "onError: " + code);
                Log.e(TAG, "onError: " + message.toString());
            }
        });
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }
}
