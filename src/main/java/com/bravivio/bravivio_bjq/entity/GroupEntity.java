/*
 * Holds one group member's profile as a flat serializable bean. It covers account and identity
 * fields, body and location data, the in-group role, type, state and nickname, membership details
 * and linked external account ids. Each field is read and written through a plain getter and
 * setter with no validation, and getUserHeadImgUrl is the only accessor that computes its result.
 * Several coded values sit beside a separate display string that callers must keep consistent
 * themselves.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class GroupEntity implements Serializable {
    /**
     * Nested contact record, stored and returned by reference with no null check.
     */
    private ContactEntity contact;
    private int userId;
    private int actorId;
    private String userCode;
    /**
     * Account, phone and code are free strings; no format or uniqueness is checked here.
     */
    private String userAccount;
    private String userPhone;
    private String userNickName;
    private String userHeadImg;
    private int userSex;
    /**
     * Age, height and weight are plain ints with no range check, and 0 is what an unset value
     * reads as.
     */
    private int userAge;
    private int userFirstType;
    /**
     * Both password fields are ordinary non-transient strings, so Java serialization of this
     * object writes them along with every other field.
     */
    private String userPassword;
    private String payPassword;
    private int userHeight;
    private int userWeight;
    private String userTitle;
    private String userSign;
    /**
     * Type, role and state each have a matching Str field. The setters never update the partner,
     * so changing a code leaves its display text stale until that text is set too.
     */
    private int userGType;
    private String userGTypeStr;
    private int userGRole; //身份
    private String userGRoleStr;
    private int userGState;
    private String userGStateStr;
    /**
     * Kept apart from userNickName; neither setter touches the other.
     */
    private String userGNickName;
    private int userState;
    private String userCity;
    /**
     * Declared as Object, so any value type is accepted; readers must check its runtime type
     * before casting, or a ClassCastException follows.
     */
    private Object userLayerCode;
    private String userDateTime;
    private String markName;
    private int memberId; // 关系型
    private String memberDateTime;
    private String cgroupCode; // 群组
    /**
     * Coordinates default to 0.0 when never set, which reads the same as a real position at zero
     * latitude and longitude.
     */
    private double userLatitude;
    private double userLongitude;
    /**
     * Held as an int, so it is limited to the int range and keeps no leading zeros.
     */
    private int userInviteCode;
    /**
     * An int flag with no enforced range; any int value is kept as given.
     */
    private int userOnline;
    /**
     * Like userLayerCode, these external ids are typed Object and get no type check on set.
     */
    private Object wxOpenId;
    /**
     * Stored as an int, so any amount is held in whole units with no fractional part.
     */
    private int userMMoney;


    private Object tencentOpenId;


    private Object aliUserId; // 支付宝

    public ContactEntity getContact() {
        return contact;
    }

    public void setContact(ContactEntity contact) {
        this.contact = contact;
    }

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

    public int getUserFirstType() {
        return userFirstType;
    }

    public void setUserFirstType(int userFirstType) {
        this.userFirstType = userFirstType;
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
     * Computed on each call from the fixed server prefix and the stored path; a null path gives
     * the prefix plus the text "null". Under JavaBean naming it is a read-only property with no
     * field behind it.
     */
    public String getUserHeadImgUrl() {
        return "http://203.0.113.10/app_server/" + userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getUserGNickName() {
        return userGNickName;
    }

    public void setUserGNickName(String userGNickName) {
        this.userGNickName = userGNickName;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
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

    public double getUserLongitude() {
        return userLongitude;
    }

    public void setUserLongitude(double userLongitude) {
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

    public double getUserLatitude() {
        return userLatitude;
    }

    public void setUserLatitude(double userLatitude) {
        this.userLatitude = userLatitude;
    }

    public String getCgroupCode() {
        return cgroupCode;
    }

    public void setCgroupCode(String cgroupCode) {
        this.cgroupCode = cgroupCode;
    }

    public int getActorId() {
        return actorId;
    }

    public void setActorId(int actorId) {
        this.actorId = actorId;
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
