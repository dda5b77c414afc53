/*
 * Holds one click record as a serializable bean: a user id, head image path, nickname, click time
 * and two type display strings, through plain accessors.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class LookMeEntity implements Serializable {

    private int userId;
    private String userHeadImg;
    private String userNickName;
    private String clickDateTime;
    /**
     * Only display strings are kept for target and click type; no numeric code is stored here, so
     * callers cannot branch on a code from this object.
     */
    private String targetTypeStr;
    private String clickTypeStr;

    public String getUserHeadImg() {
        return userHeadImg;
    }

    /**
     * Built on each call from the fixed server prefix and the stored path; a null path becomes the
     * text "null".
     */
    public String getUserHeadImgUrl() {
        return "http://203.0.113.10/app_server/" + userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getClickDateTime() {
        return clickDateTime;
    }

    public void setClickDateTime(String clickDateTime) {
        this.clickDateTime = clickDateTime;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getTargetTypeStr() {
        return targetTypeStr;
    }

    public void setTargetTypeStr(String targetTypeStr) {
        this.targetTypeStr = targetTypeStr;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getClickTypeStr() {
        return clickTypeStr;
    }

    public void setClickTypeStr(String clickTypeStr) {
        this.clickTypeStr = clickTypeStr;
    }
}
