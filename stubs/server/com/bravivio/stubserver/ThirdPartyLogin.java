/*
 * Part of the stand-in for the app's servers (see StubServer): signing in with the third-party
 * accounts on Bravivio_BJQ. The server builds and signs the request that the app hands to Alipay's
 * sign-in; it cannot reach any third-party service to check an authorization, so every such check
 * is refused.
 */
package com.bravivio.stubserver;

import java.util.TreeMap;

public class ThirdPartyLogin {

    private static final String LINK = "/Bravivio_BJQ/mobile/link/";

    private long nextTarget = 1;

    public ThirdPartyLogin(final StubServer server) {
        Areas.add(server, this);
        refuse(server, "checkWxAuthor", "微信授权失败：无法连接微信服务");
        refuse(server, "checkQqAuthor", "QQ授权失败：无法连接QQ服务");
        Areas.route(server, LINK + "doAliLogin",
                request -> new StubServer.Answer("获取授权信息成功", server.pay.signedInfo(aliAuth()), null));
        refuse(server, "checkAliAuthor", "支付宝授权失败：无法连接支付宝服务");
    }

    /**
     * The parameters of Alipay's app sign-in (an auth code for the merchant's app); target_id is
     * new for each request.
     */
    private TreeMap<String, String> aliAuth() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("apiname", "com.alipay.account.auth");
        params.put("app_id", Pay.ALI_APP_ID);
        params.put("app_name", "mc");
        params.put("auth_type", "AUTHACCOUNT");
        params.put("biz_type", "openservice");
        params.put("method", "alipay.open.auth.sdk.code.get");
        params.put("pid", Pay.ALI_PID);
        params.put("product_id", "APP_FAST_LOGIN");
        params.put("scope", "kuaijie");
        params.put("sign_type", "RSA2");
        params.put("target_id", System.currentTimeMillis() + "" + nextTarget++);
        return params;
    }

    private static void refuse(StubServer server, String name, final String message) {
        Areas.route(server, LINK + name, request -> {
            throw new StubServer.Failure(message);
        });
    }
}
