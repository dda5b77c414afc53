/*
 * Holds one take of a red packet as plain fields with getters and setters: who took it (code,
 * nickname, head image URL), when, and how much.
 */
package com.bravivio.base.link.entity;

/**
 * One user's take of a red packet.
 */
public class RedTakeEntity {

    private String userCode;
    private String userNickName;
    private String userHeadImgUrl;
    /**
     * Kept as the text received; no date parsing happens here.
     */
    private String takeDateTime;
    /**
     * A double, so amounts such as 0.1 are binary fractions and may not be exact in cents.
     */
    private double takeMoney;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserHeadImgUrl() {
        return userHeadImgUrl;
    }

    public void setUserHeadImgUrl(String userHeadImgUrl) {
        this.userHeadImgUrl = userHeadImgUrl;
    }

    public String getTakeDateTime() {
        return takeDateTime;
    }

    public void setTakeDateTime(String takeDateTime) {
        this.takeDateTime = takeDateTime;
    }

    public double getTakeMoney() {
        return takeMoney;
    }

    public void setTakeMoney(double takeMoney) {
        this.takeMoney = takeMoney;
    }
}
