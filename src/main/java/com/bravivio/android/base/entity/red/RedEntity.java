/*
 * Holds one red packet as a plain serializable bean, filled from JSON by objectFromData, where
 * fastjson matches each JSON key to a property and calls its setter. Every getter and setter only
 * reads or writes its own field, so nothing here keeps the counts, amounts or states consistent
 * with each other. Being Serializable, a whole instance can be put in an Intent or Bundle, and
 * each field type must stay serializable for that to keep working.
 */
package com.bravivio.android.base.entity.red;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * A red packet: who sent it, its money and count, its state, and what the viewer took of it.
 */
public class RedEntity implements Serializable {

    /**
     * Numeric fields keep their default of 0 when the JSON lacks the key, so 0 cannot be told
     * apart from a missing value.
     */
    private int redId;
    private int userId;
    private String userCode;
    private String userNickName;
    private String userHeadImgUrl;
    /**
     * redType and redState are int codes, each stored beside a String field that the JSON fills
     * separately; nothing here derives one from the other.
     */
    private int redType;
    private String redTypeStr;
    private int sendType;
    private int redState;
    private String redStateStr;
    private String redTitle;
    private String redQuestion;
    private String redAnswer;
    /**
     * Amounts are doubles, so arithmetic on them can pick up binary rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double redMoney;
    private int redCount;
    /**
     * countTake and redCount are independent ints; nothing here compares them or updates one from
     * the other.
     */
    private int countTake;
    /**
     * Times stay as the strings the JSON carries; no parsing or time zone is applied here.
     */
    private String redDateTime;
    /**
     * A boolean property: fastjson reads and writes it under the key take through isTake and
     * setTake.
     */
    private boolean take;
    private double takeMoney;
    private String takeDateTime;
    private String takeUserCode;
    private String takeUserNickName;
    /**
     * The just* fields are a third set of user code, name and head image, filled only from JSON or
     * their own setters.
     */
    private String justUserCode;
    private String justUserName;
    private String justUserHeadImg;

    /**
     * Parses a JSON object into a new RedEntity; keys with no matching property are ignored, and
     * malformed text makes fastjson throw JSONException.
     */
    public static RedEntity objectFromData(String json) {
        return JSON.parseObject(json, RedEntity.class);
    }

    public int getRedId() {
        return redId;
    }

    public void setRedId(int redId) {
        this.redId = redId;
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

    public String getUserHeadImgUrl() {
        return userHeadImgUrl;
    }

    public void setUserHeadImgUrl(String userHeadImgUrl) {
        this.userHeadImgUrl = userHeadImgUrl;
    }

    public int getRedType() {
        return redType;
    }

    public void setRedType(int redType) {
        this.redType = redType;
    }

    public String getRedTypeStr() {
        return redTypeStr;
    }

    public void setRedTypeStr(String redTypeStr) {
        this.redTypeStr = redTypeStr;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getRedState() {
        return redState;
    }

    public void setRedState(int redState) {
        this.redState = redState;
    }

    public String getRedStateStr() {
        return redStateStr;
    }

    public void setRedStateStr(String redStateStr) {
        this.redStateStr = redStateStr;
    }

    public String getRedTitle() {
        return redTitle;
    }

    public void setRedTitle(String redTitle) {
        this.redTitle = redTitle;
    }

    public String getRedQuestion() {
        return redQuestion;
    }

    public void setRedQuestion(String redQuestion) {
        this.redQuestion = redQuestion;
    }

    public String getRedAnswer() {
        return redAnswer;
    }

    public void setRedAnswer(String redAnswer) {
        this.redAnswer = redAnswer;
    }

    public double getRedMoney() {
        return redMoney;
    }

    public void setRedMoney(double redMoney) {
        this.redMoney = redMoney;
    }

    public int getRedCount() {
        return redCount;
    }

    public void setRedCount(int redCount) {
        this.redCount = redCount;
    }

    public int getCountTake() {
        return countTake;
    }

    public void setCountTake(int countTake) {
        this.countTake = countTake;
    }

    public String getRedDateTime() {
        return redDateTime;
    }

    public void setRedDateTime(String redDateTime) {
        this.redDateTime = redDateTime;
    }

    public boolean isTake() {
        return take;
    }

    public void setTake(boolean take) {
        this.take = take;
    }

    public double getTakeMoney() {
        return takeMoney;
    }

    public void setTakeMoney(double takeMoney) {
        this.takeMoney = takeMoney;
    }

    public String getTakeDateTime() {
        return takeDateTime;
    }

    public void setTakeDateTime(String takeDateTime) {
        this.takeDateTime = takeDateTime;
    }

    public String getTakeUserCode() {
        return takeUserCode;
    }

    public void setTakeUserCode(String takeUserCode) {
        this.takeUserCode = takeUserCode;
    }

    public String getTakeUserNickName() {
        return takeUserNickName;
    }

    public void setTakeUserNickName(String takeUserNickName) {
        this.takeUserNickName = takeUserNickName;
    }

    public String getJustUserCode() {
        return justUserCode;
    }

    public void setJustUserCode(String justUserCode) {
        this.justUserCode = justUserCode;
    }

    public String getJustUserName() {
        return justUserName;
    }

    public void setJustUserName(String justUserName) {
        this.justUserName = justUserName;
    }

    public String getJustUserHeadImg() {
        return justUserHeadImg;
    }

    public void setJustUserHeadImg(String justUserHeadImg) {
        this.justUserHeadImg = justUserHeadImg;
    }
}
