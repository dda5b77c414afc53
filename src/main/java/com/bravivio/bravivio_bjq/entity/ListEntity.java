/*
 * Pairs a head image path and nickname with one double value; getUserHeadImgUrl joins the fixed
 * server prefix to the path.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class ListEntity implements Serializable {

    private String userHeadImg;
    private String userNickName;
    private double c;

    public String getUserHeadImg() {
        return userHeadImg;
    }

    /**
     * A null path yields the prefix followed by the text "null", not null.
     */
    public String getUserHeadImgUrl() {
        return "http://203.0.113.10/app_server/" + userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public double getC() {
        return c;
    }

    public void setC(double c) {
        this.c = c;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
}
