package com.bravivio.base.link.entity;

import com.alibaba.fastjson.JSON;

/**
 * The QQ profile of a user who signs in with QQ.
 */
public class QQUserEntity {

    private String openid;

    public static QQUserEntity objectFromData(String json) {
        // fastjson fills openid from the JSON key openid through setOpenid. Text that is not valid
        // JSON throws a JSONException.
        return JSON.parseObject(json, QQUserEntity.class);
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
