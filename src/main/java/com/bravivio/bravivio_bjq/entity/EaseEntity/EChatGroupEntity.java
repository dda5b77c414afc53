/*
 * Models a chat group parsed from JSON by Gson, together with the user fields it inherits from
 * EUserEntity and a set of user profile fields it declares again itself. Besides plain getters and
 * setters, it derives a few values. It builds the full image address from the stored image name,
 * reads the all-mute flag from the state code, and decides whether the logged-in user owns the
 * group by comparing the inherited user code with the one held by the application singleton. Two
 * static helpers turn a JSON object string or a JSON array string into entities.
 */
package com.bravivio.bravivio_bjq.entity.EaseEntity;

import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.entity.JoinGroupEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 群组信息
 */
public class EChatGroupEntity extends EUserEntity implements Serializable {

    /**
     * Group fields are named to match the JSON keys, because Gson maps each key onto the field of
     * the same name by reflection; renaming a field leaves it unset after parsing, with no error.
     */
    private String cgroupDateTime;
    private double cgroupLatitude;
    private double cgroupLongitude;
    private String cgroupAddress;
    private int cgroupCount;
    private String cgroupImage;
    private String cgroupName;
    private int cgroupId;
    private String cgroupDetails;
    private  String cgroupStateStr;
    private int countUser;// 普通成员人数
    private int countAdmin;// 管理员人数
    private int countMute;// 禁言人数

    private EUserEntity currUser;// 当前用户
    private boolean admin;// 是否管理员
    private boolean joined;// 是否已加入
    private int cgroupState;// 群组全员禁言状态，1 为全员禁言
    /**
     * Member list as delivered in the group JSON; the declared field type makes Gson build each
     * element as an EUserEntity, and the list stays null when the key is absent.
     */
    private List<EUserEntity> joinGroup;
    private String cgroupTag; //群组标签
    /**
     * Nested object that Gson parses into a JoinGroupEntity; it stays null when the JSON has no
     * such key.
     */
    private JoinGroupEntity groupConfig;
    private int cgroupType;
    private int userId;

    public String getCgroupTruth() {
        return cgroupTruth;
    }

    public void setCgroupTruth(String cgroupTruth) {
        this.cgroupTruth = cgroupTruth;
    }

    /**
     * Declared after its accessors; field order matters neither to Java nor to Gson's name-based
     * mapping.
     */
    private String cgroupTruth;

    public JoinGroupEntity getGroupConfig() {
        return groupConfig;
    }

    public void setGroupConfig(JoinGroupEntity groupConfig) {
        this.groupConfig = groupConfig;
    }

    /**
     * Parses one JSON object into a new entity. Gson returns null for null input and throws
     * JsonSyntaxException on malformed text. Keys with no matching field are ignored, and fields
     * with no key keep their Java defaults, such as 0 for cgroupId.
     */
    public static EChatGroupEntity StringFromData(String str) {
        return new Gson().fromJson(str, EChatGroupEntity.class);
    }

