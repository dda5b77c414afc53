/*
 * Holds one group member record as a flat, mutable, Serializable bean. Every field has a plain
 * getter and setter with no checks, so whatever a caller or deserializer stores is returned
 * unchanged. The only derived value is the head image URL, built by putting a fixed server prefix
 * in front of the stored image path. The numeric state, role and type codes each have a String
 * twin stored on its own, so code that changes one must change the other itself.
 */
package com.bravivio.bravivio_bjq.entity.EaseEntity;

import java.io.Serializable;

public class EGroupMemberEntity implements Serializable {

    /**
     * Typed as Object, like the other identifier and location fields below, so the value keeps
     * whatever runtime type was stored and callers must check or cast it before use.
     */
    private Object contact;
    private Object tencentOpenId;
    private Object wxOpenId;
    private Object userLayerCode;
    private String userCity;
    private String userSign;
    private int userMMoney;
    /**
     * userId and memberId are separate ints; nothing here ties one to the other or checks that
     * either is nonzero.
     */
    private int userId;
    private int memberId;
    private String userCode;
    private String userNickName;
    private String userGNickName;
    /**
     * Primitive ints such as sex, age, height and weight read as 0 when never set, which callers
     * cannot tell apart from a real 0.
     */
    private int userSex;
    private int userAge;
    private String userPassword;
    private String payPassword;
    private String userPhone;
    private String userHeadImg;
    /**
     * Both timestamps are kept as raw Strings; no format is parsed or checked, so comparing or
     * ordering them is left to callers.
     */
    private String userDateTime;
    private String memberDateTime;
    private Object aliUserId;
    private int userHeight;
    /**
     * Latitude and longitude are Object rather than numeric, so a missing coordinate stays null
     * instead of defaulting to 0 as the int fields do.
     */
    private Object userLatitude;
    private int userOnline;
    private Object userLongitude;
    private int userWeight;
    private int userInviteCode;
    private int userState;
    private String cgroupCode;
    /**
     * userGState, userGRole and userGType each have a String counterpart; no setter updates the
     * other one, so a changed code keeps its old String until that is set too.
     */
    private int userGState;
    private String userGRoleStr;
    private String userGStateStr;
    private int userGType;
    private String userGTypeStr;
    private String markName;
    private String userAccount;
    private int userGRole;

    public Object getUserLayerCode() {
        return userLayerCode;
    }

    public void setUserLayerCode(Object userLayerCode) {
        this.userLayerCode = userLayerCode;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserGRoleStr() {
        return userGRoleStr;
    }

    public void setUserGRoleStr(String userGRoleStr) {
        this.userGRoleStr = userGRoleStr;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public int getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(int userWeight) {
        this.userWeight = userWeight;
    }

    public int getUserOnline() {
        return userOnline;
    }

    public void setUserOnline(int userOnline) {
        this.userOnline = userOnline;
    }

    public Object getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(Object wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public int getUserGState() {
        return userGState;
    }

    public void setUserGState(int userGState) {
        this.userGState = userGState;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    /**
     * Always puts the fixed server prefix in front of the stored path without checking it. For a
     * stored path a/b.jpg the result is the prefix followed by a/b.jpg. A null path gives the
     * prefix followed by the text null, through String concatenation. EUserEntity's version
     * instead returns empty paths as they are and passes absolute URLs through.
     */
    public String getUserHeadImgUrl() {
        return "http://203.0.113.10/Demo_BJQ/" + userHeadImg;
    }

    /**
     * The value set here is also what getUserHeadImgUrl appends to the prefix.
     */
    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getUserGNickName() {
        return userGNickName;
    }

    public void setUserGNickName(String userGNickName) {
        this.userGNickName = userGNickName;
    }

    public String getUserDateTime() {
        return userDateTime;
    }

    public void setUserDateTime(String userDateTime) {
        this.userDateTime = userDateTime;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    /**
     * Returns the stored Object as is; EUserEntity types this field as EContactEntity, but here
     * callers must cast it before reading a contact id.
     */
    public Object getContact() {
        return contact;
    }

    public void setContact(Object contact) {
        this.contact = contact;
    }

    public String getUserGStateStr() {
        return userGStateStr;
    }

    public void setUserGStateStr(String userGStateStr) {
        this.userGStateStr = userGStateStr;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public int getUserHeight() {
        return userHeight;
    }

    public void setUserHeight(int userHeight) {
        this.userHeight = userHeight;
    }

    public int getUserInviteCode() {
        return userInviteCode;
    }

    public void setUserInviteCode(int userInviteCode) {
        this.userInviteCode = userInviteCode;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public Object getUserLongitude() {
        return userLongitude;
    }

    public void setUserLongitude(Object userLongitude) {
        this.userLongitude = userLongitude;
    }

    public String getUserGTypeStr() {
        return userGTypeStr;
    }

    public void setUserGTypeStr(String userGTypeStr) {
        this.userGTypeStr = userGTypeStr;
    }

    public int getUserGRole() {
        return userGRole;
    }

    public void setUserGRole(int userGRole) {
        this.userGRole = userGRole;
    }

    public int getUserGType() {
        return userGType;
    }

    public void setUserGType(int userGType) {
        this.userGType = userGType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMemberDateTime() {
        return memberDateTime;
    }

    public void setMemberDateTime(String memberDateTime) {
        this.memberDateTime = memberDateTime;
    }

    public Object getAliUserId() {
        return aliUserId;
    }

    public void setAliUserId(Object aliUserId) {
        this.aliUserId = aliUserId;
    }

    public Object getUserLatitude() {
        return userLatitude;
    }

    public void setUserLatitude(Object userLatitude) {
        this.userLatitude = userLatitude;
    }

    public String getCgroupCode() {
        return cgroupCode;
    }

    public void setCgroupCode(String cgroupCode) {
        this.cgroupCode = cgroupCode;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public Object getTencentOpenId() {
        return tencentOpenId;
    }

    public void setTencentOpenId(Object tencentOpenId) {
        this.tencentOpenId = tencentOpenId;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public int getUserMMoney() {
        return userMMoney;
    }

    public void setUserMMoney(int userMMoney) {
        this.userMMoney = userMMoney;
    }

}
