/*
 * Part of the stand-in for the app's servers (see StubServer): money on Bravivio_BJQ — pay orders,
 * paying from the balance with the pay password, the parameters the wx and ali pay SDKs need,
 * topping up, taking money out, and the users' balances as the app shows them.
 */
package com.bravivio.stubserver;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Pay {

    private static final String LINK = "/Bravivio_BJQ/mobile/";

    /**
     * The server's merchant settings for the pay services, matching the app's configuration.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_MERCHANT_ID = "YOUR_MERCHANT_ID";
    private static final String WX_MERCHANT_KEY = "YOUR_MERCHANT_KEY";
    static final String ALI_APP_ID = "YOUR_ALIPAY_APP_ID";
    static final String ALI_PID = "YOUR_ALIPAY_PID";

    static final int UNPAID = 0;
    static final int PAID = 1;
    static final int CANCELLED = 2;

    /**
     * Pay types, as the app numbers them (AppPayTypeEnum).
     */
    static final int PAY_WX = 0;
    static final int PAY_ALI = 1;
    static final int PAY_BALANCE = 2;

    private static final String PAY_IN = "PAYIN";

    /**
     * An order of a user to pay for something; what it pays for uses it once.
     */
    static class Order {
        String orderCode;
        String orderPrefix;
        String orderTitle;
        String orderData;
        double orderMoney;
        int userId;
        int orderState;
        int payType = -1;
        String orderDateTime;
        String payDateTime;
        /**
         * Set once the thing paid for has been made (e.g. the red packet).
         */
        boolean used;
    }

    /**
     * A user's request to take money out of the balance.
     */
    static class TakeMoney {
        int takeId;
        String orderCode;
        int userId;
        double takeMoney;
        int takeType;
        String account;
        int takeState;
        String takeDateTime;
    }

    private final StubServer server;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<TakeMoney> takes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private KeyPair aliKeys;
    private int nextOrder = 1;

    public Pay(StubServer server) {
        this.server = server;
        Areas.add(server, this);
        Areas.route(server, LINK + "pay/order/addOrder", this::addOrder);
        Areas.route(server, LINK + "pay/order/updateOrder", this::updateOrder);
        Areas.route(server, LINK + "pay/checkBalance", this::checkBalance);
        Areas.route(server, LINK + "pay/doBalancePay", this::doBalancePay);
        Areas.route(server, LINK + "pay/doWxPay", this::doWxPay);
        Areas.route(server, LINK + "pay/doAliPay", this::doAliPay);
        Areas.route(server, LINK + "link/user/validatePayPassword", this::validatePayPassword);
        Areas.route(server, LINK + "link/user/showUserInfo", this::showUserInfo);
        Areas.route(server, LINK + "link/takemoney/addTakeMoney", this::addTakeMoney);
        Areas.route(server, LINK + "link/takemoney/payInMoney", this::payInMoney);
        Areas.route(server, LINK + "link/takemoney/showConfig", this::showConfig);
    }

    /**
     * Marks an order paid as the wx or ali pay service would report it (the pay type the order was
     * asked for with, or wx); a top-up order then puts its money into the user's balance.
     */
    public void markPaid(String orderCode) {
        synchronized (server) {
            Order order = orders.get(orderCode);
            if (order == null || order.orderState != UNPAID) {
                throw new IllegalStateException("no unpaid order " + orderCode);
            }
            paid(order, order.payType == PAY_ALI ? PAY_ALI : PAY_WX);
            if (PAY_IN.equals(order.orderPrefix)) {
                Areas.addMoney(server.accounts, server.accounts.byId(order.userId), order.orderMoney);
                order.used = true;
            }
        }
    }

    /**
     * Sets a user's six-digit pay password (the app has no screen for it); it is kept as the MD5
     * the app sends.
     */
    public void setPayPassword(Accounts.User user, String password) {
        synchronized (server.accounts) {
            user.payPassword = md5(password);
        }
    }

    // ------------------------------------------------------------------ for the other areas

    /**
     * The order of the code, null when there is none.
     */
    Order order(String orderCode) {
        return orderCode == null ? null : orders.get(orderCode.trim());
    }

    // ------------------------------------------------------------------ helpers

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void paid(Order order, int payType) {
        order.orderState = PAID;
        order.payType = payType;
        order.payDateTime = Areas.now();
    }

    /**
     * The logged-in user's unpaid order of the request's "orderCode".
     */
    private Order unpaid(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        Order order = order(request.get("orderCode"));
        if (order == null || order.userId != user.userId) {
            throw new StubServer.Failure("订单不存在");
        }
        if (order.orderState == PAID) {
            throw new StubServer.Failure("订单已支付");
        }
        if (order.orderState == CANCELLED) {
            throw new StubServer.Failure("订单已取消");
        }
        return order;
    }

    private void checkPassword(Accounts.User user, String payPassword) throws StubServer.Failure {
        if (Areas.isEmpty(user.payPassword)) {
            throw new StubServer.Failure("请先设置支付密码");
        }
        if (!user.payPassword.equalsIgnoreCase(String.valueOf(payPassword).trim())) {
            throw new StubServer.Failure("支付密码错误");
        }
    }

    private Order newOrder(Accounts.User user, String prefix, String title, double money, String data)
            throws StubServer.Failure {
        if (Areas.cents(money) <= 0) {
            throw new StubServer.Failure("订单金额有误");
        }
        Order order = new Order();
        order.orderPrefix = Areas.isEmpty(prefix) ? "ORDER" : prefix.trim();
        order.orderCode = order.orderPrefix + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())
                + String.format("%04d", nextOrder++ % 10000);
        order.orderTitle = title;
        order.orderData = data;
        order.orderMoney = Areas.money(Areas.cents(money));
        order.userId = user.userId;
        order.orderState = UNPAID;
        order.orderDateTime = Areas.now();
        orders.put(order.orderCode, order);
        return order;
    }

    private static Map<String, Object> view(Order order) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("orderCode", order.orderCode);
        view.put("orderTitle", order.orderTitle);
        view.put("orderMoney", order.orderMoney);
        view.put("orderState", order.orderState);
        view.put("orderStateStr", order.orderState == PAID ? "已支付" : order.orderState == CANCELLED ? "已取消" : "待支付");
        view.put("orderDateTime", order.orderDateTime);
        return view;
    }

    // ------------------------------------------------------------------ orders

    private Object addOrder(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        if (PAY_IN.equals(request.get("orderPrefix"))) {
            throw new StubServer.Failure("订单类型有误");
        }
        Order order = newOrder(user, request.get("orderPrefix"), request.get("orderTitle"),
                Areas.getDouble(request, "orderMoney"), request.get("orderData"));
        return new StubServer.Answer("下单成功", view(order), null);
    }

    /**
     * Records the pay type chosen for an unpaid order, or cancels it (orderState 2); only the pay
     * services' results mark an order paid.
     */
    private Object updateOrder(StubServer.Request request) throws StubServer.Failure {
        Order order = unpaid(request);
        int state = request.get("orderState") == null ? UNPAID : request.getInt("orderState");
        if (state == PAID) {
            throw new StubServer.Failure("订单支付结果以支付平台为准");
        }
        if (state != UNPAID && state != CANCELLED) {
            throw new StubServer.Failure("参数orderState有误");
        }
        if (request.get("payType") != null) {
            order.payType = request.getInt("payType");
        }
        order.orderState = state;
        return new StubServer.Answer("修改成功", view(order), null);
    }

    /**
     * The logged-in user's balance and head image (LOrderEntity with "balance" and "userHeadImg").
     */
    private Object checkBalance(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("userCode", user.userCode);
        view.put("userNickName", user.userNickName);
        view.put("userHeadImg", user.userHeadImg);
        synchronized (server.accounts) {
            view.put("balance", user.balance);
        }
        return view;
    }

    private Object doBalancePay(StubServer.Request request) throws StubServer.Failure {
        Order order = unpaid(request);
        if (PAY_IN.equals(order.orderPrefix)) {
            throw new StubServer.Failure("充值订单不能使用余额支付");
        }
        Accounts.User user = server.accounts.current(request);
        synchronized (server.accounts) {
            checkPassword(user, request.get("payPassword"));
            if (Areas.cents(user.balance) < Areas.cents(order.orderMoney)) {
                throw new StubServer.Failure("余额不足");
            }
            Areas.addMoney(server.accounts, user, -order.orderMoney);
        }
        paid(order, PAY_BALANCE);
        return new StubServer.Answer("支付成功", null, null);
    }

    /**
     * The parameters the wx pay SDK needs for an unpaid order (a PayReq's fields, signed with the
     * merchant key); the order is paid only when the pay service says so (see markPaid).
     */
    private Object doWxPay(StubServer.Request request) throws StubServer.Failure {
        Order order = unpaid(request);
        order.payType = PAY_WX;
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        StringBuilder nonceStr = new StringBuilder();
        for (byte b : nonce) {
            nonceStr.append(String.format("%02x", b));
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", WX_APP_ID);
        params.put("partnerid", WX_MERCHANT_ID);
        // The prepayid is built here from the order code, unlike the wx pay service, which issues
        // it in its answer to the merchant's unified order request.
        params.put("prepayid", "wx" + order.orderCode);
        params.put("package", "Sign=WXPay");
        params.put("noncestr", nonceStr.toString());
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            signed.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        signed.append("key=").append(WX_MERCHANT_KEY);
        params.put("sign", md5(signed.toString()).toUpperCase());
        return new StubServer.Answer("获取支付信息成功", params, null);
    }

    /**
     * The signed order string the ali pay SDK needs for an unpaid order; the order is paid only
     * when the pay service says so (see markPaid).
     */
    private Object doAliPay(StubServer.Request request) throws StubServer.Failure {
        Order order = unpaid(request);
        order.payType = PAY_ALI;
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("out_trade_no", order.orderCode);
        content.put("total_amount", String.format("%.2f", order.orderMoney));
        content.put("subject", Areas.isEmpty(order.orderTitle) ? order.orderCode : order.orderTitle);
        content.put("product_code", "QUICK_MSECURITY_PAY");
        TreeMap<String, String> params = new TreeMap<>();
        params.put("app_id", ALI_APP_ID);
        params.put("biz_content", JSON.toJSONString(content));
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        params.put("timestamp", Areas.now());
        params.put("version", "1.0");
        return new StubServer.Answer("获取支付信息成功", signedInfo(params), null);
    }

    /**
     * The request string that the app hands to the Alipay SDK: the parameters in name order, their
     * values URL-encoded, then the RSA2 signature of the unencoded string.
     */
    String signedInfo(TreeMap<String, String> params) {
        StringBuilder signed = new StringBuilder();
        StringBuilder info = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                signed.append(signed.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
                info.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
            info.append("sign=").append(URLEncoder.encode(sign(signed.toString()), "UTF-8"));
        } catch (UnsupportedEncodingException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return info.toString();
    }

    /**
     * Signs with the server's merchant key (made when first needed).
     */
    private String sign(String text) throws GeneralSecurityException {
        // The key pair is made anew in each run and kept only in memory, so no public key of it is
        // registered with Alipay, which checks RSA2 signatures against the key the merchant has
        // uploaded.
        if (aliKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            aliKeys = generator.generateKeyPair();
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(aliKeys.getPrivate());
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private Object validatePayPassword(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        synchronized (server.accounts) {
            checkPassword(user, request.get("payPassword"));
        }
        return new StubServer.Answer("验证成功", null, null);
    }

    /**
     * A user's public details (nick name and head image) by "userCode".
     */
    private Object showUserInfo(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = Areas.user(server, request.get("userCode"));
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("userId", user.userId);
        view.put("userCode", user.userCode);
        view.put("userNickName", user.userNickName);
        view.put("userHeadImg", user.userHeadImg);
        view.put("userSex", user.userSex);
        return view;
    }

    // ------------------------------------------------------------------ balance

    /**
     * A top-up order of "money"; the wx or ali pay service pays it (see markPaid), which puts the
     * money into the balance.
     */
    private Object payInMoney(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        Order order = newOrder(user, PAY_IN, "余额充值", Areas.getDouble(request, "money"), null);
        return new StubServer.Answer("下单成功", view(order), null);
    }

    /**
     * Takes money out of the balance to the user's wx (takeType 1, "wxOpenId") or ali (takeType 0,
     * "aliUserId") account: the money leaves the balance at once and the request waits for the
     * transfer.
     */
    private Object addTakeMoney(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        double money = Areas.getDouble(request, "takeMoney");
        int takeType = request.get("takeType") == null ? 0 : request.getInt("takeType");
        String account = request.get(takeType == 0 ? "aliUserId" : "wxOpenId");
        if (Areas.cents(money) < 100) {
            throw new StubServer.Failure("提现金额最少1元！");
        }
        if (Areas.isEmpty(account)) {
            throw new StubServer.Failure("请先授权提现账户");
        }
        synchronized (server.accounts) {
            checkPassword(user, request.get("payPassword"));
            if (Areas.cents(user.balance) < Areas.cents(money)) {
                throw new StubServer.Failure("余额不足");
            }
            Areas.addMoney(server.accounts, user, -Areas.money(Areas.cents(money)));
        }
        TakeMoney take = new TakeMoney();
        take.takeId = takes.size() + 1;
        take.orderCode = "TAKE" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())
                + String.format("%04d", take.takeId % 10000);
        take.userId = user.userId;
        take.takeMoney = Areas.money(Areas.cents(money));
        take.takeType = takeType;
        take.account = account;
        take.takeDateTime = Areas.now();
        takes.add(take);
        return new StubServer.Answer("提现申请已提交，请等待到账", null, null);
    }

    private Object showConfig(StubServer.Request request) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("minTakeMoney", 1);
        config.put("takeInfo", "提现金额最少1元，申请提交后1-3个工作日到账");
        return config;
    }
}
