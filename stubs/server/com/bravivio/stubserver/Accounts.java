/*
 * Part of the stand-in for the app's servers (see StubServer): accounts, text-message codes and
 * the user's own profile, on Server_BJQ.
 */
package com.bravivio.stubserver;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Accounts {

    private static final String USER = "/Server_BJQ/mobile/user/";

    /**
     * A user as the app reads it (UserEntity's fields).
     */
    public static class User {
        public int userId;
        public String userCode;
        public String userPhone;
        public String userPassword;
        public String userNickName;
        public String userAccount;
        public int userInviteCode;
        public String userLayerCode;
        public int userSex = 2;
        public String userSexStr = "未知";
        public int userAge;
        public int userHeight;
        public int userWeight;
        public String userCity;
        public String userSign;
        public String userHeadImg;
        public int userFirstType = 1;
        public String userDateTime;
        public String userLatitude;
        public String userLongitude;
        /**
         * The user's money; only a test's own call puts money in (see credit).
         */
        public double balance;
        /**
         * The MD5 of the six-digit pay password, as the app sends it.
         */
        public String payPassword;
    }

    private final Map<String, User> byPhone = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 10000;

    private final StubServer server;

    Accounts(StubServer server) {
        this.server = server;
        server.route(USER + "sendCode", this::sendCode);
        server.route(USER + "register", this::register);
        server.route(USER + "login", this::login);
        server.route(USER + "updateUserPassword", this::updatePassword);
        server.route(USER + "logonOut", request -> new StubServer.Answer("退出成功", null, null));
    }

    public synchronized User user(String phone) {
        return byPhone.get(phone);
    }

    public synchronized User byId(int userId) {
        for (User user : byPhone.values()) {
            if (user.userId == userId) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byCode(String userCode) {
        for (User user : byPhone.values()) {
            if (user.userCode.equals(userCode)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The user who sends the request (the app adds "userId" and "userCode" to every request once
     * logged in).
     */
    public synchronized User current(StubServer.Request request) throws StubServer.Failure {
        User user = request.get("userId") == null ? null : byId(request.getInt("userId"));
        if (user == null && request.get("userCode") != null) {
            user = byCode(request.get("userCode"));
        }
        if (user == null) {
            throw new StubServer.Failure("请先登录");
        }
        return user;
    }

    /**
     * Puts money into a user's balance: a test's own call, nothing in the app creates money.
     */
    public synchronized void credit(User user, double amount) {
        user.balance += amount;
    }

    public synchronized List<User> all() {
        return new ArrayList<>(byPhone.values());
    }

    /**
     * The last code texted to the phone; the text-message service is a plain stand-in that keeps
     * and prints it.
     */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    private synchronized Object sendCode(StubServer.Request request) throws StubServer.Failure {
        String phone = request.required("userPhone", "请输入手机号码");
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        System.out.println("[text message] to " + phone + ": your code is " + code);
        return new StubServer.Answer("验证码已发送", null, null);
    }

    private void checkCode(String phone, String code) throws StubServer.Failure {
        if (code == null || !code.equals(codes.get(phone))) {
            throw new StubServer.Failure("验证码错误");
        }
        codes.remove(phone);
    }

    private Object register(StubServer.Request request) throws StubServer.Failure {
        User user;
        synchronized (this) {
            String phone = request.required("userPhone", "请输入手机号码");
            if (byPhone.containsKey(phone)) {
                throw new StubServer.Failure("该手机号已注册");
            }
            checkCode(phone, request.get("code"));
            user = create(phone, request.required("userPassword", "登录密码不能为空"),
                    request.required("userNickName", "请输入昵称"));
            user.userLayerCode = request.required("userInviteCode", "邀请码不能为空");
            user.userLatitude = request.get("userLatitude");
            user.userLongitude = request.get("userLongitude");
        }
        return new StubServer.Answer("注册成功", server.bjq.profiles.view(user), null);
    }

    /**
     * A new account, as registering makes it.
     */
    public synchronized User create(String phone, String password, String nickName) {
        User user = new User();
        user.userId = nextId++;
        user.userCode = "bjq" + user.userId;
        user.userAccount = String.valueOf(user.userId);
        user.userPhone = phone;
        user.userPassword = password;
        user.userNickName = nickName;
        user.userInviteCode = 100000 + user.userId;
        user.userDateTime = Areas.now();
        byPhone.put(phone, user);
        return user;
    }

    /**
     * Answers the user's whole profile, as showUserInfo does; the first login is told apart by
     * userFirstType 1, which the answer keeps while the user's is cleared.
     */
    private Object login(StubServer.Request request) throws StubServer.Failure {
        User user;
        synchronized (this) {
            user = byPhone.get(request.get("userPhone"));
            if (user == null || !user.userPassword.equals(request.get("userPassword"))) {
                throw new StubServer.Failure("手机号或密码错误");
            }
        }
        Object profile = server.bjq.profiles.view(user);
        synchronized (this) {
            user.userFirstType = 0;
        }
        return new StubServer.Answer("登录成功", profile, null);
    }

    private synchronized Object updatePassword(StubServer.Request request) throws StubServer.Failure {
        String phone = request.required("userPhone", "请输入手机号码");
        User user = byPhone.get(phone);
        if (user == null) {
            throw new StubServer.Failure("该手机号未注册");
        }
        checkCode(phone, request.get("Code"));
        String password = request.required("userPassword", "新密码不能为空");
        if (!password.equals(request.get("confirmPassword"))) {
            throw new StubServer.Failure("两次密码不一致");
        }
        user.userPassword = password;
        return new StubServer.Answer("密码修改成功", null, null);
    }
}
