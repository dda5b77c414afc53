/*
 * Carries one withdrawal order between client and server. Before sending, the activity fills
 * takeType, takeMoney, payPassword and one receiving account id. The other fields (ids, order
 * code, state, error, time) describe an order already stored. Two static helpers build instances
 * from JSON with Gson. Boxed number types let a field stay null when it is missing from the JSON
 * or was never set.
 */
package com.bravivio.base.link.entity;

import com.bravivio.android.base.entity.BaseEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseEntity, whose put method lets callers add keys that have no field, as done for
 * payPassword.
 */
public class TakeMoneyEntity extends BaseEntity {

    public static final String ACTION = "TakeMoneyEntity";

    /**
     * 提现订单ID
     */
    private Integer takeId;

    /**
     * 提现订单号
     */
    private String orderCode;

    /**
     * 提现会员ID
     */
    private Integer userId;

    /**
     * 提现会员金额
     */
    private Double takeMoney;
    /**
     * 提现方式
     */
    private Integer takeType;

    /**
     * 提现方式名称
     */
    private String takeTypeStr;

    /**
     * 提现状态
     */
    private Integer takeState;

    /**
     * 提现状态名称
     */
    private String takeStateStr;

    /**
     * 提现微信OPENID
     */
    private String wxOpenId;

    /**
     * 提现支付宝ID
     */
    private String aliUserId;

    /**
     * 提现失败原因
     */
    private String takeError;

    /**
     * 提现时间
     */
    private String takeDateTime;


    public static TakeMoneyEntity objectFromData(String str) {

        // Gson maps JSON keys onto fields of the same name and ignores keys that have no matching
        // field.
        return new Gson().fromJson(str, TakeMoneyEntity.class);
    }

    public static List<TakeMoneyEntity> arrayFinalTakeMoneyEntityFromData(String str) {

        // The anonymous TypeToken subclass keeps the ArrayList<TakeMoneyEntity> type argument,
        // which erasure would otherwise drop. This lets Gson build TakeMoneyEntity elements
        // instead of generic maps.
        Type listType = new TypeToken<ArrayList<TakeMoneyEntity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public Integer getTakeId() {
        return takeId;
    }

    public void setTakeId(Integer takeId) {
        this.takeId = takeId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Double getTakeMoney() {
        return takeMoney;
    }

    /**
     * The activity sets this from the parsed input, which it has already checked to be at least 1
     * and no more than the balance.
     */
    public void setTakeMoney(Double takeMoney) {
        this.takeMoney = takeMoney;
    }

    public Integer getTakeType() {
        return takeType;
    }

    /**
     * The activity uses 0 for Alipay and 1 for WeChat, which matches whether it fills aliUserId or
     * wxOpenId.
     */
    public void setTakeType(Integer takeType) {
        this.takeType = takeType;
    }

    public String getTakeTypeStr() {
        return takeTypeStr;
    }

    public void setTakeTypeStr(String takeTypeStr) {
        this.takeTypeStr = takeTypeStr;
    }

    public Integer getTakeState() {
        return takeState;
    }

    public void setTakeState(Integer takeState) {
        this.takeState = takeState;
    }

    public String getTakeStateStr() {
        return takeStateStr;
    }

    public void setTakeStateStr(String takeStateStr) {
        this.takeStateStr = takeStateStr;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getAliUserId() {
        return aliUserId;
    }

    public void setAliUserId(String aliUserId) {
        this.aliUserId = aliUserId;
    }

    public String getTakeError() {
        return takeError;
    }

    public void setTakeError(String takeError) {
        this.takeError = takeError;
    }

    public String getTakeDateTime() {
        return takeDateTime;
    }

    public void setTakeDateTime(String takeDateTime) {
        this.takeDateTime = takeDateTime;
    }


}
