/*
 * Carries one posted dynamic as a serializable bean: its text, place, coordinates, audit fields,
 * counters and author profile, plus lists of attached files, comments, like records and gifts.
 * Almost every member is a plain field, read and written through getter and setter pairs with no
 * checks. Two getters do real work. getShowBigImg rebuilds a string array from the attached files,
 * and getUserHeadImgUrl joins a fixed server prefix to the stored head image path.
 */
package com.bravivio.bravivio_bjq.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a member makes streams written before the change fail to read. Serializing
 * an instance also writes the nested entity and list fields, so the write fails if any non-null
 * one has a runtime type that is not serializable.
 */
public class DynamicEntity implements Serializable {

    /**
     * Nested author object, kept apart from the flat userHeadImg, userNickName and userDateTime
     * fields below; nothing here copies one into the other.
     */
    private UserEntity user;
    private int ddId;
    private int userId;
    private int dynamicId;
    private String dynamicContent;
    private String dynamicAddress;
    private String dynamicDateTime;
    /**
     * Coordinates default to 0.0, so an unset position cannot be told apart from a real point at
     * zero latitude and longitude.
     */
    private double dynamicLatitude;
    private double dynamicLongitude;
    private String userCode;
    /**
     * Kept beside dynamicStateStr; the two are set separately, and no code here derives one from
     * the other.
     */
    private String dynamicState;
    private String dynamicStateStr;
    private int userSex;
    private String contactId;
    private String attachToken;
    private String markName;
    /**
     * Counters are stored as given, not counted from the comments, giftUser or likeUsers lists, so
     * they may differ from those lists' sizes.
     */
    private int commentNum;
    private int gifyNum;
    private String endDateTime;
    private int auditState;
    private int auditUserId;
    private String auditOpinion;
    private String userCity;


    /**
     * Source for getShowBigImg: whenever this list holds at least one entry, the array returned
     * there is rebuilt from it.
     */
    private List<FileEntity> dynamicFiles;
    private List<CommentEntity> comments;
    private List<DynamicAboutEntity> likeUsers;
    private List<GiftEntity> giftUser;
    /**
     * Acts only as a cache for getShowBigImg when files exist; a value set through setShowBigImg
     * survives only while dynamicFiles is null or empty.
     */
    private String[] showBigImg;

    private List<String> userTagList;

    private int publicId;

    private int browseNum;

    private int dynamicNum;
    // 用户信息
    private String userDateTime;
    private String userHeadImg;
    private String userNickName;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public List<CommentEntity> getComments() {
        return comments;
    }

    public void setComments(List<CommentEntity> comments) {
        this.comments = comments;
    }

    public List<String> getUserTagList() {
        return userTagList;
    }

    public void setUserTagList(List<String> userTagList) {
        this.userTagList = userTagList;
    }

    public int getDdId() {
        return ddId;
    }

    public void setDdId(int ddId) {
        this.ddId = ddId;
    }

    public String getDynamicStateStr() {
        return dynamicStateStr;
    }

    public void setDynamicStateStr(String dynamicStateStr) {
        this.dynamicStateStr = dynamicStateStr;
    }

    public int getAuditUserId() {
        return auditUserId;
    }

    public void setAuditUserId(int auditUserId) {
        this.auditUserId = auditUserId;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public int getAuditState() {
        return auditState;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public int getPublicId() {
        return publicId;
    }

    public void setPublicId(int publicId) {
        this.publicId = publicId;
    }

    /**
     * Builds a fresh array on each call, one slot per attached file in list order, filled from
     * each file's getFilePathUrl(); with three files it returns a three-element array and replaces
     * the previous one. With no files, or a null list, it returns whatever was last stored, which
     * is null until the setter is called. Every list entry must be non-null, since each one is
     * dereferenced.
     */
    public String[] getShowBigImg() {
        if (dynamicFiles != null && dynamicFiles.size() > 0) {
            showBigImg = new String[dynamicFiles.size()];
            for (int i = 0; i < dynamicFiles.size(); i++) {
                showBigImg[i] = dynamicFiles.get(i).getFilePathUrl();
            }
        }
        return showBigImg;
    }

    /**
     * The stored array is overwritten by the next getShowBigImg call if dynamicFiles is non-empty
     * by then.
     */
    public void setShowBigImg(String[] showBigImg) {
        this.showBigImg = showBigImg;
    }

    public int getGifyNum() {
        return gifyNum;
    }

    public void setGifyNum(int gifyNum) {
        this.gifyNum = gifyNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getDynamicNum() {
        return dynamicNum;
    }

    public void setDynamicNum(int dynamicNum) {
        this.dynamicNum = dynamicNum;
    }

    public String getUserDateTime() {
        return userDateTime;
    }

    public void setUserDateTime(String userDateTime) {
        this.userDateTime = userDateTime;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    /**
     * Derived value with no backing field: the fixed server prefix followed by the stored path, so
     * "a/b.png" yields the prefix plus "a/b.png". A null path becomes the text "null" through
     * string concatenation, not a null result.
     */
    public String getUserHeadImgUrl() {
        return "http://203.0.113.10/app_server/" + userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public List<GiftEntity> getGiftUser() {
        return giftUser;
    }

    public void setGiftUser(List<GiftEntity> giftUser) {
        this.giftUser = giftUser;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public List<DynamicAboutEntity> getLikeUsers() {
        return likeUsers;
    }

    public void setLikeUsers(List<DynamicAboutEntity> likeUsers) {
        this.likeUsers = likeUsers;
    }

    public String getDynamicContent() {
        return dynamicContent;
    }

    public void setDynamicContent(String dynamicContent) {
        this.dynamicContent = dynamicContent;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getAttachToken() {
        return attachToken;
    }

    public void setAttachToken(String attachToken) {
        this.attachToken = attachToken;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getDynamicDateTime() {
        return dynamicDateTime;
    }

    public void setDynamicDateTime(String dynamicDateTime) {
        this.dynamicDateTime = dynamicDateTime;
    }

    public double getDynamicLatitude() {
        return dynamicLatitude;
    }

    public void setDynamicLatitude(double dynamicLatitude) {
        this.dynamicLatitude = dynamicLatitude;
    }

    public double getDynamicLongitude() {
        return dynamicLongitude;
    }

    public void setDynamicLongitude(double dynamicLongitude) {
        this.dynamicLongitude = dynamicLongitude;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDynamicState() {
        return dynamicState;
    }

    public void setDynamicState(String dynamicState) {
        this.dynamicState = dynamicState;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public List<FileEntity> getDynamicFiles() {
        return dynamicFiles;
    }

    public void setDynamicFiles(List<FileEntity> dynamicFiles) {
        this.dynamicFiles = dynamicFiles;
    }

    public String getDynamicAddress() {
        return dynamicAddress;
    }

    public void setDynamicAddress(String dynamicAddress) {
        this.dynamicAddress = dynamicAddress;
    }
}
