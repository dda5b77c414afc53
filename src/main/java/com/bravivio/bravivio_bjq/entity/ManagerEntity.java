/*
 * Holds one record pairing a user (id, nickname, head image) with a depart entry (id, name, type,
 * creation time), plus its own id and timestamp. Every accessor reads or writes its field
 * directly, with no checks or conversion, so values stay exactly as set. Unset reference fields
 * stay null and int fields stay 0. The one derived value is the head image URL, which is built
 * from userHeadImg on each call.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class ManagerEntity implements Serializable {

    private String dManagerDateTime;
    private int dManagerId;
    private String userHeadImg;
    private String departTypeStr;
    private int departId;
    private String userNickName;
    /**
     * Typed Object rather than int, so it holds whatever value was set and callers must check and
     * cast it. departTypeStr is a separate field and is never derived from it.
     */
    private Object departType;
    private int userId;
    private String departName;
    private String departDateTime;

    public String getdManagerDateTime() {
        return dManagerDateTime;
    }

    public void setdManagerDateTime(String dManagerDateTime) {
        this.dManagerDateTime = dManagerDateTime;
    }

    public int getdManagerId() {
        return dManagerId;
    }

    public void setdManagerId(int dManagerId) {
        this.dManagerId = dManagerId;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    /**
     * 获取图片路径
     */
    public String getUserHeadImgUrl() {
        // Built fresh on each call by appending userHeadImg to a fixed server prefix. Nothing is
        // inserted or trimmed, so "a/b.png" yields the prefix followed by "a/b.png". An unset
        // image yields the prefix followed by the text "null".
        return "http://203.0.113.10/app/" + userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getDepartTypeStr() {
        return departTypeStr;
    }

    public void setDepartTypeStr(String departTypeStr) {
        this.departTypeStr = departTypeStr;
    }

    public int getDepartId() {
        return departId;
    }

    public void setDepartId(int departId) {
        this.departId = departId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public Object getDepartType() {
        return departType;
    }

    public void setDepartType(Object departType) {
        this.departType = departType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public String getDepartDateTime() {
        return departDateTime;
    }

    public void setDepartDateTime(String departDateTime) {
        this.departDateTime = departDateTime;
    }
}
