/*
 * Carries one user's full profile: identity and login data, body and location details, counters,
 * membership, and nested lists of relations, album images, interests, tags and gifts. Almost every
 * accessor reads or writes one field directly, so int and double fields default to 0, the boolean
 * to false, and lists and objects to null until set. Only two methods compute values: the head
 * image URL, built from the stored path on each call, and toString, which prints a fixed subset of
 * fields. Getters for lists and nested entities return the stored objects themselves, so changes
 * made through them show up in this entity.
 */
package com.bravivio.bravivio_bjq.entity;

import com.bravivio.bravivio_bjq.entity.EaseEntity.EContactEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so Java derives one from the class's structure. Adding, removing
 * or retyping fields changes that value, and instances serialized earlier then fail to
 * deserialize.
 */
public class UserEntity implements Serializable {

    private int userWeight;
    /**
     * Kept as a String alongside userOnlineStr. Neither setter updates the other field, so both
     * must be filled by whoever builds the object.
     */
    private String userOnline;
    private String wxOpenId;
    /**
     * Text companion of the int userState. The two are stored independently and can disagree if
     * only one is set.
     */
    private String userStateStr;
    private String userPhone;
    private String userCode;
    private int userAge;
    private String userHeadImg;
    private String userDateTime;
    private int userState;
    private String userOnlineStr;
    private String userNickName;
    private int userHeight;
    private int userInviteCode;
    /**
     * Numeric sex code, with its text kept in userSexStr. setUserSex leaves userSexStr unchanged.
     */
    private int userSex;
    /**
     * Longitude and latitude are held as strings, so callers must parse them before doing any
     * distance math. The separate distance field is a double and is never computed from them here.
     */
    private String userLongitude;
    private int userId;
    private String aliUserId;
    private String userLatitude;
    private int userCount;
    /**
     * A String here, while UserSignEntity uses the same name for a List of Boolean. The two are
     * unrelated fields.
     */
    private String userSign;
    private String userAccount;
    private String tencentOpenId;
    private String payPassword;
    private int userMMoney;
    private int userPraise;
    private int userGift;
    private int userGroup;
    private int userTreasure;
    private String userLayerCode;
    private String userCity;
    private String userSexStr;
    /**
     * Nested lists start as null, not empty, so callers iterating them must check for null first.
     */
    private List<RelationEntity> userRelation;
    private List<UserAlbumEntity> userAlbum;
    private int userAttention;
    private List<HobbyEntity> userInterest;
    /**
     * Holds AllTagEntity objects, whereas TagEntity's userTag holds UserTagEntity. userTagList
     * holds plain strings, and no code here keeps it in step with this list.
     */
    private List<AllTagEntity> userTag;
    private String endDateTime;
    private String appUrl;
    private int userFirstType;
    private String userPassword;

    private String markName;
    /**
     * userMember and contact stay null until set. Their setters store the passed objects
     * themselves, so later changes to those objects are seen through this entity.
     */
    private MemberEntity userMember;
    /**
     * Exposed as the bean property relation through isRelation and setRelation, and false until
     * set.
     */
    private boolean relation;
    private List<GiftEntity> userGiftList;
    private int userFans;
    private List<String> userTagList;
    private EContactEntity contact;
    /**
     * A boxed Double, unlike the primitive distance below, so it can be null. Unboxing a null
     * result of getUserSum into a double throws NullPointerException.
     */
    private Double userSum;
    /**
     * A primitive double, so it reads 0.0 when unset and cannot signal absence the way userSum
     * can.
     */
    private double distance;

    public int getUserAttention() {
        return userAttention;
    }

