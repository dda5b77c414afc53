/*
 * Serializable bean for one user in a relation list, carrying a relation id plus that user's
 * profile fields; only the head-image getter adds logic.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A user in a follow or guard relation with the current user.
 */
public class RelationEntity implements Serializable {

    private int relationId;
    private int userId;
    private String userCode;
    private String userNickName;
    private String userSign;
    private String userHeadImg;
    /**
     * Tags as a list of plain strings; it stays null when the JSON has no tag list.
     */
    private List<String> userTagList;
    /**
     * Kept as an int here, while ETargetEntity keeps userSex as a String.
     */
    private int userSex;

    public int getRelationId() {
        return relationId;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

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

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    /**
     * The prefix is always added, so userHeadImg is expected to be a path relative to the server.
     */
    public String getUserHeadImgUrl() {
        return "http://203.0.113.10/app/" + userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public List<String> getUserTagList() {
        return userTagList;
    }

    public void setUserTagList(List<String> userTagList) {
        this.userTagList = userTagList;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }
}
