/*
 * Covers registration, login, password reset and the input checks of each screen, against the
 * server's accounts store and the chat client. Registration and reset read back the verification
 * code that the server recorded for the phone. A flow that succeeds is seen by its screen
 * finishing, and a refusal by the named message through assertRefused. Each test takes a fresh
 * phone from newPhone, so its accounts are its own.
 */
package com.bravivio.bravivio_bjq.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravivio.bravivio_bjq.AppTestCase;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.bravivio_bjq.view.AppUserInfo;
import com.bravivio.stubserver.Accounts;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

public class AccountTest extends AppTestCase {

    @Test
    public void registerCreatesTheAccountOnTheServerAndTheChat() throws Exception {
        String phone = newPhone();
        RegisterActivity register = openRegister();
        type(register, R.id.et_phone, phone);
        click(register, R.id.ll_get_veriCode);
        // The toast comes only once the code was sent, and only then does the server hold a code
        // to read back.
        waitForToast("验证码已发送");
        type(register, R.id.et_veriCode, server.accounts.lastCode(phone));
        type(register, R.id.et_nickName, "小北");
        type(register, R.id.et_password, "secret12");
        type(register, R.id.et_invite_code, "100001");
        click(register, R.id.cb_xieyi);
        click(register, R.id.btn_register);
        waitFor("the screen to close", register::isFinishing);

        // The account is looked up by phone; the nickname and the invite code, kept as
        // userLayerCode, must be the ones typed.
        Accounts.User user = server.accounts.user(phone);
        assertEquals("小北", user.userNickName);
        assertEquals("100001", user.userLayerCode);
        // the screen makes the chat account on a thread of its own as it closes
        AtomicBoolean chatLogin = new AtomicBoolean();
        // Only success sets the flag; an error leaves it false, so the next poll tries again.
        EMCallBack callBack = new EMCallBack() {
            public void onSuccess() {
                chatLogin.set(true);
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        };
        // Each poll tries a chat login with the new user's code until one succeeds, since the chat
        // account is made some time after the screen closes.
        waitFor("the chat account", () -> {
            EMClient.getInstance().login(user.userCode, "EM_PASSWORD_PLACEHOLDER", callBack);
            return chatLogin.get();
        });
    }

    @Test
    public void registerRefusesEachMissingField() throws Exception {
        RegisterActivity register = openRegister();
        // The checks run in a fixed order: phone, code, nickname, phone length, password, password
        // length, invite code, agreement; each step fills just enough to reach the next refusal.
        assertRefused(register, R.id.btn_register, "请输入手机号码");
        type(register, R.id.et_phone, "13900000000");
        assertRefused(register, R.id.btn_register, "请输入验证码");
        type(register, R.id.et_veriCode, "123456");
        assertRefused(register, R.id.btn_register, "请输入昵称");
        type(register, R.id.et_nickName, "小北");
        // The short phone is typed only after the nickname, so that the length check is the first
        // to fail.
        type(register, R.id.et_phone, "1390000");
        assertRefused(register, R.id.btn_register, "手机号码长度不正确");
        type(register, R.id.et_phone, "13900000000");
        assertRefused(register, R.id.btn_register, "登录密码不能为空");
        type(register, R.id.et_password, "12345");
        assertRefused(register, R.id.btn_register, "密码长度不正确");
        type(register, R.id.et_password, "123456");
        assertRefused(register, R.id.btn_register, "邀请码不能为空");
        type(register, R.id.et_invite_code, "100001");
        assertRefused(register, R.id.btn_register, "请同意用户服务协议");
        // No refused attempt creates an account for the phone.
        assertNull(server.accounts.user("13900000000"));
    }

    @Test
    public void loginKeepsTheUserAndOpensTheMainScreen() throws Exception {
        String phone = newPhone();
        Accounts.User user = server.accounts.create(phone, "secret12", "登录者");
        // The chat account is made separately from the server account, because a login also signs
        // into the chat client.
        EMClient.getInstance().createAccount(user.userCode, "EM_PASSWORD_PLACEHOLDER");
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "secret12");
        click(login, R.id.btn_login);
        waitFor("the main screen", login::isFinishing);

        MainActivity main = next();
        // A first login is flagged in the main screen's intent; the default of -1 makes a missing
        // extra fail.
        assertEquals(1, main.getIntent().getIntExtra("first_login", -1));
        assertEquals(phone, AppUserInfo.getUser().getUserPhone());
        assertEquals(user.userCode, EMClient.getInstance().getCurrentUser());

        // A second launch shows the login screen again, with the phone and password of the stored
        // login filled in.
        Activity again = launch();
        assertEquals(phone, text(again, R.id.et_phone));
        assertEquals("secret12", text(again, R.id.et_password));
        click(again, R.id.tv_forget_pwd);
        ForgetPwdActivity forget = next();
        click(forget, R.id.ll_get_veriCode);
        waitForToast("验证码已发送");
        // The code request names the stored user by userId rather than by phone.
        assertEquals(String.valueOf(user.userId), server.lastParams("/Server_BJQ/mobile/user/sendCode").get("userId"));
    }

    @Test
    public void loginRefusesEmptyOrShortInputAndAWrongPassword() throws Exception {
        Activity login = launch();
        type(login, R.id.et_phone, "");
        type(login, R.id.et_password, "");
        assertRefused(login, R.id.btn_login, "请输入手机号码");
        type(login, R.id.et_phone, "139123");
        assertRefused(login, R.id.btn_login, "手机号码长度不正确");
        type(login, R.id.et_phone, newPhone());
        assertRefused(login, R.id.btn_login, "登录密码不能为空");
        type(login, R.id.et_password, "wrong1");
        click(login, R.id.btn_login);
        waitForToast("手机号或密码错误");
        // A wrong password gives a toast and leaves the login screen open.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        String phone = newPhone();
        server.accounts.create(phone, "oldpass1", "忘记者");
        Activity login = launch();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "oldpass1");
        click(login, R.id.btn_login);
        // Logging in once stores the phone, which the reset screen then shows.
        waitFor("logging in", login::isFinishing);

        login = launch();
        click(login, R.id.tv_forget_pwd);
        ForgetPwdActivity forget = next();
        assertEquals(phone, text(forget, R.id.tv_phone));
        click(forget, R.id.ll_get_veriCode);
        waitForToast("验证码已发送");
        type(forget, R.id.et_veriCode, server.accounts.lastCode(phone));
        type(forget, R.id.et_new_pwd, "newpass1");
        type(forget, R.id.et_confirm_pwd, "newpass2");
        // A confirmation that differs from the new password is refused.
        assertRefused(forget, R.id.btn_confirm, "确认密码不正确");
        type(forget, R.id.et_confirm_pwd, "newpass1");
        click(forget, R.id.btn_confirm);
        waitForToast("密码修改成功");

        // The login screen from before stays open under the reset screen, so the new password is
        // typed there.
        type(login, R.id.et_password, "newpass1");
        click(login, R.id.btn_login);
        waitFor("logging in with the new password", login::isFinishing);
    }

    /**
     * Registration is reached through the login screen's register link.
     */
    private RegisterActivity openRegister() throws Exception {
        click(launch(), R.id.tv_register);
        return next();
    }
}
