/*
 * Holds one record that mixes a user's profile fields, a group's fields prefixed cgroup, and the
 * friend and flock strings, with plain getters and setters for each. Two derived getters build
 * image addresses by putting a fixed server base path in front of the stored image file names. The
 * class is Serializable, so an instance can travel in an Intent extra or Bundle as long as every
 * value in its Object-typed fields is serializable too.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;

public class AddEntity implements Serializable {


    /**
     * Dates and times are kept as the strings given to the setter; nothing here parses them.
     */
    private String userDateTime;
    private String userHeadImg;
    /**
     * An int field that is never set reads as 0, so 0 cannot be told apart from a missing value.
     */
    private int userWeight;
    /**
     * Fields typed Object, like this one, accept any value, so readers must check the type before
     * casting. The display text for this state is kept apart in userOnlineStr.
     */
    private Object userOnline;
    private Object wxOpenId;
    private int userId;
    /**
     * userStateStr is display text set on its own; nothing here keeps it in step with the int
     * userState.
     */
    private String userStateStr;
    private String userPhone;
    private String userCode;
    private int userAge;
    private Object userLayerCode;
    private int userState;
    private String userOnlineStr;
    private String userNickName;
    private int userHeight;
    /**
     * userInviteCode is an int, so a code with leading zeros or letters cannot be stored as
     * written.
     */
    private int userInviteCode;
    /**
     * userSex is a numeric code; its readable form is set separately through userSexStr.
     */
    private int userSex;
    /**
     * Longitude and latitude are typed Object, so no numeric type or range is enforced; readers
     * convert them themselves.
     */
    private Object userLongitude;
    private String userCity;
    private Object aliUserId;
    private Object userLatitude;
    private String userSign;
    private String userAccount;
    private String userSexStr;
    private Object tencentOpenId;
    private Object payPassword;
    private String userPassword;
    private int userMMoney;

    /**
     * The cgroup fields describe a group in the same record as the user fields. Nothing here
     * requires either half to be set, and unset ones stay null or 0.
     */
    private Object cgroupLatitude;
    private int cgroupId;
    private int cgroupCount;
    private Object cgroupLongitude;
    /**
     * cgroupState is an Object while cgroupStateStr is a String, and the two are set
     * independently.
     */
    private Object cgroupState;
    private String cgroupDateTime;
    private String cgroupStateStr;
    private String cgroupCode;
    private int cgroupType;
    private String cgroupImage;
    private String cgroupDetails;
    private Object cgroupAddress;
    private String cgroupName;
    private Object cgroupTag;
    /**
     * friend and flock are stored and returned unchanged; no value is interpreted in this class.
     */
    private String friend;

    private String flock;

    public String getFlock() {
        return flock;
    }

    public void setFlock(String flock) {
        this.flock = flock;
    }

    public Object getCgroupLatitude() {
        return cgroupLatitude;
    }

    public void setCgroupLatitude(Object cgroupLatitude) {
        this.cgroupLatitude = cgroupLatitude;
    }

    public int getCgroupId() {
        return cgroupId;
    }

    public void setCgroupId(int cgroupId) {
        this.cgroupId = cgroupId;
    }

    public int getCgroupCount() {
        return cgroupCount;
    }

    public void setCgroupCount(int cgroupCount) {
        this.cgroupCount = cgroupCount;
    }

    public Object getCgroupLongitude() {
        return cgroupLongitude;
    }

    public void setCgroupLongitude(Object cgroupLongitude) {
        this.cgroupLongitude = cgroupLongitude;
    }

    public Object getCgroupState() {
        return cgroupState;
    }

    public void setCgroupState(Object cgroupState) {
        this.cgroupState = cgroupState;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCgroupDateTime() {
        return cgroupDateTime;
    }

    public void setCgroupDateTime(String cgroupDateTime) {
        this.cgroupDateTime = cgroupDateTime;
    }

    public String getCgroupStateStr() {
        return cgroupStateStr;
    }

    public void setCgroupStateStr(String cgroupStateStr) {
        this.cgroupStateStr = cgroupStateStr;
    }

    public String getCgroupCode() {
        return cgroupCode;
    }

    public void setCgroupCode(String cgroupCode) {
        this.cgroupCode = cgroupCode;
    }

    public int getCgroupType() {
        return cgroupType;
    }

    public void setCgroupType(int cgroupType) {
        this.cgroupType = cgroupType;
    }

    public String getCgroupImage() {
        return cgroupImage;
    }

    /**
     * Concatenates the fixed base path and cgroupImage without checks. A null image gives the base
     * path followed by "null", so the result is never null or empty and cannot show that no image
     * exists.
     */
    public String getCgroupImageUrl() {
        return "http://203.0.113.10/files/" + cgroupImage;
    }

    public void setCgroupImage(String cgroupImage) {
        this.cgroupImage = cgroupImage;
    }

    public String getCgroupDetails() {
        return cgroupDetails;
    }

    public void setCgroupDetails(String cgroupDetails) {
        this.cgroupDetails = cgroupDetails;
    }

    public Object getCgroupAddress() {
        return cgroupAddress;
    }

    public void setCgroupAddress(Object cgroupAddress) {
        this.cgroupAddress = cgroupAddress;
    }

    public String getCgroupName() {
        return cgroupName;
    }

    public void setCgroupName(String cgroupName) {
        this.cgroupName = cgroupName;
    }

    public Object getCgroupTag() {
        return cgroupTag;
    }

    public void setCgroupTag(Object cgroupTag) {
        this.cgroupTag = cgroupTag;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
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

    public String getUserSexStr() {
        return userSexStr;
    }

    public void setUserSexStr(String userSexStr) {
        this.userSexStr = userSexStr;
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

    public Object getUserOnline() {
        return userOnline;
    }

    public void setUserOnline(Object userOnline) {
        this.userOnline = userOnline;
    }

    public Object getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(Object wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getUserStateStr() {
        return userStateStr;
    }

    public void setUserStateStr(String userStateStr) {
        this.userStateStr = userStateStr;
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

    public String getUserHeadImg() {
        return userHeadImg;
    }
    /**
     * Built the same way as getCgroupImageUrl, but from userHeadImg. A name "a.jpg" yields the
     * base path plus "a.jpg", and an empty name yields the bare base path.
     */
    public String getUserHeadImgUrl() {
        return "http://203.0.113.10/files/" + userHeadImg;
    }


    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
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

    /**
     * Returns the stored text form of the online state, independent of the raw Object in
     * userOnline.
     */
    public String getUserOnlineStr() {
        return userOnlineStr;
    }

    public void setUserOnlineStr(String userOnlineStr) {
        this.userOnlineStr = userOnlineStr;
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

    public Object getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(Object payPassword) {
        this.payPassword = payPassword;
    }

    /**
     * userMMoney is an int, so amounts are whole numbers limited to the int range.
     */
    public int getUserMMoney() {
        return userMMoney;
    }

    public void setUserMMoney(int userMMoney) {
        this.userMMoney = userMMoney;
    }
}
