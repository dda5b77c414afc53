/*
 * Part of the stand-in for the app's servers (see StubServer): signing in with the third-party
 * accounts on Bravivio_BJQ. The server cannot reach any third-party service to check an
 * authorization, so every such request is refused.
 */
package com.bravivio.stubserver;

public class ThirdPartyLogin {

    private static final String LINK = "/Bravivio_BJQ/mobile/link/";

    public ThirdPartyLogin(StubServer server) {
        Areas.add(server, this);
        refuse(server, "checkWxAuthor", "微信授权失败：无法连接微信服务");
        refuse(server, "checkQqAuthor", "QQ授权失败：无法连接QQ服务");
        refuse(server, "doAliLogin", "支付宝授权失败：无法连接支付宝服务");
        refuse(server, "checkAliAuthor", "支付宝授权失败：无法连接支付宝服务");
    }

    private static void refuse(StubServer server, String name, final String message) {
        Areas.route(server, LINK + name, request -> {
            throw new StubServer.Failure(message);
        });
    }
}
