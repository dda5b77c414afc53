/*
 * Extends the group membership entity with user profile data parsed from JSON by Gson, and derives
 * display values from it. Several fields repeat names from EGroupUserEntity, and the overriding
 * accessors read and write only this class's copies, so the parent's fields are not touched
 * through them. The display name falls back from mark name to group nickname to nickname. The head
 * image gets a server prefix only when its path is relative. A user counts as a friend when a
 * contact with a nonzero id is attached.
 */
package com.bravivio.bravivio_bjq.entity.EaseEntity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EUserEntity extends EGroupUserEntity implements Serializable {

    private int userId;
    private String userCode;
    private String userNickName;
    private String markName;
    private String userGNickName;
    private String userHeadImg;
    private int userSex;
    private String userCity;
    private String userSign;
    private int userGRole;
    private String userGRoleStr;
    private int userOnline;
    private String userOnlineStr;
    private EContactEntity contact;

    @Override
    public String getUserCode() {
        return userCode;
    }

    @Override
    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public String getUserSign() {
        // Null becomes the empty string and is stored back, so this getter never returns null.
        if (StringUtils.isEmpty(userSign)) {
            userSign = "";
        }
        return userSign;
    }

    @Override
    public String getUserGNickName() {
        return userGNickName;
    }

    @Override
    public void setUserGNickName(String userGNickName) {
        this.userGNickName = userGNickName;
    }

    @Override
    public int getUserGRole() {
        return userGRole;
    }

    @Override
    public void setUserGRole(int userGRole) {
        this.userGRole = userGRole;
    }

    public String getUserGRoleStr() {
        return userGRoleStr;
    }

    public void setUserGRoleStr(String userGRoleStr) {
        this.userGRoleStr = userGRoleStr;
    }


    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public int getUserOnline() {
        return userOnline;
    }

    public void setUserOnline(int userOnline) {
        this.userOnline = userOnline;
    }

    public String getUserOnlineStr() {
        return userOnlineStr;
    }

    public void setUserOnlineStr(String userOnlineStr) {
        this.userOnlineStr = userOnlineStr;
    }

    public static EUserEntity objectFromData(String str) {

        return new Gson().fromJson(str, EUserEntity.class);
    }

    public static List<EUserEntity> arrayTaskEntityFromData(String str) {

        // The TypeToken keeps the generic element type, so Gson builds EUserEntity items rather
        // than generic maps.
        Type listType = new TypeToken<ArrayList<EUserEntity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getUserNickName() {
        // A non-empty markName wins, then the group nickname, then the plain nickname. For
        // example, with markName null, group nickname g1 and nickname n1, the result is g1. The
        // last fallback may still be null.
        if (StringUtils.isNotEmpty(markName)) return markName;
        if (StringUtils.isNotEmpty(getUserGNickName())) return getUserGNickName();
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public String getUserHeadImgUrl() {
        if (StringUtils.isEmpty(userHeadImg))
            return userHeadImg;
        return userHeadImg.startsWith("http://") || userHeadImg.startsWith("https://") ? userHeadImg : "http://203.0.113.10/Demo_BJQ/" + userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public EContactEntity getContact() {
        return contact;
    }

    public void setContact(EContactEntity contact) {
        this.contact = contact;
    }

    public boolean isFriend() {
        // A contact whose id is 0 counts the same as no contact, so both a null contact and one
        // with id 0 read as not a friend.
        return contact != null && contact.getContactId() != 0;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }
}
