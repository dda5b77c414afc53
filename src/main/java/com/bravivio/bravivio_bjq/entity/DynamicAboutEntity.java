/*
 * Records one click by a user on a target: the user as an id and a full UserEntity, the target as
 * a type and id pair, the click type as a code with display text, and its time as a string.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class DynamicAboutEntity implements Serializable {
    /**
     * user and userId are set separately; nothing here checks that they name the same user.
     */
    private UserEntity user;
    /**
     * clickDateTime is kept as the given string; no parsing happens here.
     */
    private String clickDateTime;
    private int targetId;
    private int clickId;
    private int targetType;
    private String targetTypeStr;
    private int userId;
    /**
     * clickType and clickTypeStr, like targetType and targetTypeStr, are an int code and its text
     * set independently.
     */
    private int clickType;
    private String clickTypeStr;

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public String getClickDateTime() {
        return clickDateTime;
    }

    public void setClickDateTime(String clickDateTime) {
        this.clickDateTime = clickDateTime;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getClickId() {
        return clickId;
    }

    public void setClickId(int clickId) {
        this.clickId = clickId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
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

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public String getClickTypeStr() {
        return clickTypeStr;
    }

    public void setClickTypeStr(String clickTypeStr) {
        this.clickTypeStr = clickTypeStr;
    }


}