    public static List<EChatGroupEntity> arrayEChatGroupEntityFromData(String str) {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds EChatGroupEntity objects; with a plain List type it would produce maps instead.
        // The input "[]" yields an empty list.
        Type listType = new TypeToken<ArrayList<EChatGroupEntity>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public String getCgroupTag() {
        return cgroupTag;
    }

    public void setCgroupTag(String cgroupTag) {
        this.cgroupTag = cgroupTag;
    }

    public String getCgroupDateTime() {
        return cgroupDateTime;
    }

    public void setCgroupDateTime(String cgroupDateTime) {
        this.cgroupDateTime = cgroupDateTime;
    }

    public int getCgroupCount() {
        return cgroupCount;
    }

    public void setCgroupCount(int cgroupCount) {
        this.cgroupCount = cgroupCount;
    }

    public String getCgroupImage() {
        return cgroupImage;
    }

    public String getCgroupImageUrl() {
        // Prepends a fixed server base path to the stored relative image name. String
        // concatenation turns a null image name into the text "null" after the base path.
        return "http://203.0.113.10/Example_App/" + cgroupImage;
    }

    public void setCgroupImage(String cgroupImage) {
        this.cgroupImage = cgroupImage;
    }

    public String getCgroupName() {
        return cgroupName;
    }

    public void setCgroupName(String cgroupName) {
        this.cgroupName = cgroupName;
    }

    public int getCgroupId() {
        return cgroupId;
    }

    public void setCgroupId(int cgroupId) {
        this.cgroupId = cgroupId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getCgroupDetails() {
        return cgroupDetails;
    }

    public void setCgroupDetails(String cgroupDetails) {
        this.cgroupDetails = cgroupDetails;
    }

    public List<EUserEntity> getJoinGroup() {
        return joinGroup;
    }

    public void setJoinGroup(List<EUserEntity> joinGroup) {
        this.joinGroup = joinGroup;
    }


    public int getCountUser() {
        return countUser;
    }

    public void setCountUser(int countUser) {
        this.countUser = countUser;
    }

    public int getCountAdmin() {
        return countAdmin;
    }

    public void setCountAdmin(int countAdmin) {
        this.countAdmin = countAdmin;
    }

    public int getCountMute() {
        return countMute;
    }

    public void setCountMute(int countMute) {
        this.countMute = countMute;
    }

    /**
     * 是否群主
     */
    public boolean isOwner() {
        // Compares the user code inherited from EUserEntity with the code of the user held by the
        // application singleton. The group's code is the receiver of equals, so it must be
        // non-null or the call throws NullPointerException.
        return getUserCode().equals(BJQApplication.getInstance().getUserInfo().getUserCode());
    }

    public EUserEntity getCurrUser() {
        return currUser;
    }

    public void setCurrUser(EUserEntity currUser) {
        this.currUser = currUser;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public double getCgroupLatitude() {
        return cgroupLatitude;
    }

    public void setCgroupLatitude(double cgroupLatitude) {
        this.cgroupLatitude = cgroupLatitude;
    }

    public double getCgroupLongitude() {
        return cgroupLongitude;
    }

    public void setCgroupLongitude(double cgroupLongitude) {
        this.cgroupLongitude = cgroupLongitude;
    }

    public String getCgroupAddress() {
        return cgroupAddress;
    }

    public void setCgroupAddress(String cgroupAddress) {
        this.cgroupAddress = cgroupAddress;
    }

    public int getCgroupState() {
        return cgroupState;
    }

    public void setCgroupState(int cgroupState) {
        this.cgroupState = cgroupState;
    }

    public boolean isAllMute() {
        // Only state 1 counts as muted for everyone. The value 0, which is the Java default when
        // the key is absent, or any other value returns false.
        return cgroupState == 1;
    }

    public String getUserLayerCode() {
        return userLayerCode;
    }


    public String getUserCity() {
        return userCity;
    }

    /**
     * User profile fields repeated on the group entity; Gson fills them only when the group JSON
     * carries these keys.
     */
    private String userLayerCode; // 用户层级码
    private String userCity; //用户所在城市
    private String userPassword;//用户密码

    private int userWeight;//用户体重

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

    public void setUserLayerCode(String userLayerCode) {
        this.userLayerCode = userLayerCode;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }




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

    private int userAge;//用户年龄

    public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }




    /**
     * Text form of the state, kept apart from cgroupState; nothing here keeps the two in step.
     */
    public String getCgroupStateStr() {
        return cgroupStateStr;
    }

    public void setCgroupStateStr(String cgroupStateStr) {
        this.cgroupStateStr = cgroupStateStr;
    }


    public String getUserDateTime() {
        return userDateTime;
    }

    public void setUserDateTime(String userDateTime) {
        this.userDateTime = userDateTime;
    }
    public int getCgroupType() {
        return cgroupType;
    }

    public void setCgroupType(int cgroupType) {
        this.cgroupType = cgroupType;
    }
    private String userDateTime;//用户注册时间

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    private int userState; // 用户状态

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

    public String getAliUserId() {
        return aliUserId;
    }

    public void setAliUserId(String aliUserId) {
        this.aliUserId = aliUserId;
    }

    /**
     * The user's coordinates are stored as strings here, unlike the group's double latitude and
     * longitude, so callers must parse them before doing any arithmetic.
     */
    private String userLongitude;


    private String aliUserId;

    public String getUserLatitude() {
        return userLatitude;
    }

    public void setUserLatitude(String userLatitude) {
        this.userLatitude = userLatitude;
    }

    private String userLatitude;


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