    public void setUserAttention(int userAttention) {
        this.userAttention = userAttention;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public int getUserFirstType() {
        return userFirstType;
    }

    public void setUserFirstType(int userFirstType) {
        this.userFirstType = userFirstType;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public MemberEntity getUserMember() {
        return userMember;
    }

    public void setUserMember(MemberEntity userMember) {
        this.userMember = userMember;
    }

    public boolean isRelation() {
        return relation;
    }

    public void setRelation(boolean relation) {
        this.relation = relation;
    }

    public List<GiftEntity> getUserGiftList() {
        return userGiftList;
    }

    public void setUserGiftList(List<GiftEntity> userGiftList) {
        this.userGiftList = userGiftList;
    }

    public int getUserFans() {
        return userFans;
    }

    public void setUserFans(int userFans) {
        this.userFans = userFans;
    }

    public List<String> getUserTagList() {
        return userTagList;
    }

    public void setUserTagList(List<String> userTagList) {
        this.userTagList = userTagList;
    }

    public EContactEntity getContact() {
        return contact;
    }

    public void setContact(EContactEntity contact) {
        this.contact = contact;
    }

    public Double getUserSum() {
        return userSum;
    }

    public void setUserSum(Double userSum) {
        this.userSum = userSum;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getUserPraise() {
        return userPraise;
    }

    public void setUserPraise(int userPraise) {
        this.userPraise = userPraise;
    }

    public int getUserGift() {
        return userGift;
    }

    public void setUserGift(int userGift) {
        this.userGift = userGift;
    }

    public int getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(int userGroup) {
        this.userGroup = userGroup;
    }

    public int getUserTreasure() {
        return userTreasure;
    }

    public void setUserTreasure(int userTreasure) {
        this.userTreasure = userTreasure;
    }

    public String getUserLayerCode() {
        return userLayerCode;
    }

    public void setUserLayerCode(String userLayerCode) {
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

    public String getUserOnline() {
        return userOnline;
    }

    public void setUserOnline(String userOnline) {
        this.userOnline = userOnline;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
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
     * 获取图片路径
     */
    public String getUserHeadImgUrl() {
        // Appends userHeadImg unchanged to a fixed server prefix on every call. A stored "x.jpg"
        // gives the prefix plus "x.jpg", and an unset value gives the prefix plus the text "null".
        return "http://203.0.113.10/app/" + userHeadImg;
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

    public String getUserLongitude() {
        return userLongitude;
    }

    public void setUserLongitude(String userLongitude) {
        this.userLongitude = userLongitude;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAliUserId() {
        return aliUserId;
    }

    public void setAliUserId(String aliUserId) {
        this.aliUserId = aliUserId;
    }

    public String getUserLatitude() {
        return userLatitude;
    }

    public void setUserLatitude(String userLatitude) {
        this.userLatitude = userLatitude;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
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

    public String getTencentOpenId() {
        return tencentOpenId;
    }

    public void setTencentOpenId(String tencentOpenId) {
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

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * entity.
     */
    public List<RelationEntity> getUserRelation() {
        return userRelation;
    }

    public void setUserRelation(List<RelationEntity> userRelation) {
        this.userRelation = userRelation;
    }

    /**
     * Returns the same list that toString prints as userAlbum, so edits made through it also
     * change that output.
     */
    public List<UserAlbumEntity> getUserAlbum() {
        return userAlbum;
    }

    public void setUserAlbum(List<UserAlbumEntity> userAlbum) {
        this.userAlbum = userAlbum;
    }

    public List<HobbyEntity> getUserInterest() {
        return userInterest;
    }

    public void setUserInterest(List<HobbyEntity> userInterest) {
        this.userInterest = userInterest;
    }

    public List<AllTagEntity> getUserTag() {
        return userTag;
    }

    public void setUserTag(List<AllTagEntity> userTag) {
        this.userTag = userTag;
    }

    @Override
    public String toString() {
        // Prints fields in a fixed order from userLayerCode to userAlbum, including userPassword
        // and payPassword. It leaves out userAttention, userInterest, userTag, endDateTime,
        // appUrl, userFirstType, markName, userMember, relation, userGiftList, userFans,
        // userTagList, contact, userSum and distance. Nested lists print through their own
        // toString, userAge is quoted like the string fields, and unset references print as null.
        return "UserEntity{" +
                "userLayerCode='" + userLayerCode + '\'' +
                ", userCity='" + userCity + '\'' +
                ", userSexStr='" + userSexStr + '\'' +
                ", userPassword='" + userPassword + '\'' +
                ", userWeight=" + userWeight +
                ", userOnline='" + userOnline + '\'' +
                ", wxOpenId='" + wxOpenId + '\'' +
                ", userStateStr='" + userStateStr + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", userCode='" + userCode + '\'' +
                ", userAge='" + userAge + '\'' +
                ", userHeadImg='" + userHeadImg + '\'' +
                ", userDateTime='" + userDateTime + '\'' +
                ", userState=" + userState +
                ", userOnlineStr='" + userOnlineStr + '\'' +
                ", userNickName='" + userNickName + '\'' +
                ", userHeight=" + userHeight +
                ", userInviteCode=" + userInviteCode +
                ", userSex=" + userSex +
                ", userLongitude='" + userLongitude + '\'' +
                ", userId=" + userId +
                ", aliUserId='" + aliUserId + '\'' +
                ", userLatitude='" + userLatitude + '\'' +
                ", userCount=" + userCount +
                ", userSign='" + userSign + '\'' +
                ", userAccount='" + userAccount + '\'' +
                ", tencentOpenId='" + tencentOpenId + '\'' +
                ", payPassword='" + payPassword + '\'' +
                ", userMMoney=" + userMMoney +
                ", userPraise=" + userPraise +
                ", userGift=" + userGift +
                ", userGroup=" + userGroup +
                ", userTreasure=" + userTreasure +
                ", userRelation=" + userRelation +
                ", userAlbum=" + userAlbum +
                '}';
    }
}
