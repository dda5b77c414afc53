package com.bravivio.base.link.entity;

/**
 * A WeChat user who signed in.
 */
public class WXUserEntity {

    /**
     * The openid WeChat gave this signed-in user; it is null until set.
     */
    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
