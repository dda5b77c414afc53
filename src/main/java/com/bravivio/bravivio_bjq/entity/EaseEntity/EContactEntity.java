/*
 * Represents a contact relation between two users: a primary user who is acted on and a chat
 * partner. It also holds the remark name, verification message, state and ids, plus a flat copy of
 * user profile fields. The remark-name getter falls back to the partner's nickname. The
 * first-letter getter reduces the remark-name initials to a single index letter or "#", so a
 * contact list can be labelled and sorted by it. All other members simply store and return values.
 */
package com.bravivio.bravivio_bjq.entity.EaseEntity;

import java.io.Serializable;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 联系人信息
 * <p>
 * 该联系人实体是用于好友之间互相加为好友，分组等一系列的操作
 */

public class EContactEntity implements Serializable {

    public EUserEntity getpUser() {
        return pUser;
    }

    public void setpUser(EUserEntity pUser) {
        this.pUser = pUser;
    }

    public EUserEntity getsUser() {
        return sUser;
    }

    public void setsUser(EUserEntity sUser) {
        this.sUser = sUser;
    }

    /**
     * Either user object may be null; getMarkName checks sUser before using it.
     */
    private EUserEntity pUser;// 主要被操作的人
    private EUserEntity sUser;// 聊天对象

    private String markName;  // 别名，设置别名后优先显示别名
    private String markNameLetter;// 别名的声母，用于联系人排序显示
    private String checkMessage;// 验证信息
    private int contactState; // 好友状态
    private String contactStateStr;
    private String contactDateTime;

    /**
     * Plain ids kept alongside pUser and sUser; nothing here ties them to those objects.
     */
    private int pUserId; // 主操作人
    private int sUserId; // 次操作人
    private int contactId;
    private int groupId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getMarkName() {
        // isEmpty treats null and "" alike but not whitespace, so a remark of " " is returned
        // unchanged. For example, markName "" with a partner nickname of "Tom" returns "Tom"; with
        // sUser null it returns null.
        if (StringUtils.isEmpty(markName)) {
            if (sUser != null) {
                return sUser.getUserNickName();
            } else {
                return null;
            }
        }

        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getMarkNameLetter() {
        return markNameLetter;
    }

    /**
     * Set independently of markName; changing the remark name does not refresh these letters, so
     * callers must keep both in step for sorting to stay correct.
     */
    public void setMarkNameLetter(String markNameLetter) {
        this.markNameLetter = markNameLetter;
    }

    public String getCheckMessage() {
        return checkMessage;
    }

    public void setCheckMessage(String checkMessage) {
        this.checkMessage = checkMessage;
    }

    public int getContactState() {
        return contactState;
    }

    public void setContactState(int contactState) {
        this.contactState = contactState;
    }

    public String getContactDateTime() {
        return contactDateTime;
    }

    public void setContactDateTime(String contactDateTime) {
        this.contactDateTime = contactDateTime;
    }


    public int getpUserId() {
        return pUserId;
    }

    public void setpUserId(int pUserId) {
        this.pUserId = pUserId;
    }

    public int getsUserId() {
        return sUserId;
    }

    public void setsUserId(int sUserId) {
        this.sUserId = sUserId;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }
    /**
     * 获得首字母，非字母时返回 #
     */
    public String getFirstLetter() {
        // Null or empty letters yield "#".
        if (StringUtils.isEmpty(markNameLetter)) return "#";
        // A one-character value is used unchanged, so "a" stays lowercase "a". Longer values are
        // cut to their first character and upper-cased, so "zhang" becomes "Z".
        String letterStr = markNameLetter.length() == 1 ? markNameLetter : markNameLetter.substring(0, 1).toUpperCase();
        // Pattern.matches needs the whole string to be one ASCII letter, so a digit or a Chinese
        // character gives "#". For example, "3d" is cut to "3" and returns "#".
        if (!Pattern.matches("[a-zA-Z]", letterStr)) {
            return "#";
        }
        return letterStr;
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

    /**
     * User profile fields copied flat onto the contact, held separately from those inside pUser
     * and sUser.
     */
    private String userLayerCode; // 用户层级码
    private String userCity; //用户所在城市
    private String userPassword;//用户密码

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

    private int userWeight;//用户体重

    public String getUserOnline() {
        return userOnline;
    }

    public void setUserOnline(String userOnline) {
        this.userOnline = userOnline;
    }

    /**
     * Online status is kept as text rather than as a boolean.
     */
    private String userOnline;// 在线状态


    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    private String wxOpenId;//微信用户


    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    private String userPhone;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    private String userCode;//用户编码

    public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    private int userAge;//用户年龄

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    private String userHeadImg;   //用户头像

    public String getUserDateTime() {
        return userDateTime;
    }

    public void setUserDateTime(String userDateTime) {
        this.userDateTime = userDateTime;
    }

    private String userDateTime;//用户注册时间

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    private int userState; // 用户状态

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    private String userNickName; // 用户昵称

    public int getUserHeight() {
        return userHeight;
    }

    public void setUserHeight(int userHeight) {
        this.userHeight = userHeight;
    }

    private int userHeight; // 用户身高


    public int getUserInviteCode() {
        return userInviteCode;
    }

    public void setUserInviteCode(int userInviteCode) {
        this.userInviteCode = userInviteCode;
    }

    private int userInviteCode; //邀请码


    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    private int userSex;

    public String getUserLongitude() {
        return userLongitude;
    }

    public void setUserLongitude(String userLongitude) {
        this.userLongitude = userLongitude;
    }

    private String userLongitude;


    public String getContactStateStr() {
        return contactStateStr;
    }

    public void setContactStateStr(String contactStateStr) {
        this.contactStateStr = contactStateStr;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private int userId;

    public String getAliUserId() {
        return aliUserId;
    }

    public void setAliUserId(String aliUserId) {
        this.aliUserId = aliUserId;
    }

    private String aliUserId;

    public String getUserLatitude() {
        return userLatitude;
    }

    public void setUserLatitude(String userLatitude) {
        this.userLatitude = userLatitude;
    }

    private String userLatitude;

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    private String userSign; //用户签名

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    private String userAccount;

    public String getTencentOpenId() {
        return tencentOpenId;
    }

    public void setTencentOpenId(String tencentOpenId) {
        this.tencentOpenId = tencentOpenId;
    }

    private String tencentOpenId;

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    private String payPassword;

    public int getUserMMoney() {
        return userMMoney;
    }

    public void setUserMMoney(int userMMoney) {
        this.userMMoney = userMMoney;
    }

    private int userMMoney;//用户M币
}
