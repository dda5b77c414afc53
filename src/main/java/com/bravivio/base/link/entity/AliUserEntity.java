package com.bravivio.base.link.entity;

/**
 * An Alipay user who signed in.
 */
public class AliUserEntity {

    /**
     * The field, getter and setter all use user_id, so the property name is user_id.
     */
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
