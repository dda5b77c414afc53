/*
 * Stand-in for the QQ open SDK, which no registry serves: the signed-in user's token and openid.
 */
package com.tencent.connect.auth;

public class QQToken {

    private String accessToken;
    private String openId;

    /**
     * The expiry is ignored here, unlike the QQ SDK's token, which keeps it.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
